/*
 * Keeps mList, which the adapter shares, with at most one selected frame; a tap moves the
 * selection and previews it, and the button wears or takes off the selected frame. Each frameList
 * load carries a tapped selection over by id and otherwise selects the worn frame. After a
 * successful wear call, the user's frame is updated, the new picture is posted and the list is
 * reloaded so the isWear flags match the server.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.Frame
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.module.mine.adapter.Frame1Adapter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.usercenter_frame_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * 头像框 (/PAGE/usercenter/frame): the user ("KEY_OBJECT", else the stored one) with the avatar
 * frames of /avatarFrame/getList; the picked frame is previewed on the avatar, and an owned one is
 * worn or taken off. The worn frame's picture ("" when none) goes out under "TAG_Frame", as the
 * user's homepage awaits it.
 */
class UserCenterFrameActivity : MySupportActivity<IPresenter>() {

    /**
     * A public JvmField, so the ARouter injector can assign it before initData; when it is null,
     * the stored user is used instead.
     */
    @JvmField
    var userInfo: UserInfo? = null

    private val mList = mutableListOf<Frame>()
    private val mAdapter by lazy { Frame1Adapter(mList) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.usercenter_frame_activity

    override fun initData(savedInstanceState: Bundle?) {
        if (userInfo == null) userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
        header_left.setOnClickListener { finish() }
        frame(frame_vip, frame_avatar)
        // Until a list arrives, the preview shows the user's avatar and the frame currently worn.
        GlideArms.with(activity).load(userInfo?.avatar).placeholder(R.mipmap.ic_default_avatar).into(frame_avatar)
        GlideArms.with(activity).load(userInfo?.avatarFrame).into(frame_vip)
        frame_recycler.layoutManager = GridLayoutManager(activity, 3)
        mAdapter.bindToRecyclerView(frame_recycler)
        // Clears every other selection so the button acts on exactly one frame.
        mAdapter.setOnItemClickListener { _, _, position ->
            mList.forEachIndexed { index, frame -> frame.isSelected = index == position }
            mAdapter.notifyDataSetChanged()
            show(mList[position])
        }
        frame_btn.setOnClickListener { mList.firstOrNull { it.isSelected }?.let { wear(it) } }
        load()
    }

    private fun load() {
        repositoryManager.obtainRetrofitService(CommonService::class.java).frameList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: mutableListOf() }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<MutableList<Frame>>(errorHandler) {
                    override fun onNext(t: MutableList<Frame>) {
                        // Captured before the list is replaced, so a tapped frame stays selected
                        // across reloads.
                        val picked = mList.firstOrNull { it.isSelected }?.id
                        // For example, on the first load with A worn and B not, A is selected;
                        // after the user taps B and a reload follows, B stays selected whatever is
                        // worn.
                        t.forEach { it.isSelected = if (picked == null) it.isWear == 1 else it.id == picked }
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                        // With no frame worn and none picked, nothing is selected and the preview
                        // stays as initData set it.
                        mList.firstOrNull { it.isSelected }?.let { show(it) }
                    }
                })
    }

    /** Previews the frame; only an owned one offers 佩戴 / 取下. */
    private fun show(frame: Frame) {
        GlideArms.with(activity).load(frame.realImg).into(frame_vip)
        // Frames whose isGet is not 1 can be previewed but not worn.
        frame_btn.visibility = if (frame.isGet == 1) View.VISIBLE else View.GONE
        frame_btn.setText(if (frame.isWear == 1) R.string.not_wear else R.string.wear)
    }

    private fun wear(frame: Frame) {
        // Toggles the frame: a worn frame is taken off by sending 0, and any other is put on by
        // sending 1.
        val on = frame.isWear != 1
        repositoryManager.obtainRetrofitService(CommonService::class.java)
                .frameWear(frame.id, if (on) 1 else 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                    override fun onNext(t: Boolean) {
                        super.onNext(t)
                        // Taking a frame off, or wearing one without realImg, yields "", the value
                        // posted for no frame.
                        val url = if (on) frame.realImg ?: "" else ""
                        userInfo?.let {
                            it.avatarFrame = url
                            // userInfo is updated in place and handed to saveToken; with no user,
                            // only the event is posted.
                            saveToken(activity, it)
                        }
                        EventBus.getDefault().post(url, "TAG_Frame")
                        // Reloading refreshes isWear, and the tapped frame stays selected through
                        // picked.
                        load()
                    }
                })
    }
}
