/*
 * Shows badges in a three-column grid, loaded once in initData for targetId or, when that is null,
 * for the id of the UserInfo stored under "SP_UserInfo". isOther sets the title and decides
 * whether a tap opens the detail page. Results replace the contents of mList, which the adapter
 * shares.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.BadgeInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.adapter.MineBadgeAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_badge_activity.*

/**
 * 徽章 (/PAGE/mine/badge): a user's badges ("KEY_ID", else the logged-in user) from
 * /userBadge/getBadges, reached ones in colour. On one's own list a badge opens its type's detail
 * pager (/PAGE/mine/badge/detail); another user's list ("KEY_BOOLEAN") only shows them.
 */
class MineBadgeActivity : MySupportActivity<IPresenter>() {

    // Null means the badges of the user stored on the device.
    @JvmField
    var targetId: String? = null

    // When true, badge taps do nothing and the title switches to the other-user text.
    @JvmField
    var isOther = false

    private val mList = mutableListOf<BadgeInfo>()
    private val mAdapter by lazy { MineBadgeAdapter(mList) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_badge_activity

    override fun initData(savedInstanceState: Bundle?) {
        header_title.setText(if (isOther) R.string.badge_title_other else R.string.badge_title_mine)
        header_left.setOnClickListener { finish() }
        badge_recycler.layoutManager = GridLayoutManager(activity, 3)
        mAdapter.bindToRecyclerView(badge_recycler)
        // The detail page gets the tapped badge's type; a null type is sent as 0.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (!isOther) ARouter.getInstance().build("/PAGE/mine/badge/detail")
                    .withInt("KEY_TYPE", mList[position].type ?: 0)
                    .navigation(activity, LoginNavigationCallbackImpl())
        }
        // With no targetId and no stored user, or a stored user without an id, the method returns
        // here: the header and listeners are set, but no request is made and the grid stays empty.
        val id = targetId ?: (DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?)?.id ?: return
        // Badges load only this once, so returning to this page shows the list as it was first
        // fetched.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .badgeList(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: mutableListOf() }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<MutableList<BadgeInfo>>(activity, errorHandler) {
                    override fun onNext(t: MutableList<BadgeInfo>) {
                        super.onNext(t)
                        // The contents are replaced in place because the adapter keeps a reference
                        // to mList.
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }
}
