/*
 * Shows a titled horizontal row of UserPlaying entries fetched from CommonService.userPlayList,
 * and routes a tap on an entry according to its type. newInstance puts the floor and tab id into
 * the arguments. initData reads them back, sets up the RecyclerView and header texts, then calls
 * getData. getData refills mList, the list the adapter was built with, and refreshEvent runs that
 * load again when a matching refresh event arrives. onItemClick opens a page for the tapped entry
 * and, for some types, also sends an action record.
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
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.newversion.UserPlaying
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.main.adapter.TangramHorizontalRectangle2Adapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class HorizontalRectangle2Fragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    companion object {
        /**
         * The floor is stored under KEY_OBJECT and read back with getSerializable in initData; a
         * null floor is accepted here but makes initData throw at its first floorInfo!! access.
         */
        fun newInstance(floorInfo: FloorInfo?, tabId: String?): HorizontalRectangle2Fragment {
            return HorizontalRectangle2Fragment().apply {
                arguments = bundleOf("KEY_ID" to tabId, "KEY_OBJECT" to floorInfo)
            }
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.tangram_horizontal_rectangle_fragment, container, false) as View

    /**
     * Both are lazy, so the adapter is created on first use in initData and always wraps this same
     * list; getData refills it in place rather than assigning a new list.
     */
    private val mList by lazy { createMList() }
    private val mAdapter by lazy { TangramHorizontalRectangle2Adapter(mList) }

    private var tabId: String? = null
    private var floorInfo: FloorInfo? = null

    /**
     * Requires the arguments set by newInstance; without them arguments!! throws before any view
     * is touched.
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
        // The subtitle is GONE when null or empty, so it takes no space; the more link below is
        // INVISIBLE, so it keeps its space but is never shown for this floor.
        requireView().findViewById<TextView>(R.id.tangram_subtitle).visibility = if (TextUtils.isEmpty(floorInfo!!.subTitle)) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tangram_more).visibility = View.INVISIBLE

        getData()
    }

    private fun createMList(): MutableList<UserPlaying> {
        val list = mutableListOf<UserPlaying>()

        return list
    }

    /**
     * The response arrives on an io thread, is mapped on the main thread and is bound to the
     * fragment's lifecycle, so onNext does not run after the fragment's lifecycle ends.
     */
    private fun getData() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .userPlayList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response -> extractList(response) }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<UserPlaying>>(errorHandler) {
                // Clearing before addAll means an empty result empties the row, and a repeated
                // refresh replaces the entries instead of appending duplicates.
                override fun onNext(subjectList: List<UserPlaying>) {
                    mList.clear()
                    mList.addAll(subjectList)
                    mAdapter.notifyDataSetChanged()
                }

                // A failed request or failed cast ends here and does nothing, so the row keeps
                // whatever it showed before.
                override fun onError(t: Throwable) {
                }
            })
    }

    /**
     * The cast checks only that result is a List and does not check its elements, which is why
     * onItemClick tests each item with is before using it; a null result fails the cast and goes
     * to onError.
     */
    private fun extractList(response: CommonResponse<*>): List<UserPlaying> {
        @Suppress("UNCHECKED_CAST")
        return response.result as List<UserPlaying>
    }

    /**
     * Example: an entry with type 3 opens /PAGE/proto/list with its id and name and records one
     * event; type 9 or 8 navigates without a record; any type not listed shows the upgrade toast.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null || adapter.getItem(position) !is UserPlaying) {
            showToast(R.string.date_error)
            return
        }
        val playing = adapter.getItem(position) as UserPlaying
        when (playing.type) {
            3 -> {
                ARouter.getInstance().build("/PAGE/proto/list").withString("KEY_OTHER", playing.id).withString("KEY_NAME", playing.name).navigation()
                // The record is sent on an io thread after navigation has started, and its result
                // is not observed.
                repositoryManager.obtainRetrofitService(CommonService::class.java).actionRecord(mutableMapOf("event" to "peopleplay_manghe_click"))
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            4 -> {
                ARouter.getInstance().build("/PAGE/lucky").withString("KEY_NAME", playing.name).navigation()
                repositoryManager.obtainRetrofitService(CommonService::class.java).actionRecord(mutableMapOf("event" to "peopleplay_yifanshang_click"))
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            7 -> {
                ARouter.getInstance().build("/PAGE/mokeng/lucky").navigation()
                repositoryManager.obtainRetrofitService(CommonService::class.java).actionRecord(mutableMapOf("event" to "peopleplay_molishang_click"))
                    .subscribeOn(Schedulers.io())
                    .subscribe()
            }
            9 -> {
                ARouter.getInstance().build("/PAGE/mokeng/lucky1").navigation()
            }
            8 -> {
                PageUtils.jumLuck(mContext, playing.content)
            }
            else -> {
                showToast(R.string.wrong_type_upgrade_app_version)
            }
        }
    }

    /**
     * A null or empty tabId in the event reloads every floor listening on this tag; otherwise only
     * the floor built with the same tabId reloads, e.g. an event with "a" reloads a floor with
     * tabId "a" but not one with "b".
     */
    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            getData()
        }
    }
}
