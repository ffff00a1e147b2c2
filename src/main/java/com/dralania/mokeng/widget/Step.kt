/*
 * One timeline segment moving from startValue to endValue between startTime and endTime.
 */
package com.dralania.mokeng.widget

data class Step(val startTime: Int, val endTime: Int, val startValue: Float, val endValue: Float)
