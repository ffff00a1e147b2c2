/*
 * Shows a bottom-sheet dialog where the user picks a specification of a product and then reserves
 * it. The product arrives in the arguments bundle. onCreate removes SKUs with no stock and gives
 * each property value a distinct prime, so each SKU is encoded as the product of its values'
 * primes. FlexDataAdapter receives those products and reports a code back, which is matched to a
 * SKU and stored in selectedSku. The confirm button then requires a logged-in user and a
 * black-card membership for flagged SKUs. Only then does it call reserveAdd and open the result
 * dialog.
 */
package com.dralania.mokeng.module.product.orderLine

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.alibaba.android.arouter.launcher.ARouter
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.data.entity.ReserveInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.sku.FlexDataAdapter
import com.dralania.mokeng.app.utils.sku.ItemDivider
import com.dralania.mokeng.widget.MaxHeightRecyclerView
import com.dralania.mokeng.widget.photobrowser.PhotoBrowserActivity
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import timber.log.Timber

class OrderNewProtoSkuDialog : BottomSheetDialogFragment() {
    private var product: ProductDetail? = null
    /**
     * Stays null until the adapter reports a code that matches an in-stock SKU; update() enables
     * the confirm button only while this is non-null, which is what makes the later
     * `selectedSku!!` reads hold.
     */
    private var selectedSku: ProductDetail.SkuBeanX.SkuBean? = null
    /**
     * After initData this holds only SKUs with nonzero stock, and index i here always corresponds
     * to index i of canChecked.
     */
    private val skuBeanList: MutableList<ProductDetail.SkuBeanX.SkuBean> = mutableListOf()
    private val propsBeanXList: MutableList<ProductDetail.SkuBeanX.PropsBeanX> = mutableListOf()
    private val props: MutableList<List<String>> = mutableListOf()
    private val type: MutableList<String> = mutableListOf()
    private val sku: MutableList<String> = mutableListOf()
    /**
     * Maps each property value name to its prime; value names from different properties share one
     * map, so equal names get the later prime.
     */
    private val dictionary: HashMap<String, Long> = HashMap()
    /**
     * Prime-product code of each SKU in skuBeanList order, e.g. Red=2 and M=7 give 14 for "Red,M".
     */
    private val canChecked: ArrayList<Long> = ArrayList()

    private var repositoryManager: IRepositoryManager? = null
    private var errorHandler: RxErrorHandler? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key matches the one written by newInstance; a missing or null product shows a toast
        // and closes the dialog before any lists are filled.
        product = arguments!!.getSerializable("KEY_OBJECT") as ProductDetail?
        if (product == null) {
            showToast("没有获取到商品信息")
            dismiss()
            return
        }
        skuBeanList.addAll(product!!.sku.sku)
        propsBeanXList.addAll(product!!.sku.props)
        if (skuBeanList.size == 0 || propsBeanXList.size == 0) {
            showToast("没有获取到Sku信息")
            dismiss()
            return
        }
        // Must run in onCreate, before onViewCreated, because initView hands props, dictionary and
        // canChecked to the adapter.
        initData()
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.widget_dialog_newproto_sku, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        requireView().findViewById<ImageView>(R.id.band_ali_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.product_sku_sure).setOnClickListener {
            val userInfo =
                ArmsUtils.obtainAppComponentFromContext(activity).extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
            if (userInfo == null) ARouter.getInstance().build("/PAGE/base/login").navigation()
            else {
                // Reached only with a selection, because the button is disabled otherwise; a SKU
                // flagged 1 needs a user whose superVip is also 1, else the user is offered the
                // membership page instead of reserving.
                if (selectedSku!!.isSuperVip == 1 && userInfo.superVip != 1) {
                    activity?.let { act ->
                        MessageDialog.Builder(act).setTitle("模坑黑卡限定")
                            .setMessage("该商品规格需要开通模坑黑卡才可以购买，是否跳转黑卡界面？").setListener(object : MessageDialog.OnListener {
                                override fun onConfirm(dialog: BaseDialog?) {
                                    ARouter.getInstance().build("/PAGE/vip/center")
                                        .navigation(act, LoginNavigationCallbackImpl())
                                }
                            }).show()
                    }
                } else {
                    // The request runs on the io scheduler and is observed on the main thread;
                    // only the response's result is passed on, and ProgressSubscriber gets the
                    // activity and errorHandler.
                    repositoryManager!!
                        .obtainRetrofitService(ProductService::class.java).reserveAdd(product!!.product.id, selectedSku!!.id).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()).map { it.result }.subscribe(object : ProgressSubscriber<ReserveInfo>(activity, errorHandler) {
                            override fun onNext(t: ReserveInfo?) {
                                requireView().findViewById<TextView>(R.id.product_sku_sure)?.apply {
                                    // On success the result dialog is shown with the product name
                                    // and chosen SKU picture, then this sheet closes.
                                    OrderNewProtoResultDialog.newInstance(product!!.product.name, selectedSku!!.skuPicture).show(this@OrderNewProtoSkuDialog.activity!!.supportFragmentManager, "Order_Sku_result")
                                    this@OrderNewProtoSkuDialog.dismiss()
                                }
                            }

                            override fun onError(t: Throwable) {
                                // The parent handler runs first, then the sheet is closed on any
                                // failure.
                                super.onError(t)
                                this@OrderNewProtoSkuDialog.dismiss()
                            }
                        })
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.product_sku_image).setOnClickListener {
            val media = mutableListOf<LocalMedia>()
            // Defaults to the first picture when nothing is selected or the selection is not
            // found.
            var currentPager = 0
            skuBeanList.forEachIndexed { index, x ->
                media.add(LocalMedia().apply {
                    path = x.skuPicture
                    // The suffix check ignores case, so ".GIF" also gets the gif mime type.
                    if (x.skuPicture?.endsWith("gif", true) == true)
                        mimeType = "image/gif"
                })
                if (x.id == selectedSku?.id)
                    currentPager = index
            }
            activity?.let { PhotoBrowserActivity.start(it, media, currentPager) }
        }
    }

