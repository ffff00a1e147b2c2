/*
 * Shows a result popup for two strings passed in as arguments, showing the first with a leading
 * "+" and the second as given. newInstance stores both strings in the arguments bundle, and
 * onCreate reads them back before onViewCreated binds them to the layout. Both the confirm button
 * and the close image only dismiss the dialog.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1

class GameThiefBackResultDialog : DialogFragment() {

    private var result: String? = null
    private var count: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        result = arguments?.getString("KEY_OBJECT")
        count = arguments?.getString("KEY_OTHER")
        // If either string is null or empty, the dialog dismisses itself straight away, so nothing
        // is shown with blank values.
        if (result.isNullOrEmpty() || count.isNullOrEmpty()) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_thief_back_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A result of "50" is shown as "+50".
        requireView().findViewById<FontTextView1>(R.id.game_investigate_result).text = "+$result"
        requireView().findViewById<FontTextView1>(R.id.game_investigate_result1).text = count
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).setOnClickListener { dismiss() }
        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        // The width is set in onResume, when the dialog's window exists, so the dialog spans the
        // full screen width and is only as tall as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(result: String, count: String) =
                GameThiefBackResultDialog().apply {
                    // These two keys must match the ones read in onCreate, or both fields come
                    // back null and the dialog closes.
                    arguments = bundleOf("KEY_OBJECT" to result, "KEY_OTHER" to count)
                }
    }
}
