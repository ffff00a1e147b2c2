/*
 * Lets the user pick one photo and one style, checks free uses or the diamond balance, uploads the
 * photo, and then opens the drawing page with the photo's remote path and the chosen style. Data
 * from labAiAvatarHome fills two auto-scrolling image rows and the style grid, and sets
 * needDiamond and remark; onResume asks for it again on every resume. The generate button depends
 * on that data, because needDiamond stays negative until a response with a nonzero aiSwitch
 * arrives. pickPhoto starts the upload service, and the result comes back later through the
 * TAG_Upload event, which reads the pic field that pickPhoto set.
 */
package com.dralania.mokeng.module.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ThreadUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.integration.AppManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatar
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatarImage
import com.dralania.mokeng.app.data.entity.newversion.LabAiAvatarStyle
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration8
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.home.adapter.LabAiAvatarAdapter
import com.dralania.mokeng.module.home.adapter.LabAiAvatarStyleAdapter
import com.dralania.mokeng.widget.MyProgressDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.lab_center_ai_avatar.view.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class LabAiAvatarFragment : MySupportFragment<IPresenter>() {


    companion object {
        /**
         * The flag is stored under KEY_BOOLEAN and read back in initData, where it decides the
         * KEY_TYPE value sent when navigating after an upload.
         */
        fun newInstance(fromDynamicNew: Boolean): LabAiAvatarFragment {
            val fragment = LabAiAvatarFragment()
            val args = bundleOf(
                "KEY_BOOLEAN" to fromDynamicNew
            )
            fragment.arguments = args
            return fragment
        }
    }

    private var fromDynamicNew: Boolean = false
    /**
     * Each adapter keeps a reference to its list, so the lists are changed in place with clear and
     * addAll and are never reassigned.
     */
    private val recyclerList1 by lazy {
        arrayListOf<LabAiAvatarImage>()
    }
    private val recyclerAdapter1 by lazy {
        LabAiAvatarAdapter(recyclerList1)
    }
    private val recyclerList2 by lazy {
        arrayListOf<LabAiAvatarImage>()
    }
    private val recyclerAdapter2 by lazy {
        LabAiAvatarAdapter(recyclerList2)
    }
    private val recyclerList3 by lazy {
        arrayListOf<LabAiAvatarStyle>()
    }
    private val recyclerAdapter3 by lazy {
        LabAiAvatarStyleAdapter(recyclerList3)
    }
    /**
     * The photo picked for upload; null means none, and in that case the button shows a toast
     * instead of going on. The delete button and a successful upload both clear it.
     */
    var localMedia: LocalMedia? = null

    // Negative until the home data has been loaded
    var needDiamond: Float = -1f


    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lab_center_ai_avatar, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        fromDynamicNew = requireArguments().getBoolean("KEY_BOOLEAN")
        requireView().ai_avatar_recycler1.setAutoRun(true)
        requireView().ai_avatar_recycler1.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerAdapter1.bindToRecyclerView(requireView().ai_avatar_recycler1)

        requireView().ai_avatar_recycler2.setAutoRun(true)
        requireView().ai_avatar_recycler2.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
        recyclerAdapter2.bindToRecyclerView(requireView().ai_avatar_recycler2)

        requireView().ai_avatar_recycler3.layoutManager = GridLayoutManager(activity, 2)
        requireView().ai_avatar_recycler3.addItemDecoration(GridSpacingItemDecoration8(dp2px(16), dp2px(13)))
        recyclerAdapter3.bindToRecyclerView(requireView().ai_avatar_recycler3)
        // Keeps a single selection: a click marks only the tapped style as selected and clears
        // every other one, and uploadEvent later reads the first selected style.
        recyclerAdapter3.setOnItemClickListener { adapter, view, position ->
            recyclerList3.forEachIndexed { index, labAiAvatarStyle -> labAiAvatarStyle.selected = index == position }
            adapter.notifyDataSetChanged()
        }

        // Hides the preview and the delete button and forgets the picked photo, so the button
        // again reports that no photo has been added.
        requireView().ai_avatar_delete.setOnClickListener {
            requireView().ai_avatar_pic.visibility = View.GONE
            requireView().ai_avatar_delete.visibility = View.GONE
            localMedia = null
        }

        requireView().ai_avatar_pic_layout.setOnClickListener {
            activity?.let { hostActivity ->
                object : OnAddPicClickListenerImpl(
                    hostActivity,
                    maxSelectNum = 1,
                    listener = object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>) {
                            // An empty result is ignored, and only the first item is kept because
                            // the picker allows one selection.
                            if (result.size == 0) return
                            localMedia = result[0]
                            // Shows the picked photo as a 100 dp thumbnail, centre-cropped, with 8
                            // dp rounded corners.
                            Glide.with(mContext).load(result[0].availablePath).apply(
                                RequestOptions()
                                .override(dp2px(100))
                                .transform(CenterCrop(), RoundedCorners(dp2px(8)))
                            ).into(requireView().ai_avatar_pic)
                            requireView().ai_avatar_pic.visibility = View.VISIBLE
                            requireView().ai_avatar_delete.visibility = View.VISIBLE
                        }

                        override fun onCancel() {}
                    }
                ) {
                    override fun onItemClick(v: View?, position: Int) {}
                }.openPicture()
            }
        }
        // Checks run in this order: with no styles loaded, or with no price known yet (needDiamond
        // below zero), it reloads the home data and stops. Without a photo it stops with a toast.
        // With a zero price it uploads at once; otherwise it first fetches the balance.
        requireView().ai_avatar_btn.setOnClickListener {
            if (recyclerList3.isEmpty()) {
                showToast(R.string.no_data)
                request()
                return@setOnClickListener
            }
            if (needDiamond < 0) {
                request()
                showToast(R.string.retry)
                return@setOnClickListener
            }
            if (localMedia == null) {
                showToast("尚未添加头像图片")
                return@setOnClickListener
            }
            if (needDiamond == 0f) {
                pickPhoto()
                return@setOnClickListener
            }
            repositoryManager.obtainRetrofitService(UserService::class.java).getMoney()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result }
                .subscribe(object : ProgressSubscriber<UserInfo>(activity, errorHandler) {
                    override fun onNext(t: UserInfo) {
                        super.onNext(t)
                        // A null balance counts as 0. For example, with a price of 5 and a null
                        // diamond value, 0 < 5, so the recharge dialog opens instead of the
                        // upload.
                        if ((t.diamond ?: 0.0) < needDiamond) {
                            MessageDialog.Builder(activity)
                                .setMessage(R.string.insufficient_diamond)
                                .setListener { dialog -> ARouter.getInstance().build("/PAGE/mine/diamond/recharge").navigation(activity, LoginNavigationCallbackImpl()) }
                                .show()
                            return
                        }
                        // The balance covers the price, so the dialog shows the cost and the
                        // current balance, and only confirming it starts the upload.
                        MessageDialog.Builder(activity)
                            .setMessage(getString(R.string.diamond_use_and_left, needDiamond.toString().removeZero(), t.diamond.toString().removeZero()))
                            .setListener { dialog -> pickPhoto() }
                            .show()
                    }
                })
        }
        // The loading state shows until request, which onResume starts, switches it to content or
        // error.
        requireView().state.showLoading()
    }

    /**
     * Scrolling restarts only for rows that already have items, and the home data is requested
     * again so the free count and the price stay current.
     */
    override fun onResume() {
        super.onResume()
        if (recyclerList1.isNotEmpty())
            requireView().ai_avatar_recycler1.start()
        if (recyclerList2.isNotEmpty())
            requireView().ai_avatar_recycler2.start()
        request()
    }

    /**
     * Stops both auto-scrolling rows while the fragment is not visible; onResume restarts them.
     */
    override fun onStop() {
        super.onStop()
        requireView().ai_avatar_recycler1.stop()
        requireView().ai_avatar_recycler2.stop()
    }

    /**
     * Set from each home response and passed on as KEY_OTHER when navigating after an upload.
     */
    private var remark: String? = null
    private fun request() {
        repositoryManager.obtainRetrofitService(CommonService::class.java).labAiAvatarHome()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { t -> t.result }
            .compose(RxLifecycleUtils.bindToLifecycle<LabAiAvatar>(this))
            .subscribe(object: ErrorHandleSubscriber<LabAiAvatar>(errorHandler){
                override fun onNext(labAiDraw: LabAiAvatar) {
                    // With aiSwitch 0 the content shows without filling the lists, the price or
                    // the button text, so needDiamond keeps its earlier value.
                    if (labAiDraw.aiSwitch == 0) {
                        requireView().state.showContent()
                        return
                    }
                    //有数据就只在一开始刷新一次，reload的时候状态是loading，这时候就会刷新
                    if (!requireView().state.loaded) {
                        requireView().ai_avatar_recycler1.apply {
                            recyclerList1.clear()
                            recyclerList1.addAll(labAiDraw.aiAvatarList1)
                            recyclerAdapter1.notifyDataSetChanged()
                            if (recyclerList1.isNotEmpty())
                                scrollToPosition(Integer.MAX_VALUE - 1)
                            visibility = if (recyclerList1.isEmpty()) View.GONE else View.VISIBLE
                            start()
                        }
                        requireView().ai_avatar_recycler2.apply {
                            recyclerList2.clear()
                            recyclerList2.addAll(labAiDraw.aiAvatarList2)
                            recyclerAdapter2.notifyDataSetChanged()
                            visibility = if (recyclerList2.isEmpty()) View.GONE else View.VISIBLE
                            start()
                        }
                        recyclerList3.clear()
                        recyclerList3.addAll(labAiDraw.styleArr)
                        if (recyclerList3.isNotEmpty())
                            // The first style is selected by default, so a non-empty grid always
                            // has a selection for uploadEvent to use.
                            recyclerList3[0].selected = true
                        recyclerAdapter3.notifyDataSetChanged()
                    }
                    // Unlike the lists, the remark, the price and the button text are refreshed on
                    // every response, not just the first.
                    remark = labAiDraw.remark
                    // Any free uses make the price 0, and the button then skips the balance check.
                    // For example, freeNum 2 gives needDiamond 0 and a label with 2 and
                    // totalFreeNum, while freeNum 0 with diamondPrice 3 gives needDiamond 3.
                    needDiamond = if (labAiDraw.freeNum > 0) {
                        0f
                    } else {
                        labAiDraw.diamondPrice.toFloat()
                    }
                    requireView().ai_avatar_btn.text =
                        if (labAiDraw.freeNum > 0) {
                            getString(R.string.create_ai_avatar_free, labAiDraw.freeNum.toString(), labAiDraw.totalFreeNum.toString())
                        } else {
                            getString(R.string.create_ai_avatar_diamond, labAiDraw.diamondPrice.toString().removeZero())
                        }
                    requireView().state.showContent()
                }

                override fun onError(t: Throwable) {
                    //有数据的时候reload一次，不要显示error
                    if (requireView().state.loaded)
                        super.onError(t)
                    else
                        requireView().state.showError()
                }
            })
    }
    /**
     * Set by pickPhoto and read by uploadEvent to build the attach URL, so uploadEvent expects
     * pickPhoto to have run first.
     */
    private var pic: PicUpLoadBean? = null

    private var progressDialog: MyProgressDialog? = null
    /**
     * True from the start of an upload until uploadEvent clears it; the delayed dialog callback
     * checks it before showing anything.
     */
    private var uploading = false
    internal fun pickPhoto() {
        if (localMedia == null) return
        val picUpLoadBeen = arrayListOf<PicUpLoadBean>()
        // The remote name, built from the picked media with the image/avatar prefix, is stored as
        // serviceName and later added to the base URL sent as KEY_ATTACH.
        val doc = localMedia!!.webDirs("image/avatar")
        pic = PicUpLoadBean()
        pic!!.picPath = localMedia!!.availablePath
        pic!!.serviceName = doc
        picUpLoadBeen.add(pic!!)
        uploading = true
        OssService.startService(activity, picUpLoadBeen)
        // The progress dialog waits 500 ms, so an upload that reports back within that time never
        // shows it, because uploading is already false.
        ThreadUtils.getMainHandler().postDelayed(
            {
                if (!uploading) return@postDelayed
                if (progressDialog == null) {
                    progressDialog = MyProgressDialog.newInstance()
                }
                progressDialog?.apply {
                    // The dialog is only shown when it is not already added, visible or being
                    // removed, so a second call cannot add it twice.
                    if (!isAdded && !isVisible && !isRemoving) {
                        show(
                            this@LabAiAvatarFragment.childFragmentManager,
                            "Dialog_Progress"
                        )
                    }
                }
            },
            500
        )
    }

    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        // Clearing the flag first stops a pending delayed callback from opening the dialog after
        // the upload has finished.
        uploading = false
        progressDialog?.apply {
            if (dialog?.isShowing == true) {
                dismiss()
            }
            progressDialog = null
        }
        // The dialog is dismissed in every case, but the result is acted on only while this
        // fragment's activity is on top.
        if (AppManager.getAppManager().topActivity != activity) return
        if (event.isSuccess) {
            requireView().ai_avatar_pic.visibility = View.GONE
            requireView().ai_avatar_delete.visibility = View.GONE
            localMedia = null
            // Navigates with the first selected style only. If no style is selected, the photo is
            // still cleared but nothing opens.
            recyclerList3.forEach {
                if (it.selected) {
                    ARouter.getInstance().build("/PAGE/lab/center/aidraw")
                        .withInt("KEY_TYPE", if (fromDynamicNew) 5 else 4)
                        .withString("KEY_ATTACH", "https://storage.example/" + pic!!.serviceName)
                        .withString("TYPESTRING", it.style)
                        .withString("KEY_OTHER", remark)
                        .navigation(activity, LoginNavigationCallbackImpl())
                    return
                }
            }
        } else {
            // On failure only the error is shown, and the picked photo stays so the user can press
            // the button again.
            showToast(event.errorMsg)
        }
    }

}
