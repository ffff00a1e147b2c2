/*
 * Runs the shopping-cart checkout screen. request() merges four network calls (cart order, Alipay
 * promotions, addresses and balance), and each result fills its own part of the page. Quantity,
 * coupon and remark edits change rows in mList; updateOrderInfo() then has the server re-price the
 * whole list, and updateUI() redraws the totals. The balance deduction is kept in intPutUseMoney
 * and shown as base total minus coupon minus full-reduction minus that amount. Submitting creates
 * the order, then either finishes as already paid, opens a WeChat mini program, or signs and
 * launches a WeChat or Alipay payment whose outcome arrives in onPayResult or onMiniPayBack.
 */
package com.dralania.mokeng.module.shoppingcar

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.ielse.view.SwitchView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.Constants
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.di.component.AppComponent
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.OrderReturn
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AliActivity
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrderUpdate
import com.dralania.mokeng.app.data.entity.newversion.SwitchInfo
import com.dralania.mokeng.app.pay.AliPayEntry
import com.dralania.mokeng.app.pay.OnPayListener
import com.dralania.mokeng.app.pay.WeChatPayEntry
import com.dralania.mokeng.app.pay.WeChatPayModel
import com.dralania.mokeng.app.utils.HeightEvaluator
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.sameClickListener
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.newversion.ReducePickActivity
import com.dralania.mokeng.module.shoppingcar.adapter.ShoppingCarOrderAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min
import kotlinx.android.synthetic.main.shopping_car_activity_order.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Serves as its own adapter child-click listener, balance-switch listener and pay-result listener;
 * the pay entries report to onPayResult only while this activity is registered with them.
 */
class ShoppingCarOrderActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener, SwitchView.OnStateChangedListener, OnPayListener {
	/**
	 * Cart order key sent to shoppingCarOrder in request(); it is lateinit, so it must be assigned
	 * before initData runs.
	 */
	lateinit var id: String
	/**
	 * Row index set before opening the count dialog, coupon picker or remark editor; the EventBus
	 * and activity-result handlers apply their result to mList at this index through getOrNull, so
	 * an out-of-range index is ignored.
	 */
	private var updatePosition: Int = 0//正在更新的
	private var mAddressInfo: AddressInfo? = null//收货地址
    private var addressList: List<AddressInfo>? = null//可用地址
	private var shoppingCarOrder: ShoppingCarOrder? = null//购物车订单信息
	/**
	 * Rows shown by mAdapter; updateUI refills this same instance in place so the adapter keeps
	 * its reference, and submit and update both serialize it.
	 */
	private val mList: MutableList<ShoppingCarOrder.ShoppingCarOrderProduct> by lazy { mutableListOf<ShoppingCarOrder.ShoppingCarOrderProduct>() }
	private val mAdapter: ShoppingCarOrderAdapter by lazy { ShoppingCarOrderAdapter(mList) }
	/**
	 * The update request does not carry remarks, so updateOrderInfo snapshots them here by
	 * position and copies them back onto the refreshed rows.
	 */
	private val mRemark: MutableList<String> by lazy { mutableListOf<String>() }
	override fun initView(savedInstanceState: Bundle?): Int = R.layout.shopping_car_activity_order
	/**
	 * Taken from the app component in setupActivityComponent, which must run before any submit or
	 * update serializes mList.
	 */
	private lateinit var gson: Gson

	override fun setupActivityComponent(appComponent: AppComponent) {
		super.setupActivityComponent(appComponent)
		gson = appComponent.gson()
	}

	/**
	 * initLogic binds the recycler and pay-type views before request() can deliver data into them.
	 */
	override fun initData(savedInstanceState: Bundle?) {
		initLogic()
		initClick()
		request()
	}

	private var mUserInfo:UserInfo? = null//用户信息
	private var aliActivity:List<AliActivity>? = null//支付宝活动
	/**
	 * Persisted under SP_Pay_Type; it only decides the initial selection and which "set as
	 * default" control is shown, while weChatPayType is what submit actually uses.
	 */
	private var defaultPayType = 0//0-阿里，1-微信
	/**
	 * Flipped by the pay button; true means the payment options are expanded.
	 */
	private var showAllPayType = false//展示支付类型
	private var weChatPayType = false//false-阿里，true-微信