    private fun initData() {
        //? 1.剔除库存为0的
        skuBeanList.removeAll { it.availableStock == 0 }

        //0 设置质数
        val prime = getPrimeNumber(50)
        // Runs across all properties, so every value in the product gets its own prime from the
        // table of 50.
        var index = 0
        // type & props & dictionary
        for (i in 0 until propsBeanXList.size) {
            type.add(propsBeanXList[i].name)
            val prop = mutableListOf<String>()
            for (j in propsBeanXList[i].props.indices) {
                val temp = propsBeanXList[i].props[j].name
                prop.add(temp)
                // Example: Color{Red,Blue} and Size{S,M} get 2, 3, 5 and 7 in that order.
                dictionary[temp] = prime[index]!!
                index++
            }
            props.add(prop)
        }
        for (skuBean in skuBeanList) {
            sku.add(skuBean.skuProperties)
            // Starts at 1 so the first factor is kept; "Blue,M" gives 3 × 7 = 21, and unique
            // factorization makes each value set map to one code.
            var temp = 1L
            val tempArr = skuBean.skuProperties.split(",")
            for (property in tempArr) {
                // Every comma-separated name in skuProperties must be a dictionary key, or the
                // `!!` throws.
                temp *= dictionary[property]!!
            }
            canChecked.add(temp)
        }
    }

    private fun initView() {
        requireView().findViewById<MaxHeightRecyclerView>(R.id.product_sku_recycler).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val baseAdapter = FlexDataAdapter(context)
        requireView().findViewById<MaxHeightRecyclerView>(R.id.product_sku_recycler).addItemDecoration(ItemDivider(context, 30))
        baseAdapter.setResultData(canChecked)
        baseAdapter.setData(props, dictionary, type)
        baseAdapter.setOnSkuSelectListener(object : FlexDataAdapter.OnSkuSelectListener {
            // -1 stands for no complete match, which clears the selection.
            override fun resultSku(resultSku: Long) {
                if (resultSku != -1L) {
                    // A linear search works because canChecked and skuBeanList share indices; the
                    // first equal code wins.
                    for (i in 0 until canChecked.size) {
                        if (canChecked[i] == resultSku) {
                            selectedSku = skuBeanList[i]
                            break
                        }
                    }
                } else selectedSku = null
                update()
            }

        })
        requireView().findViewById<MaxHeightRecyclerView>(R.id.product_sku_recycler).adapter = baseAdapter
        // With nothing selected yet, this first call disables the confirm button.
        update()
        // Shows the product cover until a SKU is chosen; update() replaces it with the SKU
        // picture.
        GlideArms.with(context!!).load(product!!.product.coverPic).error(R.mipmap.img_error_square)
            .into(requireView().findViewById(R.id.product_sku_image))
    }

    private fun update() {
        if (selectedSku == null) requireView().findViewById<TextView>(R.id.product_sku_sure).isEnabled = false
        else {
            requireView().findViewById<TextView>(R.id.product_sku_sure).isEnabled = true
            Timber.tag("===>").d(selectedSku!!.skuProperties)
            GlideArms.with(context!!).load(selectedSku!!.skuPicture).error(R.mipmap.img_error_square)
                .into(requireView().findViewById(R.id.product_sku_image))
            // Keeps the button disabled for an out-of-stock SKU even when one is selected.
            if (selectedSku!!.availableStock == 0)
                requireView().findViewById<TextView>(R.id.product_sku_sure).isEnabled = false

        }
    }

    companion object {
        fun newInstance(product: ProductDetail): OrderNewProtoSkuDialog {
            val fragment = OrderNewProtoSkuDialog()
            // Stores the product under the key that onCreate reads back with getSerializable.
            fragment.arguments = bundleOf("KEY_OBJECT" to product)
            return fragment
        }

        //* 功能函数
        private fun getPrimeNumber(count: Int): Array<Long?> {
            // Counts how many primes have been stored so far, and is also the next free slot in
            // tempArr.
            var token = 0
            val tempArr = arrayOfNulls<Long>(count)
            // Trial division over 2..9999; for count 50 the loop stops after 229, the 50th prime,
            // so every slot is filled.
            for (i in 2 until 10000) {
                if (token >= count) break
                var isPrime = true
                // For i = 2 the range is empty, so 2 counts as prime.
                for (j in 2 until i) {
                    if (i % j == 0) {
                        isPrime = false
                        break
                    }
                }
                if (isPrime) {
                    tempArr[token] = i.toLong()
                    token += 1
                }
            }
            return tempArr
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the references taken from the app component once the fragment is destroyed.
        repositoryManager = null
        errorHandler = null
    }
}
