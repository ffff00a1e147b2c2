/*
 * Fills the form from an optional address, validates the trimmed inputs on save, and sends them as
 * a parameter map. The region text round-trips by position: it is joined with spaces when loading
 * and split on whitespace into province, city and area when saving. Only a successful response
 * posts an AddressEvent under TAG_Address and closes the page.
 */
package com.dralania.mokeng.module.mine

import android.os.Bundle
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.event.AddressEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.google.gson.Gson
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_activity_address_new.*
import org.simple.eventbus.EventBus

/**
 * 新增/编辑收货地址 (/PAGE/mine/address/new). An address to edit comes as JSON under "KEY_OBJECT"
 * (ARouter's withObject); saving posts /userAddress/saveOrUpdateAddress and closes the page.
 */
class MineAddressNewActivity : MySupportActivity<IPresenter>() {

    /**
     * Null when the page adds a new address; otherwise save() sends this address's id along with
     * the form.
     */
    private var editing: AddressInfo? = null

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.mine_activity_address_new

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra leaves editing null and the page in create mode; JSON that Gson cannot
        // parse throws here.
        editing = intent.getStringExtra("KEY_OBJECT")?.let { Gson().fromJson(it, AddressInfo::class.java) }
        header_title.setText(if (editing == null) R.string.address_new_title else R.string.address_edit_title)
        header_left.setOnClickListener { finish() }
        editing?.let {
            address_new_name.setText(it.reciver)
            address_new_phone.setText(it.mobile)
            // Null parts are skipped, so province "A" and city "B" with no area show as "A B",
            // which save() splits back into two keys.
            address_new_region.setText(listOfNotNull(it.province, it.city, it.area).joinToString(" "))
            // detailAddress is used when present; if it is null, fullAddress fills the field only
            // when province is also null, otherwise the field stays empty.
            address_new_detail.setText(it.detailAddress ?: if (it.province == null) it.fullAddress else null)
            // Only the value 1 checks the box; 0, null or any other number leaves it unchecked.
            address_new_default.isChecked = it.isDefault == 1
        }
        address_new_save.setOnClickListener { save() }
    }

    private fun save() {
        val name = address_new_name.text.toString().trim()
        val phone = address_new_phone.text.toString().trim()
        val detail = address_new_detail.text.toString().trim()
        // The checks run on trimmed text, so input made only of spaces counts as empty; the region
        // is not required.
        if (name.isEmpty() || phone.isEmpty() || detail.isEmpty()) {
            showToast(R.string.address_fill_all)
            return
        }
        // matches needs the whole string to fit, so exactly 11 digits starting with 1 pass, while
        // "+86…" or a 12-digit number fails.
        if (!phone.matches(Regex("1\\d{10}"))) {
            showToast(R.string.address_mobile_error)
            return
        }
        val params = HashMap<String, Any>()
        // New addresses carry no id key at all.
        editing?.let { params["id"] = it.id }
        params["reciver"] = name
        params["mobile"] = phone
        // Runs of whitespace split the text and empty pieces are dropped: "A  B C D" gives [A, B,
        // C, D] and the fourth piece is ignored, "A B" sends no area key, and an empty field sends
        // none of the three keys.
        val region = address_new_region.text.toString().trim().split(Regex("\\s+")).filter { it.isNotEmpty() }
        listOf("province", "city", "area").forEachIndexed { i, key -> region.getOrNull(i)?.let { params[key] = it } }
        params["detailAddress"] = detail
        params["isDefault"] = if (address_new_default.isChecked) 1 else 0
        // The request runs on the io scheduler with results on the main thread; bindToLifecycle
        // ends it if the page is torn down first.
        repositoryManager.obtainRetrofitService(UserService::class.java)
                .addressUpdate(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<CommonResponse<Void>>(activity, errorHandler) {
                    override fun onNext(t: CommonResponse<Void>) {
                        // The event is posted and the page finished only here; on an error onNext
                        // is not reached, so the page stays open with the user's input.
                        super.onNext(t)
                        EventBus.getDefault().post(AddressEvent(), "TAG_Address")
                        finish()
                    }
                })
    }
}
