package com.dralania.mokeng.module.mine

import android.content.Context
import com.dralania.mokeng.app.data.entity.BadgeInfo
import com.dralania.mokeng.app.utils.ProgressSubscriber
import kotlinx.android.synthetic.main.mine_badge_detail_activity.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler

/** Puts the server's badges of the page's type into its pager and selects the first one. */
class BadgeDetailObserver(private val page: MineBadgeDetailActivity, context: Context?, errorHandler: RxErrorHandler) :
    ProgressSubscriber<MutableList<BadgeInfo>>(context, errorHandler) {

    override fun onNext(t: MutableList<BadgeInfo>) {
        super.onNext(t)
        page.mList.clear()
        page.mList.addAll(t)
        page.viewPager.adapter = page.mAdapter
        if (t.isNotEmpty()) page.onPageSelected(0)
    }
}
