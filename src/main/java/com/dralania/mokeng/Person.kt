/*
 * Base type whose overridable study prints a fixed message.
 */
package com.dralania.mokeng

open class Person  {
   open fun study () {
        println("Kotlin ！")

    }
}
