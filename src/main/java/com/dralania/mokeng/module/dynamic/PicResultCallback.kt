/*
 * Routes the picker's result. When the first picked item is a video, that item alone goes to the
 * snapshot page with request code 18293, which the activity's onActivityResult handles; otherwise
 * the base callback gets the whole list.
 */
package com.dralania.mokeng.module.dynamic

import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.app.pictureselector.GridImageAdapter

class PicResultCallback(private val dynamicActivity: DynamicNewActivity, adapter: GridImageAdapter) : com.dralania.mokeng.app.pictureselector.MyResultCallback(adapter) {
    override fun onResult(result: ArrayList<LocalMedia>) {
        if(result.isNotEmpty() && PictureMimeType.isHasVideo(result[0].mimeType))
            ARouter.getInstance().build("/PAGE/dynamic/new/Video/Snapshot").withParcelable("KEY_OBJECT",result[0]).navigation(dynamicActivity.hostActivity,18293)
        else super.onResult(result)
    }
}
