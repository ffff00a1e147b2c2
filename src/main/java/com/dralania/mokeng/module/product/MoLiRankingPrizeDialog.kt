/*
 * Shows how many prizes were given to newInstance; the list travels through the arguments as a
 * serializable list.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckRankingPrize

/** Tells the user how many MoLi ranking prizes they have won; the button closes it. */
class MoLiRankingPrizeDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.moli_ranking_prize_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST")
        val prizes = arguments?.getSerializable("KEY_LIST") as? ArrayList<LuckRankingPrize> ?: arrayListOf()
        // Only the size is shown. For example, three prizes fill the string's placeholder with 3.
        view.findViewById<TextView>(R.id.moli_ranking_prize_text).text = getString(R.string.moli_ranking_prize_count, prizes.size)
        view.findViewById<View>(R.id.moli_ranking_prize_close).setOnClickListener { dismiss() }
    }

    companion object {
        @JvmStatic
        fun newInstance(list: MutableList<LuckRankingPrize>) = MoLiRankingPrizeDialog().apply {
            // Copied into an ArrayList, which is Serializable, so bundleOf can store it. Later
            // changes to the caller's list do not reach the dialog.
            arguments = bundleOf("KEY_LIST" to ArrayList(list))
        }
    }
}
