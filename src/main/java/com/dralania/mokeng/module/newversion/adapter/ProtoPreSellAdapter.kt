/*
 * Binds a mixed list of presale rows to three layouts, one per view type: a group header with
 * express, state and VIP rows, a SKU row with prices and selection, and a reserve-time row split
 * into hour, minute and second views. Countdown text comes from one CountDownTimer per TextView,
 * kept in timeMap so that a rebound view cancels its previous timer before a new one starts.
 * Remaining time is measured from systemDate, which a Handler runnable moves forward by one second
 * every second, so rows bound later still count from the current moment. The owner stops this with
 * cancelAllTimers and removeTimer, and reSetTimer swaps in a new base date. The hour timer of a
 * reserve-time row posts a refresh event when it reaches zero.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.os.Handler
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.bean.ProtoPresell
import com.dralania.mokeng.app.data.entity.bean.ProtoReserveTime
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.data.entity.newversion.SkuVip
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.timeFormat
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.SmoothCheckBox
import org.simple.eventbus.EventBus
import java.util.Date

// 预售商品适配器
class ProtoPreSellAdapter(data: MutableList<MultiItemEntity>, private var systemDate: Date) :
    BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    // 注册 ViewType 与布局
    init {
        // Type ids 1, 2 and 3 must match what each item's getItemType returns, because convert
        // casts by these same numbers to ProtoPresell, Sku and ProtoReserveTime.
        addItemType(1, R.layout.product_activity_operate_presell_studio)
        addItemType(2, R.layout.product_activity_operate_presell_sku)
        addItemType(3, R.layout.product_activity_operate_presell_time)
    }

    /**
     * Read once, on first use inside convert, and cached for the adapter's life. A value of 1
     * hides the chat entry on every header row.
     */
    private val huaweiSwitch: Int by lazy {
        DataHelper.getIntergerSF(mContext, "SP_Examine_Switch")
    }
    /**
     * Keyed by the TextView that a countdown writes to. Entries keep their views and timers
     * referenced until cancelAllTimers clears the map, because stopTimer cancels a timer but
     * leaves its entry in place.
     */
    private val timeMap = hashMapOf<TextView, MyCountDownTimer>()

    /**
     * Created with no Looper argument, so it posts to the looper of the thread that constructs the
     * adapter. MyCountDownTimer.onFinish also posts through it.
     */
    private val handler = Handler()
    private val runnable = object : Runnable {
        override fun run() {
            // Moves the shared Date forward in place, so the Date object passed to the constructor
            // or to reSetTimer changes too. Running timers are not affected, because only
            // startTimer reads this value, when a row is bound again.
            systemDate.time = systemDate.time + 1000
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Property initializers and init blocks run in declaration order, so this block has to stay
     * below handler and runnable. Placed above them, it would find both still unset.
     */
    init {
        handler.postDelayed(runnable, 1000)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: MultiItemEntity) {
        when (helper.itemViewType) {
            1 -> {
                val presell = item as ProtoPresell
                // 基本信息设置
                helper.setText(R.id.proto_presell_item_name, presell.userName)
                // 快递状态设置
                helper.setGone(
                    R.id.proto_presell_item_card_express,
                    presell.expressType == 0
                )
                // The express card and its layout show only when expressType is 0. setGone shows a
                // view when its flag is true and sets it to GONE otherwise.
                helper.setGone(
                    R.id.proto_presell_item_card_layout,
                    presell.expressType == 0
                )
                // 布局设置
                helper.setGone(R.id.proto_presell_item_tips, presell.isExpanded)
                // Transfer tips need both an expanded row and isTransfer equal to 0.
                helper.setGone(
                    R.id.proto_presell_item_transfer_tips,
                    presell.isExpanded && presell.isTransfer == 0
                )
                helper.setText(
                    R.id.proto_presell_item_transfer_tips,
                    presell.subTitle
                )
                helper.setBackgroundRes(
                    R.id.rootView,
                    if (presell.isExpanded) R.drawable.shape_c_ffffff_8_top else R.drawable.shape_c_ffffff_8
                )
                // 展开/收起图标
                helper.setImageResource(
                    R.id.proto_presell_item_change_image,
                    if (presell.isExpanded) R.mipmap.ic_subtract_black_little else R.mipmap.ic_add_black_little
                )
                // 预售描述
                val tipsView = helper.getView<TextView>(R.id.proto_presell_item_tips)
                // A recycled view may still carry a countdown from its previous row. Cancelling it
                // here keeps that timer from overwriting the fixed texts set below, and the state
                // 1 branch starts a new one through startTimer.
                stopTimer(tipsView)
                // Checked in this order: states 6, 7 and 5 always get fixed text, and only state 1
                // counts down to reserveEndDate. State 0 depends on whether a start date is known.
                // Any other state shows the ended text when overTime is 0 and an empty text
                // otherwise.
                if (presell.state == 6) {
                    helper.setText(
                        R.id.proto_presell_item_tips,
                        "${StringBuilder().append("·").append(" ").append(mContext.getString(R.string.reserve_ahead_step))}"
                    )
                } else if (presell.state == 7) {
                    helper.setText(
                        R.id.proto_presell_item_tips,
                        "${StringBuilder().append("·").append(" ").append(mContext.getString(R.string.reserve_supp_step))}"
                    )
                } else if (presell.state == 5) {
                    helper.setText(
                        R.id.proto_presell_item_tips,
                        "${StringBuilder().append("·").append(" ").append(mContext.getString(R.string.countdown_to_presale))}"
                    )
                } else if (presell.state == 1) {
                    // 定金截止倒计时
                    startTimer(presell.overTime, tipsView, presell.reserveEndDate)
                } else if (presell.state == 0) {
                    // 预售未开始
                    if (presell.reserveStartDate.isNullOrEmpty()) {
                        helper.setText(
                            R.id.proto_presell_item_tips,
                            "${StringBuilder().append("·").append(" ").append(mContext.getString(R.string.waiting_for_presale_start))}"
                        )
                    } else {
                        helper.setText(
                            R.id.proto_presell_item_tips,
                            "${StringBuilder().append("·").append(" ").append(mContext.getString(R.string.countdown_to_presale))}"
                        )
                    }
                } else if (presell.overTime == 0) {
                    helper.setText(
                        R.id.proto_presell_item_tips,
                        "${StringBuilder().append("·").append(" ").append(mContext.getString(R.string.presale_has_ended))}"
                    )
                } else {
                    helper.setText(R.id.proto_presell_item_tips, "")
                }

                // 规格设置
                if (!presell.vip.isNullOrEmpty()) {
                    // At most the first two vip entries are shown, and any further ones are
                    // ignored. Each row's timer uses type 1, the pay reminder with total hours,
                    // and counts down to that entry's reserveOverTime.
                    helper.setGone(
                        R.id.proto_presell_item_vip_1,
                        presell.isExpanded
                    )
                    helper.setText(
                        R.id.proto_presell_item_vip_1_sku,
                        presell.vip[0].skuProperties
                    )
                    helper.getView<ImageView>(R.id.proto_presell_item_vip_1_checkbox).isSelected =
                        presell.vip[0].selected
                    // Child clicks go to the adapter's item child click listener, so the owner
                    // tells the row from the checkbox by view id.
                    helper.addOnClickListener(
                        R.id.proto_presell_item_vip_1,
                        R.id.proto_presell_item_vip_1_checkbox
                    )
                    val vip1TimeView = helper.getView<TextView>(R.id.proto_presell_item_vip_1_time)
                    startTimer(presell.vip[0].overTime, vip1TimeView, presell.vip[0].reserveOverTime, 1)
                    if (presell.vip.size > 1) {
                        helper.setGone(
                            R.id.proto_presell_item_vip_2,
                            presell.isExpanded
                        )
                        helper.setText(
                            R.id.proto_presell_item_vip_2_sku,
                            presell.vip[1].skuProperties
                        )
                        helper.getView<ImageView>(R.id.proto_presell_item_vip_2_checkbox).isSelected =
                            presell.vip[1].selected
                        helper.addOnClickListener(
                            R.id.proto_presell_item_vip_2,
                            R.id.proto_presell_item_vip_2_checkbox
                        )
                        val vip2TimeView = helper.getView<TextView>(R.id.proto_presell_item_vip_2_time)
                        startTimer(presell.vip[1].overTime, vip2TimeView, presell.vip[1].reserveOverTime, 1)
                    } else {
                        // With only one vip entry, the second row is hidden explicitly, because a
                        // recycled view may still show it from an earlier binding.
                        helper.setGone(
                            R.id.proto_presell_item_vip_2,
                            false
                        )
                    }
                } else {
                    helper.setGone(
                        R.id.proto_presell_item_vip_1,
                        false
                    )
                    helper.setGone(
                        R.id.proto_presell_item_vip_2,
                        false
                    )
                }
                // 聊一聊
                helper.setGone(
                    R.id.proto_presell_item_chat, huaweiSwitch != 1
                )
                helper.addOnClickListener(R.id.proto_presell_item_chat)

                // The download entry appears only when overTime is 0, whatever the state is.
                helper.setGone(
                    R.id.proto_presell_item_download,
                    presell.overTime == 0
                )
            }
            2 -> {
                val sku = item as Sku
                // Marking the name TextView selected lets it scroll if its layout uses marquee
                // ellipsizing. It does not touch the SKU's own selected flag.
                helper.getView<TextView>(R.id.proto_presell_item_sku_name).isSelected = true
                helper.setText(
                    R.id.proto_presell_item_sku_name,
                    sku.skuProperties
                )

                // 超级VIP
                helper.setGone(
                    R.id.proto_presell_item_sku_vip,
                    sku.isSuperVip == 1
                )
                // 价格
                helper.setText(
                    R.id.proto_presell_item_price,
                    mContext.getString(R.string.full_amount) + " ${StringBuilder().append(
                        mContext.resources.getString(
                            R.string.price_unit
                        )
                    ).append(sku.price.toString().removeZero())}"
                )
                helper.setText(
                    R.id.proto_presell_item_price_reserve,
                    if (sku.reservePrice == null) "-" else sku.reservePrice.toString()
                        .removeZero()
                )
                // Picks the label shown before the reserve price. payType 1 always gets the plain
                // deposit text with no price unit. Otherwise states 6 and 7 each get their own
                // label and every other state uses deposit, each followed by the unit.
                val pre = if (sku.payType == 1) {
                    mContext.resources.getString(R.string.deposit)
                } else {
                    when (sku.state) {
                        6 -> mContext.resources.getString(R.string.ahead) + mContext.resources.getString(
                            R.string.price_unit
                        )
                        7 -> mContext.resources.getString(R.string.deposit_supp) + mContext.resources.getString(
                            R.string.price_unit
                        )
                        else -> mContext.resources.getString(R.string.deposit) + mContext.resources.getString(
                            R.string.price_unit
                        )
                    }
                }
                helper.setText(R.id.proto_presell_item_price_reserve_pre, pre)
                // 分割线
                helper.setGone(R.id.proto_presell_item_sku_line, !sku.last)
                // The last SKU of a group takes a bottom-rounded shape and the other rows take
                // flat colors, each with a darker variant when the SKU is selected.
                helper.setBackgroundRes(
                    R.id.rootView,
                    if (sku.last) {
                        if (sku.selected) R.drawable.shape_c_000000_8_bottom_03 else R.drawable.shape_c_ffffff_8_bottom
                    } else {
                        if (sku.selected) R.color.black_alpha06 else R.color.custom_white
                    }
                )

                // 选择状态
                val check =
                    helper.getView<SmoothCheckBox>(R.id.proto_presell_item_sku_check)
                // The second argument is true whenever the SKU is selected or the recycled box was
                // still checked, so it is false only when both are unchecked.
                check.setChecked(sku.selected, sku.selected || check.isChecked)

                // 已结束或无库存时显示
                helper.setGone(R.id.proto_presell_item_download, sku.overTime == 0 || sku.availableStock == 0)

            }
            3 -> {
                // All three views count down to the same reserveStartDate, each with its own timer
                // and map entry, and types 2, 3 and 4 write hours, minutes and seconds. Only the
                // type 2 timer posts the refresh event at zero, so a row fires it once and not
                // three times.
                val time = item as ProtoReserveTime
                val hourView = helper.getView<TextView>(R.id.proto_presell_item_hour)
                startTimer(time.overTime, hourView, time.reserveStartDate, 2)
                val minuteView = helper.getView<TextView>(R.id.proto_presell_item_min)
                startTimer(time.overTime, minuteView, time.reserveStartDate, 3)
                val secondView = helper.getView<TextView>(R.id.proto_presell_item_second)
                startTimer(time.overTime, secondView, time.reserveStartDate, 4)
            }
        }
    }

    private fun startTimer(
        overTime: Int,
        tvTime: TextView,
        reserveEndDate: String?,
        type: Int = 0
    ) {
        // One running timer per TextView. Cancelling first stops two timers, or a recycled row's
        // old one, from writing into the same view.
        stopTimer(tvTime)
        // A zero overTime or a missing date leaves no timer running, and the view keeps whatever
        // text it already has.
        if (overTime == 0) {
            return
        }
        if (TextUtils.isEmpty(reserveEndDate)) {
            return
        }
        // The distance is measured from the adapter's ticking clock, not from the device clock.
        val start = systemDate
        val end = TimeUtils.string2Date(reserveEndDate, "yyyy-MM-dd HH:mm:ss")
        val aLong = getDistanceTimeLong(start, end)
        // An end at or before systemDate starts nothing. For example, a systemDate of 10:00:00 and
        // an end of 10:01:30 give 90000 ms, a timer that ticks each second from 1:30 down.
        if (aLong > 0) {
            val countDownTimer = MyCountDownTimer(aLong, 1000, tvTime, type)
            countDownTimer.start()
            timeMap[tvTime] = countDownTimer
        }
    }

    private fun stopTimer(tvTime: TextView) {
        timeMap[tvTime]?.cancel()
    }

    // 计算两个日期之间相差的时长（单位为毫秒）
    private fun getDistanceTimeLong(one: Date, two: Date): Long {
        // Plain millisecond difference, negative when two is before one, which startTimer treats
        // as nothing to count.
        return try {
            two.time - one.time
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun cancelAllTimers() {
        // Cancels every recorded countdown and then drops the map, so the views are no longer
        // referenced. The systemDate tick keeps running until removeTimer is called.
        for (entry in timeMap.entries) {
            try {
                entry.value.cancel()
            } catch (e: Exception) {

            }
        }
        timeMap.clear()
    }

    fun removeTimer() {
        // Stops only the systemDate tick. Refresh events already posted by onFinish through the
        // same handler are left in place.
        handler.removeCallbacks(runnable)
    }

    fun reSetTimer(date: Date) {
        // The order matters. Old timers counted from the previous date, and removing the runnable
        // before posting it again keeps a single tick loop, since two loops would move systemDate
        // forward two seconds per second.
        cancelAllTimers()
        removeTimer()
        this.systemDate = date
        handler.postDelayed(runnable, 1000)
    }

    /**
     * Declared inner so that onTick can use the adapter's mContext and onFinish can use its
     * handler.
     */
    private inner class MyCountDownTimer(
        millisInFuture: Long,
        var countDownInterval: Long,
        var tv: TextView,
        var type: Int
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            //各传过来的是毫秒，毫秒转秒，秒转时分秒，时分秒显示在tv中
            // With a 1000 ms interval, these are the whole seconds left. For example, 90061000 ms
            // gives seconds=90061, day=1, hours=25, hour=1, minute=1, second=1.
            val seconds = Math.floor(millisUntilFinished.toDouble() / countDownInterval).toLong()
            val day = seconds / 86400
            val hours = seconds / 3600
            val hour = hours % 24
            val miuntes = seconds / 60 % 60
            val second = seconds % 60
            when (type) {
                // Type 1 uses total hours without splitting off days. With the example above, it
                // passes 25, 1 and 1 to timeFormat, while the default branch shows day 1 and hour
                // 1.
                1 -> tv.text =
                    tv.context.getString(
                        R.string.pay_remind,
                        "${StringBuilder().append(
                            hours.timeFormat()
                        ).append(":").append(
                            miuntes.timeFormat()
                        ).append(":").append(
                            second.timeFormat()
                        )}"
                    )
                2 -> tv.text = hours.timeFormat()
                3 -> tv.text = miuntes.timeFormat()
                4 -> tv.text = second.timeFormat()
                else -> {
                    // Default type, used for header tips. The day count appears only when at least
                    // one full day remains, which picks between the two deadline strings.
                    tv.text = if (day > 0) {
                        "${StringBuilder().append("·").append(" ").append(
                            mContext.getString(
                                R.string.deadline_for_deposit_time,
                                day.toString(),
                                hour.timeFormat(), miuntes.timeFormat(), second.timeFormat()
                            )
                        )}"
                    } else {
                        "${StringBuilder().append("·").append(" ").append(
                            mContext.getString(
                                R.string.deadline_for_deposit_time1,
                                hour.timeFormat(), miuntes.timeFormat(), second.timeFormat()
                            )
                        )}"
                    }
                }
            }
        }

        override fun onFinish() {
            // Only the hour view's timer posts, one second after reaching zero, and it sends the
            // type value 2 under the tag TAG_TimeOverRefresh. Timers of other types just stop with
            // the last text they showed.
            if (type == 2) {
                handler.postDelayed(
                    {
                        EventBus.getDefault().post(type, "TAG_TimeOverRefresh")
                    },
                    1000
                )
            }
        }
    }

}
