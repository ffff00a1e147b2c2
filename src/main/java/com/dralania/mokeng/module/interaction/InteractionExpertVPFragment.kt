/*
 * Shows a fixed list of expert entries passed in through the fragment arguments, with refresh and
 * load-more turned off. Create it with newInstance, because initData reads the list back from the
 * "KEY_LIST" argument and builds the adapter over that same list object. Tapping a row opens that
 * entry's page based on its role. A child click sends a follow request, and the server's reply is
 * written into the shared list before the view is redrawn.
 */
package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.interaction.adapter.ExpertAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.common_layout_recycler.*

class InteractionExpertVPFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    // The adapter displays this same instance, so a change made here by index shows up after a
    // notify.
    private var list: ArrayList<UserExpertInfo>? = null
    private var adapter: ExpertAdapter? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // If the argument is missing, the method returns before the layout manager and adapter are
        // set, which leaves both fields null and the list empty.
        list = arguments!!.getSerializable("KEY_LIST") as ArrayList<UserExpertInfo>?
        if (list == null) {
            return
        }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        adapter = ExpertAdapter(list!!)
        adapter!!.bindToRecyclerView(recyclerView)
        adapter!!.onItemClickListener = this
        adapter!!.onItemChildClickListener = this
        swipeRefresh.isEnableLoadMore = false
        swipeRefresh.isEnableRefresh = false
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Positions whose item is missing or of another type are rejected here, before the casts
        // below.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is UserExpertInfo) {
            showToast(R.string.date_error)
            return
        }
        // No cached user means no one is logged in, so the login flow starts and no request is
        // sent.
        val userInfo = cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
        if (userInfo == null) {
            LoginNavigationCallbackImpl.login()
            return
        }
        val info = adapter.getItem(position) as UserExpertInfo
        // Only follow states 0, 1 and 2 send a request, and any other value makes the click do
        // nothing.
        when (info.isFollow) {
            0, 1, 2 -> {
                val userId = info.id
                follow(userId, position)
            }
        }
    }

    private fun follow(targetId: String, position: Int) {
        // The request runs on the IO scheduler and its result is handled on the main thread. The
        // subscription is tied to this fragment's lifecycle.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .follow(targetId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<Int>(activity, errorHandler) {
                    override fun onNext(integer: Int) {
                        super.onNext(integer)
                        // These are the fragment's fields. The reply's integer replaces isFollow
                        // at the position captured at click time, so a click on row 3 updates
                        // list[3].
                        if (adapter == null || list == null) return
                        list!![position].isFollow = integer
                        adapter!!.notifyDataSetChanged()
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null || adapter.getItem(position) !is UserExpertInfo) {
            showToast(R.string.date_error)
            return
        }
        val entity = adapter.getItem(position) as UserExpertInfo
        // The target page is chosen from the entry's role, and its id and targetId are passed
        // along.
        PageUtils.roleJumpRouter(activity, entity.role, entity.id, entity.targetId)
    }

    companion object {
        fun newInstance(expertList: List<UserExpertInfo>): InteractionExpertVPFragment {
            val args = Bundle()
            // The list is copied into an ArrayList so it can be stored as a Serializable and cast
            // back in initData.
            args.putSerializable("KEY_LIST", ArrayList<UserExpertInfo?>(expertList))
            val fragment = InteractionExpertVPFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
