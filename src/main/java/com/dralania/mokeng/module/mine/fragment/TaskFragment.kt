/*
 * Shows the user's task list: initView inflates the frame layout, initData binds a vertical
 * RecyclerView to a TaskAdapter and sets an empty-state view, and lazyLoadData fetches tasks from
 * CommonService and refreshes the list. The adapter and the fragment share one mList instance, so
 * each update changes that list in place and then notifies the adapter.
 */
package com.dralania.mokeng.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.newversion.Task
import com.dralania.mokeng.module.mine.adapter.TaskAdapter
import com.dralania.mokeng.widget.EmptyView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 我的任务
 */
class TaskFragment : MySupportFragment<IPresenter>() {

    /**
     * The adapter keeps this same list object, so it must be changed in place and never
     * reassigned.
     */
    private val mList: MutableList<Task> by lazy { ArrayList<Task>() }
    private val mAdapter: TaskAdapter by lazy { TaskAdapter(mList) }
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mine_fragment_frame, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.recyclerView))
        // The `activity!!` call throws if the fragment is not attached when initData runs.
        mAdapter.setEmptyView(EmptyView1(activity!!).apply { msg = "这里是空的哦~" })
    }

    override fun lazyLoadData() {
        // The request runs on an IO thread, and its `result` is unwrapped on the main thread
        // before the list is touched.
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .taskList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))//使用 RxLifecycle,使 Disposable 和 Fragment 一起销毁
            .subscribe(object : ErrorHandleSubscriber<List<Task>>(errorHandler) {

                override fun onNext(reserveInfos: List<Task>) {
                    // Clearing before adding replaces the old tasks instead of appending to them,
                    // so a repeated load does not duplicate rows.
                    mList.clear()
                    mList.addAll(reserveInfos)
                    mAdapter.notifyDataSetChanged()
                }

            })
    }

    companion object {
        fun newInstance(): TaskFragment {
            return TaskFragment()
        }
    }
}
