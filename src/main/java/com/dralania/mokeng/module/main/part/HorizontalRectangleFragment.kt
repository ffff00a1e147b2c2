/*
 * Shows a titled horizontal row of TangramHorizontalRectangle items loaded from
 * ProductService.productNotice, and opens a target page for a tapped item according to its
 * jumpType. initData reads the arguments from newInstance, configures the list and header, then
 * calls getData. getData refills the adapter's backing list in place. Refresh events with an empty
 * or matching tab id trigger the same load again, and the header's more link appears only when the
 * floor asks for it.
 */
package com.dralania.mokeng.module.main.part

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.R2
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.TangramHorizontalRectangle
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.main.adapter.TangramHorizontalRectangleAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class HorizontalRectangleFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    companion object {
        /**
         * The floor must be non-null in practice, because initData dereferences it with !! when
         * filling the header.
         */
        fun newInstance(floorInfo: FloorInfo?, tabId: String?): HorizontalRectangleFragment {
            return HorizontalRectangleFragment().apply {
                arguments = bundleOf("KEY_ID" to tabId, "KEY_OBJECT" to floorInfo)
            }
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.tangram_horizontal_rectangle_fragment, container, false) as View

    /**
     * Lazy creation ties the adapter to this exact list; the response handler mutates it in place
     * so the adapter sees the new items.
     */
    private val mList by lazy { createMList() }
    private val mAdapter by lazy { TangramHorizontalRectangleAdapter(mList) }

    private var tabId: String? = null
    private var floorInfo: FloorInfo? = null

    /**
     * Requires the arguments set by newInstance; arguments!! throws if the fragment was created
     * any other way.
     */
    override fun initData(savedInstanceState: Bundle?) {
        tabId = arguments!!.getString("KEY_ID")
        floorInfo = arguments!!.getSerializable("KEY_OBJECT") as FloorInfo?
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity as Context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(
            HorizontalSpacingItemDecoration(
                dp2px(14),
                true
            )
        )
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        mAdapter.setOnItemClickListener(this)
        requireView().findViewById<TextView>(R.id.tangram_title).text = floorInfo!!.title
        requireView().findViewById<TextView>(R.id.tangram_subtitle).text = floorInfo!!.subTitle
        requireView().findViewById<TextView>(R.id.tangram_subtitle).visibility = if (TextUtils.isEmpty(floorInfo!!.subTitle)) View.GONE else View.VISIBLE
        // Only isMore == 1 shows the link; 0 or any other value makes it INVISIBLE, which keeps
        // the header layout the same either way.
        requireView().findViewById<TextView>(R.id.tangram_more).visibility = if (floorInfo!!.isMore == 1) View.VISIBLE else View.INVISIBLE

        getData()
    }

    /**
     * Bound through ButterKnife with an R2 id, because annotation arguments need constant ids; a
     * tap only shows a toast.
     */
    @OnClick(R2.id.tangram_more)
    fun onClick() {
        showToast("removed")
    }

    private fun createMList(): MutableList<TangramHorizontalRectangle> {
        val list = mutableListOf<TangramHorizontalRectangle>()

        return list
    }

    /**
     * The request always sends isDefault = 1, runs on io, is mapped on the main thread and is
     * disposed with the fragment's lifecycle.
     */
    private fun getData() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .productNotice(hashMapOf("isDefault" to 1))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response -> extractList(response) }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<TangramHorizontalRectangle>>(errorHandler) {
                // Clearing first makes an empty result empty the row, and a refresh replaces the
                // items rather than appending them.
                override fun onNext(tangramHorizontalRectangles: List<TangramHorizontalRectangle>) {
                    mList.clear()
                    mList.addAll(tangramHorizontalRectangles)
                    mAdapter.notifyDataSetChanged()
                }

                // Errors, including a failed cast in extractList, are dropped here, so the row
                // keeps its previous items.
                override fun onError(t: Throwable) {
                }
            })
    }

    /**
     * Only the List type is checked; element types are not, so onItemClick re-checks each item
     * before casting it.
     */
    private fun extractList(response: CommonResponse<*>): List<TangramHorizontalRectangle> {
        @Suppress("UNCHECKED_CAST")
        return response.result as List<TangramHorizontalRectangle>
    }

    /**
     * Example: jumpType 15 with jumpTargetId "s1" and jumpPublishTargetId "u1" opens the studio
     * page with a StudioInfo whose id is "s1" and userId is "u1"; unlisted jumpType values do
     * nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null || adapter.getItem(position) !is TangramHorizontalRectangle) {
            showToast(R.string.date_error)
            return
        }
        val info = adapter.getItem(position) as TangramHorizontalRectangle
        when (info.jumpType) {
            // This branch passes info.id, while the others use jumpTargetId.
            21 -> PageUtils.jumLuck(activity as Context, info.id)
            15 -> {
                var info2 = StudioInfo()
                info2.id = info.jumpTargetId
                info2.userId = info.jumpPublishTargetId
                ARouter.getInstance().build("/PAGE/studio/home").withObject("KEY_OBJECT", info2).navigation()
            }
            16 -> ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", info.jumpTargetId).navigation()
            0 -> PageUtils.productJumpCheck(activity as Context, info.jumpTargetId)
            else -> {
            }
        }
    }

    /**
     * An empty or null event tabId reloads every floor, and a non-empty one reloads only the floor
     * whose tabId is equal to it.
     */
    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            getData()
        }
    }
}
