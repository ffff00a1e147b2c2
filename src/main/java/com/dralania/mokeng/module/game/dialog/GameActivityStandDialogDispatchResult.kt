/*
 * Shows the outcome of a dispatch from one GameDispatchResult. newInstance stores the result in
 * the arguments under KEY_OBJECT, onCreate reads it into result, and onViewCreated renders it. A
 * state of 1 gets the success title and the occupied status. Any other state gets a red failure
 * title and hides both the status and the coordinate. The three count rows and the two dismiss
 * buttons are set up for either outcome, and the confirm button gets a zoom animation from
 * AnimUtils.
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
import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView
import com.dralania.mokeng.widget.FontTextView1

class GameActivityStandDialogDispatchResult : DialogFragment() {

    /**
     * Null when there are no arguments or no KEY_OBJECT entry. onCreate then dismisses, and
     * onViewCreated skips every result field.
     */
    private var result: GameDispatchResult? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        result = arguments?.getSerializable("KEY_OBJECT") as GameDispatchResult?

        if (result == null) dismiss()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_dispatch_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // All labels that depend on the result are filled only inside this block, so with a null
        // result they keep their layout defaults.
        result?.let {
            // The coordinate is set before the branch, and the failure branch hides it afterwards.
            requireView().findViewById<FontTextView>(R.id.game_dispatch_result_coordinate).text = it.coordinate
            // Only an exact 1 counts as success. A state of 0 or 2, for example, falls into the
            // failure branch.
            if (it.state == 1) {
                //成功
                requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.attack_success)
                requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).text = getString(R.string.occupied)
            } else {//失败
                // On failure the title turns red and the status and coordinate rows are set to
                // GONE, so they take no space in the layout.
                requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.attack_failed)
                requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).setTextColor(
                        resources.getColor(R.color.custom_red)
                )
                requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).visibility = View.GONE
                requireView().findViewById<FontTextView>(R.id.game_dispatch_result_coordinate).visibility = View.GONE
            }
            // Each of the three count rows uses the format name, full-width colon, number, e.g.
            // "our remaining number：8".
            requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).text =
                    "${getString(R.string.our_remaining_number)}：${it.weSurplusNum}"
            // The three count rows share the same start-edge icon as the count labels in the
            // dispatch dialog.
            requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26),
                    null,
                    null,
                    null
            )
            requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).text =
                    "${getString(R.string.our_loss_number)}：${it.weLossNum}"
            requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26),
                    null,
                    null,
                    null
            )
            requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).text =
                    "${getString(R.string.enemy_loss_number)}：${it.enemyLossNum}"
            requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26),
                    null,
                    null,
                    null
            )
        }

        // The close icon and the confirm button do the same thing: they dismiss and nothing else.
        requireView().findViewById<ImageView>(R.id.game_dispatch_result_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_sure).setOnClickListener {
            dismiss()
        }

        // The animation is started on the confirm button once the view is built. How it plays is
        // up to AnimUtils.zoom.
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_sure))
    }

    companion object {

        /**
         * The result travels in the arguments bundle, so it is read back in onCreate when the
         * fragment is recreated.
         */
        @JvmStatic
        fun newInstance(dispatchResult: GameDispatchResult) =
                GameActivityStandDialogDispatchResult().apply {
                    arguments = bundleOf("KEY_OBJECT" to dispatchResult)
                }
    }

    /**
     * The dialog takes the full screen width and wraps its height, as in the dispatch dialog.
     */
    override fun onResume() {
        super.onResume()
        if (dialog?.window != null)
            dialog?.window?.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
    }

}
