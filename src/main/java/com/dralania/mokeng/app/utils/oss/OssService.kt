package com.dralania.mokeng.app.utils.oss

import android.content.Context
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.event.UploadEvent
import com.jess.arms.utils.ArmsUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

/**
 * Uploads a form's files: asks the server for the access keys (/common/getOssConfig), puts every
 * bean that has a serviceName into the bucket under that name, then posts one UploadEvent to
 * TAG_Upload on the main thread (success, or the first failure's message).
 */
object OssService {

    @JvmStatic
    fun startService(context: Context?, list: MutableList<PicUpLoadBean>) {
        val app = context?.applicationContext ?: return
        val beans = list.filter { !it.serviceName.isNullOrEmpty() && !it.picPath.isNullOrEmpty() }
        ArmsUtils.obtainAppComponentFromContext(app).repositoryManager()
            .obtainRetrofitService(CommonService::class.java)
            .ossConfig()
            .subscribeOn(Schedulers.io())
            .map { response ->
                val keys = response.result ?: throw IllegalStateException(response.msg ?: "no upload keys")
                val oss = OSSClient(app, OssConfig.endpoint(app),
                    OssConfig.DefaultPlainTextAKSKCredentialProvider(keys.accessKeyID, keys.accessKeySecret), OssConfig.configuration())
                for (bean in beans) oss.putObject(PutObjectRequest(OssConfig.BUCKET, bean.serviceName, bean.picPath))
                UploadEvent(true)
            }
            .onErrorReturn { UploadEvent(false, it.message ?: it.toString()) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { EventBus.getDefault().post(it, "TAG_Upload") }
    }
}
