/*
 * Shows a product's image carousel above a horizontal list of BlindBoxBanner labels and keeps the
 * two selections together. initData must run before setData, since setData and updateBanner
 * dereference mAdapter. A setData call that finds mList empty fills the carousel from the
 * comma-separated bannerPic and the list from boxBannerArr; while mList has entries, setData only
 * marks sold-out labels. Swiping the carousel and tapping a label both go through updateBanner,
 * which matches pages to labels by index, while tapping a carousel image opens the photo browser
 * on the same URLs.
 */
package com.dralania.mokeng.module.blindbox.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.BlindBoxBanner
import com.dralania.mokeng.app.data.entity.Product
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.utils.CenterLayoutManager
import com.dralania.mokeng.app.utils.LocalImageLoaderSquare
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.blindbox.adapter.BlindBoxBannerAdapter
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import android.widget.ImageView
import com.youth.banner.utils.ViewItemBean
import kotlinx.android.synthetic.main.blindbox_detail_part_header.*

/**
 * Part头部
 */
class BDPartHeaderFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener,
    OnBannerListener<Any> {
    // Kept from the last setData so banner clicks can rebuild the image list.
    private var product: Product? = null
    private val mList: MutableList<BlindBoxBanner> = mutableListOf()
    private var mAdapter: BlindBoxBannerAdapter? = null
    // Index of the label currently marked selected; starts at 0 to match the first label being
    // selected in setData.
    private var lastLabelIndex = 0
    private var centerLayoutManager: CenterLayoutManager? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.blindbox_detail_part_header, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Loop interval in milliseconds.
        blindbox_detail_banner.setLoopTime(4000)
        (blindbox_detail_banner as Banner<Any, CustomBannerImageAdapter<Any>>).setOnBannerListener(this)
        // 不显示指示器
        blindbox_detail_banner.removeIndicator()
        blindbox_detail_banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // mList stays empty until setData fills it, and updateBanner indexes into it.
                if (mList.size > 0) {
                    // Type 1: the carousel has already moved, so only the label list scrolls.
                    updateBanner(position, 1)
                }
            }
        })
        centerLayoutManager = CenterLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        blindbox_detail_indicator!!.layoutManager = centerLayoutManager
        blindbox_detail_indicator!!.addItemDecoration(HorizontalSpacingItemDecoration(ArmsUtils.dip2px(activity!!, 13F),
                true))
        // The adapter holds mList itself, so later changes to mList need a notify call to show.
        mAdapter = BlindBoxBannerAdapter(mList)
        mAdapter!!.bindToRecyclerView(blindbox_detail_indicator)
        mAdapter!!.onItemClickListener = this
    }

    override fun setData(data: Any?) {
        if (data !is ProductDetail) return
        product = data.product
        // A non-empty list means the view was already filled; only stock drops to zero are
        // applied, and the carousel and list are not rebuilt.
        if (mList.size != 0) {
            var stockUpdated = false
            // For each incoming label with stock 0, the first entry with the same id is zeroed if
            // it still had stock; for example stored A(3) with incoming A(0) sets A to 0 and flags
            // a refresh.
            data.boxBannerArr.forEach { bean ->
                if (bean.stock == 0) {
                    for (item in mList) {
                        if (item.id == bean.id) {
                            if (item.stock > 0) {
                                item.stock = 0
                                stockUpdated = true
                            }
                            break
                        }
                    }
                }
            }
            // The whole list is redrawn only when some stock actually changed.
            if (stockUpdated) {
                mAdapter!!.notifyDataSetChanged()
            }
            return
        }
        val imageList = mutableListOf<ViewItemBean>()
        if (!TextUtils.isEmpty(data.product.bannerPic)) {
            // Several URLs are comma-separated; each becomes one carousel page.
            if (data.product.bannerPic!!.contains(",")) {
                val urls = data.product.bannerPic!!.split(",").toTypedArray()
                for (url in urls) {
                    imageList.add(ViewItemBean(url))
                }
            } else {
                imageList.add(ViewItemBean(data.product.bannerPic))
            }
        }
        (blindbox_detail_banner as Banner<Any, CustomBannerImageAdapter<Any>>).setAdapter(CustomBannerImageAdapter<Any>(imageList, 0, ImageView.ScaleType.FIT_CENTER)).isAutoLoop(false)
            .start()
        if (data.boxBannerArr.size > 0) {
            // Marks the first label selected before display, matching lastLabelIndex 0.
            data.boxBannerArr[0].isSelect = true
        }
        mList.clear()
        mList.addAll(data.boxBannerArr)
        mAdapter!!.notifyDataSetChanged()
    }

    override fun onDestroyView() {
        // The banner is destroyed before super tears down the view.
        blindbox_detail_banner.destroy()
        super.onDestroyView()
    }

    override fun OnBannerClick(data: Any?, position: Int) {
        if (product == null) return
        activity?.let {
            val media = arrayListOf<LocalMedia>()
            // Builds one LocalMedia per URL from the same split as the carousel, so the clicked
            // position lines up with the browser's start index.
            if (!TextUtils.isEmpty(product!!.bannerPic)) {
                if (product!!.bannerPic!!.contains(",")) {
                    val urls = product!!.bannerPic!!.split(",").toTypedArray()
                    for (url in urls) {
                        val localMedia = LocalMedia()
                        localMedia.path = url
                        // Case-insensitive suffix check; GIFs get an explicit MIME type.
                        if (url.endsWith("gif", true)) {
                            localMedia.mimeType = "image/gif"
                        }
                        media.add(localMedia)
                    }
                } else {
                    val localMedia = LocalMedia()
                    localMedia.path = product!!.bannerPic
                    if (product!!.bannerPic!!.endsWith("gif", true)) {
                        localMedia.mimeType = "image/gif"
                    }
                    media.add(localMedia)
                }
            }
            PhotoBrowserActivity.start(it, media, position)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Type 2: a tapped label both scrolls the list and moves the carousel.
        updateBanner(position, 2)
    }

    /**
     * 切换banner
     * @param selectPosition 选中的位置
     * @param updateType 更新类型：0 只切换banner，1 只滚动列表，2 两者都更新
     */
    private fun updateBanner(selectPosition: Int, updateType: Int) {
        // 前一个选中的变为未选中
        if (selectPosition != lastLabelIndex && lastLabelIndex != -1) {
            // Clears the previous selection; notifyItemChanged with a payload lets RecyclerView
            // rebind just that item rather than fully.
            mList[lastLabelIndex].isSelect = false
            mAdapter!!.notifyItemChanged(lastLabelIndex, 100)
        }
        lastLabelIndex = selectPosition

        // 选中的这个变为选中
        mList[selectPosition].isSelect = true
        mAdapter!!.notifyItemChanged(selectPosition, 100)

        // 列表滚动到选中位置
        if (updateType == 1 || updateType == 2) {
            // Brings the selected label into view through centerLayoutManager.
            centerLayoutManager!!.smoothScrollToPosition(
                blindbox_detail_indicator,
                RecyclerView.State(),
                selectPosition
            )
        }

        // banner切换
        if (updateType == 0 || updateType == 2) {
            // Adds the banner's startPosition to turn the label index into the banner's own page
            // index.
            blindbox_detail_banner.setCurrentItem(selectPosition + blindbox_detail_banner.startPosition)
        }
    }
}
