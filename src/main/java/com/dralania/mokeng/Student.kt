/*
 * Subclass of Person that overrides study to print its own message.
 */
package com.dralania.mokeng

class Student : Person() {

    override fun study() {
        println("我在学习一门新的语言 Kotlin ！")

    }
}
