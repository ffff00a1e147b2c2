/*
 * Renders the header of an order detail screen from an OrderDetail: a step bar, a centred status
 * line, or up to three transfer text lines, chosen by the order's state and type. Data comes in
 * through setData, which copies the state and type into fields and calls updateUI. updateUI hides
 * every header view and then shows only what the current state needs. For one state with time
 * left, time() starts a once-per-second countdown that writes into the third transfer line. The
 * timer is held in a single field and disposed on restart, on expiry and in onDestroy. Every view
 * lookup uses requireView(), so these methods need the fragment's view to exist.
 */
package com.dralania.mokeng.module.buy.part

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.OrderDetail
import com.dralania.mokeng.widget.StepsView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * Header fragment with no presenter logic of its own; its content is driven only by setData and
 * showOverTimeLayout.
 */
class ODPartTitleFragment : MySupportFragment<IPresenter?>() {

    /**
     * Copied from the last accepted OrderDetail and read by updateUI to pick titles and step
     * positions; 0 until setData runs.
     */
    private var orderType: Int = 0

    override fun initView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Not attached to the container; the fragment framework attaches the returned view.
        return inflater.inflate(R.layout.order_detail_part_title, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
    }

    /**
     * Last accepted order, kept so the 142 and 101 branches can read surplusTime, overdueMoney and
     * depositMokeng; non-null whenever updateUI runs, because setData is its only caller and
     * assigns it first.
     */
    private var orderDetail: OrderDetail? = null

    /**
     * State code that selects the branch in updateUI; 0 until setData runs, and 0 matches no
     * branch.
     */
    private var orderState: Int = 0

    /**
     * Entry point for new order data, so every call redraws the whole header from scratch.
     */
    override fun setData(data: Any?) {
        // Null and any other type are ignored, leaving the current header and any running
        // countdown untouched.
        if (data !is OrderDetail) {
            return
        }
        orderDetail = data
        orderType = orderDetail!!.orderType
        orderState = orderDetail!!.state
        // Runs synchronously and calls requireView(), so setData must come after the view is
        // created.
        updateUI()
    }

