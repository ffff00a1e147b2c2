/*
 * Shows a video-earnings sign-up screen: it loads sign-up conditions from TopicService into a
 * RecyclerView and lets the user submit a sign-up. initData wires the header, two links that open
 * the same web page, and the submit button, then binds the adapter and calls request. request
 * refills mList and sets the button's alpha to 1 only when no condition has state 0. On submit,
 * the same condition check and the agreement checkbox are tested before authorVideoSignUp is
 * called, and the screen finishes on success.
 */
package com.dralania.mokeng.module.author

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.AuthorVideoCondition
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.module.author.adapter.AuthorVideoConditionAdapter

import com.jess.arms.mvp.IPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.author_video_sign_up_activity.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 视频收益报名
 */
class AuthorVideoSignUpActivity : MySupportActivity<IPresenter?>() {

    /**
     * The adapter is built on this same list instance, so request must clear and refill it rather
     * than assign a new list.
     */
    val mList by lazy { ArrayList<AuthorVideoCondition>() }

    private val mAdapter by lazy { AuthorVideoConditionAdapter(mList) }

    override fun initData(savedInstanceState: Bundle?) {
        header_left.setOnClickListener { finish() }
        header_title.text = "视频收益报名"
        author_video_condition_rule.setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/web")
                .withString("KEY_URL", "https://www.app.example/agreement/creatorVideo.html")
                .navigation()
        }
        author_video_condition_agreement.setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/web")
                .withString("KEY_URL", "https://www.app.example/agreement/creatorVideo.html")
                .navigation()
        }
        author_video_condition_btn.setOnClickListener {
            // A state of 0 marks an unmet condition, and any one of them blocks submission. This
            // check runs before the checkbox check. An empty list passes it.
            for (item in mList) {
                if (item.state == 0) {
                    showToast("有条件不满足")
                    return@setOnClickListener
                }
            }
            if (!author_video_condition_check_agreement.isChecked) {
                showToast("请先同意协议")
                return@setOnClickListener
            }
            // errorHandler receives failures; the success toast and finish run only in onNext.
            repositoryManager.obtainRetrofitService(TopicService::class.java).authorVideoSignUp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                    override fun onNext(t: Any) {
                        showToast("报名成功")
                        finish()
                    }
                })
        }
        author_video_condition_recycler.layoutManager = LinearLayoutManager(activity)
        // The adapter is bound before request runs, so it is already attached when the data
        // arrives.
        mAdapter.bindToRecyclerView(author_video_condition_recycler)
        request()
    }

    private fun request() {
        repositoryManager.obtainRetrofitService(TopicService::class.java).authorVideoSignUpCondition()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<List<AuthorVideoCondition>>(errorHandler) {
                override fun onNext(data: List<AuthorVideoCondition>) {
                    mList.clear()
                    mList.addAll(data)
                    mAdapter.notifyInserted(data.size)
                    // The early return leaves the button's alpha as the layout sets it. Alpha only
                    // changes how the button looks; the click handler still enforces the rule.
                    // With an empty result, alpha becomes 1.
                    for (item in mList) {
                        if (item.state == 0) {
                            return
                        }
                    }
                    author_video_condition_btn.alpha = 1F
                }
            })
    }

    /**
     * Returns the layout resource that the base class inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.author_video_sign_up_activity
    }
}
