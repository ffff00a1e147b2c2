/*
 * Shows a full-width, frameless result dialog after a board action. `newInstance` packs a result
 * text and a numeric type into the arguments, and `onCreate` reads them back. `onResume` then
 * fills in the tips text, the icon visibility, the result text and the large image according to
 * the type. Type 1 gets the sold message, a visible icon and a "+" before the text; type 2 gets
 * the upgrade message; any other value gets the occupy message. Both the close icon and the bottom
 * button only dismiss the dialog.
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
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1

class GameBoardResultDialog : DialogFragment() {

    private lateinit var result: String
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Missing arguments fall back to type 0, which takes the occupy branch, and to an empty
        // string. This way `result` is always initialized before `onResume` reads it.
        type = arguments?.getInt("KEY_TYPE") ?: 0
        result = arguments?.getString("KEY_NAME") ?: ""
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_board_result, container, false)
    }

    override fun onResume() {
        super.onResume()
        // The size is applied in `onResume` because the dialog window exists by then. Width fills
        // the screen and height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        requireView().findViewById<FontTextView1>(R.id.game_board_result_tips).text = when (type) {
            1 -> getString(R.string.sold_success)
            2 -> getString(R.string.upgrade_success)
            else -> getString(R.string.occupy_success)
        }

        // Only the sold case shows this icon; upgrade and occupy hide it with GONE, so it takes no
        // space.
        requireView().findViewById<ImageView>(R.id.game_board_result_icon).visibility = if (type == 1) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // For example, result "120" with type 1 shows "+120", while the same value with type 2
        // shows "120".
        requireView().findViewById<TextView>(R.id.game_board_result_text).text = if (type == 1) "+$result" else result

        // The image resource is chosen with the same type branches as the tips text, so the
        // picture and the message always agree.
        GlideArms.with(requireContext())
                .load(when (type) {
                    1 -> R.mipmap.game_img_ikon_sell
                    2 -> R.mipmap.game_img_level_up
                    else -> R.mipmap.game_img_ikon_occupy
                })
                .into(requireView().findViewById<ImageView>(R.id.game_board_result_image))


        AnimUtils.zoom(requireView().findViewById(R.id.game_board_close)) //放大缩小闪动动画
        //关闭
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            dismiss()
        }

        AnimUtils.zoom(requireView().findViewById(R.id.game_board_bottom_btn)) //放大缩小闪动动画
        //关闭
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).setOnClickListener {
            dismiss()
        }
    }

    companion object {
        //Fragment的实例化写在一个静态方法中，方便传递参数
        @JvmStatic
        fun newInstance(result: String, type: Int): GameBoardResultDialog {
            return GameBoardResultDialog().apply {
                arguments = bundleOf("KEY_NAME" to result, "KEY_TYPE" to type)
            }
        }
    }
}
