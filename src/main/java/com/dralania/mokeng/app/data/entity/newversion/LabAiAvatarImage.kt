/*
 * One AI avatar image, together with the user it belongs to.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class LabAiAvatarImage(val id: String, val imgUrl: String, val userId: String, val userName: String, val userAvatar: String)
