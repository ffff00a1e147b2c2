/*
 * Lets the user send a diamond red packet: it posts the typed amount with the activity's type,
 * plus unionId when type is 1, to the red-packet endpoint and closes on success. Two text watchers
 * share the amount field. One trims the text to at most 7 integer and 2 decimal digits. The other
 * dims the submit button unless the text is a positive number. onResume reloads the diamond
 * balance each time the screen comes back to the front.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.UserDiamondInfo
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.math.BigDecimal
import kotlinx.android.synthetic.main.moli_activity_chat_room_red_packet.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class MKChatRoomRedPacketActivity : MySupportActivity<IPresenter>() {

    @JvmField
    @Autowired
    var type: Int = 0//类型，1：工会内广播（需要 unionId）

    @JvmField
    @Autowired
    var unionId: String? = null

    override fun initView(savedInstanceState: Bundle?) = R.layout.moli_activity_chat_room_red_packet

    override fun initData(savedInstanceState: Bundle?) {
        // A type-1 screen cannot work without a union id, so it closes before any listener is set;
        // this check is what lets the submit handler use unionId!! later.
        if (type == 1) if (unionId.isNullOrEmpty()) {
            finish()
            return
        }

        header_left.setOnClickListener { finish() }

        moli_user_diamond_layout.setOnClickListener {
            ARouter.getInstance().build("/PAGE/mine/diamond").navigation(activity, LoginNavigationCallbackImpl())
        }

        moli_chat_room_red_packet_submit.setOnClickListener {
            val diamond = moli_chat_room_red_packet_count.text.toString()
            // The button is only dimmed, never disabled, so the click repeats the watcher's
            // checks: empty text, text starting with a dot, or a zero value such as "0.00" sends
            // nothing.
            if (diamond.isEmpty() || diamond.startsWith(".")) return@setOnClickListener
            if (BigDecimal(diamond) > BigDecimal.ZERO){
                val params = mutableMapOf<String, Any>(
                    Pair("diamond", diamond),
                    Pair("num", 10),
                    Pair("type", type)
                )
                if (type == 1) params["unionId"] = unionId!!
                // The request runs on the IO scheduler, the reply is handled on the main thread,
                // and the subscription is tied to the activity lifecycle.
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .moLiRedPacket(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                        override fun onNext(t: Any) {
                            super.onNext(t)
                            showToast(R.string.issued_successfully)
                            finish()
                        }
                    })
            }
        }

        moli_chat_room_red_packet_count.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Alpha 0.3 marks the amount as unusable and 1.0 as ready; only a strictly
                // positive value such as "0.01" lights the button, while "0" or "0." stays dim.
                if (s.isNullOrEmpty() || s.toString().startsWith(".")){
                    moli_chat_room_red_packet_submit.alpha = 0.3F
                }else{
                    if(BigDecimal(s.toString()) > BigDecimal.ZERO) {
                        moli_chat_room_red_packet_submit.alpha = 1.0F
                    }else{
                        moli_chat_room_red_packet_submit.alpha = 0.3F
                    }
                }
            }
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // 限制整数部分最多 7 位、小数部分最多 2 位，并处理单独的小数点和前导 0
        moli_chat_room_red_packet_count.addTextChangedListener(object : TextWatcher {
            // Each rewrite calls setText, which runs this watcher again on the new text, so the
            // rules are reapplied until the text stops changing; the cursor is moved to the end
            // after each rewrite.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null) return
                var result = s

                if (result.contains(".")) {
                    // This counts the digits after the dot: for "12.345" that is 6 - 1 - 2 = 3, so
                    // the text is cut at index 2 + 3 and becomes "12.34".
                    if (result.length - 1 - result.indexOf(".") > 2) {
                        result = result.subSequence(0, result.indexOf(".") + 3)
                        moli_chat_room_red_packet_count.setText(result)
                        moli_chat_room_red_packet_count.setSelection(result.length)
                    }
                    // A dot at index 8 means 8 integer digits: "12345678.5" keeps its first 7
                    // characters plus the dot part, giving "1234567.5".
                    if (result.indexOf(".") > 7) {
                        var str = result.subSequence(0, 7).toString()
                        str += result.subSequence(result.indexOf("."), result.length).toString()
                        moli_chat_room_red_packet_count.setText(str)
                        moli_chat_room_red_packet_count.setSelection(str.length)
                    }
                } else {
                    if (result.length > 7) {
                        result = result.subSequence(0, 7)
                        moli_chat_room_red_packet_count.setText(result)
                        moli_chat_room_red_packet_count.setSelection(result.length)
                    }
                }
                // A lone typed "." becomes "0." with the cursor after it.
                if (result.toString().trim { it <= ' ' } == ".") {
                    result = "0$result"
                    moli_chat_room_red_packet_count.setText(result)
                    moli_chat_room_red_packet_count.setSelection(2)
                }
                // A leading zero followed by anything but a dot is cut back to the single zero:
                // "05" becomes "0", while "0.5" is kept.
                if (result.toString().startsWith("0") && result.toString().trim { it <= ' ' }.length > 1) {
                    val str = result.toString().substring(1, 2)
                    if (str != ".") {
                        moli_chat_room_red_packet_count.setText(result.subSequence(0, 1))
                        moli_chat_room_red_packet_count.setSelection(1)
                        return
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable?) {}
        })
    }

    /**
     * The balance reloads on every resume, not once in initData, so a change made on another
     * screen shows when the user returns.
     */
    override fun onResume() {
        super.onResume()
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .diamondInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result as UserDiamondInfo }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<UserDiamondInfo>(errorHandler) {
                override fun onNext(t: UserDiamondInfo) {
                    moli_user_diamond.text = t.diamond.removeZero()
                }
            })

    }

}
