/*
 * Shows the replies for one product in a refreshable list and opens a screen for writing a new
 * reply. productId and productName come from intent extras and must be set before initData runs.
 * initData wires the injected ReplyAdapter to the presenter, which takes child clicks, refresh and
 * load-more, and then requests the first page. hideLoading and showMessage are the view callbacks
 * the presenter uses to end the refresh state and report messages.
 */
package com.dralania.mokeng.module.reply

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.reply.adapter.ReplyAdapter
import com.dralania.mokeng.module.reply.di.DaggerReplyComponent
import com.dralania.mokeng.module.reply.di.ReplyContract
import com.dralania.mokeng.module.reply.di.ReplyPresenter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import javax.inject.Inject

/**
 * 评论页
 */
class ReplyActivity : MySupportActivity<ReplyPresenter>(), ReplyContract.View {

    override fun initView(savedInstanceState: Bundle?) = R.layout.reply_activity

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerReplyComponent
                .builder()
                .view(this)
                .appComponent(appComponent)
                .build()
                .inject(this)
    }

    @Inject
    lateinit var mAdapter: ReplyAdapter

    override fun initData(savedInstanceState: Bundle?) {
        // A null or empty ID closes the screen, and the return keeps the later productId!! from
        // ever being reached.
        if (TextUtils.isEmpty(productId)) {
            showMessage("尚未获取到正确ID")
            finish()
            return
        }
        findViewById<TextView>(R.id.header_title).text = if (TextUtils.isEmpty(productName)) "评价" else productName
        findViewById<RecyclerView>(R.id.reply_recycler).layoutManager = LinearLayoutManager(activity)
        // The layout manager is set just before this, and the adapter then attaches itself to the
        // same RecyclerView.
        mAdapter.bindToRecyclerView(findViewById(R.id.reply_recycler))
        mAdapter.onItemChildClickListener = mPresenter
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(mPresenter)

        mPresenter?.getReplyList(productId!!)
    }

    @JvmField
    var productId: String? = null
    @JvmField
    var productName: String? = null
    @OnClick(
            R.id.header_back,
            R.id.reply_new)
    fun onClick(view: View) {
        when (view.id) {
            R.id.header_back -> finish()
            R.id.reply_new -> {
                // Sends the current productId under KEY_ID, which is the key ReplyNewActivity1's
                // injector reads into targetID.
                ARouter.getInstance()
                        .build("/PAGE/product/reply/new1")
                        .withString("KEY_ID", productId)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
    }

    override fun hideLoading(complete: Boolean) {
        // This is a safe call because findViewById returns null when the layout has no
        // swipeRefresh view, and in that case nothing happens.
        findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(complete)
    }

    override fun showMessage(message: String) =
            showToast(this, message)
}
