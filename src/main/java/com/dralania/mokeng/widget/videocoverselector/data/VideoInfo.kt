package com.dralania.mokeng.widget.videocoverselector.data

/** The video a cover is picked from: its file and its length in ms. */
class VideoInfo {
    var videoPath: String = ""
    var duration: Long = 0
}
