/*
 * Loads the user's push switches once from switchList and binds each one to a row. Toggling a row
 * calls edit with that row's item and view, sending switchEdit with the item's id and 1 for on or
 * 0 for off. Both requests run on the io scheduler, deliver on the main thread, end with the
 * activity's lifecycle and send failures to errorHandler.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.OnClick
import ch.ielse.view.SwitchView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.SwitchInfo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * 通知设置 (/PAGE/mine/switch): the user's push switches; turning one on or off is kept by the
 * server, and the switch moves once it has.
 */
class MineSwitchActivity : MySupportActivity<IPresenter>() {

    @BindView(R.id.header_title)
    lateinit var headerTitle: TextView

    @BindView(R.id.setting_switch_recycler)
    lateinit var recyclerView: RecyclerView

    /**
     * The row adapter lives as long as the activity; initData attaches it to the list and later
     * fills it with the server's rows.
     */
    private val mAdapter = object : BaseQuickAdapter<SwitchInfo, BaseViewHolder>(R.layout.mine_item_switch) {
        override fun convert(helper: BaseViewHolder, item: SwitchInfo) {
            helper.setText(R.id.switch_item_name, item.name)
            helper.getView<SwitchView>(R.id.switch_item_switch).apply {
                // A status of 1 shows the switch on, and any other value shows it off. Each bind
                // sets this and a new listener, so a reused row follows the item it now shows.
                isOpened = item.status == 1
                setOnStateChangedListener(object : SwitchView.OnStateChangedListener {
                    // Both callbacks hand the row's own item and view to edit, so the request and
                    // the later toggle apply to the row that was touched. The callbacks do not
                    // move the switch themselves.
                    override fun toggleToOn(view: SwitchView) = edit(item, 1, view)
                    override fun toggleToOff(view: SwitchView) = edit(item, 0, view)
                })
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.mine_activity_switch

    override fun initData(savedInstanceState: Bundle?) {
        headerTitle.text = getString(R.string.push_setting)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        repositoryManager.obtainRetrofitService(UserService::class.java).switchList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<CommonResponse<MutableList<SwitchInfo>>>(errorHandler) {
                override fun onNext(t: CommonResponse<MutableList<SwitchInfo>>) {
                    // Replaces every row with the response's list.
                    mAdapter.setNewData(t.result)
                }
            })
    }

    private fun edit(item: SwitchInfo, status: Int, view: SwitchView) {
        repositoryManager.obtainRetrofitService(UserService::class.java).switchEdit(item.id, status)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<CommonResponse<Void>>(errorHandler) {
                override fun onNext(t: CommonResponse<Void>) {
                    // Writing the status into the item means a later rebind of this row shows the
                    // saved value, not the one first loaded.
                    item.status = status
                    // This runs only after success. On an error onNext is skipped, so neither
                    // item.status nor the switch is changed here.
                    view.toggleSwitch(status == 1)
                }
            })
    }

    /**
     * The header's back button closes the page.
     */
    @OnClick(R.id.header_left)
    fun OnClick(view: View) {
        finish()
    }
}
