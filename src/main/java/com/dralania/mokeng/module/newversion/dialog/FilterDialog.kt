/*
 * Builds a filter form in code. newInstance stores the list's tab id, current ids, price range and
 * type as arguments. onCreateDialog reads them, lays out an empty conditions column and two number
 * fields, and fills the column when the condition request answers. Each box is kept in checks with
 * its id, so the confirm button can rebuild the comma-joined ids. The request is held in request
 * and disposed together with the view.
 */
package com.dralania.mokeng.module.newversion.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputType
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ConditionInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.DrawerEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

/**
 * A market list's filter: the categories of /tag/getConditionList for its type and a price range.
 * 确定 posts the choice under "TAG_Drawer" with the list's tabId (ids comma-joined, range "min-max");
 * 重置 posts an empty choice.
 */
class FilterDialog : DialogFragment() {

    companion object {
        fun newInstance(tabId: String, classifyIds: String?, priceRange: String?, type: Int): FilterDialog {
            val dialog = FilterDialog()
            dialog.arguments = bundleOf("KEY_ID" to tabId, "KEY_IDS" to classifyIds, "KEY_PRICE" to priceRange, "KEY_TYPE" to type)
            return dialog
        }
    }

    /**
     * Filled by the condition response. If 确定 is pressed before the response arrives, the posted
     * ids are empty.
     */
    private val checks = mutableListOf<Pair<String, CheckBox>>()

    private var request: Disposable? = null

    /**
     * Disposing here keeps a late response from adding views after the dialog's view is gone.
     */
    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val tabId = args.getString("KEY_ID")
        // Example: "3,,7" gives {3, 7}. A null or empty value gives an empty set, so no box starts
        // checked.
        val selected = args.getString("KEY_IDS").orEmpty().split(",").filter { it.isNotEmpty() }.toSet()
        // Example: "100-500" fills min with 100 and max with 500, and "100" fills only min. A null
        // value splits to a single empty string, so both fields stay empty.
        val range = args.getString("KEY_PRICE").orEmpty().split("-")
        val context = requireContext()
        val panel = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp2px(20), dp2px(8), dp2px(20), 0)
        }
        val conditions = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        panel.addView(conditions)
        panel.addView(TextView(context).apply { text = "价格区间" })
        val row = LinearLayout(context)
        val min = EditText(context).apply { hint = "最低价"; inputType = InputType.TYPE_CLASS_NUMBER; setText(range.getOrNull(0).orEmpty()) }
        val max = EditText(context).apply { hint = "最高价"; inputType = InputType.TYPE_CLASS_NUMBER; setText(range.getOrNull(1).orEmpty()) }
        row.addView(min, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        row.addView(max, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
        panel.addView(row)

        // Drops any request still held from an earlier call, so only one response fills the
        // column.
        request?.dispose()
        request = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                .obtainRetrofitService(ProductService::class.java)
                .conditionList(mapOf("type" to args.getInt("KEY_TYPE")))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    (response.result ?: emptyList<ConditionInfo>()).forEach { info ->
                        conditions.addView(TextView(context).apply { text = info.name })
                        // A condition with null arrs shows only its name, with no boxes.
                        info.arrs?.forEach { arr ->
                            val box = CheckBox(context).apply { text = arr.name; isChecked = arr.id in selected }
                            // A null id is stored as an empty string, so a checked box with no id
                            // adds an empty entry to the joined ids.
                            checks += (arr.id ?: "") to box
                            conditions.addView(box)
                        }
                    }
                }, { it.printStackTrace() })

        return AlertDialog.Builder(context)
                .setTitle("筛选")
                .setView(ScrollView(context).apply { addView(panel) })
                .setNegativeButton("重置") { _, _ -> EventBus.getDefault().post(DrawerEvent(false, tabId, "", ""), "TAG_Drawer") }
                .setPositiveButton("确定") { _, _ ->
                    val ids = checks.filter { it.second.isChecked }.joinToString(",") { it.first }
                    // Both blank gives "". One side only gives, for example, "100-" or "-500".
                    val price = if (min.text.isBlank() && max.text.isBlank()) "" else "${min.text}-${max.text}"
                    // Posted on the default bus under the tag, so only subscribers registered for
                    // "TAG_Drawer" receive it.
                    EventBus.getDefault().post(DrawerEvent(false, tabId, ids, price), "TAG_Drawer")
                }
                .create()
    }
}
