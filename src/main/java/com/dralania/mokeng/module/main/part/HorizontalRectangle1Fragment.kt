/*
 * Shows a horizontal row of subjects under a floor heading. initData takes the title and subtitle
 * from the floor object, sets up the list and loads it with getData. getData asks for subjects of
 * type 1 and replaces the contents of mList, which is the list the adapter shows. Tapping an item
 * opens that subject's page with a shared image transition, a child view click opens the subject
 * list, and refresh events reload the row.
 */
package com.dralania.mokeng.module.main.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.app.ActivityOptionsCompat
import androidx.core.os.bundleOf
import androidx.core.util.Pair
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.newversion.Subject
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.main.adapter.TangramHorizontalRectangle1Adapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.tangram_horizontal_rectangle_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class HorizontalRectangle1Fragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    private var tabId: String? = null
    private var floorInfo: FloorInfo? = null
    /**
     * The adapter is built over this same list, so getData refills it in place and then notifies
     * the adapter.
     */
    private val mList: MutableList<Subject> by lazy { mutableListOf<Subject>() }
    private val mAdapter: TangramHorizontalRectangle1Adapter by lazy { TangramHorizontalRectangle1Adapter(mList) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tangram_horizontal_rectangle_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        tabId = arguments!!.getString("KEY_ID")
        floorInfo = arguments!!.getSerializable("KEY_OBJECT") as FloorInfo?
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(HorizontalSpacingItemDecoration(dp2px(14), true))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this
        mAdapter.setOnItemChildClickListener { _, _, _ -> ARouter.getInstance().build("/PAGE/subject/list").navigation() }
        // floorInfo must be non-null here; newInstance accepts null, but a null value throws at
        // this !!.
        tangram_title.text = floorInfo!!.title
        tangram_subtitle.text = floorInfo!!.subTitle
        // An empty or null subtitle removes the view, so its space collapses.
        tangram_subtitle.visibility = if (TextUtils.isEmpty(floorInfo!!.subTitle)) View.GONE else View.VISIBLE
        // INVISIBLE hides the more link but keeps its space in the layout.
        tangram_more.visibility = View.INVISIBLE
        getData()
    }

    private fun getData() {
        val map = mutableMapOf<String, Any>()
        // The request carries only type 1 and no tab id, so the list does not depend on tabId.
        map["type"] = 1
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .subjectList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<Any>(this))
                .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                    override fun onNext(t: Any) {
                        // Clearing first makes a reload replace the items rather than append to
                        // them: 5 old items and 3 new ones leave 3.
                        mList.clear()
                        mList.addAll(t as MutableList<Subject>)
                        mAdapter.notifyDataSetChanged()
                    }

                    // A failed reload keeps the items already shown.
                    override fun onError(t: Throwable) {
                    }
                })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An item that is missing or is not a Subject shows a toast instead of navigating.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is Subject) {
            showToast(R.string.date_error)
            return
        }
        // The clicked cell's image layout is passed as the shared element named "subjectImage", so
        // the transition can start from that view.
        ARouter.getInstance().build("/PAGE/subject/home").withObject("KEY_OBJECT", (adapter.getItem(position) as Subject?)!!).withOptionsCompat(
                ActivityOptionsCompat.makeSceneTransitionAnimation(activity!!, Pair<View, String>(
                        view.findViewById(R.id.tangram_rectangle_image_layout), "subjectImage"
                ))
        ).navigation(activity)
    }

    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // An event with an empty tabId reloads this row whatever its tab; otherwise only the
        // matching tab reloads.
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            getData()
        }
    }

    companion object {
        /**
         * Stores the tab id and floor object under the keys that initData reads.
         */
        fun newInstance(floorInfo: FloorInfo?, tabId: String?): HorizontalRectangle1Fragment {
            val fragment = HorizontalRectangle1Fragment()
            val bundle = bundleOf(
                    "KEY_ID" to tabId,
                    "KEY_OBJECT" to floorInfo
            )
            fragment.arguments = bundle
            return fragment
        }
    }
}
