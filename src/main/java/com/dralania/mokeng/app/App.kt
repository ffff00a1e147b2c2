package com.dralania.mokeng.app

import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.dao.DaoSession
import com.jess.arms.base.BaseApplication

/**
 * The app's Application (an MVPArms BaseApplication). Its only own job is giving access to the
 * greenDAO session, statically (App.getDaoSession()) or on the instance
 * ((application as App).daoSession); both delegate to DaoManager, which MyAppLifecycle initializes.
 */
class App : BaseApplication() {

    val daoSession: DaoSession
        @JvmName("daoSession") get() = DaoManager.getInstance().daoSession

    companion object {
        @JvmStatic
        fun getDaoSession(): DaoSession = DaoManager.getInstance().daoSession
    }
}
