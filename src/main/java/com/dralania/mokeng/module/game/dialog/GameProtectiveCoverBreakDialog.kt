/*
 * A confirmation dialog that receives a pit id and an int type through its arguments bundle and,
 * on confirm, posts a GamePCBreak event carrying both before closing. It makes no request itself;
 * the action is left to whoever receives that event. newInstance writes the "KEY_ID" and
 * "KEY_TYPE" keys that onCreate reads, so instances should be built through it. Close and cancel
 * only dismiss.
 */
package com.dralania.mokeng.module.game.dialog

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.event.GamePCBreak
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1
import org.simple.eventbus.EventBus

/*
防护罩调查确认窗
 */
class GameProtectiveCoverBreakDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.AlertDialogStyle)
        // The values are read from arguments in onCreate, so they come back when the fragment
        // manager recreates the dialog.
        userPitId = arguments?.getString("KEY_ID")
        // The elvis operator covers null arguments; a missing key already gives 0 from getInt.
        type = arguments?.getInt("KEY_TYPE") ?: 0
        // An absent or empty id closes the dialog at once, because the confirm handler needs a
        // non-null id for the event.
        if (userPitId.isNullOrEmpty())
            dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_protective_cover_break, container, false)
    }

    /**
     * These initial values are set at construction and then replaced in onCreate from the
     * arguments.
     */
    private var userPitId: String? = null
    private var type: Int = 0

    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener {
            dismiss()
        }
        AnimUtils.zoom(requireView().findViewById(R.id.game_investigate_cancel))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel)
            .setOnClickListener {
                dismiss()
            }
        AnimUtils.zoom(requireView().findViewById(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure)
            .setOnClickListener {
                //执行调查
                EventBus.getDefault().post(GamePCBreak(userPitId!!, type))
                // The event is posted before dismiss is called.
                dismiss()
            }
    }

    companion object {

        @JvmStatic
        fun newInstance(userPitId: String, type: Int): GameProtectiveCoverBreakDialog {
            return GameProtectiveCoverBreakDialog().apply {
                // For example, newInstance("abc", 1) gives userPitId "abc" and type 1 in onCreate.
                arguments = bundleOf("KEY_ID" to userPitId, "KEY_TYPE" to type)
            }
        }

    }


    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

    }
}
