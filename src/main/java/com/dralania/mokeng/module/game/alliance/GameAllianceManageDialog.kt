/*
 * Shows an alliance management dialog built from an AllianceInfo and a show-button flag passed as
 * arguments by newInstance. onCreate reads both and closes at once if the info is missing.
 * Otherwise it takes the error handler and repository manager from the app component and registers
 * on the event bus. onViewCreated wires the close button and the buttons that open the expansion,
 * member, intro and leave child dialogs. Bus events tagged TAG_Alliance either update the held
 * intro text or close this dialog, and the bus registration ends in onDestroy.
 */
package com.dralania.mokeng.module.game.alliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AllianceInfo
import com.dralania.mokeng.app.event.Alliance
import com.dralania.mokeng.app.event.AllianceDialogClose
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.widget.FontTextView1
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameAllianceManageDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(allianceInfo: AllianceInfo, showBtn: Boolean) = GameAllianceManageDialog().apply {
            // The keys here must match those read back in onCreate; the info goes in as a
            // Serializable.
            arguments = bundleOf(
                "KEY_OBJECT" to allianceInfo,
                "KEY_BOOLEAN" to showBtn
            )
        }
    }

    private var allianceInfo: AllianceInfo? = null
    private var showBtn = false
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // A missing bundle or key falls back to false, which hides the leave button.
        showBtn = arguments?.getBoolean("KEY_BOOLEAN") ?: false
        allianceInfo = arguments?.getSerializable("KEY_OBJECT") as AllianceInfo?
        if (allianceInfo == null) {
            showToast(R.string.no_useful_info)
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_alliance_manage_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<FontTextView1>(R.id.game_alliance_manage_expansion).setOnClickListener {
            // Child dialogs use childFragmentManager, so they are nested under this dialog.
            GameAllianceExpansionDialog.newInstance(allianceInfo!!.id)
                .show(childFragmentManager, GameAllianceExpansionDialog::class.java.simpleName)
        }
        requireView().findViewById<FontTextView1>(R.id.game_alliance_manage_member).setOnClickListener {
            GameAllianceMemberDialog.newInstance(allianceInfo!!.id)
                .show(childFragmentManager, GameAllianceMemberDialog::class.java.simpleName)
        }
        requireView().findViewById<FontTextView1>(R.id.game_alliance_manage_intro).setOnClickListener {
            // The intro is read at click time, so it picks up any change made by the TAG_Alliance
            // Alliance event.
            GameAllianceIntroDialog.newInstance(allianceInfo!!.id, allianceInfo!!.intro)
                .show(childFragmentManager, GameAllianceIntroDialog::class.java.simpleName)
        }
        AnimUtils.zoom(requireView().findViewById(R.id.game_alliance_leave))
        requireView().findViewById<FontTextView1>(R.id.game_alliance_leave).visibility = when (showBtn) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        requireView().findViewById<FontTextView1>(R.id.game_alliance_leave).setOnClickListener {
            GameAllianceLeaveDialog.newInstance(allianceInfo!!)
                .show(childFragmentManager, GameAllianceLeaveDialog::class.java.simpleName)
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs once the dialog window exists, making it full width with height fitting its
        // content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        // This undoes the registration made in onCreate, so the bus stops delivering events to a
        // destroyed fragment.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscriber(tag = "TAG_Alliance")
    fun event(event: Alliance) {
        // This updates the held object in place, so later clicks on the intro button pass the new
        // text.
        allianceInfo?.intro = event.intro
    }

    @Subscriber(tag = "TAG_Alliance")
    fun event(event: AllianceDialogClose) {
        dismiss()
    }
}
