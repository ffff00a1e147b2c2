/*
 * Renders the order section of an order-detail screen from an OrderDetail and handles the taps in
 * it. The host passes the detail to setData, which stores it, copies its orderType and state into
 * fields, and calls updateUI. updateUI shows one of three blocks chosen by orderType and fills in
 * prices, the remark and the phone fields, and it hands types 10 and 12 to updateBook, which
 * branches again on state and on the after-sale state. onClick reads the same fields to choose an
 * ARouter page, a popup or toast, or a phone update sent through OrderService. setData has to run
 * after the view exists, because every UI step dereferences view with !!, and showOverTime can be
 * called later to lock the editable fields.
 */
package com.dralania.mokeng.module.buy.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.app.data.entity.newversion.DepositInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.buy.OrderAfterSaleDialog
import com.dralania.mokeng.module.buy.OrderDetailActivity
import com.dralania.mokeng.widget.smartpopup.SmartPopupWindow
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.util.Locale

/**
 * Typed on IPresenter, but no presenter method is called here. Data arrives only through setData,
 * and the phone updates call repositoryManager directly.
 */
class ODPartOrderFragment : MySupportFragment<IPresenter>() {
    /**
     * Copy of orderDetail.state made in setData. updateUI, updateBook and onClick all branch on
     * this field rather than on the detail itself, so the two agree only as long as every new
     * detail comes through setData.
     */
    private var orderState = 0
    /**
     * Copy of orderDetail.orderType. It picks which of the spot, book or transfer blocks is shown
     * and which click routes apply.
     */
    private var orderType = 0

    /**
     * Null until setData receives an OrderDetail. Every click branch except the book-card one
     * returns early or does nothing while it is null.
     */
    var orderDetail: OrderDetail? = null

    /**
     * Inflates order_detail_part_order with attachToRoot false. Every findViewById call in this
     * class looks up ids inside this layout through view.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.order_detail_part_order, container, false)

    /**
     * Left empty: nothing is filled in until setData is called with an OrderDetail.
     */
    override fun initData(savedInstanceState: Bundle?) {}

    /**
     * Entry point for new data, and the only place orderType and orderState are set. Calling it
     * before the view is created throws on the first view!! in updateUI.
     */
    override fun setData(data: Any?) {
        // Any value that is not an OrderDetail, null included, is dropped here and leaves the
        // previous detail and UI as they were. The is-check also smart-casts data for the
        // assignment below.
        if (data !is OrderDetail) return
        orderDetail = data
        // These copies must be made before updateUI, because updateUI and updateBook read the
        // fields rather than the detail.
        orderType = orderDetail!!.orderType
        orderState = orderDetail!!.state
        updateUI()
    }

