/*
 * Activity that shows a header titled "新品预留" whose left control finishes it, and declares fields
 * for a MagicIndicator, a ViewPager and two page titles.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator

class NewProtoActivity: MySupportActivity<IPresenter>(){
    private val title = arrayOf("预留", "新品")
    private var mFragment: List<Fragment>? = null
    private var mSimplePagerAdapter: SimplePagerAdapter? = null
    @JvmField
    var indicator: MagicIndicator? = null
    @JvmField
    var viewPager: ViewPager? = null

    override fun initData(savedInstanceState: Bundle?) {
        // This local title shadows the title array field, so within this method the name refers to
        // the header TextView.
        var title = findViewById<TextView>(R.id.header_title)
        title.text = "新品预留"
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
    }

    /** The header's back arrow, as in initData. */
    fun onClick(view: View) = finish()

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.newproto_activity_home
    }

}
