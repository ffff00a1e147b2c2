/*
 * Screen where the user writes a prompt, picks a style and starts an AI drawing, paid by a free
 * use or by diamonds. initData reads the arguments set by newInstance and wires the style list,
 * the example list and the buttons. onResume calls request, which loads the home data and sets
 * needDiamond, remark and the button text. It fills both lists only while the StateLayout is not
 * yet loaded. The draw button branches on needDiamond. DiamondCheckSubscriber reads the public
 * fields fromDynamicNew, typeString, remark and needDiamond.
 */
package com.dralania.mokeng.module.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.drake.statelayout.StateLayout
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.newversion.LabAiDraw
import com.dralania.mokeng.app.data.entity.newversion.LabAiDrawDynamic
import com.dralania.mokeng.app.utils.FlowLayoutManager
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.FlowSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration3
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.home.adapter.LabAiDrawMoreAdapter
import com.dralania.mokeng.module.home.adapter.LabAiDrawTypeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

@SuppressLint("CheckResult")
class LabAiDrawFragment : MySupportFragment<IPresenter>() {

    /**
     * Read from "KEY_BOOLEAN" in initData. When true it hides the history button and sends
     * KEY_TYPE 1 instead of 0.
     */
    var fromDynamicNew: Boolean = false
    /**
     * Optional prompt prefill read from "KEY_ATTACH". It is applied once at the end of initData.
     */
    private var keyWord: String? = null
    /**
     * Replaced on every successful home response. It is forwarded as KEY_OTHER to the drawing page
     * and the history page.
     */
    var remark: String? = null

    companion object {
        /**
         * The arguments are read back in initData. A null keyWord leaves the prompt box as the
         * layout defines it.
         */
        fun newInstance(fromDynamicNew: Boolean, keyWord: String? = null): LabAiDrawFragment {
            val labAiDrawFragment = LabAiDrawFragment()
            labAiDrawFragment.arguments = bundleOf("KEY_BOOLEAN" to fromDynamicNew, "KEY_ATTACH" to keyWord)
            return labAiDrawFragment
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.lab_center_ai_draw, container, false)
    }

