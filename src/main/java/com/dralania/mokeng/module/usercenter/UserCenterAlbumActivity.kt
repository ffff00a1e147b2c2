/*
 * Loads the album list from TopicService into a list the adapter shares, and redraws it whenever a
 * load succeeds. Tapping a row opens DynamicAlbumEditDialog with that row's Topic. request() is
 * public and may be called again at any time. Each call clears and refills the same list in place,
 * so the adapter never needs a new data source.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.module.dynamic.DynamicAlbumEditDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.common_activity_recycler.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** The user's albums; tapping one renames it (DynamicAlbumEditDialog), which reloads the list through request(). */
class UserCenterAlbumActivity : MySupportActivity<IPresenter>() {

    /**
     * The adapter is created over this very list, so the list must be changed in place and never
     * reassigned.
     */
    private val albums: MutableList<Topic> = mutableListOf()
    private val albumAdapter by lazy { UserCenterAlbumAdapter2(albums) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.common_activity_recycler

    override fun initData(savedInstanceState: Bundle?) {
        header_title.text = getString(R.string.add_album)
        header_left.setOnClickListener { finish() }
        recyclerView.layoutManager = LinearLayoutManager(activity)
        albumAdapter.bindToRecyclerView(recyclerView)
        albumAdapter.setOnItemClickListener { _, _, position ->
            DynamicAlbumEditDialog.newInstance(albums[position]).show(supportFragmentManager, "Album_Edit")
        }
        request()
    }

    fun request() {
        // The response is delivered on the main thread and is tied to the activity's lifecycle.
        // Failures go to errorHandler and leave the current list as it is.
        repositoryManager.obtainRetrofitService(TopicService::class.java).albumList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<com.dralania.mokeng.app.data.entity.CommonResponse<MutableList<Topic>>>(errorHandler) {
                override fun onNext(t: com.dralania.mokeng.app.data.entity.CommonResponse<MutableList<Topic>>) {
                    albums.clear()
                    // A null result leaves the list empty after the clear.
                    t.result?.let { albums.addAll(it) }
                    albumAdapter.notifyDataSetChanged()
                }
            })
    }
}
