package com.dralania.mokeng.module.main.part

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.newversion.IpClassify
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.main.adapter.TangramIconTextAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * 横向导航: a horizontal row of IP category icons with their names (floor styleType 2). A tap
 * opens that category's product page.
 */
class IconTextFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    companion object {
        /**
         * KEY_TYPE sent to the IP category page. Values 0 and 1 restrict it to transfers or
         * second-hand items; any other value lists every product of the category.
         */
        private const val TYPE_ALL = 2

        fun newInstance(floorInfo: FloorInfo?, tabId: String?): IconTextFragment {
            return IconTextFragment().apply {
                arguments = bundleOf("KEY_ID" to tabId, "KEY_OBJECT" to floorInfo)
            }
        }
    }

    /**
     * onNext refills this same list in place, so it must not be reassigned.
     */
    private val mList by lazy { mutableListOf<IpClassify>() }
    private val mAdapter by lazy { TangramIconTextAdapter(mList) }

    private var tabId: String? = null
    private var floorInfo: FloorInfo? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.tangram_icon_text_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        tabId = arguments?.getString("KEY_ID")
        floorInfo = arguments?.getSerializable("KEY_OBJECT") as FloorInfo?
        val recycler = requireView().findViewById<RecyclerView>(R.id.tangram_icon_recycler)!!
        recycler.layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.HORIZONTAL, false)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.setOnItemClickListener(this)
        // Nothing is shown until the categories arrive, so an empty row takes no space.
        requireView().visibility = View.GONE
        getData()
    }

    /**
     * A failed load keeps the icons already shown, because onError does nothing.
     */
    private fun getData() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .ipClassifyList(tabId ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response -> response.result?.list ?: mutableListOf() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<IpClassify>>(errorHandler) {
                override fun onNext(ipList: MutableList<IpClassify>) {
                    mList.clear()
                    mList.addAll(ipList)
                    mAdapter.notifyDataSetChanged()
                    view?.visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
                }

                override fun onError(t: Throwable) {
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getItem(position) as? IpClassify
        if (item == null) {
            showToast(R.string.date_error)
            return
        }
        if (item.jumpType == 13) {
            // 13 is the studio list, as on the transfer and second-hand pages.
            ARouter.getInstance().build("/PAGE/product/new/studio1").navigation()
        } else {
            // The IP category page reads KEY_ID (the category id), KEY_NAME (its title) and
            // KEY_TYPE.
            ARouter.getInstance().build("/PAGE/IpClassify")
                .withString("KEY_ID", item.id)
                .withString("KEY_NAME", item.name)
                .withInt("KEY_TYPE", TYPE_ALL)
                .navigation()
        }
    }

    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // An empty event tabId reloads every floor; otherwise only the matching tab reloads.
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            getData()
        }
    }
}
