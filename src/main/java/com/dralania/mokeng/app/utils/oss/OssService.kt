package com.dralania.mokeng.app.utils.oss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.dralania.mokeng.app.event.UploadEvent
import org.simple.eventbus.EventBus

/**
 * Uploads the picked files one after another into the "mokeng" bucket under their serviceName and
 * posts one UploadEvent under "TAG_Upload": success once every file is stored, else the first
 * failure. The endpoint is the setting mokeng.oss.endpoint, by default the one OssVideo uses.
 */
object OssService {
    private const val accessKeyId = "YOUR_ACCESS_KEY_ID"
    private const val accessKeySecret = "YOUR_ACCESS_KEY_SECRET"

    @JvmStatic
    fun startService(context: Context, list: List<PicUpLoadBean>) {
        val endpoint = System.getProperty("mokeng.oss.endpoint", "http://oss-cn-beijing.aliyuncs.com")
        val oss = OSSClient(context.applicationContext, endpoint, OSSPlainTextAKSKCredentialProvider(accessKeyId, accessKeySecret))
        upload(oss, list, 0)
    }

    private fun upload(oss: OSSClient, list: List<PicUpLoadBean>, index: Int) {
        if (index == list.size) {
            EventBus.getDefault().post(UploadEvent(true), "TAG_Upload")
            return
        }
        val bean = list[index]
        oss.asyncPutObject(PutObjectRequest("mokeng", bean.serviceName, bean.picPath),
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) = upload(oss, list, index + 1)

                override fun onFailure(request: PutObjectRequest, client: ClientException?, service: ServiceException?) {
                    EventBus.getDefault().post(UploadEvent(false, client?.message ?: service?.rawMessage ?: "上传失败"), "TAG_Upload")
                }
            })
    }
}
