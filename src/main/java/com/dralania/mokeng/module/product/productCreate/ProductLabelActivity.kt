package com.dralania.mokeng.module.product.productCreate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.showToast

/**
 * A new product's label (/PAGE/product/new/label): the typed label comes back under KEY_OBJECT;
 * an empty one is refused. The title bar's back and title close the page.
 */
class ProductLabelActivity : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?) = R.layout.product_activity_label

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<View>(R.id.titlebar_right_text).setOnClickListener {
            val label = findViewById<EditText>(R.id.product_label_edit).text.toString().trim()
            if (label.isEmpty()) {
                showToast(R.string.label_not_been_added)
                return@setOnClickListener
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("KEY_OBJECT", label))
            finish()
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.titlebar_left_image, R.id.titlebar_left_text -> finish()
        }
    }
}
