package com.dralania.mokeng.app.pictureselector

import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

/** Puts what the picker returns into the form's picture grid. */
open class MyResultCallback(private val adapter: GridImageAdapter?) : OnResultCallbackListener<LocalMedia> {
    override fun onResult(result: ArrayList<LocalMedia>) {
        adapter?.setList(result)
    }

    override fun onCancel() {}
}
