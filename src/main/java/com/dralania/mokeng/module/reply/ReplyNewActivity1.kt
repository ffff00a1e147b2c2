/*
 * Lets the user write a reply to the item whose ID arrives as targetID and submits it through
 * CommonService.replyAdd. If targetID is empty, the screen closes at startup. On commit, blank
 * text is rejected with a toast; otherwise a request map is built and sent, and the screen
 * finishes once the server answers.
 */
package com.dralania.mokeng.module.reply

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import butterknife.OnClick
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.util.HashMap

/**
 * 新增评论页
 */
class ReplyNewActivity1 : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?) = R.layout.reply_activity_new

    override fun initData(savedInstanceState: Bundle?) {
        if (TextUtils.isEmpty(targetID)) {
            showToast(this, "尚未获取到动态ID")
            finish()
        }
    }

    @JvmField
    var targetID: String? = null
    @OnClick(
            R.id.header_back,
            R.id.reply_new_commit)
    fun onClick(view: View) {
        when (view.id) {
            R.id.header_back -> finish()
            R.id.reply_new_commit -> {
                // The trim drops every leading and trailing character up to the space code, so
                // text made only of spaces or line breaks counts as empty and nothing is sent.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.reply_new_content).text.toString().trim { it <= ' ' })) {
                    showToast(this, "尚未添加评论内容")
                    return
                }
                val map = HashMap<String, Any>()
                targetID?.let { map["targetId"] = it }
                map["level"] = 1
                map["content"] = findViewById<EditText>(R.id.reply_new_content).text.toString().trim { it <= ' ' }
                map["type"] = 1

                // Any response is mapped to true, so onNext only signals success. Failures go to
                // the errorHandler through ErrorHandleSubscriber and leave the screen open, and
                // the lifecycle binding drops the result if the activity has already gone.
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                        .replyAdd(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .compose(RxLifecycleUtils.bindToLifecycle<Boolean>(this))
                        .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                            override fun onNext(t: Boolean) {
                                finish()
                            }
                        })
            }
        }
    }
}
