package com.dralania.mokeng.widget.strapprogress

import android.graphics.Color

/** Colour schemes of BootstrapProgressBar. */
enum class DefaultBootstrapBrand(val color: Int) {
    INFO(Color.parseColor("#5BC0DE")),
    WARNING(Color.parseColor("#F0AD4E")),
    DANGER(Color.parseColor("#D9534F"))
}
