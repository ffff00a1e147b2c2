/*
 * Shows a full-screen result dialog for a GameStand record. The record is passed in through the
 * fragment arguments, read back in onCreate and bound to the views in onViewCreated. The winner's
 * avatar, avatar frame, name and time are filled in from it, along with the prize image. The close
 * button dismisses the dialog.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.GameStand
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.frame
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.FontTextView1
import kotlin.jvm.JvmStatic

class GameActivityStandResultDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(standInfo: GameStand): GameActivityStandResultDialog =
            GameActivityStandResultDialog().apply {
                // Stored under the same key that onCreate reads with getSerializable, so the two
                // keys must stay in step.
                arguments = bundleOf("KEY_ATTACH" to standInfo)
            }
    }

    private var standInfo: GameStand? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The nullable cast yields null when the arguments or the key are missing, and the check
        // below then dismisses.
        standInfo = arguments?.getSerializable("KEY_ATTACH") as GameStand?
        if (standInfo == null)
            dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_activity_stand_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called before any image loads, passing the avatar view to frame on the avatar frame
        // view.
        requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar_vip).frame(
            requireView().findViewById(R.id.game_activity_stand_user_avatar)
        )
        requireView().findViewById<ImageView>(R.id.game_board_close)
            .setOnClickListener { dismiss() }
        // When standInfo is null nothing is bound, and the layout keeps its inflated content.
        standInfo?.run {
            // The avatar is resized to 50 dp, center-cropped, then given 8 dp rounded corners.
            // Transforms run in the listed order, so cropping happens before rounding.
            GlideArms.with(requireContext()).load(winner.userAvatar)
                .apply(
                    RequestOptions().override(50.dp2px()).transform(
                        CenterCrop(), RoundedCorners(8.dp2px())
                    )
                ).into(requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar))
            GlideArms.with(requireContext()).load(winner.avatarFrame).into(
                requireView().findViewById<ImageView>(R.id.game_activity_stand_user_avatar_vip)
            )
            requireView().findViewById<FontTextView1>(R.id.game_activity_stand_user_name).text =
                winner.userName
            // The prize image uses the same crop-then-round chain at 250 dp with 32 dp corners.
            GlideArms.with(requireContext()).load(prize).apply(
                RequestOptions().override(250.dp2px()).transform(
                    CenterCrop(), RoundedCorners(32.dp2px())
                )
            ).into(requireView().findViewById<ImageView>(R.id.game_activity_stand_prize))
            // Multiplying by 1000L makes the product a Long, so a value of 90 reaches formatTime
            // as 90000 without Int overflow.
            requireView().findViewById<FontTextView1>(R.id.game_activity_stand_user_tim).text =
                TimeUtils.formatTime(winner.hou * 1000L)

        }

    }

    override fun onResume() {
        super.onResume()
        // Set in onResume because the dialog window exists by then; both dimensions fill the
        // screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
