package com.dralania.mokeng.app

import android.content.Context
import android.widget.ImageView
import com.dralania.mokeng.app.data.entity.UserInfo

// Top-level call forms that several screens use for extensions declared in Extensions.kt.

/** saveToken(context, userInfo): the same as context.saveToken(userInfo). */
fun saveToken(context: Context, userInfo: UserInfo) = context.saveToken(userInfo)

/** frame(frameView, avatarView): sizes the frame view around the avatar, as frameView.frame(avatarView). */
fun frame(frame: ImageView, avatar: ImageView) = frame.frame(avatar)

/** dp2px(context, dp): the same as context.dp2px(dp). */
fun dp2px(context: Context, dp: Int) = context.dp2px(dp)

/** media.webDirs(context, type): the same as media.webDirs(type). */
fun com.luck.picture.lib.entity.LocalMedia.webDirs(context: Context?, type: String) = webDirs(type)
