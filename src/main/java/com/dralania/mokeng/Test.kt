/*
 * Entry point: calls study through a Person reference, which dispatches to Student's override.
 */
package com.dralania.mokeng

class Test()  {
    companion object {
        val mList = arrayOf("A", "B", "C", "D", "E", "F", "G")
        @JvmStatic
        fun main(args: Array<String>) {
            val person: Person = Student()
            person.study()

        }
    }

}