    /**
     * Public override that replaces the step bar with the overtime-close message, without going
     * through updateUI; the transfer lines and timer are left as they are.
     */
    fun showOverTimeLayout() {
        requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_order_status).visibility = View.VISIBLE
        // Gravity is set again because the 101 branch of updateUI can leave this view
        // left-aligned.
        requireView().findViewById<TextView>(R.id.order_detail_order_status).gravity = Gravity.CENTER
        requireView().findViewById<TextView>(R.id.order_detail_order_status).setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            14f
        )
        requireView().findViewById<TextView>(R.id.order_detail_order_status)
            .setText(getString(R.string.order_overtime_close))
    }

    /**
     * Works in two phases: first reset every optional header view to hidden, then turn on only the
     * views for the current state, so a redraw never shows leftovers from an earlier state.
     */
    private fun updateUI() {
        // The status gravity goes back to centre here because the 101 branch switches it to left,
        // and the next state must not inherit that. Text size is not reset, so each branch that
        // shows the status sets its own size.
        requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_order_status).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_order_status).gravity = Gravity.CENTER
        requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1).visibility =
            View.GONE
        requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete2).visibility =
            View.GONE
        // The top layout is shown again on every redraw because the 101 deposit case hides it, and
        // a later state must bring it back.
        requireView().findViewById<LinearLayout>(R.id.order_detail_order_top_layout).visibility =
            View.VISIBLE
        // The header content depends on the order state; unknown states keep everything hidden
        when (orderState) {
            // States 901, 902/903 and 904/911 all use the centred 14dip status line and differ
            // only in which string is shown.
            901 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_status).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_status).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f
                )
                requireView().findViewById<TextView>(R.id.order_detail_order_status)
                    .setText(getString(R.string.order_already_close))
            }
            902, 903 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_status).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_status).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f
                )
                requireView().findViewById<TextView>(R.id.order_detail_order_status)
                    .setText(getString(R.string.order_overtime_close))
            }
            // For type 12 the title list has six entries, with ahead_money and
            // already_reserve_supp in front. Every other type gets a five-entry list starting at
            // deposit_paid.
            111, 112, 121, 122, 123 -> {
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                    View.VISIBLE
                // Titles are set before the position in every branch, so the position is applied
                // to the list chosen here.
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setTitle(if (orderType == 12) arrayOf(
                        getString(R.string.ahead_money),
                        getString(R.string.already_reserve_supp),
                        getString(R.string.to_be_supplemented),
                        getString(R.string.wait_delivery),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ) else arrayOf(
                        getString(R.string.deposit_paid),
                        getString(R.string.to_be_supplemented),
                        getString(R.string.wait_delivery),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ))
                // Repeats the visibility set a few lines above; either line alone makes the step
                // bar visible.
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                    View.VISIBLE
                // The position is one higher for type 12 (2 versus 1), which matches the extra
                // leading title in its six-entry list. Branches 201, 211, 301 and 311 follow the
                // same plus-one pattern.
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setPosition(if (orderType == 12) 2 else 1)
            }
            // Uses a fixed six-title list whatever the order type, with position 1.
            113, 114 -> {
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setTitle(arrayOf(
                        getString(R.string.ahead_money),
                        getString(R.string.to_be_reserve_supp),
                        getString(R.string.to_be_supplemented),
                        getString(R.string.wait_delivery),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ))
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                    View.VISIBLE
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).setPosition(1)
            }
            // Shows two transfer lines with a 28dip heading. The second line keeps whatever text
            // it already holds, and the third line stays hidden.
            141 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f
                )
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete)
                    .setText(getString(R.string.sending_to_warehouse))
            }
            // The only state that can start the countdown. All three transfer lines are shown, and
            // the second and third lines get their text from surplusTime and overdueMoney below.
            142 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete2).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    28f
                )
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete)
                    .setText(getString(R.string.depositing))
                orderDetail?.let {
                    // surplusTime is taken as seconds, since time() multiplies the remaining count
                    // by 1000 before formatting it as milliseconds.
                    if (it.surplusTime > 0) {
                        // time() first disposes any timer already running, so calling setData
                        // again for this state restarts the countdown instead of stacking a second
                        // one.
                        time(it.surplusTime)
                        requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1)
                            .setText(getString(R.string.deposit_expiration))
                    } else {
                        // A zero or negative surplusTime stops any countdown. The expiry text and
                        // damages amount appear only when overdueMoney is non-null; otherwise the
                        // second and third lines keep their earlier text.
                        if (orderDetail?.overdueMoney != null) {
                            closeCountDownTimer()
                            //输出滞纳金，寄存费
                            requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1)
                                .setText(getString(R.string.your_product_has_expired))
                            // overdueMoney is turned into text with toString() and placed in the
                            // liquidated_damages_amount format string.
                            requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete2)
                                .setText(
                                    getString(
                                        R.string.liquidated_damages_amount,
                                        orderDetail?.overdueMoney.toString()
                                    )
                                )
                        } else {
                            closeCountDownTimer()
                        }
                    }
                }
            }
            // Type 10 and other non-12 types share the five-entry layout but differ in the first
            // two titles: deposit_paid/paid1 for type 10 and auction_won/paid otherwise. Branches
            // 211, 301 and 311 reuse this choice.
            201 -> {
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                    View.VISIBLE
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setTitle(if (orderType == 12) arrayOf(
                        getString(R.string.ahead_money),
                        getString(R.string.already_reserve_supp),
                        getString(R.string.paid1),
                        getString(R.string.wait_delivery),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ) else arrayOf(
                        getString(if (orderType == 10) R.string.deposit_paid else R.string.auction_won),
                        getString(if (orderType == 10) R.string.paid1 else R.string.paid),
                        getString(R.string.wait_delivery),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ))
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setPosition(if (orderType == 12) 3 else 2)
            }
            // Same title scheme as 201, with shipped in the fourth slot for type 12 and the third
            // slot otherwise. The position moves to 4 or 3.
            211 -> {
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                    View.VISIBLE
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setTitle(if (orderType == 12) arrayOf(
                        getString(R.string.ahead_money),
                        getString(R.string.already_reserve_supp),
                        getString(R.string.paid1),
                        getString(R.string.shipped),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ) else arrayOf(
                        getString(if (orderType == 10) R.string.deposit_paid else R.string.auction_won),
                        getString(if (orderType == 10) R.string.paid1 else R.string.paid),
                        getString(R.string.shipped),
                        getString(R.string.to_be_received),
                        getString(R.string.to_be_evaluated)
                    ))
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setPosition(if (orderType == 12) 4 else 3)
            }
            // Same as 211, with received replacing to_be_received. The position becomes 5 or 4.
            301 -> {
                requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                    View.VISIBLE
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setTitle(if (orderType == 12) arrayOf(
                        getString(R.string.ahead_money),
                        getString(R.string.already_reserve_supp),
                        getString(R.string.paid1),
                        getString(R.string.shipped),
                        getString(R.string.received),
                        getString(R.string.to_be_evaluated)
                    ) else arrayOf(
                        getString(if (orderType == 10) R.string.deposit_paid else R.string.auction_won),
                        getString(if (orderType == 10) R.string.paid1 else R.string.paid),
                        getString(R.string.shipped),
                        getString(R.string.received),
                        getString(R.string.to_be_evaluated)
                    ))
                requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                    .setPosition(if (orderType == 12) 5 else 4)
            }
            // Type 30 orders skip the step bar in this state and show only the first transfer
            // line, with whatever text it already holds.
            311 -> {
                if (orderType != 30) {
                    requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                        View.VISIBLE
                    requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                        .setTitle(if (orderType == 12) arrayOf(
                            getString(R.string.ahead_money),
                            getString(R.string.already_reserve_supp),
                            getString(R.string.paid1),
                            getString(R.string.shipped),
                            getString(R.string.received),
                            getString(R.string.evaluated)
                        ) else arrayOf(
                            getString(if (orderType == 10) R.string.deposit_paid else R.string.auction_won),
                            getString(if (orderType == 10) R.string.paid1 else R.string.paid),
                            getString(R.string.shipped),
                            getString(R.string.received),
                            getString(R.string.evaluated)
                        ))
                    // The position equals the title count (6 for type 12 and 5 otherwise), one
                    // past the last index of each list.
                    requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                        .setPosition(if (orderType == 12) 6 else 5)
                } else {
                    //转账订单
                    requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
                        View.VISIBLE
                }
            }
            // States 312 and 905 only reveal the first transfer line; its text is not set here.
            312 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
                    View.VISIBLE
            }
            908 -> {
                //未发货-超时
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete)
                    .setText(getString(R.string.not_shipped_over_time))
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1)
                    .setText(getString(R.string.not_shipped_over_time_tips))
                // This colour is never reset by updateUI, so it stays on the second line after the
                // state changes. The two-argument getColor used here is deprecated on newer
                // Android APIs.
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete1)
                    .setTextColor(resources.getColor(R.color.custom_gray))
            }
            904, 911 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_status).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.order_detail_order_status).setTextSize(
                    TypedValue.COMPLEX_UNIT_DIP,
                    14f
                )
                requireView().findViewById<TextView>(R.id.order_detail_order_status)
                    .setText(getString(R.string.order_overtime_close))
            }
            905 -> {
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete).visibility =
                    View.VISIBLE
            }
            // Three outcomes: type 30 gets a left-aligned 12dip tip in the status line; type 20
            // with depositMokeng == 1 hides the whole header block; every other case shows the
            // step bar at position 0.
            101 -> {
                if (orderType == 30) {
                    //转账未支付
                    requireView().findViewById<TextView>(R.id.order_detail_order_status).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextView>(R.id.order_detail_order_status)
                        .setGravity(Gravity.LEFT)
                    requireView().findViewById<TextView>(R.id.order_detail_order_status).setTextSize(
                        TypedValue.COMPLEX_UNIT_DIP,
                        12f
                    )
                    requireView().findViewById<TextView>(R.id.order_detail_order_status)
                        .setText(getString(R.string.transfer_product_buy_tips))
                } else {
                    // The !! holds because orderDetail is assigned in setData before updateUI
                    // runs.
                    if (orderDetail!!.depositMokeng == 1 && orderType == 20) {
                        //寄存过
                        requireView().findViewById<LinearLayout>(R.id.order_detail_order_top_layout).visibility =
                            View.GONE
                    } else {
                        // For type 10 the second title is to_be_supplemented rather than wait_pay,
                        // and the first is pending_deposit rather than auction_won.
                        requireView().findViewById<StepsView>(R.id.order_detail_order_step)
                            .setTitle(if (orderType == 12) arrayOf(
                                getString(R.string.pay_ahead),
                                getString(R.string.to_be_reserve_supp),
                                getString(R.string.to_be_supplemented),
                                getString(R.string.wait_delivery),
                                getString(R.string.to_be_received),
                                getString(R.string.to_be_evaluated)
                            ) else arrayOf(
                                getString(if (orderType == 10) R.string.pending_deposit else R.string.auction_won),
                                if (orderType == 10) getString(R.string.to_be_supplemented) else getString(
                                    R.string.wait_pay
                                ),
                                getString(R.string.wait_delivery),
                                getString(R.string.to_be_received),
                                getString(R.string.to_be_evaluated)
                            ))
                        requireView().findViewById<StepsView>(R.id.order_detail_order_step).visibility =
                            View.VISIBLE
                        requireView().findViewById<StepsView>(R.id.order_detail_order_step).setPosition(0)
                    }
                }
            }
        }
    }

    /**
     * Holds at most one countdown subscription; null when no countdown is running.
     */
    private var countDownTimer: Disposable? = null

    /**
     * leftTime is a count of seconds. Tick n shows max(leftTime - n, 0) seconds, and the
     * subscription is disposed on the first tick greater than leftTime. For example, leftTime = 3
     * shows 3, 2, 1, 0 and 0 on ticks 0 to 4, then stops at tick 4.
     */
    fun time(leftTime: Int) {
        closeCountDownTimer()
        // interval(0, 1, SECONDS) emits 0, 1, 2 and so on, with the first value at once. Timing
        // runs on the io scheduler, but the view updates are observed on the main thread.
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
                // If the view has no such TextView, the countdown ends instead of writing to a
                // missing view.
                if (requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete2) == null) {
                    closeCountDownTimer()
                    return@Consumer
                }
                // max(…, 0L) stops the display going negative on the extra tick past leftTime, so
                // formatTime never gets a negative value.
                requireView().findViewById<TextView>(R.id.order_detail_order_transfer_complete2)
                    .setText(formatTime(max(leftTime - it, 0L) * 1000))
                // The comparison is strict, so the zero value is shown once more before disposal.
                if (it > leftTime) {
                    closeCountDownTimer()
                }
            })
    }

    /**
     * Formats milliseconds as "[d天 ]HH : MM : SS", with the day part from one full day up. For
     * example, 90061000 ms gives "1天 01 : 01 : 01", and 3661000 ms gives "01 : 01 : 01".
     */
    private fun formatTime(time: Long): String {
        val builder = StringBuilder()
        // The day prefix appears only from 86400000 ms (one full day); below that the string
        // starts with the hour.
        if (time >= 86400000L) {
            val day = time / 86400000L
            builder.append("${day}天 ")
        }
        // Taking the remainder first keeps the hour in the range 0 to 23 when there is a day part;
        // each unit below is likewise the quotient of the previous remainder.
        val remainDay = time % 86400000L
        val hour = remainDay / 3600000L
        // Hours, minutes and seconds are each padded to two digits with a leading zero when below
        // 10.
        if (hour < 10) {
            builder.append("0")
        }
        builder.append("$hour : ")
        val remainHour = remainDay % 3600000L
        val minute = remainHour / 60000L
        if (minute < 10) {
            builder.append("0")
        }
        builder.append("$minute : ")
        val remainMinute = remainHour % 60000L
        // Any leftover below 1000 ms is dropped, so 1999 ms shows as 01 second.
        val second = remainMinute / 1000
        if (second < 10) {
            builder.append("0")
        }
        builder.append(second)
        return builder.toString()
    }

    /**
     * Can be called any number of times: it disposes only a live subscription and always clears
     * the field. time(), the 142 branch and onDestroy all rely on this.
     */
    fun closeCountDownTimer() {
        countDownTimer?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
        // Clearing the field lets a later time() call start fresh, without holding on to a
        // disposed subscription.
        countDownTimer = null
    }

    /**
     * Disposing here stops ticks from reaching requireView() after the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        closeCountDownTimer()
    }

}