	/**
	 * Both entries are created lazily on first use; the submit chain registers this activity on
	 * the chosen one just before paying.
	 */
	private val mAliPayEntry: AliPayEntry? by lazy { AliPayEntry(this) }
	private val mWeChatPayEntry: WeChatPayEntry? by lazy { WeChatPayEntry(this) }
	private fun initLogic() {
		findViewById<TextView>(R.id.header_title).text = getString(R.string.check_order)
		findViewById<RecyclerView>(R.id.shopping_car_order_recycler).layoutManager = LinearLayoutManager(activity)
		mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.shopping_car_order_recycler))
		mAdapter.onItemChildClickListener = this

		// Any stored value other than 1 is treated as Alipay.
		defaultPayType = DataHelper.getIntergerSF(activity, "SP_Pay_Type")
		// The tip shows beside the current default method and the set-default control beside the
		// other, so exactly one of each pair is visible.
		proto_order_pay_ali_defalut_tips.visibility = if (defaultPayType != 1) View.VISIBLE else View.GONE
		proto_order_pay_ali_defalut.visibility = if (defaultPayType == 1) View.VISIBLE else View.GONE
		proto_order_pay_wechat_defalut_tips.visibility = if (defaultPayType == 1) View.VISIBLE else View.GONE
		proto_order_pay_wechat_defalut.visibility = if (defaultPayType != 1) View.VISIBLE else View.GONE
		weChatPayType = (defaultPayType == 1)

		// mAliActivityList is still empty here, so ali_layout1 stays hidden until
		// updateAliActivity calls this again.
		updatePayType()

		findViewById<SwitchView>(R.id.proto_order_money_checkbox).setOnStateChangedListener(this)
	}

	private fun initClick() {
		findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }

		// Both the empty placeholder and the filled address block open the picker, so the user can
		// add or change an address from either state.
		sameClickListener(arrayOf<View>(proto_order_address_empty, proto_order_address_layout)) {
			// Request code Address_Choose is handled in onActivityResult.
			ARouter.getInstance().build("/PAGE/mine/address/pick").navigation(activity, Constants.RequestCode.Address_Choose, LoginNavigationCallbackImpl())
		}

		// Mode 0 opens the dialog with the order's full-reduction list; it does nothing until the
		// order has loaded.
		shopping_car_order_mj.setOnClickListener {
			shoppingCarOrder?.run {
				ShoppingCarCouponDialog.newInstance(0, fullMinusList).show(supportFragmentManager, "ShoppingCarCouponDialog")
			}
		}

		shopping_car_order_coupon.setOnClickListener {
			shoppingCarOrder?.run {
				// Mode 1 lists coupons, leaving out entries with no couponId.
				ShoppingCarCouponDialog.newInstance(1, couponList.filter { !it.couponId.isNullOrEmpty() }.toMutableList()).show(supportFragmentManager, "ShoppingCarCouponDialog")
			}
		}

		proto_order_money_used.setOnClickListener {
//			只有开关打开的情况下，才可以通过点击这里修改数字
			if(!findViewById<SwitchView>(R.id.proto_order_money_checkbox).isOpened())return@setOnClickListener

			shoppingCarOrder?.run {
				// Worked example: base 100, coupon 10, full-reduction 5 gives 85, and the dialog's
				// maximum is the smaller of the balance and 85; the entered value comes back
				// through the money_result tag to onMoneyEvent.
				val total = totalBaseMoney.subtract(couponMoney).subtract(minusMoney)
				mUserInfo?.run {
					CommonAlertDialog.builder(activity)
							.setTitle(getString(R.string.left_money, money.toString()))
							.setMsg(getString(R.string.fill_in_deduction_amount))
							.setTitleType(1)
							.setEditModel(true)
							.setEditInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
							.setEditContent(if (intPutUseMoney==0.0) "" else removeZero(intPutUseMoney.toString()))
							.setEditMax(Math.min(money!!, total.toDouble()))
							.setEditEventTag("money_result")
							.setPositiveButton(null)
							.build()
							.show()
				}
			}
		}

		proto_order_pay_button.setOnClickListener {
			// Each tap flips between the expanded and collapsed layouts, so the animations stay in
			// step with this flag.
			showAllPayType = !showAllPayType

			if (showAllPayType) showBottomLayout()
			else hideBottomLayout()
		}
		// Only saves the preference and swaps the tips; the current order's method is still chosen
		// by the checkbox rows.
		proto_order_pay_ali_defalut.setOnClickListener {
			DataHelper.setIntergerSF(activity, "SP_Pay_Type", 0)
			proto_order_pay_ali_defalut_tips.visibility = View.VISIBLE
			proto_order_pay_ali_defalut.visibility = View.GONE
			proto_order_pay_wechat_defalut_tips.visibility = View.GONE
			proto_order_pay_wechat_defalut.visibility = View.VISIBLE
		}
		// Selects the method for this order without persisting it.
		proto_order_pay_ali_checkbox_layout.setOnClickListener {
			weChatPayType = false
			updatePayType()
		}

		proto_order_pay_wechat_defalut.setOnClickListener {
			DataHelper.setIntergerSF(activity, "SP_Pay_Type", 1)
			proto_order_pay_ali_defalut_tips.visibility = View.GONE
			proto_order_pay_ali_defalut.visibility = View.VISIBLE
			proto_order_pay_wechat_defalut_tips.visibility = View.VISIBLE
			proto_order_pay_wechat_defalut.visibility = View.GONE
		}
		proto_order_pay_wechat_checkbox_layout.setOnClickListener {
			weChatPayType = true
			updatePayType()
		}

		shopping_car_order_bottom_submit.setOnClickListener {
			// An order cannot be created without an address; the request dereferences mAddressInfo
			// just below.
			if (mAddressInfo == null) {
				showToast("请添加收货地址")
				return@setOnClickListener
			}
			// Unlike the update request, creation sends each row's remark, together with the
			// balance amount in intPutUseMoney.
			repositoryManager.obtainRetrofitService(ProductService::class.java)
					.shoppingCarOrderCreate(mAddressInfo!!.id, intPutUseMoney, gson.toJson(mList.map { ShoppingCarOrderUpdate(it.id, it.buyCount, it.couponId, it.remark, it.useCouponState) }))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map { it.result }
					.run {
						// weChatPayType is read once per tap, so the method chosen at submit time
						// decides the whole chain.
						if (weChatPayType) {
							filter {
								// Runs for every created order before any payment, telling
								// UpdateShoppingCar subscribers the cart changed.
								EventBus.getDefault().post(false, "UpdateShoppingCar")

								// goPay of 0 is treated as already paid and goes to the result
								// page; returning false ends the chain without a sign request.
								if (it.goPay == 0) {
									showToast(R.string.pay_success)
									jumpToPayResult("balancepay")
									return@filter false
								}
								// When the stored switch info has wxPaySwitch 1, payment goes
								// through the mini program and the filter stops the chain;
								// otherwise it continues to weSign.
								val data = DataHelper.getDeviceData(activity, "SP_SwitchInfo") as SwitchInfo?
								if(data?.wxPaySwitch==1){
									// Saved before launching so onMiniPayBack can match the
									// returned id against this order.
									orderInfo = it

									WeiXinHelper.paymentMini(activity, "pages/cashier/pm?id=${it.id}&type=0")
								}
								!(data?.wxPaySwitch==1)
							}.flatMap {
								// Requests the WeChat payment parameters for the created order id,
								// then hands them to WeChatPayEntry.
								repositoryManager.obtainRetrofitService(UserService::class.java)
										.weSign(it.id, 8)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.map { it.result }
							}.compose(RxLifecycleUtils.bindToLifecycle(this@ShoppingCarOrderActivity))
									.subscribe(object : ErrorHandleSubscriber<WeChatPayModel>(errorHandler) {
										override fun onNext(t: WeChatPayModel) {
											mWeChatPayEntry?.run {
												// Registration must come before pay so the result
												// reaches onPayResult, which unregisters again.
												registerListener(this@ShoppingCarOrderActivity)
												pay(t)
											}
										}
									})

						} else {
							// The Alipay path has no mini-program branch: every order that still
							// needs payment is signed.
							filter {
								EventBus.getDefault().post(false, "UpdateShoppingCar")

								if (it.goPay == 0) {
									showToast(R.string.pay_success)
									jumpToPayResult("balancepay")
									return@filter false
								}
								true
							}.flatMap {
								// aLiSign returns the signed order string passed straight to
								// AliPayEntry.pay.
								repositoryManager.obtainRetrofitService(UserService::class.java)
										.aLiSign(it.id, 8)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread())
										.map { it.result }
							}.compose(RxLifecycleUtils.bindToLifecycle(this@ShoppingCarOrderActivity))
									.subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
										override fun onNext(t: String) {
											mAliPayEntry?.run {
												registerListener(this@ShoppingCarOrderActivity)
												pay(activity, t)
											}
										}
									})
						}
					}
		}
	}

	/**
	 * Set only on the mini-program path; while it is null every mini-program reply fails the id
	 * check and is ignored.
	 */
	private var orderInfo: OrderReturn? = null

	/**
	 * Balance deduction in use: 0.0 with the switch off, min(total, balance) after toggleToOn, or
	 * the dialog value after onMoneyEvent.
	 */
	private var intPutUseMoney:Double = 0.0//用户当前输入

	/**
	 * 跳转支付成功页面
	 */
	private fun jumpToPayResult(payType:String?=null) {
		// Opens the result route and then finishes this screen, so callers' toasts show as it
		// closes.
		ARouter.getInstance().build("/PAGE/prssoduct/operate/result").navigation(activity, LoginNavigationCallbackImpl())
		finish()
	}

	private fun request() {
		// Loading is cleared in both onComplete and onError below.
		state.showLoading()

		// The four results arrive in any order, each wrapped in a MergedData type so onNext can
		// tell them apart; onComplete fires only after all four finish, while an error from any
		// one ends the whole merge.
		Observable.merge(
		repositoryManager.obtainRetrofitService(ProductService::class.java)
				.shoppingCarOrder(id)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map { it.result }
				.map { MergedData.Order(it) },

		repositoryManager.obtainRetrofitService(OrderService::class.java)
				.aliActivity()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map { it.result }
				.map { MergedData.Ali(it) },

		repositoryManager.obtainRetrofitService(UserService::class.java)
				.addressList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map { it.result }
				.map { MergedData.Address(it) },

		repositoryManager.obtainRetrofitService(UserService::class.java)
				.getMoney()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.map { it.result }
				.map { MergedData.Money(it) }
		).compose<Any>(RxLifecycleUtils.bindToLifecycle(this))
				.subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
					override fun onNext(t: Any) {
						if(t is MergedData.Order){
							shoppingCarOrder = t.data
							updateUI()
						}else if(t is MergedData.Ali){
							aliActivity = t.data
							updateAliActivity(t.data)
						}else if(t is MergedData.Address){
                            // The default address wins wherever it sits; otherwise the first
                            // address is used if none is chosen yet. Example: [A, B(default)]
                            // picks A at index 0, then replaces it with B. An empty list leaves
                            // the selection unchanged.
                            addressList = t.data
							//取当前的默认地址
							for (address in t.data){
                                //如果存在默认地址，直接使用默认的地址
                                if(address.isDefault==1){
                                    mAddressInfo = address
                                }else{
                                    //还没有选中地址时，先选择第一个
                                   if(mAddressInfo==null){
                                       mAddressInfo = t.data[0]
                                   }
                                }
                            }
							updateAddress()
						}else if(t is MergedData.Money){
							mUserInfo = t.data
							// A null balance is shown as 0.0.
							findViewById<TextView>(R.id.proto_order_money_total).text = resources.getString(R.string.left_money, t.data.money?.toString()?.let { removeZero(it) } ?: "0.0")
						}

						// Checked after every result, so once both order and balance are known the
						// deduction switch is forced on at its maximum.
						if(shoppingCarOrder!=null&&mUserInfo!=null){
							toggleToOn(findViewById(R.id.proto_order_money_checkbox))
						}

					}

					override fun onComplete() {
						super.onComplete()

						state.showContent()
					}

					override fun onError(t: Throwable) {
						super.onError(t)
						state.showContent()
					}
				})
	}

	/**
	 * 更新当前页面，也可以当数据改变更新使用
	 */
	internal fun updateUI() {
		var count = 0
		// Nothing is drawn before the order arrives; request() and updateOrderInfo call this again
		// once it exists.
		if(shoppingCarOrder==null)return
		// Payable total before any balance deduction; the same formula appears in the switch and
		// money handlers.
		val total = shoppingCarOrder!!.totalBaseMoney.subtract(shoppingCarOrder!!.couponMoney).subtract(shoppingCarOrder!!.minusMoney)

		mList.clear()
		mList.addAll(shoppingCarOrder!!.shoppingCartList)
		mAdapter.notifyDataSetChanged()
		// compareTo is used because BigDecimal.equals also compares scale, so 0.00 would not equal
		// ZERO.
		shopping_car_order_mj.text = if (shoppingCarOrder!!.minusMoney.compareTo(BigDecimal.ZERO) == 0) "暂无满减" else removeZero("- ¥${shoppingCarOrder!!.minusMoney}")
		shopping_car_order_mj.setTextColor(resources.getColor(if (shoppingCarOrder!!.minusMoney.compareTo(BigDecimal.ZERO) == 0) R.color.custom_gray_light else R.color.custom_red))
		shopping_car_order_coupon.text = if (shoppingCarOrder!!.couponMoney.compareTo(BigDecimal.ZERO) == 0) "暂无优惠" else removeZero("- ¥${shoppingCarOrder!!.couponMoney}")
		shopping_car_order_coupon.setTextColor(resources.getColor(if (shoppingCarOrder!!.couponMoney.compareTo(BigDecimal.ZERO) == 0) R.color.custom_gray_light else R.color.custom_red))

		shopping_car_order_total_real.text = removeZero("¥$total")

		// Sums quantities for the footer; rows with 2 and 3 items show 2 kinds and 5 pieces.
		for (product in mList) {
			count += product.buyCount
		}
		shopping_car_order_total_original.text = removeZero("¥${shoppingCarOrder!!.totalBaseMoney}")
		shopping_car_order_bottom_tv1.text = "${shoppingCarOrder!!.shoppingCartList.size}款，共${count}件 合计："
		// Discount shown is coupon plus full-reduction, without any balance deduction; the balance
		// handlers rewrite this line.
		shopping_car_order_bottom_tv2.text = removeZero("已优惠 ¥ ${shoppingCarOrder!!.couponMoney.add(shoppingCarOrder!!.minusMoney)}")
		shopping_car_order_bottom_tv3.text = removeZero("¥$total")
	}

	override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
		when (view.id) {
			R.id.shopping_car_item_product -> ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", mList[position].protoId).navigation()
			R.id.shopping_car_item_count -> {
				updatePosition = position
				// Dialog maximum: limitBuy 0 means no limit, so skuStock; otherwise the smaller of
				// the two, e.g. stock 10 and limit 3 gives 3. The value returns on the
				// shopping_car_order_count_result tag.
				CommonAlertDialog.builder(activity)
						.setMsg(getString(R.string.input_buy_count))
						.setTitleType(1)
						.setEditModel(true)
						.setEditContent(mList[position].buyCount.toString())
						.setEditMax(if(mList[position].limitBuy==0)mList[position].skuStock.toDouble() else min(mList[position].skuStock.toDouble(),mList[position].limitBuy.toDouble()))
						.setEditEventTag("shopping_car_order_count_result")
						.setPositiveButton(null)
						.build()
						.show()
			}
			R.id.shopping_car_item_count_reduce -> {
				// One is the floor; the server is not asked.
				if (mList[position].buyCount == 1) {
					showToast("不能再减少了")
					return
				}
				// The count changes locally at once and only that row is rebound with a payload.
				mList[position].buyCount--
				mAdapter.notifyItemChanged(position, "payload")
				// Debounce: each tap cancels the pending timer and schedules a new one 1 s later,
				// so a burst of taps sends one update. TimerTask runs off the main thread, which
				// is why updateOrderInfo posts to the UI thread.
				mTimer?.cancel()
				mTimer = Timer().apply {
					schedule(object : TimerTask() {
						override fun run() {
							updateOrderInfo()
						}
					}, 1_000L)
				}
			}
			R.id.shopping_car_item_count_add -> {
				// The ceiling for the plus button is skuStock.
				if (mList[position].buyCount == mList[position].skuStock) {
					showToast("不能购买更多了")
					return
				}
				mList[position].buyCount++
				mAdapter.notifyItemChanged(position, "payload")
				mTimer?.cancel()
				mTimer = Timer().apply {
					schedule(object : TimerTask() {
						override fun run() {
							updateOrderInfo()
						}
					}, 1_000L)
				}
			}
			R.id.shopping_car_item_coupon -> {
				updatePosition = position

				shoppingCarOrder?.run {
					// With no coupons on the order the picker gets only this row; otherwise
					// KEY_ATTACH lists the other rows' coupon ids. Example: ids a, b, c with this
					// row on b builds "a,c," and substringBeforeLast trims it to "a,c".
					if(couponList.isEmpty()){
						ARouter.getInstance().build("/PAGE/reduce/pick").withObject("KEY_OBJECT", ReducePickActivity.ReducePickParams(mList[position].pId, mList[position].skuId, mList[position].buyCount, mList[position].couponId)).navigation(this@ShoppingCarOrderActivity.activity, LoginNavigationCallbackImpl())
					}else{
						//其他商品已选用的优惠券
						val couponIds = StringBuilder()
						for(coupon in couponList){
							if(coupon.couponId != mList[position].couponId) {
								couponIds.append("${coupon.couponId},")
							}
						}
						ARouter.getInstance().build("/PAGE/reduce/pick").withObject("KEY_OBJECT", ReducePickActivity.ReducePickParams(mList[position].pId, mList[position].skuId, mList[position].buyCount, mList[position].couponId)).withBoolean("KEY_BOOLEAN",true).withString("KEY_ATTACH", couponIds.toString().substringBeforeLast(",")).navigation(this@ShoppingCarOrderActivity.activity, LoginNavigationCallbackImpl())
					}
				}
			}
			R.id.shopping_car_item_remark -> {
				// The remark stays local until submit, which is the only request that sends it.
				updatePosition = position

				// Request code Edit returns the edited remark in onActivityResult.
				ARouter.getInstance().build("/PAGE/base/edit").withString("KEY_NAME", mList[position].remark).withString("KEY_TYPE", "TYPE_MESSAGE").navigation(this@ShoppingCarOrderActivity.activity, Constants.RequestCode.Edit)
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		// An OK result replaces the address with the picked one.
		if (requestCode == Constants.RequestCode.Address_Choose) {
			if (resultCode == Activity.RESULT_OK) {
				mAddressInfo = data?.getSerializableExtra("KEY_OBJECT") as AddressInfo?
                updateAddress()
			}else{
				// On any other result an already chosen address is reloaded by id, so edits made
				// in the picker show here; if it was deleted, find returns null and the empty
				// placeholder appears.
				if(mAddressInfo==null)return

				repositoryManager.obtainRetrofitService(UserService::class.java)
						.addressList()
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.map { it.result }
						.compose(RxLifecycleUtils.bindToLifecycle(this))
						.subscribe(object : ErrorHandleSubscriber<List<AddressInfo>>(errorHandler) {
							override fun onNext(t: List<AddressInfo>) {
								mAddressInfo = t.find { it.id == mAddressInfo?.id }
								updateAddress()
							}
						})
			}
		} else if (requestCode == Constants.RequestCode.Edit && resultCode == Activity.RESULT_OK && data != null) {
			// Only the edited row is rebound; no re-price is needed because remarks do not affect
			// the order total.
			val name = data.getStringExtra("KEY_OBJECT")
			if (name != null) {
				mList.getOrNull(updatePosition)?.let {
					it.remark = name
					mAdapter.notifyItemChanged(updatePosition)
				}
			}
		}
	}

	/**
	 * Switches between the placeholder and the filled block depending on whether an address is
	 * chosen.
	 */
	fun updateAddress(){
		if (mAddressInfo != null) {
            proto_order_address_empty.visibility = View.GONE
            proto_order_address_layout.visibility = View.VISIBLE
            proto_order_address_name_phone.text = "${mAddressInfo!!.reciver}  ${mAddressInfo!!.mobile}"
            proto_order_address_add.text = mAddressInfo!!.fullAddress
        } else {
            proto_order_address_empty.visibility = View.VISIBLE
            proto_order_address_layout.visibility = View.GONE
        }
    }

	private val mAliActivityList:MutableList<AliActivity> by lazy { mutableListOf<AliActivity>() }

	/**
	 * At most the first two promotions are shown, each in two text views (11/21 for the first,
	 * 12/22 for the second); color 1 selects one text and stroke style, any other value the other.
	 */
	private fun updateAliActivity(list:List<AliActivity>){
		mAliActivityList.clear()
		mAliActivityList.addAll(list)

		// ali_layout2 appears whenever promotions exist, whatever the pay method.
		findViewById<LinearLayout>(R.id.ali_layout2).visibility = if(mAliActivityList.isNotEmpty())View.VISIBLE else View.GONE
		if(mAliActivityList.isNotEmpty()){
			findViewById<TextView>(R.id.ali_text11).text = mAliActivityList[0].content
			findViewById<TextView>(R.id.ali_text21).text = mAliActivityList[0].content


			findViewById<TextView>(R.id.ali_text11).setTextColor(Color.parseColor(if (mAliActivityList[0].color == 1) "#9BD957" else "#E4A786"))
			findViewById<TextView>(R.id.ali_text21).setTextColor(Color.parseColor(if (mAliActivityList[0].color == 1) "#9BD957" else "#E4A786"))

			findViewById<TextView>(R.id.ali_text11).setBackgroundResource(if (mAliActivityList[0].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
			findViewById<TextView>(R.id.ali_text21).setBackgroundResource(if (mAliActivityList[0].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)

			if(mAliActivityList.size>1){

				findViewById<TextView>(R.id.ali_text12).visibility = View.VISIBLE
				findViewById<TextView>(R.id.ali_text22).visibility = View.VISIBLE

				findViewById<TextView>(R.id.ali_text12).text = mAliActivityList[1].content
				findViewById<TextView>(R.id.ali_text22).text = mAliActivityList[1].content

				findViewById<TextView>(R.id.ali_text12).setTextColor(Color.parseColor(if (mAliActivityList[1].color == 1) "#9BD957" else "#E4A786"))
				findViewById<TextView>(R.id.ali_text22).setTextColor(Color.parseColor(if (mAliActivityList[1].color == 1) "#9BD957" else "#E4A786"))

				findViewById<TextView>(R.id.ali_text12).setBackgroundResource(if (mAliActivityList[1].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)
				findViewById<TextView>(R.id.ali_text22).setBackgroundResource(if (mAliActivityList[1].color == 1) R.drawable.shape_stroke_9bd957_4 else R.drawable.shape_stroke_e4a786_4)

			}else{
				findViewById<TextView>(R.id.ali_text12).visibility = View.GONE
				findViewById<TextView>(R.id.ali_text22).visibility = View.GONE
			}
		}
		// Re-run so ali_layout1 reflects the new list.
		updatePayType()

	}
	private fun updatePayType(){
		findViewById<ImageView>(R.id.proto_order_pay_ali_checkbox).isSelected = !weChatPayType
		findViewById<ImageView>(R.id.proto_order_pay_wechat_checkbox).isSelected = weChatPayType

		findViewById<TextView>(R.id.proto_order_pay_select_name).text = getString(if (weChatPayType) R.string.wechat_pay else R.string.zhifubao)
		findViewById<ImageView>(R.id.proto_order_pay_select_icon).setImageResource(if (weChatPayType) R.mipmap.ic_weixinzhifu else R.mipmap.ic_zhifubaozhifu)

		// The promotion strip in the selected-method row appears only when Alipay is chosen and
		// the list is not empty.
		findViewById<LinearLayout>(R.id.ali_layout1).visibility = if(mAliActivityList.isEmpty()||weChatPayType)View.GONE else View.VISIBLE
	}

	private fun showBottomLayout(){

		// Grows the pay panel from 56 dp to 178 dp by animating its layoutParams through
		// HeightEvaluator.
		ObjectAnimator.ofObject(proto_order_pay_layout,"layoutParams",HeightEvaluator(proto_order_pay_layout),ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56.dp2px()),ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 178.dp2px())).apply {
			duration =1
		}.start()
		// Rotates the arrow from 0 to 180 degrees over 300 ms.
		ValueAnimator.ofFloat(0.0f,180.0f).apply {

			duration = 300L
			addUpdateListener { findViewById<ImageView>(R.id.proto_order_pay_button).rotation = it.animatedValue as Float }
			addListener(object :Animator.AnimatorListener{
				override fun onAnimationRepeat(animation: Animator) {
				}

				override fun onAnimationEnd(animation: Animator) {
					// Scrolls to the bottom so the expanded options are visible: content 2000 px
					// in a 1500 px view gives y 500.
					val y = scroll_view.getChildAt(0).measuredHeight - scroll_view.measuredHeight
					scroll_view.smoothScrollTo(0,y)
				}

				override fun onAnimationCancel(animation: Animator) {
				}

				override fun onAnimationStart(animation: Animator) {
				}

			})
		}.start()
	}
	private fun hideBottomLayout(){

		// The reverse of showBottomLayout: 178 dp back to 56 dp and the arrow from 180 back to 0.
		ObjectAnimator.ofObject(proto_order_pay_layout,"layoutParams",HeightEvaluator(proto_order_pay_layout),ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 178.dp2px()),ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 56.dp2px())).apply {
			duration = 300L
		}.start()
		ValueAnimator.ofFloat(180.0f,0.0f).apply {
			duration = 300L
			addUpdateListener { findViewById<ImageView>(R.id.proto_order_pay_button).rotation = it.animatedValue as Float }

		}.start()
	}

	@Subscriber(tag = "money_result")
	public fun onMoneyEvent(event: String) {

		// Recomputes the same pre-balance total, so a deduction entered in the dialog is always
		// taken from the current order.
		val total = shoppingCarOrder!!.totalBaseMoney.subtract(shoppingCarOrder!!.couponMoney).subtract(shoppingCarOrder!!.minusMoney)
		intPutUseMoney = java.lang.Double.parseDouble(event)
		// BigDecimal is built from the string form so the displayed result is the decimal entered;
		// total 85 and input 20.5 show 64.5.
		shopping_car_order_total_real.text = removeZero("¥${total.subtract(BigDecimal(intPutUseMoney.toString()))}")
		shopping_car_order_bottom_tv3.text = removeZero("¥${total.subtract(BigDecimal(intPutUseMoney.toString()))}")
		shopping_car_order_bottom_tv2.text = removeZero("已优惠 ¥ ${removeZero(shoppingCarOrder!!.couponMoney.add(shoppingCarOrder!!.minusMoney).toString())}   余额抵扣 ¥ $intPutUseMoney")

		findViewById<TextView>(R.id.proto_order_money_used).text =Html.fromHtml(removeZero(getString(R.string.use_balance)+"<u><font color=\"#E5372A\">"+getString(R.string.price_unit)+"${intPutUseMoney}</font></u>"))
	}

	/**
	 * Pending debounce timer for the plus and minus buttons; only one is kept, since each tap
	 * cancels the last.
	 */
	private var mTimer: Timer? = null

	override fun onDestroy() {
		// Cancels a scheduled re-price so it cannot run after the screen is gone.
		mTimer?.cancel()
		super.onDestroy()
	}

	@Subscriber(tag = "ReducePickEvent")
	public fun onReducePickEvent(event: ReducePickActivity.ReducePickParams) {
		// A non-null couponId applies that coupon with useCouponState 0; picking the coupon
		// already on the row returns early without a request.
		val couponId = event.couponId
		if (couponId!=null) {
			mList.getOrNull(updatePosition)?.let {
				if (it.couponId == couponId)return
				it.couponId = couponId
				it.useCouponState = 0
				updateOrderInfo()
			}
		}else{
			mList.getOrNull(updatePosition)?.let {
				// A null couponId clears the row's coupon and sets useCouponState 1 before
				// re-pricing.
				it.couponId = ""
				it.useCouponState = 1
				updateOrderInfo()
			}
		}
	}

	@Subscriber(tag = "shopping_car_order_count_result")
	public fun onCountEvent(event: String) {
		mList.getOrNull(updatePosition)?.let {
			// The dialog text is parsed to the new quantity, then the whole order is re-priced.
			it.buyCount = event.toInt()
			updateOrderInfo()
		}
	}

	private fun updateOrderInfo() {
		// Can be reached from the Timer thread, so the remark snapshot, the request and the UI
		// updates are all run on the main thread.
		runOnUiThread {
			mRemark.clear()
			for (i in mList.indices) {
				mRemark.add(mList[i].remark ?: "")
			}
			// Sends every row's id, count, coupon and coupon state; the returned order replaces
			// shoppingCarOrder.
			repositoryManager.obtainRetrofitService(ProductService::class.java)
					.shoppingCarOrderUpdate(gson.toJson(mList.map { ShoppingCarOrderUpdate(it.id, it.buyCount, it.couponId, useCouponState = it.useCouponState) }))
					.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.map { it.result }
					.subscribe(object : ErrorHandleSubscriber<ShoppingCarOrder>(errorHandler) {
						// Remarks are restored by index, so this relies on the refreshed list
						// keeping the same row order.
						override fun onNext(t: ShoppingCarOrder) {
							//刷新后的商品沿用之前填写的备注
							t.shoppingCartList.forEachIndexed { index, product -> product.remark = mRemark.getOrNull(index) }
							shoppingCarOrder = t
							updateUI()
							// With the switch on, the deduction is recalculated against the new
							// total, resetting it to its maximum.
							if (proto_order_money_checkbox.isOpened) toggleToOn(proto_order_money_checkbox)
						}
					})
		}
	}

	override fun toggleToOn(view: SwitchView) {
		// Needs both the order and the balance; before both arrive the switch is left unchanged.
		if(shoppingCarOrder!=null&&mUserInfo!=null){
			view.isOpened = true
			val total = shoppingCarOrder!!.totalBaseMoney.subtract(shoppingCarOrder!!.couponMoney).subtract(shoppingCarOrder!!.minusMoney)
			// Deducts as much balance as the order allows: total 85 with balance 50 gives 50, with
			// balance 100 gives 85.
			intPutUseMoney = min(total.toDouble(),mUserInfo!!.money!!.toDouble())
			shopping_car_order_total_real.text = removeZero("¥${total.subtract(BigDecimal(intPutUseMoney.toString()))}")
			shopping_car_order_bottom_tv3.text = removeZero("¥${total.subtract(BigDecimal(intPutUseMoney.toString()))}")
			shopping_car_order_bottom_tv2.text = removeZero("已优惠 ¥ ${removeZero(shoppingCarOrder!!.couponMoney.add(shoppingCarOrder!!.minusMoney).toString())}   余额抵扣 ¥ $intPutUseMoney")

			findViewById<TextView>(R.id.proto_order_money_used).text =Html.fromHtml(removeZero(getString(R.string.use_balance)+"<u><font color=\"#E5372A\">"+getString(R.string.price_unit)+"${intPutUseMoney}</font></u>"))
		}
	}

	/**
	 * Resets the deduction to zero and restores the pre-balance total and discount line.
	 */
	override fun toggleToOff(view: SwitchView) {
		view.isOpened = false
		intPutUseMoney = 0.0
		val total = shoppingCarOrder!!.totalBaseMoney.subtract(shoppingCarOrder!!.couponMoney).subtract(shoppingCarOrder!!.minusMoney)
		shopping_car_order_total_real.text = removeZero("¥${total}")
		shopping_car_order_bottom_tv3.text = removeZero("¥${total}")
		shopping_car_order_bottom_tv2.text = removeZero("已优惠 ¥ ${shoppingCarOrder!!.couponMoney.add(shoppingCarOrder!!.minusMoney)}")

		findViewById<TextView>(R.id.proto_order_money_used).text = getString(R.string.use_balance)
	}

	override fun onPayResult(type: Int, errCode: Int, result: String?) {

		// Both entries are unregistered whichever one reported, so a later result does not reach
		// this screen.
		mAliPayEntry?.unregisterListener(this)
		mWeChatPayEntry?.unregisterListener(this)
		// Type 0 uses the Alipay messages and treats only 9000 as success; type 1 uses the WeChat
		// messages and treats only 0 as success. Any other type only unregisters.
		if (type == 0) {
			if (errCode == 9000) {
				jumpToPayResult("alipay")
				showToast(R.string.ali_pay_success)
			} else {
				showToast(R.string.ali_pay_failed)
				// On failure the user is sent to the buy home route with KEY_TYPE -1 and this
				// screen closes.
				ARouter.getInstance().build("/PAGE/buy/home").withInt("KEY_TYPE", -1).navigation(activity, LoginNavigationCallbackImpl())
				finish()
			}
		} else if (type == 1) {
			if(errCode == 0){
				jumpToPayResult("wechatpay")
				showToast(R.string.wechat_pay_success)
			}else{
				showToast(R.string.wechat_pay_failed)
				ARouter.getInstance().build("/PAGE/buy/home").withInt("KEY_TYPE", -1).navigation(activity, LoginNavigationCallbackImpl())
				finish()
			}
		}
	}

	@Subscriber(tag = "TAG_WeChatMiniProgram")
	fun onMiniPayBack(result:String){

		// The reply is JSON with an id and a success flag.
		val gson = Gson().fromJson(result,JsonObject::class.java)

		// Replies for any order other than the one launched from this screen are ignored.
		if(orderInfo?.id!=gson.get("id").asString)return

		// success 1 goes to the result page; any other value shows the failure path used for
		// in-app payments.
		if(gson.get("success").asInt==1){
			jumpToPayResult("wechatpay")
			showToast(R.string.wechat_pay_success)
		}else{
			showToast(R.string.wechat_pay_failed)
			ARouter.getInstance().build("/PAGE/buy/home").withInt("KEY_TYPE", -1).navigation(activity, LoginNavigationCallbackImpl())
			finish()
		}
	}
}
