/*
 * One avatar style option; selected is mutable so the current choice can be toggled.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class LabAiAvatarStyle(val img: String, val style: String, val des: String, var selected: Boolean)
