/*
 * Shows the user's owned, on-sale, wanted and comment counts from the UserHomePageNum handed in by
 * setData. The data may arrive before or after the view exists. setData stores it and shows it
 * only once a view exists, and initData shows whatever was stored.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.UserHomePageNum

/** A user's homepage, 主页 tab: the user's figures from the page's counts (setData). */
class UserCenterHomeFragment : MySupportFragment<IPresenter>() {

    private var pageNum: UserHomePageNum? = null

    companion object {
        fun newInstance(userId: String, self: Boolean) = UserCenterHomeFragment().apply {
            arguments = bundleOf("KEY_ID" to userId, "KEY_BOOLEAN" to self)
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.user_fragment_center_home, container, false)

    override fun initData(savedInstanceState: Bundle?) = show()

    override fun setData(data: Any?) {
        // A null or non-UserHomePageNum argument throws here.
        pageNum = data as UserHomePageNum
        if (view != null) show()
    }

    private fun show() {
        // Nothing is written until setData has supplied counts.
        val num = pageNum ?: return
        // Null own and comment counts show 0; the sale and want counts are printed as they come.
        requireView().findViewById<TextView>(R.id.user_center_home_own).text = "拥有 ${num.ownProNum ?: 0}"
        requireView().findViewById<TextView>(R.id.user_center_home_sell).text = "在售 ${num.productNum}"
        requireView().findViewById<TextView>(R.id.user_center_home_want).text = "求购 ${num.proWantNum}"
        requireView().findViewById<TextView>(R.id.user_center_home_comment).text = "评价 ${num.commentNum ?: 0}"
    }
}
