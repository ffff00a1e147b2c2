package com.dralania.mokeng.app.utils

import android.content.Context

/**
 * Looks up the device's OAID (the anonymous advertising id of the MSA "OAID" alliance) and hands it
 * to the listener through AppIdsUpdater.onIdsValid. The MSA SDK is not part of this build, so no
 * OAID provider is available and the lookup always reports null (callers then keep sending
 * requests without an oaid header and ask again later).
 */
class OaidHelper(private val appIdsUpdater: AppIdsUpdater?) {

    interface AppIdsUpdater {
        fun onIdsValid(ids: String?)
    }

    fun getDeviceIds(context: Context) {
        val oaid: String? = readOaid(context)
        appIdsUpdater?.onIdsValid(oaid)
    }

    /** No OAID provider on this build: always null. */
    @Suppress("UNUSED_PARAMETER")
    private fun readOaid(context: Context): String? = null
}
