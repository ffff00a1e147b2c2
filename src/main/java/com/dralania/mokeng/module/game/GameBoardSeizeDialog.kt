/*
 * Shows the details of one board square and offers to occupy it. `newInstance` stores a
 * serializable `BoardDetail` in the arguments. `onCreate` reads it back, dismisses at once if it
 * is absent, and otherwise registers with the EventBus. `onViewCreated` fills in the coordinate,
 * rate, current price and capture price, and wires the bottom button to open `GameBoardPickDialog`
 * for the detail's `pitId`. The dialog unregisters in `onDestroy` and closes itself whenever a
 * `GameEventCloseAllAndRefresh` event is posted.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameBoardSeizeDialog : DialogFragment() {

    private var mDetail: BoardDetail? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The cast is to a nullable type, so a missing argument yields null instead of throwing.
        this.mDetail = arguments?.getSerializable("KEY_OBJECT") as BoardDetail?
        if (this.mDetail == null) {
            dismiss()
            return
        }
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_board_seize, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //关闭
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            dismiss()
        }

        // The fields and the occupy button are set only when a detail is present. The close button
        // above is wired either way, so it still works without one.
        this.mDetail?.let { detail ->

            requireView().findViewById<TextView>(R.id.game_board_xy).text = detail.coordinate
            // The rate is shown with a percent sign appended, e.g. rate 35 shows "35%".
            requireView().findViewById<TextView>(R.id.game_board_rate).text = "${detail.rate}%"
            requireView().findViewById<TextView>(R.id.game_board_price).text = detail.nowPrice
            // The occupy label string is joined directly in front of the capture price, with
            // nothing added between them.
            requireView().findViewById<FontTextView1>(R.id.game_board_capture).text = getString(R.string.occupy) + detail.capturePrice

            AnimUtils.zoom(requireView().findViewById(R.id.game_board_bottom_btn)) //放大缩小闪动动画

            requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).setOnClickListener {
                // The pick dialog opens on the same fragment manager, and this dialog stays open
                // beneath it. This dialog closes only through its close button or the close-all
                // event.
                GameBoardPickDialog.newInstance(detail.pitId).show(fragmentManager!!, "Game_Pick")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Subscribes with the default tag. `dismissAllowingStateLoss` lets the dialog close even if
     * the event arrives after the host's state was saved.
     */
    @Subscriber
    fun updateUI(event: GameEventCloseAllAndRefresh) {
        this.dismissAllowingStateLoss()
    }

    companion object {
        //Fragment的实例化写在一个静态方法中，方便传递参数
        @JvmStatic
        fun newInstance(detail: BoardDetail): GameBoardSeizeDialog {
            return GameBoardSeizeDialog().apply {
                arguments = bundleOf("KEY_OBJECT" to detail)
            }
        }
    }

}
