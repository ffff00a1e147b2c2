/*
 * Shows a user's address, gender, birthday and intro from a UserInfo passed in through setData.
 * setData may be called before or after the layout is inflated, so the info is kept in a field.
 * initData fills the views from that field if the info has already arrived, and setData fills them
 * directly once the view exists.
 */
package com.dralania.mokeng.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.UserInfo

/**
 * 类描述：个人简介的fragment
 */
class MineInfoDetailFragment : MySupportFragment<IPresenter>() {

    /**
     * Set only by setData; while it is null, initData leaves the views empty.
     */
    private var userInfo: UserInfo? = null
    @JvmField
    var tvAddress: TextView? = null
    @JvmField
    var tvSex: TextView? = null
    @JvmField
    var tvBirthday: TextView? = null
    @JvmField
    var tvDesc: TextView? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.mine_fragment_info_detail, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (userInfo != null) {
            requireView().findViewById<TextView>(R.id.user_info_address).text = userInfo!!.address
            // Gender 0 shows the female label; any other value shows the male label.
            requireView().findViewById<TextView>(R.id.user_info_sex).text = if (userInfo!!.gender == 0) "女" else "男"
            requireView().findViewById<TextView>(R.id.user_info_birthday).text = userInfo!!.birthday
            requireView().findViewById<TextView>(R.id.user_info_desc).text = userInfo!!.intro
        }
    }

    override fun setData(data: Any?) {
        // A null argument clears the stored info but leaves views that are already filled as they
        // are.
        userInfo = data as UserInfo?
        if (userInfo != null && view?.findViewById<TextView>(R.id.user_info_address) != null) {
            requireView().findViewById<TextView>(R.id.user_info_address).text = userInfo!!.address
            requireView().findViewById<TextView>(R.id.user_info_sex).text = if (userInfo!!.gender == 0) "女" else "男"
            requireView().findViewById<TextView>(R.id.user_info_birthday).text = userInfo!!.birthday
            requireView().findViewById<TextView>(R.id.user_info_desc).text = userInfo!!.intro
        }
    }

    companion object {
        fun newInstance(): MineInfoDetailFragment = MineInfoDetailFragment()
    }

}
