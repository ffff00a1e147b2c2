/*
 * Lets the user type a new nickname and returns it to the caller as the KEY_OBJECT result. The
 * save button rejects empty or unchanged input. When editData is present, the user must first
 * confirm a dialog stating whether the change is free or costs editData.price; otherwise the
 * result is sent at once. The same editData decides the tip text shown under the field.
 */
package com.dralania.mokeng.module.mine

import android.app.Activity
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils

import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.newversion.EditNameData
import com.dralania.mokeng.app.event.MessageEvent
import com.dralania.mokeng.app.showToast
import com.zbc.mwkdialog.MessageDialog

import kotlinx.android.synthetic.main.mine_edit_activity_nick_name.*

import org.simple.eventbus.EventBus

class MineEditNiceNameActivity : MySupportActivity<IPresenter>() {
    /**
     * The current nickname. It prefills the field and is compared with the input to reject an
     * unchanged name.
     */
    @JvmField
    var name: String? = null

    private val filter: InputFilter = object : InputFilter {
        override fun filter(
            source: CharSequence?,
            start: Int,
            end: Int,
            dest: Spanned?,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            return null
        }
    }
    /**
     * When null, no confirmation dialog or tip is shown. isFirst == 1 selects the free wording,
     * and any other value selects the priced wording.
     */
    var editData: EditNameData? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.mine_edit_activity_nick_name
    }

    override fun initData(savedInstanceState: Bundle?) {
        this.header_left.setOnClickListener { finish() }
        this.header_right.setOnClickListener {
            // Input is trimmed before both checks, so whitespace-only text counts as empty and
            // surrounding spaces don't make a name count as changed.
            this.edit_edit.text.toString().trim().run {
                if (TextUtils.isEmpty(this)) {
                    showToast(R.string.nothing_input)
                    return@setOnClickListener
                }
                if (this == name) {
                    showToast(R.string.nickname_not_changed)
                    return@setOnClickListener
                }
                if (editData == null) {
                    sendResult(this)
                } else {
                    MessageDialog.Builder(activity)
                        .setMessage(
                            if (editData!!.isFirst == 1) {
                                getString(R.string.use_free_opportunity_update_nickname)
                            } else {
                                getString(
                                    R.string.use_coin_update_nicename,
                                    editData!!.price
                                )
                            }
                        )
                        .setListener {
                            // In this branch the result is sent only from the dialog's listener,
                            // after the user confirms.
                            sendResult(this)
                        }.show()
                }
            }
        }
        if (!TextUtils.isEmpty(name)) {
            this.edit_edit.setText(name)
            // Places the cursor at the end of the prefilled name.
            this.edit_edit.setSelection(name!!.length)
        }
        this.edit_edit.filters = arrayOf(filter)
        editData?.run {
            if (this.isFirst == 1) {
                this@MineEditNiceNameActivity.edit_tips.text =
                    Html.fromHtml(getString(R.string.use_free_opportunity_update_nickname1))
            } else {
                this@MineEditNiceNameActivity.edit_tips.text =
                    Html.fromHtml(getString(R.string.use_coin_update_nicename1, this.price))
            }
        }
    }

    private fun sendResult(desc: String) {
        // The activity's own launching intent carries the result back, so any extras it arrived
        // with are returned too.
        this@MineEditNiceNameActivity.intent.run {
            putExtra("KEY_OBJECT", desc)
            setResult(Activity.RESULT_OK, this)
        }
        // Besides the activity result, the new name is posted under TAG_Message. finish comes last
        // so that setResult is already in place when the activity closes.
        EventBus.getDefault().post(MessageEvent(desc), "TAG_Message")
        finish()
    }
}
