package com.dralania.mokeng.app.video

import cn.jzvd.JZMediaSystem
import cn.jzvd.Jzvd

/**
 * The media engine the feed's players are set up with. ExoPlayer is not on the class path, so it
 * plays through the platform MediaPlayer engine of the player library.
 */
class JZMediaExo(jzvd: Jzvd) : JZMediaSystem(jzvd)
