/*
 * Renders each property as a row with its name over a wrapping strip of value chips, and keeps one
 * picked value (or none) per row. setResultData supplies the valid sku keys and setData supplies
 * the rows, the value-to-factor map and the row names; setData also clears every pick and redraws.
 * Each tap toggles a pick, rebinds all rows so every chip's enabled state is worked out again
 * through canPick, and then reports to the listener. If no keys have been set, no unpicked chip
 * can be enabled, because canPick finds no match in an empty list.
 */
package com.dralania.mokeng.app.utils.sku

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout

/**
 * One row a property (its name, then its values). Each value stands for a prime and each sku for
 * the product of its values' primes, so a value can be picked when some sku's key is divisible by
 * the product of it and the values picked in the other rows. Once every row has a value, the
 * listener gets that sku's key, else -1.
 */
class FlexDataAdapter(private val context: Context?) : RecyclerView.Adapter<FlexDataAdapter.Holder>() {

    /**
     * Receives the key of the full selection when it is one of the sku keys, and -1 in every other
     * case.
     */
    interface OnSkuSelectListener {
        fun resultSku(resultSku: Long)
    }

    /**
     * The valid sku keys; canPick tests divisibility against them and pick tests exact membership.
     */
    private var results: List<Long> = emptyList()
    private var props: List<List<String>> = emptyList()
    /**
     * Maps a value to its factor; a value with no entry can never be picked, and it counts as 1 in
     * a product.
     */
    private var dictionary: Map<String, Long> = emptyMap()
    private var types: List<String> = emptyList()
    /**
     * One slot per row, holding that row's picked value or null; only setData resizes it, so it
     * matches the rows passed there.
     */
    private var selected: Array<String?> = emptyArray()
    private var listener: OnSkuSelectListener? = null

    fun setResultData(results: List<Long>) {
        this.results = results
    }

    fun setData(props: List<List<String>>, dictionary: Map<String, Long>, types: List<String>) {
        this.props = props
        this.dictionary = dictionary
        this.types = types
        selected = arrayOfNulls(props.size)
        notifyDataSetChanged()
    }

    fun setOnSkuSelectListener(listener: OnSkuSelectListener) {
        this.listener = listener
    }

    /**
     * Starts from the value's own factor and multiplies in the picks of every other row, so a chip
     * can replace its own row's pick; e.g. a factor of 3 with another row's 5 gives 15, and a sku
     * key of 30 enables the chip.
     */
    private fun canPick(row: Int, value: String): Boolean {
        var key = dictionary[value] ?: return false
        selected.forEachIndexed { i, v -> if (i != row && v != null) key *= dictionary[v] ?: 1L }
        return results.any { it % key == 0L }
    }

    private fun pick(row: Int, value: String) {
        // Tapping the value already picked clears the row instead of picking it again.
        selected[row] = if (selected[row] == value) null else value
        notifyDataSetChanged()
        // Any empty row means the selection is incomplete, so -1 is sent and no product is formed.
        if (selected.any { it == null }) {
            listener?.resultSku(-1L)
            return
        }
        // Multiplies the picked factors, e.g. 2 and 5 give 10, and 10 is reported only if it is
        // itself a sku key.
        val key = selected.fold(1L) { acc, v -> acc * (dictionary[v] ?: 1L) }
        listener?.resultSku(if (results.contains(key)) key else -1L)
    }

    override fun getItemCount(): Int = props.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val name = TextView(parent.context)
        val values = FlexboxLayout(parent.context).apply { flexWrap = FlexWrap.WRAP }
        row.addView(name)
        row.addView(values)
        return Holder(row, name, values)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.name.text = types.getOrNull(position)
        holder.values.removeAllViews()
        for (value in props[position]) {
            holder.values.addView(TextView(context ?: holder.values.context).apply {
                text = value
                setPadding(24, 12, 24, 12)
                isSelected = selected[position] == value
                // A picked chip stays enabled even when no sku fits it any more, so it can still
                // be tapped to clear it.
                isEnabled = isSelected || canPick(position, value)
                setTextColor(if (isSelected) Color.WHITE else if (isEnabled) Color.DKGRAY else Color.LTGRAY)
                setBackgroundColor(if (isSelected) Color.rgb(255, 128, 0) else Color.rgb(240, 240, 240))
                // Uses the position from bind time; notifyDataSetChanged in pick rebinds the rows,
                // so the captured positions stay current.
                setOnClickListener { pick(position, value) }
            })
        }
    }

    class Holder(view: LinearLayout, val name: TextView, val values: FlexboxLayout) : RecyclerView.ViewHolder(view)
}
