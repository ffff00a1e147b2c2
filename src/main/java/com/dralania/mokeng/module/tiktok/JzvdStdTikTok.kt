package com.dralania.mokeng.module.tiktok

import android.content.Context
import android.util.AttributeSet
import cn.jzvd.JzvdStd

/** The short-video feed's player: Jzvd's standard player, set up by TikTokRecyclerViewAdapter. */
class JzvdStdTikTok @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : JzvdStd(context, attrs)
