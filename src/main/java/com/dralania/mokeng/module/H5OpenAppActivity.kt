/*
 * Handles an incoming deep-link URI on resume and then closes itself. It reads the action, incode
 * and id query parameters, saves a ShareProduct row when action equals 16, stores incode in shared
 * preferences, and passes action and id to PageUtils.actionJump.
 */
package com.dralania.mokeng.module

import androidx.fragment.app.FragmentActivity
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.dao.ShareProductDao
import com.dralania.mokeng.app.data.entity.newversion.ShareProduct
import com.dralania.mokeng.app.utils.PageUtils

class H5OpenAppActivity : FragmentActivity() {


    private val shareProductDao: ShareProductDao by lazy {
        DaoManager.getInstance().daoSession.shareProductDao
    }
    override fun onResume() {
        if (intent != null) {
            val data = intent.data
            if ( data != null) {
                val action = data.getQueryParameter("action")
                if (action!=null) {
                    // incode is null when the link has no incode parameter, and that null is still
                    // passed to setStringSF below.
                    val incode = if (intent.data != null) intent.data?.getQueryParameter("incode") else null
                    if (action.toInt()==16){
                        shareProductDao.insertOrReplace(ShareProduct(if (intent.data != null) intent.data?.getQueryParameter("id") else null,incode))
                    }
                    DataHelper.setStringSF(this,"incode",incode)
                    PageUtils.actionJump(this, action.toInt(),if (intent.data != null) intent.data?.getQueryParameter("id") else null)
                }
            }
        }
        // finish runs on every resume, including when there is no URI or no action parameter, so
        // this activity never stays open after handling the link.
        super.onResume()
        finish()
    }
}