    /**
     * Applies the settings shared by all types first, then the type-specific block. Hiding the
     * action layout at the start means a branch below has to turn it on again explicitly. For an
     * orderType outside 10, 12, 20, 30, 40 and 50, all three type blocks stay hidden and the later
     * when matches nothing.
     */
    private fun updateUI() {
        //发货方式
        view!!.findViewById<TextView>(R.id.order_detail_order_express).text = when (orderDetail!!.expressType) {
            0 -> getString(R.string.free_postage)
            1 -> getString(R.string.cash_on_delivery)
            else -> String.format(Locale.getDefault(), "+${getString(R.string.price_unit)}%.2f", orderDetail!!.expressMoney)
        }
        // Hidden for every order first; only the type and state cases below that need the action
        // layout make it visible again.
        view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.GONE

        // Types 20, 40 and 50 share the spot block, and the when at the end of this method uses
        // the same grouping.
        view!!.findViewById<LinearLayout>(R.id.order_detail_order_type_spot).visibility = when (orderType) {
            20,
            40,
            50 -> View.VISIBLE
            else -> View.GONE
        }

        // Types 10 and 12 share the book block, which updateBook fills.
        view!!.findViewById<LinearLayout>(R.id.order_detail_order_type_book).visibility = when (orderType) {
            10,
            12 -> View.VISIBLE
            else -> View.GONE
        }

        // Only type 30 uses the transfer block.
        view!!.findViewById<LinearLayout>(R.id.order_detail_order_type_transfer).visibility = when (orderType) {
            30 -> View.VISIBLE
            else -> View.GONE
        }

        // The deposit block depends only on state: it is shown for state 142 whatever the order
        // type.
        view!!.findViewById<LinearLayout>(R.id.order_detail_deposit_layout).visibility = when (orderState) {
            142 -> View.VISIBLE
            else -> View.GONE
        }

        // Selected when shelfState is non-zero or surplusTime is zero or less. The deposit_sell
        // branch of onClick follows the same conditions. For example, shelfState 0 with
        // surplusTime 3600 leaves it unselected, and surplusTime 0 selects it whatever shelfState
        // is.
        view!!.findViewById<TextView>(R.id.order_detail_deposit_sell).isSelected = orderDetail!!.shelfState != 0 || orderDetail!!.surplusTime <= 0

        // Type-specific fill. Types not listed keep only the shared settings made above.
        when (orderType) {
            20,
            40,
            50 -> {
                // Spot types are the ones that show the express row; transfer and book orders hide
                // it here, and updateBook shows it again in some states.
                view!!.findViewById<RelativeLayout>(R.id.order_detail_order_express_layout).visibility = View.VISIBLE

                // Each deduction row is shown only for a positive amount, but its text is set
                // either way. For example, couponMoney 0.0 hides the row while still writing "-"
                // plus the unit and 0.00 into it.
                view!!.findViewById<RelativeLayout>(R.id.order_detail_spot_coupon_layout).visibility = when {
                    orderDetail!!.couponMoney > 0 -> View.VISIBLE
                    else -> View.GONE
                }
                view!!.findViewById<TextView>(R.id.order_detail_spot_coupon).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.couponMoney)
                // minusMoney is nullable, so the row is shown only when it is non-null and above
                // zero.
                view!!.findViewById<RelativeLayout>(R.id.order_detail_spot_coupon_layout1).visibility = when {
                    orderDetail!!.minusMoney != null && orderDetail!!.minusMoney!! > 0 -> View.VISIBLE
                    else -> View.GONE
                }
                view!!.findViewById<TextView>(R.id.order_detail_spot_coupon1).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.minusMoney)
                // Balance deduction: same rule as the coupon row, shown only when balanceMoney is
                // above zero.
                view!!.findViewById<RelativeLayout>(R.id.order_detail_spot_balance_layout).visibility = when {
                    orderDetail!!.balanceMoney > 0 -> View.VISIBLE
                    else -> View.GONE
                }
                view!!.findViewById<TextView>(R.id.order_detail_spot_balance).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.balanceMoney)
                // The total is printed without the price unit, unlike the deduction rows above it.
                view!!.findViewById<TextView>(R.id.order_detail_spot_total_money).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.realOrderMoney)
                // Set plainly first; both branches below then overwrite it with a placeholder when
                // the remark is empty.
                view!!.findViewById<TextView>(R.id.order_detail_spot_remark).text = orderDetail!!.remark
                // State 101 makes the remark tappable, showing the remark_to_seller hint when the
                // remark is empty and an arrow on the right. Any other state falls back to the
                // empty string resource and clears the arrow and the listener. That also undoes an
                // earlier 101 render of the same view.
                if (orderState == 101) {
                    view!!.findViewById<TextView>(R.id.order_detail_spot_remark).text = if (TextUtils.isEmpty(orderDetail!!.remark)) getString(R.string.remark_to_seller) else orderDetail!!.remark
                    // setCompoundDrawables draws the drawable with whatever bounds it already has,
                    // so bounds are set to its minimum size before it is attached.
                    val arrow = mContext.resources.getDrawable(R.mipmap.ic_arrow_black)!!
                    arrow.setBounds(0, 0, arrow.minimumWidth, arrow.minimumHeight)
                    view!!.findViewById<TextView>(R.id.order_detail_spot_remark).setCompoundDrawables(null, null, arrow, null)
                    // The current remark is sent as KEY_NAME so the edit page starts from it; a
                    // null or empty remark is sent as an empty string.
                    view!!.findViewById<TextView>(R.id.order_detail_spot_remark).setOnClickListener {
                        // The edit page is started for result with request code Edit on the
                        // hosting activity, so the edited remark comes back to that activity, not
                        // to this fragment.
                        ARouter.getInstance()
                                .build("/PAGE/base/edit")
                                .withString("KEY_TYPE", "TYPE_MESSAGE")
                                .withString("KEY_NAME", if (TextUtils.isEmpty(orderDetail!!.remark)) "" else orderDetail!!.remark)
                                .navigation(activity, Constants.RequestCode.Edit)
                    }
                } else {
                    view!!.findViewById<TextView>(R.id.order_detail_spot_remark).text = if (TextUtils.isEmpty(orderDetail!!.remark)) getString(R.string.empty) else orderDetail!!.remark
                    view!!.findViewById<TextView>(R.id.order_detail_spot_remark).setCompoundDrawables(null, null, null, null)
                    view!!.findViewById<TextView>(R.id.order_detail_spot_remark).setOnClickListener(null)
                }
                // Only type 20 in state 201 or 211 gets the refund action, and onClick checks the
                // same pair before opening the refund page. The book-card view is hidden so that
                // only the action button is offered.
                if (orderType == 20) {
                    when (orderState) {
                        201,
                        211 -> {
                            view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                            view!!.findViewById<TextView>(R.id.order_detail_book_card).visibility = View.GONE
                            view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.apply_refund)
                            // Enabled explicitly, because neither the top of updateUI nor this
                            // branch resets the enabled state in any other way.
                            view!!.findViewById<TextView>(R.id.order_detail_action_button).isEnabled = true
                        }
                    }
                }
            }
            // Transfer orders hide the express row. The coupon and balance rows follow the same
            // positive-only rule as the spot block.
            30 -> {
                view!!.findViewById<RelativeLayout>(R.id.order_detail_order_express_layout).visibility = View.GONE
                view!!.findViewById<TextView>(R.id.order_detail_transfer_coupon).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.couponMoney)
                view!!.findViewById<RelativeLayout>(R.id.order_detail_transfer_coupon_layout).visibility = when {
                    orderDetail!!.couponMoney > 0 -> View.VISIBLE
                    else -> View.GONE
                }

                view!!.findViewById<TextView>(R.id.order_detail_transfer_balance).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.balanceMoney)
                view!!.findViewById<RelativeLayout>(R.id.order_detail_transfer_balance_layout).visibility = when {
                    orderDetail!!.balanceMoney > 0 -> View.VISIBLE
                    else -> View.GONE
                }

                // Like the spot total, printed with two decimals and no price unit.
                view!!.findViewById<TextView>(R.id.order_detail_transfer_money).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.realOrderMoney)

                // The reminder phone is editable only in state 101. In other states isFocusable
                // false stops the EditText from taking focus, and the save button is hidden.
                // onClick compares this text with remindMobile before sending anything.
                view!!.findViewById<EditText>(R.id.order_detail_transfer_phone).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_transfer_phone).isFocusable = orderState == 101
                view!!.findViewById<TextView>(R.id.order_detail_transfer_phone_btn).visibility = if (orderState == 101) View.VISIBLE else View.GONE
            }
            // Book orders need a second switch on state, so they are filled in a separate method.
            10,
            12 -> updateBook()
        }

    }

    /**
     * Sets the common book rows first: express is hidden, coupon and balance appear only for
     * positive amounts, the trans-reserve row appears when transReserveMoney is positive, and
     * text0 appears only for type 12. The state then decides which of rows text1 to text4 show and
     * what they hold, and canReserveCard may finally add the book-card view. States not listed
     * leave rows text1 to text4 as the layout or an earlier call left them.
     */
    private fun updateBook() {
        view!!.findViewById<RelativeLayout>(R.id.order_detail_order_express_layout).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.order_detail_order_coupon).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.couponMoney)
        view!!.findViewById<RelativeLayout>(R.id.order_detail_order_coupon_layout).visibility = when {
            orderDetail!!.couponMoney > 0 -> View.VISIBLE
            else -> View.GONE
        }
        view!!.findViewById<TextView>(R.id.order_detail_order_balance).text = String.format(Locale.getDefault(), "-${getString(R.string.price_unit)}%.2f", orderDetail!!.balanceMoney)
        view!!.findViewById<RelativeLayout>(R.id.order_detail_order_balance_layout).visibility = when {
            orderDetail!!.balanceMoney > 0 -> View.VISIBLE
            else -> View.GONE
        }

        // transReserveMoney is nullable. The row needs a non-null positive value, while the text
        // line below formats a null as 0.00.
        view!!.findViewById<RelativeLayout>(R.id.order_detail_book_trans_layout).visibility = when {
            orderDetail!!.transReserveMoney != null && orderDetail!!.transReserveMoney!! > 0 -> View.VISIBLE
            else -> View.GONE
        }
        view!!.findViewById<TextView>(R.id.order_detail_book_trans_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.transReserveMoney ?: 0.0)

        // Only type 12 shows the text0 row holding aheadMoney. States 101, 901 and 902 hide it
        // again for type 12.
        view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text0_layout).visibility = when (orderType) {
            12 -> View.VISIBLE
            else -> View.GONE
        }
        view!!.findViewById<TextView>(R.id.order_detail_book_text0_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.aheadMoney)
        // Each of rows text1 to text4 is a label and a value. The text3 label is rewritten in
        // several states, and text4 holds either the reminder phone, editable when its button is
        // shown, or the read-only remark.
        when (orderState) {
            // State 101 keeps the phone editable with its save button in both branches. Type 12
            // hides text0 to text2 and shows the pending ahead money. Other types show
            // supplementMoney in text2 and reserveMoney in text3.
            101 -> {
                if (orderType == 12) {
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text0_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.pending_ahead_money)}："
                    // aheadMoney may be null: let formats a value with two decimals, for example
                    // 30.0 gives 30.00, and null shows "-".
                    view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = orderDetail!!.aheadMoney?.let { String.format(Locale.getDefault(), "%.2f", it) }
                            ?: "-"
                    view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                    view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.VISIBLE
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.order_detail_book_text2_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.supplementMoney)
                    view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.reserveMoney)
                    view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                    view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.VISIBLE
                }
            }
            // States 201, 141 and 142 show the same rows: deposit in text1, supplement in text2,
            // the real paid total under total_actually_paid in text3, and the remark in text4. The
            // action button itself is hidden, and the express row is shown again.
            201,
            141,
            142 -> {
                view!!.findViewById<TextView>(R.id.order_detail_action_button).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text2_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.total_actually_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.realOrderMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text4).text = getString(R.string.remark)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remark)
                // Not focusable, so the remark in text4 can be read but not edited.
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_order_express_layout).visibility = View.VISIBLE
            }
            // afterSaleState sets the action button: 0 hides the layout, 10 offers after-sale, 11
            // shows the same text disabled, 21 shows completion disabled, and 20 shows processing
            // as selected. Any other value leaves the layout hidden from the start of updateUI.
            // The rows below match states 201, 141 and 142.
            211,
            301,
            311,
            312 -> {
                //售后状态
                when (orderDetail!!.afterSaleState) {
                    0 -> view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.GONE
                    10 -> {
                        view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.apply_for_after_sales)
                    }
                    11 -> {
                        view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.apply_for_after_sales)
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).isEnabled = false
                    }
                    21 -> {
                        view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.after_sales_completion)
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).isEnabled = false
                    }
                    20 -> {
                        view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.after_sales_processing)
                        view!!.findViewById<TextView>(R.id.order_detail_action_button).isSelected = true
                    }
                }
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text2_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.total_actually_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.realOrderMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text4).text = getString(R.string.remark)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remark)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_order_express_layout).visibility = View.VISIBLE
            }
            // States 911 and 904 hide text1. A null supplementMoney shows the unit followed by
            // "-". text3 shows reserveMoney under pending_deposit, or "-" when it is null. The
            // phone is read-only.
            911,
            904 -> {
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                // Checked for null here because this state can show a row whose supplement is not
                // yet known; the plain format in other states has no such guard.
                view!!.findViewById<TextView>(R.id.order_detail_book_text2_value).text = if (orderDetail!!.supplementMoney == null) "${getString(R.string.price_unit)}-" else String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.pending_deposit)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = orderDetail!!.reserveMoney?.let { String.format(Locale.getDefault(), "%.2f", it) }
                        ?: "-"
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
            }
            // State 111 offers trans_order with the button enabled. text1 shows the deposit and
            // text3 shows supplementMoney as the balance to be paid, while the phone stays
            // editable. Tapping opens the transfer page unless reserveCard is 1.
            111 -> {
                view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.trans_order)
                view!!.findViewById<TextView>(R.id.order_detail_action_button).isEnabled = true

                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.balance_to_be_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.VISIBLE
            }
            // State 112 shows can_not_transfer as selected. A tap on it gives a popup tip in
            // onClick rather than navigation. The rows match state 111, with the phone still
            // editable.
            112 -> {
                view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.can_not_transfer)
                view!!.findViewById<TextView>(R.id.order_detail_action_button).isSelected = true

                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.balance_to_be_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.VISIBLE
            }
            // States 113 and 114 show only text3, holding reserveMoney or "-", and the editable
            // phone in text4. They are also the only states kept out of the book-card step at the
            // end.
            113,
            114 -> {
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.to_be_reserve_supp)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = orderDetail!!.reserveMoney?.let { String.format(Locale.getDefault(), "%.2f", it) }
                        ?: "-"
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.VISIBLE
            }
            // State 121 shows the same button and rows as 111, but the phone is read-only and its
            // save button is hidden.
            121 -> {
                view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.trans_order)
                view!!.findViewById<TextView>(R.id.order_detail_action_button).isEnabled = true

                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.balance_to_be_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
            }
            // State 122 shows the same button as 112 and the same read-only rows as 121. onClick
            // answers a tap with the same popup.
            122 -> {
                view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.can_not_transfer)
                view!!.findViewById<TextView>(R.id.order_detail_action_button).isSelected = true

                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.balance_to_be_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
            }
            // State 123 shows order_transfering with the button enabled. onClick sends this state
            // to the operate page with the order's protoId and coverPic.
            123 -> {
                view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_action_button).text = getString(R.string.order_transfering)
                view!!.findViewById<TextView>(R.id.order_detail_action_button).isEnabled = true

                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.balance_to_be_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
            }
            // States 901 and 902 use the same row choice as state 101, split on type 12, but the
            // phone is read-only and its save button is hidden.
            901,
            902 -> {
                if (orderType == 12) {
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text0_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.pending_ahead_money)}："
                    view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = orderDetail!!.aheadMoney?.let { String.format(Locale.getDefault(), "%.2f", it) }
                            ?: "-"
                    view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                    view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                    view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
                } else {
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.GONE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                    view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                    view!!.findViewById<TextView>(R.id.order_detail_book_text2_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.supplementMoney)
                    view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.reserveMoney)
                    view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                    view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                    view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
                }
            }
            // State 903 is laid out like 121, with deposit and balance to be paid, and also shows
            // the express row again.
            903 -> {
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text3).text = "${getString(R.string.balance_to_be_paid)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text3_value).text = String.format(Locale.getDefault(), "%.2f", orderDetail!!.supplementMoney)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_order_express_layout).visibility = View.VISIBLE
            }
            // State 905 hides text3 and relabels text1 as deposit. text2 keeps the supplement
            // amount, and the phone is read-only.
            905 -> {
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text1_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text2_layout).visibility = View.VISIBLE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text3_layout).visibility = View.GONE
                view!!.findViewById<RelativeLayout>(R.id.order_detail_book_text4_layout).visibility = View.VISIBLE
                view!!.findViewById<TextView>(R.id.order_detail_book_text1).text = "${getString(R.string.deposit)}："
                view!!.findViewById<TextView>(R.id.order_detail_book_text1_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.reserveMoney)
                view!!.findViewById<TextView>(R.id.order_detail_book_text2_value).text = String.format(Locale.getDefault(), "${getString(R.string.price_unit)}%.2f", orderDetail!!.supplementMoney)

                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(orderDetail!!.remindMobile)
                view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
                view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
            }
        }
        // A canReserveCard value of 1 adds the book-card view in every state except 113 and 114.
        // If no state branch showed the action layout, the button is hidden first so the layout
        // holds only the card. For example, state 201 ends with only the card, while state 111
        // keeps its trans_order button too.
        if (orderDetail!!.canReserveCard == 1 && !(orderState == 113 || orderState == 114)) {
            view!!.findViewById<TextView>(R.id.order_detail_book_card).visibility = View.VISIBLE
            if (view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility == View.GONE) {
                view!!.findViewById<TextView>(R.id.order_detail_action_button).visibility = View.GONE
            }
            view!!.findViewById<LinearLayout>(R.id.order_detail_action_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Locks every editable field a render may have opened. Both phone fields lose focusability,
     * their save buttons are hidden, and the spot remark loses its arrow and listener. Only views
     * change, not orderDetail or the copied fields, so a later setData applies the state rules
     * again to whatever views they set. Like updateUI, it needs the view to exist.
     */
    fun showOverTime() {
        view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).isFocusable = false
        view!!.findViewById<EditText>(R.id.order_detail_transfer_phone).isFocusable = false
        view!!.findViewById<TextView>(R.id.order_detail_book_text4_button).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.order_detail_transfer_phone_btn).visibility = View.GONE
        view!!.findViewById<TextView>(R.id.order_detail_spot_remark).setOnClickListener(null)
        view!!.findViewById<TextView>(R.id.order_detail_spot_remark).setCompoundDrawables(null, null, null, null)
    }

    /**
     * These six ids are routed to onClick by Butter Knife, which only happens once the view has
     * been bound with it.
     */
    @OnClick(
            R.id.order_detail_book_card,
            R.id.order_detail_action_button,
            R.id.order_detail_book_text4_button,
            R.id.order_detail_transfer_phone_btn,
            R.id.order_detail_deposit_renewal,
            R.id.order_detail_deposit_sell)
    /**
     * Dispatches on the tapped view's id. Ids not listed fall through to the empty else.
     */
    fun onClick(v: View) {
        when (v.id) {
            // Checked in this order: type 20 in 201 or 211 opens the refund page; types 10 and 12
            // in 112 or 122 show a popup; in 111 or 121 they open the transfer page; in the
            // after-sale states they follow afterSaleState; and in 123 they open the operate page.
            // Every other combination does nothing.
            R.id.order_detail_action_button -> {
                orderDetail ?: return
                if (orderType == 20 && (orderState == 211 || orderState == 201)) {
                    // KEY_BOOLEAN comes from the host's business flag; the cast throws
                    // ClassCastException if the host is not an OrderDetailActivity.
                    ARouter.getInstance()
                            .build("/PAGE/order/refund")
                            .withObject("KEY_OBJECT", orderDetail)
                            .withBoolean("KEY_BOOLEAN", (activity as OrderDetailActivity).business)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    return
                } else if (orderType == 10 || orderType == 12) {
                    if (orderState == 112 || orderState == 122) {
                        // Inflates a small tip view and anchors it to the tapped button. A touch
                        // outside the popup dismisses it.
                        val tip = ArmsUtils.inflate(activity, R.layout.widget_layout_popup_tips)!!
                        tip.findViewById<TextView>(R.id.tv_tag).text = getString(R.string.cannot_transfer_in_this_state)
                        SmartPopupWindow.Builder
                                .build(activity!!, tip)
                                .setOutsideTouchDismiss(true)
                                .createPopupWindow()
                                .showAtAnchorView(v, 2, 4)
                        return
                    }
                }
                // Transfer is refused with a toast when reserveCard is 1. Otherwise the whole
                // detail is passed to the transfer page.
                if ((orderType == 10 || orderType == 12) && (orderState == 111 || orderState == 121)) {
                    if (orderDetail!!.reserveCard == 1) {
                        showToast(R.string.book_card_deliveryed_order_cannot_trans)
                        return
                    }
                    ARouter.getInstance()
                            .build("/PAGE/product/new/transfer")
                            .withObject("KEY_OBJECT", orderDetail)
                            .navigation(activity, LoginNavigationCallbackImpl())
                    return
                } else if ((orderType == 10 || orderType == 12)
                        && (orderState == 211
                                || orderState == 301
                                || orderState == 311
                                || orderState == 312)) {
                    // 10 opens the after-sale page, 11 shows the detail's own unableAfterSaleText,
                    // and 20 opens OrderAfterSaleDialog for the order id. Any other value does
                    // nothing, but the branch still returns.
                    when (orderDetail!!.afterSaleState) {
                        10 -> {
                            ARouter.getInstance()
                                    .build("/PAGE/order/after/sale")
                                    .withObject("KEY_OBJECT", orderDetail)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                        }
                        11 -> {
                            showToast(orderDetail!!.unableAfterSaleText)
                        }
                        20 -> {
                            // fragmentManager!! throws if the fragment is not attached when the
                            // tap arrives.
                            val dialog = OrderAfterSaleDialog.newInstance(orderDetail!!.id)
                            dialog.show(fragmentManager!!, "Order_AfterSale")
                        }
                    }
                    return
                } else if ((orderType == 10 || orderType == 12) && orderState == 123) {
                    // protoId and coverPic are passed as KEY_ID and KEY_URL, and the fixed
                    // position value goes as KEY_POSITION.
                    ARouter.getInstance().build("/PAGE/prssoduct/operate")
                            .withString("KEY_ID", orderDetail!!.protoId)
                            .withInt("KEY_POSITION", 2)
                            .withString("KEY_URL", orderDetail!!.coverPic)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // Passes orderDetail as KEY_OBJECT. This view is made visible only by updateUI and
            // updateBook, which run after setData.
            R.id.order_detail_book_card -> {
                ARouter.getInstance()
                        .build("/PAGE/product/book/card")
                        .withObject("KEY_OBJECT", orderDetail)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            // Follows the same rule as the isSelected flag set in updateUI. With time left and
            // shelfState 0, it opens the transfer page when exprIsPay is 1 and the express-money
            // payment page otherwise. With time left and a non-zero shelfState, it opens the
            // product by transProId when one exists. With no time left it only shows renew_first.
            R.id.order_detail_deposit_sell -> {
                if (orderDetail == null) return
                if (orderDetail!!.surplusTime > 0) {
                    if (orderDetail!!.shelfState == 0) {
                        if (orderDetail!!.exprIsPay == 1) {
                            // The DepositInfo is built field by field, with a null product name
                            // replaced by an empty string and transRate passed as nextRatio. It
                            // goes under KEY_OTHER, not KEY_OBJECT.
                            ARouter.getInstance().build("/PAGE/product/new/transfer")
                                    .withObject("KEY_OTHER", DepositInfo(orderId = orderDetail!!.id,
                                            orderCode = orderDetail!!.orderCode,
                                            pName = orderDetail!!.getpName() ?: "",
                                            skuProperties = orderDetail!!.skuProperties,
                                            coverPic = orderDetail!!.coverPic,
                                            orderMoney = orderDetail!!.orderMoney,
                                            nextRatio = orderDetail!!.transRate))
                                    .navigation(activity, LoginNavigationCallbackImpl())
                        } else {
                            ARouter.getInstance()
                                    .build("/PAGE/order/pay/express/money")
                                    .withObject("KEY_OBJECT", orderDetail)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                        }
                    } else if (orderDetail!!.transProId != null) {
                        // productJumpCheck receives a non-null id here because of the transProId
                        // check above.
                        PageUtils.productJumpCheck(activity, orderDetail!!.transProId!!)
                    }
                } else {
                    showToast(R.string.renew_first)
                }
            }
            // Sends the whole detail to the renewal page, and only once setData has provided one.
            R.id.order_detail_deposit_renewal -> {
                if (orderDetail != null) {
                    ARouter.getInstance()
                            .build("/PAGE/order/deposit/renewal")
                            .withObject("KEY_OBJECT", orderDetail)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // Saves the book reminder phone. The text is trimmed of every character at or below a
            // space, control characters included. An unchanged number shows pls_edit_phone_number
            // and an empty one shows fill_in_phone_number. Otherwise orderIds and remindMobile are
            // posted.
            R.id.order_detail_book_text4_button -> {
                orderDetail ?: return
                val remindPhone = view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).text.toString().trim { it <= ' ' }
                if (orderDetail!!.remindMobile == remindPhone) {
                    showToast(R.string.pls_edit_phone_number)
                    return
                }
                // Only reached when the numbers differ, since the equal case returned above.
                if (orderDetail!!.remindMobile != remindPhone) {
                    if (remindPhone.isEmpty()) {
                        showToast(R.string.fill_in_phone_number)
                        return
                    }
                    val map = HashMap<String, String>()
                    map["orderIds"] = orderDetail!!.id
                    map["remindMobile"] = remindPhone
                    // The request runs on the io scheduler and delivers on the main thread. The
                    // response is mapped to true, so onNext always sees success, and errors go to
                    // errorHandler with orderDetail left unchanged. bindToLifecycle disposes the
                    // subscription with this fragment.
                    repositoryManager.obtainRetrofitService(OrderService::class.java).orderUpdate(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { true }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                                override fun onNext(success: Boolean) {
                                    if (success) {
                                        showToast(R.string.modify_success)
                                        // The new number is stored in the detail, so another tap
                                        // with the same text hits the unchanged check above.
                                        orderDetail!!.remindMobile = remindPhone
                                        view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).setText(remindPhone)
                                    }
                                }
                            })
                }
            }
            // Same flow as the book phone, but for the transfer field. Both write the detail's
            // single remindMobile field.
            R.id.order_detail_transfer_phone_btn -> {
                orderDetail ?: return
                // Trimmed the same way as the book phone before it is compared with remindMobile
                // and sent.
                val transferPhone = view!!.findViewById<EditText>(R.id.order_detail_transfer_phone).text.toString().trim { it <= ' ' }
                if (orderDetail!!.remindMobile == transferPhone) {
                    showToast(R.string.pls_edit_phone_number)
                    return
                }
                if (orderDetail!!.remindMobile != transferPhone) {
                    if (transferPhone.isEmpty()) {
                        showToast(R.string.fill_in_phone_number)
                        return
                    }
                    val map = HashMap<String, String>()
                    map["orderIds"] = orderDetail!!.id
                    map["remindMobile"] = transferPhone
                    // Same request chain as the book phone: io thread, main-thread delivery,
                    // result mapped to true and bound to this fragment's lifecycle.
                    repositoryManager.obtainRetrofitService(OrderService::class.java).orderUpdate(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { true }
                            .compose(RxLifecycleUtils.bindToLifecycle(this))
                            .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                                override fun onNext(success: Boolean) {
                                    if (success) {
                                        showToast(R.string.modify_success)
                                        // Updating the stored number keeps the unchanged check
                                        // accurate for the next tap.
                                        orderDetail!!.remindMobile = transferPhone
                                        view!!.findViewById<EditText>(R.id.order_detail_transfer_phone).setText(transferPhone)
                                    }
                                }
                            })
                }
            }
            else -> {
            }
        }
    }

}