    /**
     * The adapter is built over this same list, so it is cleared and refilled in place and then
     * notified, never reassigned.
     */
    private val typeList: MutableList<String> by lazy { mutableListOf() }
    private val typeAdapter: LabAiDrawTypeAdapter by lazy { LabAiDrawTypeAdapter(typeList) }
    /**
     * Example drawings shown in the two-column grid. Like typeList, it is shared with its adapter
     * and mutated in place.
     */
    private val mList: MutableList<LabAiDrawDynamic> by lazy { mutableListOf() }
    private val mAdapter: LabAiDrawMoreAdapter by lazy { LabAiDrawMoreAdapter(mList) }
    /**
     * -1 means the price is not known yet, because no home response has succeeded. request sets it
     * to 0 while free uses remain and to diamondPrice otherwise.
     */
    var needDiamond = -1f
    /**
     * Style sent as TYPESTRING. It stays empty until the first load preselects the first style.
     */
    var typeString = ""
    override fun initData(savedInstanceState: Bundle?) {
        fromDynamicNew = requireArguments().getBoolean("KEY_BOOLEAN")
        keyWord = requireArguments().getString("KEY_ATTACH")
        requireView().findViewById<RecyclerView>(R.id.ai_draw_type).layoutManager = FlowLayoutManager()
        requireView().findViewById<RecyclerView>(R.id.ai_draw_type).addItemDecoration(FlowSpacingItemDecoration(dp2px(8)))
        typeAdapter.bindToRecyclerView(requireView().findViewById(R.id.ai_draw_type))
        // Stores the tapped style and moves the highlight. The full refresh redraws both the old
        // and the new selected item.
        typeAdapter.setOnItemClickListener { _, _, position ->
            typeString = typeList[position]
            typeAdapter.selectedPosition = position
            typeAdapter.notifyDataSetChanged()
        }
        requireView().findViewById<RecyclerView>(R.id.ai_draw_more).layoutManager = GridLayoutManager(activity, 2)
        requireView().findViewById<RecyclerView>(R.id.ai_draw_more).addItemDecoration(GridSpacingItemDecoration3(dp2px(16), dp2px(10)))
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.ai_draw_more))
        // Tapping an example opens the drawing page in mode 2 with the whole example object, not
        // the prompt text.
        mAdapter.setOnItemClickListener { _, _, position ->
            ARouter.getInstance().build("/PAGE/lab/center/aidraw")
                .withInt("KEY_TYPE", 2)
                .withObject("KEY_OBJECT", mList[position])
                .navigation(activity, LoginNavigationCallbackImpl())
        }
        // Stops the parent from intercepting down and move events, so the edit box can scroll its
        // own text inside the NestedScrollView. Returning false keeps the normal editing
        // behaviour.
        requireView().findViewById<EditText>(R.id.ai_draw_edit).setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) v.parent.requestDisallowInterceptTouchEvent(true)
            false
        }
        requireView().findViewById<ImageView>(R.id.ai_draw_clear).setOnClickListener { requireView().findViewById<EditText>(R.id.ai_draw_edit).setText("") }
        // Fetches a suggested prompt and replaces the box text with it, cursor at the end. A null
        // result fails inside map and so reaches the subscriber's error path instead of onNext.
        requireView().findViewById<ImageView>(R.id.ai_draw_random).setOnClickListener {
            repositoryManager.obtainRetrofitService(CommonService::class.java)
                .labAiDrawPrompt()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result!! }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                    override fun onNext(t: String) {
                        super.onNext(t)
                        requireView().findViewById<EditText>(R.id.ai_draw_edit).setText(t)
                        requireView().findViewById<EditText>(R.id.ai_draw_edit).setSelection(requireView().findViewById<EditText>(R.id.ai_draw_edit).text.toString().length)
                    }
                })
        }
        requireView().findViewById<ShapeTextView>(R.id.ai_draw_history).visibility = if (fromDynamicNew) View.GONE else View.VISIBLE
        requireView().findViewById<ShapeTextView>(R.id.ai_draw_history).setOnClickListener {
            ARouter.getInstance().build("/PAGE/lab/center/aidraw/history").withString("KEY_OTHER", remark).navigation(activity, LoginNavigationCallbackImpl())
        }
        requireView().findViewById<ShapeTextView>(R.id.ai_draw_btn).setOnClickListener {
            val content = requireView().findViewById<EditText>(R.id.ai_draw_edit).text.toString()
            // Checked in order: empty prompt, price still unknown, free, and any positive price. A
            // positive price fetches the balance so DiamondCheckSubscriber can decide whether to
            // recharge or proceed.
            when {
                content.isEmpty() -> showToast(R.string.fill_in_description)
                // Still -1 means home data never arrived. The data is reloaded and the user is
                // asked to tap again rather than proceeding with an unknown price.
                needDiamond < 0 -> {
                    request()
                    showToast(R.string.retry)
                }
                needDiamond == 0f -> ARouter.getInstance().build("/PAGE/lab/center/aidraw")
                    .withString("TYPESTRING", typeString)
                    .withInt("KEY_TYPE", if (fromDynamicNew) 1 else 0)
                    .withString("KEY_ATTACH", content)
                    .withString("KEY_OTHER", remark)
                    .navigation(activity, LoginNavigationCallbackImpl())
                else -> repositoryManager.obtainRetrofitService(UserService::class.java)
                    .getMoney()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result!! }
                    .subscribe(DiamondCheckSubscriber(this, content, activity, errorHandler))
            }
        }
        // Prefill from the arguments, with the cursor placed after the last character.
        if (null != keyWord) {
            requireView().findViewById<EditText>(R.id.ai_draw_edit).setText(this.keyWord)
            requireView().findViewById<EditText>(R.id.ai_draw_edit).setSelection(requireView().findViewById<EditText>(R.id.ai_draw_edit).text.toString().length)
        }
        // Loading stays visible until request reaches showContent or showError. request later
        // reads the layout's loaded flag.
        requireView().findViewById<StateLayout>(R.id.state).showLoading()
    }

    /**
     * Only String data is handled. It replaces the prompt, moves the cursor to the end and scrolls
     * to the top so the prompt box is visible.
     */
    override fun setData(data: Any?) {
        super.setData(data)
        if (data is String) {
            requireView().findViewById<EditText>(R.id.ai_draw_edit).setText(data)
            requireView().findViewById<EditText>(R.id.ai_draw_edit).setSelection(requireView().findViewById<EditText>(R.id.ai_draw_edit).text.toString().length)
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(0, 0)
        }
    }

    /**
     * The home data is fetched on every resume, so the free count, price and remark refresh after
     * returning from another page.
     */
    override fun onResume() {
        super.onResume()
        request()
    }

    private fun request() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .labAiDrawHome()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result!! }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<LabAiDraw>(errorHandler) {
                override fun onNext(t: LabAiDraw) {
                    // With aiSwitch 0 only the empty notice is shown. Lists, remark and
                    // needDiamond stay as they were, so a first-time needDiamond remains -1.
                    if (t.aiSwitch == 0) {
                        requireView().findViewById<TextView>(R.id.ai_draw_empty).visibility = View.VISIBLE
                        requireView().findViewById<StateLayout>(R.id.state).showContent()
                        return
                    }
                    // Lists are only filled on the first successful load
                    if (!requireView().findViewById<StateLayout>(R.id.state).loaded) {
                        typeList.clear()
                        typeList.addAll(t.styleArr)
                        // The first style is preselected so typeString is never empty after a
                        // first load.
                        typeString = typeList[0]
                        typeAdapter.notifyInserted(typeList.size)

                        mList.clear()
                        mList.addAll(t.aiDynamicList)
                        mAdapter.notifyInserted(mList.size)
                    }

                    remark = t.remark
                    // For example, freeNum 2 and totalFreeNum 3 give needDiamond 0 and the free
                    // label with "2" and "3". freeNum 0 and diamondPrice 5.0 give needDiamond 5.0
                    // and the price label with removeZero applied.
                    needDiamond = if (t.freeNum > 0) 0f else t.diamondPrice
                    requireView().findViewById<ShapeTextView>(R.id.ai_draw_btn)
                        .text = if (t.freeNum > 0)
                        getString(R.string.create_ai_draw_free, t.freeNum.toString(), t.totalFreeNum.toString()) else
                        getString(R.string.create_ai_draw_diamond, t.diamondPrice.toString().removeZero())

                    requireView().findViewById<StateLayout>(R.id.state).showContent()
                }

                override fun onError(t: Throwable) {
                    // Before any content has loaded, a failure shows the error state. Once loaded,
                    // the default error handler runs and the shown content stays.
                    if (requireView().findViewById<StateLayout>(R.id.state).loaded)
                        super.onError(t)
                    else requireView().findViewById<StateLayout>(R.id.state).showError()
                }
            })
    }
}
