/*
 * Runs a membership center screen with header actions, an image banner, a four-column privilege
 * grid, a horizontal item list and a membership card whose layout depends on whether the user is a
 * member. Every onResume calls request(), which starts three independent network calls for
 * membership info, banners and the first ten items. Each call subscribes on the IO scheduler,
 * delivers on the main thread and is bound to the activity lifecycle. Each response clears and
 * refills a backing list that its adapter shares, then toggles view visibility. The pay button
 * depends on mVipInfo, which stays null until the first membership response arrives.
 */
package com.dralania.mokeng.module.vip

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.saveToken
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.Privilege
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.VipInfo
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.newversion.adapter.VipPrivilegeAdapter
import com.dralania.mokeng.module.newversion.adapter.VipProtoAdapter
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.indicator.CircleIndicator
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.vip_center_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * The activity is its own item click listener, registered only on the horizontal item adapter.
 */
class VipCenterActivity : MySupportActivity<IPresenter>(),BaseQuickAdapter.OnItemClickListener{

    /**
     * Returns the layout resource for this screen instead of inflating it here.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.vip_center_activity
    }

    /**
     * Looked up by id on first access, so it must not be touched before the layout is set;
     * initData is its first use.
     */
    private val mBanner by lazy {
        findViewById<Banner<BannerInfo, BannerImageAdapter<BannerInfo>>>(R.id.banner)
    }
    private val mBannerList by lazy { mutableListOf<BannerInfo>() }
    private val mBannerAdapter by lazy {
        CustomBannerImageAdapter(mBannerList)
    }
    /**
     * The adapter is built around mList itself, so clearing and refilling mList changes what the
     * adapter shows. Declaring it above mList is fine because both are lazy.
     */
    private val mAdapter by lazy { VipProtoAdapter(mList) }
    private val mList by lazy { mutableListOf<ProtoInfo>() }
    private val mPrivilegeAdapter by lazy { VipPrivilegeAdapter(mPrivilegeList) }
    private val mPrivilegeList by lazy { mutableListOf<Privilege>() }

    override fun initData(savedInstanceState: Bundle?) {
        // Click handlers only need the views to exist, so they can be wired before any data
        // arrives.
        header_left.setOnClickListener {
            finish()
        }
        header_title.text = getString(R.string.black_card_center)
        // Starts hidden or not from the layout; only a membership response with a nonzero superVip
        // makes it visible.
        header_right.setOnClickListener {
            ARouter.getInstance().build("/PAGE/deposit/center").navigation()
        }
        header_right1.setOnClickListener {
            ARouter.getInstance()
                    .build("/PAGE/base/web")
                    .withString("KEY_URL", "https://www.vendor.example/agreement/hkRule.html")
                    .navigation()
        }
        // Opening the dialog needs the price from the membership response.
        vip_center_pay.setOnClickListener {
            // If that response has not arrived yet or failed, the user gets a toast and the data
            // is requested again instead of a dialog.
            if (mVipInfo==null){
                showToast(R.string.no_info_retry_later)
                request()
                return@setOnClickListener
            }
            VipPayDialog.newInstance(mVipInfo!!.vipPrice)
                    .show(supportFragmentManager,"Dialog_Vip_Pay")
        }
        vip_center_lottery.setOnClickListener {
            PageUtils.jumBackCardLottery(activity)
        }
        vip_center_card_agreement.setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/web")
                .withString("KEY_URL","https://www.vendor.example/agreement/hkRule.html")
                .navigation()
        }
        mBanner.setAdapter(mBannerAdapter)
        mBanner.setIndicator(CircleIndicator(mBanner.context))
        // Lets the banner follow this activity's lifecycle.
        mBanner.addBannerLifecycleObserver(this)
        // Each clicked item is cast to BannerInfo, and its type and content decide where
        // PageUtils.jumpRouter navigates.
        mBanner.setOnBannerListener { data, _ ->
            PageUtils.jumpRouter(activity, (data as BannerInfo).type, data.content)
        }

        vip_center_privilege.layoutManager = GridLayoutManager(activity,4)
        mPrivilegeAdapter.bindToRecyclerView(vip_center_privilege)
        // Any privilege item opens the same web page, whatever position was tapped.
        mPrivilegeAdapter.setOnItemClickListener { _, _, _ ->
            ARouter.getInstance()
                .build("/PAGE/base/web")
                .withString("KEY_URL","https://www.vendor.example/agreement/hkRule.html")
                .navigation()
        }

        vip_center_proto_recycler.layoutManager = LinearLayoutManager(activity,RecyclerView.HORIZONTAL,false)
        // Adds the horizontal gap between items, dp2px(14), through the decoration.
        vip_center_proto_recycler.addItemDecoration(HorizontalSpacingItemDecoration(dp2px(14),true))
        mAdapter.bindToRecyclerView(vip_center_proto_recycler)
        mAdapter.setOnItemClickListener(this)

