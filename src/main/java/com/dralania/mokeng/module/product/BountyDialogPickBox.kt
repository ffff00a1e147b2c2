/*
 * Presents a bottom-sheet grid that lets the user pick one box for a given luck id. The id arrives
 * as the KEY_ID argument set by newInstance. onCreate reads it and obtains the error handler and
 * repository from the app component. onViewCreated then loads the box list from ProductService and
 * marks as selected the box whose id equals that id. Tapping a box posts its id on EventBus under
 * the "PickBoxEvent" tag and closes the sheet.
 */
package com.dralania.mokeng.module.product

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ShangBox
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridItemDecoration
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.module.product.adapter.WishSkuAdapter1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

class BountyDialogPickBox : BottomSheetDialogFragment() {

    private lateinit var errorHandler: RxErrorHandler
    private lateinit var luckId: String
    private lateinit var repositoryManager: IRepositoryManager
    /**
     * This list backs mAdapter, which is built over it lazily; its contents are replaced in place
     * and the list itself is never swapped out.
     */
    val mList: MutableList<ShangBox> by lazy { ArrayList<ShangBox>() }
    val mAdapter: WishSkuAdapter1 by lazy { WishSkuAdapter1(mList) }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a KEY_ID argument, the sheet dismisses itself and skips the rest of this setup.
        luckId = arguments?.getString("KEY_ID") ?: return dismiss()
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_shang_box1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.shang_box_close).setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.shang_box_recycler).layoutManager = GridLayoutManager(view.context, 5)
        // Spacing is given in dp and converted to pixels: 11dp vertical size and 16dp for both
        // margin values, with dividers shown at the head and after the last row.
        requireView().findViewById<RecyclerView>(R.id.shang_box_recycler).addItemDecoration(GridItemDecoration.Builder(view.context).verSize(dp2px(11)).margin(dp2px(16), dp2px(16)).showHeadDivider(true).showLastDivider(true).build())
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.shang_box_recycler))
        mAdapter.setOnItemClickListener { adapter, view1, i ->
            EventBus.getDefault().post(mList[i].id, "PickBoxEvent")
            dismiss()
        }
        // The result is processed before it is delivered. Each box's selected flag is set only
        // when the box's id equals luckId, so the box matching the requested id starts out
        // selected.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .shangBoxList(luckId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { response -> response.result }
                .map { list ->
                    list.forEach { box -> box.selected = (luckId == box.id) }
                    return@map list
                }
                .subscribe(object : ProgressSubscriber<List<ShangBox>>(activity, errorHandler) {
                    override fun onNext(t: List<ShangBox>) {
                        super.onNext(t)
                        // The dialog's views may already be gone when the response arrives
                        if (view?.findViewById<TextView>(R.id.shang_box_close) == null) return
                        // Clearing and refilling mList keeps the adapter on the same list, and
                        // notifyDataSetChanged then redraws the whole grid.
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }
                })

    }

    companion object {
        /**
         * Puts the luck id in the arguments under KEY_ID, the key that onCreate reads back.
         */
        fun newInstance(luckId: String): BountyDialogPickBox {
            val bounty = BountyDialogPickBox()
            bounty.arguments = bundleOf("KEY_ID" to luckId)
            return bounty
        }
    }

}
