/*
 * Drives the new-video-dynamic screen: it loads hot topics, uploads an edited video through the
 * UGCKit publisher and submits the dynamic. uploadVideo first gets a signature from the model,
 * then publish sets up a listener and parameters on the shared TXUGCPublish. The listener reports
 * rising percent progress and, on success, gives the result to the view's send. The fields
 * uploadStatus and progress are shared by these callbacks and block a second upload while one
 * runs. replyAdd posts the dynamic, shows any shenheText, posts a refresh event and closes the
 * view.
 */
package com.dralania.mokeng.module.dynamic.di

import com.google.gson.JsonObject
import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.BasePresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.event.RefreshInteractionEvent
import com.dralania.mokeng.app.getRandomString
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.tencent.qcloud.ugckit.basic.UGCKitResult
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublish
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import com.tencent.rtmp.TXLog
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

@ActivityScope
class DynamicNewVideoPresenter @Inject constructor(model: DynamicNewVideoContract.Model, rootView: DynamicNewVideoContract.View) : BasePresenter<DynamicNewVideoContract.Model, DynamicNewVideoContract.View>(model, rootView) {
    @Inject
    lateinit var mAppManager: AppManager
    @Inject
    lateinit var mErrorHandler: RxErrorHandler

    /**
     * Built lazily from whichever activity is on top when it is first used. Because onDestroy
     * reads it too, it is created there if no upload ever ran.
     */
    private val mTXUGCPublish: TXUGCPublish by lazy { TXUGCPublish(mAppManager.topActivity) }

    /**
     * Highest percent shown so far in the current upload. It is reset on completion so the next
     * upload starts from zero.
     */
    private var progress = 0
    /**
     * Set to 1 while a signature request or an upload is in flight, and 0 otherwise.
     */
    private var uploadStatus = 0


    fun replyAdd(map: Map<String, Any>) {
        mModel.dynamicAdd(map)
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<JsonObject>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: JsonObject) {
                    super.onNext(t)
                    // A non-empty shenheText is shown as a 3000 ms toast when an activity is on
                    // top, or through the view otherwise. In both cases the screen then closes.
                    if (t.has("shenheText")) {
                        val txt = t["shenheText"].asString
                        if (txt.isNotEmpty()) {
                            if (mAppManager.topActivity != null) {
                                showToast(t["shenheText"].asString, 3000)
                            } else {
                                mRootView.showMessage(t["shenheText"].asString)
                            }
                        }
                    }
                    // Subscribers are notified before the view is closed.
                    EventBus.getDefault().post(RefreshInteractionEvent())
                    mRootView.killMyself()
                }
            })
    }

    fun hotTopic() {
        // Asks for the first page of topics of type 1, capped at three items.
        mModel.topicList(
            mutableMapOf(
                "type" to 1,
                "pageSize" to 3,
                "pageNumber" to 1
            )
        )
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ProgressSubscriber<List<Topic>>(mAppManager.topActivity, mErrorHandler) {
                override fun onNext(t: List<Topic>) {
                    super.onNext(t)
                    mRootView.updateTopic(t.toMutableList())
                }
            })
    }


    fun uploadVideo(ugcRes: UGCKitResult) {
        // uploadStatus becomes 1 as soon as an upload is requested and returns to 0 on
        // completion or failure, so this guard rejects a second upload while one is running.
        if (uploadStatus == 1) {
            mRootView.showMessage("视频上传中，请稍后")
            return
        }
        uploadStatus = 1
        mModel.videoSignature()
            .compose(RxLifecycleUtils.bindToLifecycle(mRootView))
            .subscribe(object : ErrorHandleSubscriber<String>(mErrorHandler) {
                override fun onNext(t: String) {
                    publish(ugcRes, t)
                }

                // Resets the flag before delegating, so a failed signature fetch does not block
                // later upload attempts.
                override fun onError(e: Throwable) {
                    uploadStatus = 0
                    super.onError(e)
                }
            })
    }

    private fun publish(ugcRes: UGCKitResult, signature: String) {
        mTXUGCPublish.setListener(object : TXUGCPublishTypeDef.ITXVideoPublishListener {
            override fun onPublishProgress(uploadBytes: Long, totalBytes: Long) {
                uploadStatus = 1
                TXLog.d(TAG, "onPublishProgress [$uploadBytes/$totalBytes]")
                // Multiplying before dividing keeps integer math from truncating. For example, 512
                // of 2048 bytes gives 51200 / 2048 = 25. Only a higher value reaches the view, so
                // repeated or lower callbacks are dropped.
                val newProgress = (uploadBytes * 100 / totalBytes).toInt()
                if (newProgress > progress) {
                    progress = newProgress
                    mRootView?.updateProgress(progress)
                }
            }

            override fun onPublishComplete(result: TXUGCPublishTypeDef.TXPublishResult) {
                // Both fields are cleared on success and on failure, so the next uploadVideo call
                // is accepted and its progress begins at 0.
                uploadStatus = 0
                progress = 0
                TXLog.d(TAG, "onPublishComplete [${result.retCode}/${if (result.retCode == 0) result.videoURL else result.descMsg}]")
                if (result.retCode == 0) {
                    mRootView?.send(result)

                } else {
                    mRootView?.hideLoading()
                    // Unknown-host and refused-connection failures are recognised by exception
                    // class name in descMsg and get their own string. Other failures show retCode
                    // and descMsg. With no activity on top, the message is dropped.
                    if (result.descMsg.contains("java.net.UnknownHostException")
                        || result.descMsg.contains("java.net.ConnectException")
                    ) {
                        var error: String? = mAppManager.topActivity?.getString(R.string.ugcupload_error_publish_without_network, result.descMsg)
                        error ?: return
                        mRootView?.showMessage(error!!)
                        return
                    }
                    var error: String? = mAppManager.topActivity?.getString(R.string.ugcupload_message_publish_fail, result.retCode, result.descMsg)
                    error ?: return
                    mRootView?.showMessage(error!!)
                }
            }
        })

        val param = TXUGCPublishTypeDef.TXPublishParam()
        param.signature = signature
        param.videoPath = ugcRes.outputPath
        param.coverPath = ugcRes.coverPath

        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        val timeFormat = SimpleDateFormat("HHmmssSSS", Locale.US)
        // The name is the date as eight digits, the time to milliseconds as nine digits and eight
        // random characters, all joined with hyphens. Each format call reads the clock separately.
        param.fileName = "video-dynamic-${dateFormat.format(System.currentTimeMillis())}-${timeFormat.format(System.currentTimeMillis())}-${getRandomString(8)}"
        // A nonzero return means publishing did not start, so the flag is cleared here to allow
        // another try.
        if (mTXUGCPublish.publishVideo(param) != 0) {
            uploadStatus = 0
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any upload still running when the screen's presenter is destroyed.
        mTXUGCPublish.canclePublish()
    }

}
