/*
 * Shows the outcome of a scout from the GameScoutResult passed in through newInstance. If any
 * thieves were found it shows their count with a thief icon; otherwise it shows the safe count
 * with a security icon. The confirm button and the close button both just dismiss the dialog.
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
import com.dralania.mokeng.app.data.entity.newversion.GameScoutResult
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1

class GameInvestigateResultDialog : DialogFragment() {

    /**
     * Read from the arguments in onCreate; onViewCreated dereferences it without a check.
     */
    private var result: GameScoutResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The key must match the one written in newInstance.
        result = arguments?.getSerializable("KEY_OBJECT") as GameScoutResult?
        if (result == null)
            dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_investigate_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The thief count is shown whenever it is positive: stationThiefNum 2 shows "2", while
        // thief 0 with safe 5 shows "5".
        requireView().findViewById<FontTextView1>(R.id.game_investigate_result).text =
            if (result!!.stationThiefNum > 0) result!!.stationThiefNum.toString() else result!!.stationSafeNum.toString()
        // Uses the same test as the text above, so the icon drawn at the left always matches the
        // number shown.
        requireView().findViewById<FontTextView1>(R.id.game_investigate_result)
            .setCompoundDrawablesWithIntrinsicBounds(if (result!!.stationThiefNum > 0)resources.getDrawable(R.mipmap.game_ic_thief_26) else  resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)

        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        // Same sizing as the confirm dialog: full width, with the height wrapping the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(result: GameScoutResult): GameInvestigateResultDialog {
            return GameInvestigateResultDialog().apply {
                arguments = bundleOf("KEY_OBJECT" to result)
            }
        }
    }
}
