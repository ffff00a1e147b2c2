package com.dralania.mokeng.app.utils.oss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.dralania.mokeng.R

/**
 * Where uploads go: the object store at the system property mokeng.oss.endpoint, else the app's
 * server (mokeng.base.url, else the string resource base_url), in the bucket [BUCKET].
 */
object OssConfig {
    const val BUCKET = "mokeng"

    @JvmStatic
    fun endpoint(context: Context): String =
        (System.getProperty("mokeng.oss.endpoint") ?: System.getProperty("mokeng.base.url") ?: context.getString(R.string.base_url)).trimEnd('/')

    /** Addresses objects as endpoint/bucket/key, which an endpoint on this machine needs. */
    @JvmStatic
    fun configuration(): ClientConfiguration = ClientConfiguration().apply { setPathStyleAccessEnable(true) }

    /** An access key pair signed into every request. */
    class DefaultPlainTextAKSKCredentialProvider(accessKeyId: String, accessKeySecret: String) :
        OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret)
}
