/*
 * Shows the outcome of a demolition-back action, using a GameDemolitionBack passed in through the
 * arguments. onCreate restores the object, or dismisses the dialog if it is absent. onViewCreated
 * writes its count into the result text and picks the icon beside it from its type. The confirm
 * button and the close icon both only dismiss the dialog.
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
import com.dralania.mokeng.app.event.GameDemolitionBack
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1

class GameDemolitionBackResultDialog: DialogFragment() {

    /**
     * Set in onCreate, and onViewCreated dereferences it with !!, so it must be non-null by the
     * time the view is built.
     */
    private var demolitionBack: GameDemolitionBack? = null

    companion object {
        private const val KEY_COUNT = "KEY_ATTACH"

        @JvmStatic
        fun newInstance(demolitionBack: GameDemolitionBack): GameDemolitionBackResultDialog = GameDemolitionBackResultDialog()
                .apply { arguments = bundleOf(KEY_COUNT to demolitionBack) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        arguments?.getSerializable(KEY_COUNT).apply {
            if (this != null) {
                demolitionBack = this as GameDemolitionBack?
            } else {
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.game_dialog_demolition_back_result, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontTextView1>(R.id.game_investigate_result).text = demolitionBack!!.count
        // Type 2 gets the wrecking-crew icon and every other type gets the public-security icon.
        // For example, an event built with type 3, as the confirmation dialog posts, shows the
        // public-security icon.
        requireView().findViewById<FontTextView1>(R.id.game_investigate_result).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (demolitionBack!!.type == 2L) R.mipmap.game_ic_wrecking_crew_26 else R.mipmap.game_ic_public_security_26), null, null, null)
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).apply {
            AnimUtils.zoom(this)
            setOnClickListener { dismiss() }
        }
        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        // Stretches the dialog to full width with its height wrapping the content, reapplied on
        // every resume.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
