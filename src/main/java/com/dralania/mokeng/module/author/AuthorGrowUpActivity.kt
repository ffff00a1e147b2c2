/*
 * Builds a creator growth screen with a horizontal, page-snapping list of author levels and a
 * vertical list of rights, both filled from one network response. initData wires the header, the
 * help page link, task navigation and the upgrade video dialog, and binds both adapters. It then
 * calls request and sends a browse record whose result is not observed. request fetches on the io
 * scheduler, switches to the main thread, unwraps result, and replaces the contents of both shared
 * lists before notifying their adapters.
 */
package com.dralania.mokeng.module.author

import android.annotation.SuppressLint
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.AuthorGrowUp
import com.dralania.mokeng.app.data.entity.newversion.AuthorLevel
import com.dralania.mokeng.app.data.entity.newversion.AuthorRight
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration6
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.author.adapter.AuthorLevelAdapter
import com.dralania.mokeng.module.author.adapter.AuthorRightAdapter
import com.dralania.mokeng.widget.dialog.AuthorVideoUpgradeDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.author_grow_up_activity.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class AuthorGrowUpActivity : MySupportActivity<IPresenter>() {

    /**
     * Each adapter holds its list by reference, so request changes these lists in place instead of
     * assigning new ones.
     */
    private val mList by lazy { mutableListOf<AuthorRight>() }
    private val mAdapter by lazy { AuthorRightAdapter(mList) }
    private val mLevelList by lazy { mutableListOf<AuthorLevel>() }
    private val mLevelAdapter by lazy { AuthorLevelAdapter(mLevelList) }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.author_grow_up_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        header_left.setOnClickListener {
            finish()
        }
        header_title.text = "创作者成长计划"
        header_title_tips.setOnClickListener {
            ARouter.getInstance()
                .build("/PAGE/base/web")
                .withString("KEY_URL","https://www.app.example/agreement/creatorGrowPlan.html")
                .navigation()
        }
        //作者等级
        author_level_recycler.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        // The gap between level cards is 16 dp, converted to pixels.
        author_level_recycler.addItemDecoration(GridSpacingItemDecoration6(16.dp2px()))
        val pagerSnapHelper = PagerSnapHelper()
        // Snapping makes a fling settle on a single level card.
        pagerSnapHelper.attachToRecyclerView(author_level_recycler)
        mLevelAdapter.bindToRecyclerView(author_level_recycler)
        //作者任务
        author_task_layout.setOnClickListener {
            // The route is opened with LoginNavigationCallbackImpl as its navigation callback.
            ARouter.getInstance()
                .build("/PAGE/author/task")
                .navigation(activity,LoginNavigationCallbackImpl())
        }
        //升级视频
        auction_growup_video_tips.setOnClickListener {
            AuthorVideoUpgradeDialog(activity).show()
        }
        //作者专属权益
        auction_growup_benefit_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(auction_growup_benefit_recycler)
        // This runs after both adapters are bound, so the data lands in lists already attached to
        // their recyclers.
        request()
        //行为记录
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .actionRecord(mutableMapOf<String, Any>("event" to "author_browse","extra" to "1"))
            .subscribeOn(Schedulers.io())
            .subscribe()
    }

    /**
     * Text is built by string templates, which is what the lint suppression covers.
     */
    @SuppressLint("SetTextI18n")
    private fun request(){
        repositoryManager.obtainRetrofitService(TopicService::class.java)
            .authorGrowUp()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .subscribe(object : ErrorHandleSubscriber<AuthorGrowUp>(errorHandler){
                // Because observeOn comes before map, both the unwrap and this callback run on the
                // main thread.
                override fun onNext(data: AuthorGrowUp) {
                    //成长计划
                    mLevelList.clear()
                    // Clearing first keeps a repeated request from duplicating levels.
                    mLevelList.addAll(data.levelList)
                    mLevelAdapter.notifyInserted(data.levelList.size)
                    mLevelList.forEachIndexed { index, authorLevel ->
                        if (authorLevel.current == 2) {
                            // Every level with current == 2 triggers a scroll, so the last match
                            // wins, e.g. matches at 1 and 3 end at 3. With no match the list stays
                            // at its start.
                            author_level_recycler.scrollToPosition(index)
                        }
                    }

                    //任务进行中
                    author_task_wip_count.text = "${data.missionNum}个任务进行中"
                    //权益个数
                    auction_growup_benefit_count.text = "已解锁 ${data.rights.lockNum} 项成长权益"
                    //权益列表
                    mList.clear()
                    // Rights use the same clear, add and notify pattern as the levels.
                    mList.addAll(data.rights.rightsList)
                    mAdapter.notifyInserted(data.rights.rightsList.size)
                }
            })
    }
}
