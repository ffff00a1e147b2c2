package com.dralania.mokeng.module.home

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity

/**
 * The text editor behind /PAGE/base/edit (descriptions, remarks, notices): KEY_OTHER titles it (a
 * remark's title follows KEY_TYPE), KEY_NAME is the text to start from and KEY_ATTACH, when given,
 * the most characters. 完成 (rl_hang) hands the trimmed text back under KEY_OBJECT; 清空 (rl_del)
 * clears it.
 */
class EditActivity : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?) = R.layout.base_activity_edit

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.base_edit_title).text = intent.getStringExtra("KEY_OTHER") ?: getString(when (intent.getStringExtra("KEY_TYPE")) {
            "TYPE_MESSAGE" -> R.string.remark_to_seller
            "TYPE_REMARK_MOC" -> R.string.remark_to_moc
            else -> R.string.remark
        })
        val edit = findViewById<EditText>(R.id.base_edit_content)
        val max = intent.getIntExtra("KEY_ATTACH", 0)
        if (max > 0) edit.filters = arrayOf(InputFilter.LengthFilter(max))
        edit.setText(intent.getStringExtra("KEY_NAME") ?: "")
        edit.setSelection(edit.text.length)
    }

    fun onClick(view: View) {
        val edit = findViewById<EditText>(R.id.base_edit_content)
        when (view.id) {
            R.id.rl_hang -> {
                setResult(Activity.RESULT_OK, Intent().putExtra("KEY_OBJECT", edit.text.toString().trim()))
                finish()
            }
            R.id.rl_del -> edit.setText("")
        }
    }
}
