/*
 * Lets the user edit profile fields. Each row's click opens a picker, a dialog or an edit screen,
 * and the chosen value is wrapped in a one-entry map and passed to the presenter's updateUserInfo;
 * showUserInfo fills the rows back in from a UserInfo. The avatar takes two steps: the picked
 * image is handed to OssService, and the upload outcome arrives later as a TAG_Upload event that
 * reads the shared pic field. Text edited on another screen comes back through onActivityResult
 * and is routed by request code.
 */
package com.dralania.mokeng.module.mine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.Constants
import com.jess.arms.di.component.AppComponent
import com.jess.arms.http.imageloader.glide.GlideArms
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.UploadEvent
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.oss.OssService
import com.dralania.mokeng.app.utils.oss.PicUpLoadBean
import com.dralania.mokeng.app.webDirs
import com.dralania.mokeng.module.mine.di.DaggerMineEditComponent
import com.dralania.mokeng.module.mine.di.MineEditContract
import com.dralania.mokeng.module.mine.di.MineEditPresenter
import com.zbc.mwkdialog.AddressDialog
import com.zbc.mwkdialog.DateDialog
import com.zbc.mwkdialog.SelectDialog

import kotlinx.android.synthetic.main.mine_activity_edit.*

import org.simple.eventbus.Subscriber

class MineEditActivity : MySupportActivity<MineEditPresenter>(), MineEditContract.View {
    /**
     * Set by the picker callback before the upload starts and read by uploadEvent to build the
     * avatar address. It holds only the most recently picked image.
     */
    var pic: PicUpLoadBean? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Injects this activity's dependencies through the generated component, which is given
        // this activity as its view.
        DaggerMineEditComponent.builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.mine_activity_edit
    }

    override fun initData(savedInstanceState: Bundle?) {
        this.header_title.text = getString(R.string.my_information)
        this.header_left.setOnClickListener { finish() }
        this.user_avatar.setOnClickListener {
            object : OnAddPicClickListenerImpl(
                activity,
                maxSelectNum = 1,
                listener = object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        // An empty result starts no upload. Only the first item is used, which
                        // matches maxSelectNum = 1.
                        if (result.size != 0) {
                            pic = PicUpLoadBean()
                            // webDirs derives the remote object name under image/avatar. It is
                            // kept on pic because uploadEvent needs it after the upload finishes.
                            val serviceName = result[0].webDirs("image/avatar")
                            pic!!.picPath = result[0].availablePath
                            pic!!.serviceName = serviceName
                            val list = ArrayList<PicUpLoadBean>()
                            list.add(pic!!)
                            // The upload runs outside this callback, and its outcome is delivered
                            // to uploadEvent.
                            OssService.startService(activity, list)
                        }
                    }

                    override fun onCancel() {
                    }
                }) {
                override fun onItemClick(v: View?, position: Int) {
                }
            }.openPicture()
        }
        this.user_name.setOnClickListener {
            this.user_name.text.run {
                // Only the trimmed name shown in the row is passed here. The nickName update
                // itself is sent only from the Edit_Nick branch of onActivityResult.
                mPresenter?.editNameData(this.trim().toString())
            }
        }
        this.user_address.setOnClickListener {
            AddressDialog.Builder(activity)
                .setTitle(getString(R.string.address_title))
                .setIgnoreArea()
                .setListener { dialog, province, city, district ->
                    val data = mutableMapOf<String, Any>()
                    // Only the city is saved as the address; province and district are dropped.
                    data["address"] = city
                    mPresenter?.updateUserInfo(data)
                }
                .show()
        }
        this.user_sex.setOnClickListener {
            // Index 0 is the women label and index 1 the men label, matching the gender codes in
            // showUserInfo. The preselection is 0 only when the row reads the women label, so an
            // empty row preselects 1.
            SelectDialog.Builder(this)
                .setTitle(R.string.pls_choose_your_sex)
                .setList(getString(R.string.women), getString(R.string.men))
                .setSingleSelect()
                .setSelect(
                    if (this.user_sex.text.toString() != getString(R.string.women)) 1 else 0
                ).setListener { dialog, data ->
                    val map = mutableMapOf<String, Any>()
                    // The listener's map is keyed by selected index, so gender is 1 when the men
                    // entry is selected and 0 otherwise.
                    map["gender"] = if (data.containsKey(1)) 1 else 0
                    mPresenter?.updateUserInfo(map)
                }.show()
        }
        this.user_birthday.setOnClickListener {
            DateDialog.Builder(this)
                .setTitle(getString(R.string.date_title))
                .setDate(this.user_birthday.text.toString())
                .setListener { dialog, year, month, day ->
                    val map = mutableMapOf<String, Any>()
                    // Month and day are zero-padded to two digits, so year 1995, month 3 and day 7
                    // give 1995-03-07.
                    val mon = if (month >= 10) "$month" else "0$month"
                    val dayy = if (day >= 10) "$day" else "0$day"
                    map["birthday"] = "$year-$mon-$dayy"
                    mPresenter?.updateUserInfo(map)
                }
                .show()
        }
        // Request code Edit must match the onActivityResult branch that saves the text as intro.
        this.user_desc.setOnClickListener {
            ARouter.getInstance()
                .build("/PAGE/base/edit")
                .withInt("KEY_ATTACH", 50)
                .withString("KEY_OTHER", getString(R.string.fill_in_intro))
                .withString("KEY_TYPE", "TYPE_DESC_USER")
                .withString("KEY_NAME", this.user_desc.text.trim().toString())
                .navigation(activity, Constants.RequestCode.Edit)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // A missing extra or a result other than RESULT_OK is ignored. The nickname screen's
            // sendResult sets this same KEY_OBJECT extra.
            data?.getStringExtra("KEY_OBJECT")?.let {
                when (requestCode) {
                    Constants.RequestCode.Edit -> {
                        val map = mutableMapOf<String, Any>()
                        map["intro"] = it
                        mPresenter?.updateUserInfo(map)
                    }
                    // Request code Edit_Nick stores the returned text as nickName.
                    Constants.RequestCode.Edit_Nick -> {
                        val map = mutableMapOf<String, Any>()
                        map["nickName"] = it
                        mPresenter?.updateUserInfo(map)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    @Subscriber(tag = "TAG_Upload")
    fun uploadEvent(event: UploadEvent) {
        // Uses pic.serviceName from the last avatar pick, so the saved avatar address points to
        // that uploaded object name.
        if (event.isSuccess) {
            val value = HashMap<String, Any>()
            value["avatar"] = "https://oss.example/${pic!!.serviceName}"
            mPresenter?.updateUserInfo(value)
        } else {
            // A null error message shows an empty toast.
            showMessage(event.errorMsg.orEmpty())
        }
    }

    override fun showUserInfo(userInfo: UserInfo) {
        GlideArms.with(activity)
            .load(userInfo.avatar)
            .into(this.user_avatar)
        this.user_name.text = userInfo.nickName
        // Gender codes 0 and 1 map to the same labels the sex dialog lists; any other value blanks
        // the row.
        this.user_sex.text = when (userInfo.gender) {
            0 -> {
                getString(R.string.women)
            }
            1 -> {
                getString(R.string.men)
            }
            else -> {
                ""
            }
        }
        // An empty address, birthday or intro leaves the row's current text in place rather than
        // clearing it.
        if (!TextUtils.isEmpty(userInfo.address)) this.user_address.text = userInfo.address
        if (!TextUtils.isEmpty(userInfo.birthday)) this.user_birthday.text = userInfo.birthday
        if (!TextUtils.isEmpty(userInfo.intro)) this.user_desc.text = userInfo.intro
    }
}
