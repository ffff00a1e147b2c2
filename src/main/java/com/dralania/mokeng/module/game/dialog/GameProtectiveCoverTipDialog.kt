/*
 * Shows a protective-cover tip with a toggle before the purchase confirmation. It takes the same
 * pit id and prop arguments as GameProtectiveCoverSureDialog. Its confirm button stores the toggle
 * state, opens that dialog with the same values and then closes itself, while cancel and close
 * just dismiss.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.GameProp
import com.dralania.mokeng.app.utils.AnimUtils
import kotlinx.android.synthetic.main.game_dialog_protective_cover_tip.view.*

/**
 * 防护罩提示弹窗
 */
class GameProtectiveCoverTipDialog : DialogFragment() {

    private var userPitId: String? = null
    private var gameProp: GameProp? = null

    // Toggle state, either 0 or 1; it starts at 0 for each new instance and reaches preferences
    // only on confirm.
    private var selected = 0

    companion object {

        @JvmStatic
        fun newInstance(userPitId: String, gameProp: GameProp) = GameProtectiveCoverTipDialog().apply {
            arguments = bundleOf("KEY_ID" to userPitId, "KEY_OBJECT" to gameProp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        userPitId = arguments?.getString("KEY_ID")
        gameProp = arguments?.getSerializable("KEY_OBJECT") as GameProp?
        if (userPitId.isNullOrEmpty() || gameProp == null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.game_dialog_protective_cover_tip, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().game_protective_cover_tip_close.setOnClickListener { dismiss() }

        AnimUtils.zoom(requireView().game_protective_cover_tip_cancel)
        requireView().game_protective_cover_tip_cancel.setOnClickListener { dismiss() }

        AnimUtils.zoom(requireView().game_protective_cover_tip_sure)
        requireView().game_protective_cover_tip_sure.setOnClickListener {
            // Saves the toggle as 0 or 1 under SP_Game_Protective_Cover, so cancelling the tip
            // leaves the stored value untouched.
            DataHelper.setIntergerSF(activity, "SP_Game_Protective_Cover", selected)
            // The confirm dialog is shown through the same fragment manager before this one
            // dismisses, so the flow carries on with the same pit id and prop.
            GameProtectiveCoverSureDialog.newInstance(userPitId!!, gameProp!!).also { it.show(fragmentManager!!, GameProtectiveCoverSureDialog::class.simpleName) }
            dismiss()
        }

        requireView().game_protective_cover_tip_show_layout.setOnClickListener {
            // Flips between 0 and 1, so two taps bring it back to 0; the indicator's selected
            // state mirrors the value.
            selected = if (selected == 0) 1 else 0
            requireView().game_protective_cover_tip_show.isSelected = selected == 1
        }
    }

    override fun onResume() {
        super.onResume()
        // Stretches the window to full width once it exists, as the confirm dialog does.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
