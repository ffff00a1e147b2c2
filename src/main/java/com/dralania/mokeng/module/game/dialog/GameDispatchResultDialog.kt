/*
 * Shows the outcome of a dispatch action in a dialog built from a single GameDispatchResult. The
 * result goes from newInstance into the fragment arguments and is read back in onCreate into the
 * result field. onViewCreated then fills the inflated layout from it, choosing title, status text,
 * counts and icons by the result's type and, for types 2 to 4, by its state. Both the close icon
 * and the confirm button only dismiss the dialog, and onResume widens the window to full width
 * each time the dialog resumes.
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

/**
 * des:派遣结果
 */
class GameDispatchResultDialog : DialogFragment() {

    /**
     * Holds the result read from the arguments; when it is null, onViewCreated skips filling and
     * the layout keeps its inflated content.
     */
    private var result: GameDispatchResult? = null

    companion object{
        @JvmStatic
        fun newInstance(dispatchResult: GameDispatchResult): GameDispatchResultDialog {
            return GameDispatchResultDialog().apply {
                // The result is kept in the arguments rather than only in a field, so it is
                // restored with the fragment after recreation. The key must match the one read in
                // onCreate, and because it is read back with getSerializable the object has to be
                // stored as a Serializable.
                arguments = bundleOf("KEY_OBJECT" to dispatchResult)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applies the no-frame style with the app's dialog theme; setStyle only takes effect when
        // called before the dialog is created, which is why it runs in onCreate.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Reads back the object stored by newInstance under the same key; the nullable cast turns
        // a missing argument into null instead of throwing.
        result = arguments?.getSerializable("KEY_OBJECT") as GameDispatchResult?
        if (result == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment adds the returned view itself.
        return inflater.inflate(R.layout.game_dialog_dispatch_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside run, coordinate, type, state and the count fields refer to the result's own
        // properties.
        result?.run {
            // The coordinate is set for every type, though the failure branches of types 2 to 4
            // hide it again.
            requireView().findViewById<FontTextView>(R.id.game_dispatch_result_coordinate).text = coordinate
            // Types 0 and 1 show one count row and hide the other two. Types 2, 3 and 4 show three
            // rows and branch on state, where only state 1 counts as success. Any other type falls
            // to the empty else and keeps the layout as inflated.
            when (type) {
                0 -> {//驻扎
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.station_success)
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).text = getString(R.string.stationed)

                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).apply {
                        // The label is joined to the value with a full-width colon, so a
                        // weSurplusNum of 5 shows as the stationer count label followed by "：5".
                        text = getString(R.string.stationer_count) + "：" + weSurplusNum
                        // Puts the icon on the left only; the other three drawable slots are
                        // cleared.
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                    }

                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).visibility = View.GONE
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).visibility = View.GONE
                }
                // Same as type 0 apart from the title and status strings; state is not checked
                // here either.
                1 -> { //调整驻扎
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.adjusted_success)
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).text = getString(R.string.adjusted)
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).apply {
                        text = getString(R.string.stationer_count) + "：" + weSurplusNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                    }
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).visibility = View.GONE
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).visibility = View.GONE
                }
                2 -> { //赶人
                    // Any state other than 1 is treated as failure.
                    if (state == 1) {
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.expulsion_success)
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).text = getString(R.string.expelled)
                    } else {
                        // Failure is marked by a red title, and status and coordinate are set to
                        // GONE so they take no space.
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).apply {
                            text = getString(R.string.expulsion_failed)
                            setTextColor(resources.getColor(R.color.custom_red))
                        }

                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).visibility = View.GONE
                        requireView().findViewById<FontTextView>(R.id.game_dispatch_result_coordinate).visibility = View.GONE
                    }
                    // Shown for both success and failure; the three rows report our remaining, our
                    // lost and enemy lost numbers.
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).apply {
                        text = getString(R.string.our_remaining_number) + "：" + weSurplusNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                    }

                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).apply {
                        text = getString(R.string.our_loss_number) + "：" + weLossNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                    }
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).apply {
                        text = getString(R.string.enemy_loss_number) + "：" + enemyLossNum
                        // For an expulsion the enemy row takes the thief icon while our rows take
                        // the security icon; type 3 swaps these two icons.
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)
                    }
                }
                3 -> { //入侵
                    if (state == 1) {
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.intrusion_success)
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).text = getString(R.string.invaded)
                    } else {
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).apply {
                            text = getString(R.string.intrusion_failed)
                            setTextColor(resources.getColor(R.color.custom_red))
                        }

                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).visibility = View.GONE
                        requireView().findViewById<FontTextView>(R.id.game_dispatch_result_coordinate).visibility = View.GONE
                    }
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).apply {
                        text = getString(R.string.our_remaining_number) + "：" + weSurplusNum
                        // Here our rows are drawn with the thief icon and the enemy row with the
                        // security icon, the reverse of type 2.
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)
                    }

                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).apply {
                        text = getString(R.string.our_loss_number) + "：" + weLossNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)
                    }
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).apply {
                        text = getString(R.string.enemy_loss_number) + "：" + enemyLossNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                    }
                }

                4 -> { //拆迁
                    if (state == 1) {
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).text = getString(R.string.demolition_success)
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).text = getString(R.string.occupied)
                    } else {
                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_title).apply {
                            text = getString(R.string.demolition_failed)
                            setTextColor(resources.getColor(R.color.custom_red))
                        }

                        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_status).visibility = View.GONE
                        requireView().findViewById<FontTextView>(R.id.game_dispatch_result_coordinate).visibility = View.GONE
                    }
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text1).apply {
                        text = getString(R.string.our_remaining_number) + "：" + weSurplusNum
                        // For demolition our rows use the wrecking crew icon and the enemy row
                        // keeps the security icon.
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_wrecking_crew_26), null, null, null)
                    }

                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text2).apply {
                        text = getString(R.string.our_loss_number) + "：" + weLossNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_wrecking_crew_26), null, null, null)
                    }
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_text3).apply {
                        text = getString(R.string.enemy_loss_number) + "：" + enemyLossNum
                        setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                    }
                }


                else -> {}
            }


        }
        // The listeners are set outside result?.run so the dialog can still be closed when no
        // result was loaded.
        requireView().findViewById<ImageView>(R.id.game_dispatch_result_close).setOnClickListener {
            dismiss()
        }

        // Confirm does the same as close: both just dismiss, and nothing is reported back to the
        // caller.
        requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_sure).setOnClickListener {
            dismiss()
        }
        // The zoom effect from AnimUtils is applied to the confirm button after its listener is
        // set.
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_dispatch_result_sure))
    }

    override fun onResume() {
        super.onResume()
        // The size is set here because the dialog window exists by this point; width fills the
        // screen and height wraps the content. The ?. calls skip this when there is no dialog or
        // window.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
