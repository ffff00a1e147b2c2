/*
 * A bottom sheet for choosing a box tied to a luck id. newInstance stores the id in the arguments.
 * onCreate reads it back and takes the error handler and repository manager from the app
 * component. onViewCreated sets up a five-column grid and loads the box list for that id. It marks
 * the entry whose id equals the luck id as selected, then fills the adapter. Tapping an entry
 * posts its id under the "PickBoxEvent" tag and dismisses, so the choice reaches the caller only
 * through EventBus.
 */
package com.dralania.mokeng.module.product

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ShangBox
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridItemDecoration
import com.dralania.mokeng.module.product.adapter.WishSkuAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.widget_dialog_shang_box.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

/**
 * MO里、赏金箱-选箱子
 */
class BountyMKDialogPickBox : BottomSheetDialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default bottom-sheet dialog with FixHeightBottomSheetDialog using the
        // custom theme.
        return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    companion object {
        /**
         * The intended way to create the sheet: without KEY_ID in the arguments, onCreate
         * dismisses it.
         */
        fun newInstance(luckId: String) = BountyMKDialogPickBox().apply {
            arguments = bundleOf("KEY_ID" to luckId)
        }
    }

    /**
     * Serves both as the request parameter for the box list and as the id compared against each
     * entry to set selected.
     */
    private lateinit var luckId: String
    private lateinit var errorHandler: RxErrorHandler
    private val mList by lazy { arrayListOf<ShangBox>() }
    private val mAdapter by lazy { WishSkuAdapter(mList) }
    private lateinit var repositoryManager: IRepositoryManager
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no KEY_ID the sheet dismisses and returns before errorHandler and repositoryManager
        // are assigned.
        luckId = arguments?.getString("KEY_ID") ?: run {
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val contentView = inflater.inflate(R.layout.widget_dialog_shang_box, container, false)
        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 关闭
        shang_box_close.setOnClickListener { dismiss() }
        // 列表
        shang_box_recycler.layoutManager = GridLayoutManager(view.context, 5)
        // Spacing is 11dp vertically with 16dp margins on both sides, plus dividers before the
        // first row and after the last.
        shang_box_recycler.addItemDecoration(GridItemDecoration.Builder(view.context).verSize(dp2px(11)).margin(dp2px(16), dp2px(16)).showHeadDivider(true).showLastDivider(true).build())
        mAdapter.bindToRecyclerView(shang_box_recycler)
        // i is the clicked position in mList, the adapter's backing list. That entry's id is
        // posted before the sheet closes.
        mAdapter.setOnItemClickListener { _, _, i ->
            EventBus.getDefault().post(mList[i].id, "PickBoxEvent")
            dismiss()
        }
        // 加载
        repositoryManager.obtainRetrofitService(ProductService::class.java).shangBoxList(luckId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map { list ->
                // 设置选中
                list.forEach { it.selected = luckId == it.id }
                // Because observeOn comes first, this selection pass runs on the main thread. When
                // no entry's id equals luckId, nothing is selected.
                return@map list
            }
            .subscribe(object : ProgressSubscriber<List<ShangBox>>(activity, errorHandler) {
                override fun onNext(t: List<ShangBox>) {
                    super.onNext(t)
                    // If the response arrives after the view is destroyed, the synthetic lookup
                    // returns null and the list is left untouched.
                    shang_box_close ?: return//view已经销毁
                    mList.clear()
                    mList.addAll(t)
                    // Refreshes the whole grid after replacing mList's contents in place.
                    mAdapter.notifyDataSetChanged()
                }
            })
    }
}