        // Only the membership response, on success or error, replaces this loading state. The
        // banner and item responses never change it.
        state.showLoading()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, so a purchase or renewal made elsewhere is shown
        // when the user comes back.
        request()
    }

    /**
     * Holds the latest membership response and is read by the pay button.
     */
    private var mVipInfo:VipInfo? = null
    fun request(){
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .vipInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .map { response: CommonResponse<VipInfo> -> response.result }
            .subscribe(object : ErrorHandleSubscriber<VipInfo>(errorHandler) {
                override fun onNext(vipInfo: VipInfo) {
                    state.showContent()
                    // The cached user comes from device storage and may be absent, in which case
                    // no refresh is attempted.
                    val userInfo = DataHelper.getDeviceData(application, "SP_UserInfo") as UserInfo?
                    // Refresh the cached user when the stored membership state is outdated
                    if (userInfo != null && userInfo.superVip != vipInfo.superVip){
                        // The !! throws if the cached user has a null id.
                        updateUserInfo(userInfo.id!!)
                    }
                    mVipInfo = vipInfo
                    // Clearing before adding keeps repeated onResume calls from duplicating
                    // privileges.
                    mPrivilegeList.clear()
                    mPrivilegeList.addAll(vipInfo.privilegeList)
                    // Tells the adapter that the new count of items was inserted.
                    mPrivilegeAdapter.notifyInserted(mPrivilegeList.size)

                    // The two card layouts are mutually exclusive. For example, superVip 0 shows
                    // the default card with the price and the get_now label, while 1 or any other
                    // nonzero value shows the user card with the renew label.
                    vip_center_card_default.visibility = if(vipInfo.superVip == 0) View.VISIBLE else View.GONE
                    vip_center_card_user_layout.visibility = if(vipInfo.superVip == 0) View.GONE else View.VISIBLE
                    if (vipInfo.superVip == 0){
                        vip_center_card_price_tip.text = getString(R.string.price_unit)
                        // removeZero is applied to the price before it is turned into display
                        // text.
                        vip_center_card_price.text = vipInfo.vipPrice.removeZero().toString()
                        vip_center_pay.text = getString(R.string.get_now)
                    }else{
                        // This is never set back to hidden here, so it stays visible for the life
                        // of the activity once shown.
                        header_right.visibility = View.VISIBLE
                        vip_center_pay.text = getString(R.string.renewa)
                    }
                    // The lottery entry appears only when hkRewardSwitch is exactly 1.
                    vip_center_lottery.visibility = if (vipInfo.hkRewardSwitch==1) View.VISIBLE else View.GONE
                    vip_center_card_user_name.text = vipInfo.nickName
                    vip_center_card_user_overtime.text = vipInfo.superVipEndTime
                    // Loads the avatar at dp2px(50) size with centre crop and dp2px(8) rounded
                    // corners, falling back to the default photo while loading or on failure.
                    GlideArms.with(activity)
                        .load(vipInfo.avatar)
                        .apply(
                            RequestOptions()
                                .placeholder(R.mipmap.mine_profile_photo_default)
                                .error(R.mipmap.mine_profile_photo_default)
                                .override(dp2px(50))
                                .transform(CenterCrop(), RoundedCorners(dp2px(8)))
                        )
                        .into(vip_center_card_user_avatar)
                }

                // Switches to content even on failure so the loading view does not stay up; the
                // base handler deals with the error itself.
                override fun onError(t: Throwable) {
                    super.onError(t)
                    state.showContent()
                }
            })
        // Banners are requested with argument 2.
        repositoryManager.obtainRetrofitService(CommonService::class.java).bannerList(2)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .map { response: CommonResponse<MutableList<BannerInfo>> -> response.result }
            .subscribe(object : ErrorHandleSubscriber<List<BannerInfo>>(errorHandler) {
                override fun onNext(bannerList: List<BannerInfo>) {
                    mBannerList.clear()
                    mBannerList.addAll(bannerList)
                    mBanner.setDatas(mBannerList)
                    // Hides the banner when the list is empty; this looks up the same view that
                    // mBanner holds.
                    findViewById<Banner<*, *>>(R.id.banner).visibility = if (mBannerList.isEmpty()) View.GONE else View.VISIBLE
                }
            })
        // Always asks for page 1 with page size 10, so at most that first page is shown and there
        // is no paging here.
        repositoryManager.obtainRetrofitService(CommonService::class.java).vipProtoList(hashMapOf("pageNumber" to 1,"pageSize" to 10))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .map { response: CommonResponse<MutableList<ProtoInfo>> -> response.result }
            .subscribe(object : ErrorHandleSubscriber<List<ProtoInfo>>(errorHandler) {
                override fun onNext(protoList: List<ProtoInfo>) {
                    mList.clear()
                    mList.addAll(protoList)
                    // Uses a full refresh because the list may have shrunk or changed completely.
                    mAdapter.notifyDataSetChanged()
                    // The tips view above the list is shown only when there are items.
                    vip_center_proto_tips.visibility = if(mList.isNotEmpty()) View.VISIBLE else View.GONE
                }

            })


    }

    /**
     * Fetches the current user by id and stores it with saveToken, so the cached membership state
     * matches the server again.
     */
    private fun updateUserInfo(userId: String) {
        repositoryManager.obtainRetrofitService(UserService::class.java)
            .getUserInfo(userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { response: CommonResponse<UserInfo> -> response.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<UserInfo>(errorHandler) {
                override fun onNext(userInfo: UserInfo) {
                    saveToken(this@VipCenterActivity, userInfo)
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Reads mList at the clicked position, so it depends on mList and the adapter holding the
        // same items.
        ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID",mList[position].id).navigation()
    }
}
