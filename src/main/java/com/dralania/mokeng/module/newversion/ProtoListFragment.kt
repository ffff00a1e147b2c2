/*
 * Hosts a TangramFragment for one store tab, built from the floors and tab id in its arguments.
 * When that child's view is first created, a lifecycle callback places a rectangle banner fragment
 * into each row whose floor has style 14. refreshLayout forwards to the hosted TangramFragment.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.module.main.TangramFragment
import com.dralania.mokeng.module.main.part.HorizontalRectangleBannerFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IPresenter

/**
 * A store tab's page: its floors and the product list below them (TangramFragment).
 */
open class ProtoListFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(floorList: ArrayList<FloorInfo>?, tabId: String?, name: String?): ProtoListFragment =
            ProtoListFragment().apply { arguments = floorArguments(floorList, tabId, name) }

        /**
         * The floor list, tab id and name may each be null; KEY_LIST and KEY_ID are read back in
         * initData.
         */
        fun floorArguments(floorList: ArrayList<FloorInfo>?, tabId: String?, name: String?) =
            bundleOf("KEY_LIST" to floorList, "KEY_ID" to tabId, "KEY_NAME" to name)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.proto_list_fragment, container, false)

    /**
     * The floor list comes back from the arguments through an unchecked cast.
     */
    @Suppress("UNCHECKED_CAST")
    override fun initData(savedInstanceState: Bundle?) {
        // On recreation, the child fragment manager already holds the restored TangramFragment, so
        // neither the callback nor a second child is added.
        if (childFragmentManager.findFragmentById(R.id.proto_list_container) == null) {
            val args = requireArguments()
            // false means only fragments held directly by this child manager trigger the callback,
            // not fragments nested deeper.
            childFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
                override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, state: Bundle?) {
                    // A view restored from saved state already has its banner children back, so
                    // they are not added twice. The rows are the children of container1's parent,
                    // in order, so floor i goes into child i: floors styled [1, 14, 3] put a
                    // banner into child 1 only, and floors from index 11 on get none.
                    if (f !is TangramFragment || state != null) return
                    // TangramFragment draws floor styles 1 to 5 into its eleven rows; the titled
                    // rectangle banner row (style 14, with its "more" page) goes into its row here.
                    val rows = v.findViewById<View>(R.id.container1).parent as ViewGroup
                    (args.getSerializable("KEY_LIST") as ArrayList<FloorInfo>?)?.forEachIndexed { index, floor ->
                        if (floor.styleType == 14 && index < 11) f.childFragmentManager.beginTransaction()
                            .replace(rows.getChildAt(index).id, HorizontalRectangleBannerFragment.newInstance(floor, args.getString("KEY_ID"))).commit()
                    }
                }
            }, false)
            // replace keeps at most one child in the container; 0 is passed through as
            // TangramFragment's third argument.
            childFragmentManager.beginTransaction().replace(R.id.proto_list_container, TangramFragment.newInstance(
                args.getSerializable("KEY_LIST") as ArrayList<FloorInfo>?, args.getString("KEY_ID"), 0)).commit()
        }
    }

    /**
     * Does nothing when the container holds no TangramFragment, for example before initData has
     * added it.
     */
    fun refreshLayout() {
        (childFragmentManager.findFragmentById(R.id.proto_list_container) as? TangramFragment)?.refreshLayout()
    }
}
