/*
 * Shows an upgrade dialog for one game: its current and next level colors, its cover picture, and
 * a horizontal list of boards fetched for its userPitId. The user picks a board, and the confirm
 * button opens GameBoardPick1Dialog with that board. The game detail arrives through the arguments
 * bundle and is read in onCreate. onViewCreated wires the views, loads the images and requests the
 * boards, which fill mList, the list the adapter also displays. The dialog registers with EventBus
 * in onCreate and unregisters in onDestroy, so a close-all event can dismiss it.
 */
package com.dralania.mokeng.module.game

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.GameDetailLite
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.game.adapter.GameUpgradeAdapter
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameUpgradeDialog : DialogFragment() {
    /**
     * Stays null until onCreate reads the arguments; the code after onCreate dereferences it with
     * !!.
     */
    private var mDetail: GameDetailLite? = null
    /**
     * The adapter is built on this same list instance, so clearing and refilling it and then
     * calling notifyDataSetChanged is enough to update the display.
     */
    private val mList: MutableList<BoardDetail> by lazy { mutableListOf<BoardDetail>() }
    private val mAdapter: GameUpgradeAdapter by lazy { GameUpgradeAdapter(mList) }
    // Level background color resources, indexed by level
    private val color: Array<Int> by lazy {
        // Five entries, and the dialog reads both color[l] and color[l + 1], so a level l from 0
        // to 3 stays in range; for example, l = 3 reads indices 3 and 4.
        arrayOf(
            R.color.game_level_0,
            R.color.game_level_1,
            R.color.game_level_2,
            R.color.game_level_3,
            R.color.game_level_4
        )
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The key matches the one newInstance writes.
        mDetail = arguments?.getSerializable("KEY_OBJECT") as GameDetailLite?
        if (mDetail == null) {
            // Returning here skips the EventBus registration below when there is no detail.
            dismiss()
            return
        }
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_dialog_upgrade, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_upgrade_close)
            .setOnClickListener { dismiss() }
        requireView().findViewById<RecyclerView>(R.id.game_upgrade_pick).run {
            layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            // The true flag is passed on to HorizontalSpacingItemDecoration together with an 8dp
            // gap between the horizontal items.
            addItemDecoration(HorizontalSpacingItemDecoration(dp2px(8), true))
        }
        mAdapter.run {
            bindToRecyclerView(requireView().findViewById(R.id.game_upgrade_pick))
            setEmptyView(ArmsUtils.inflate(activity, R.layout.game_upgrade_item_empty))
            // Leaves only the tapped item selected: tapping position 2 of three items gives false,
            // false, true. It then redraws every row and enables the confirm button.
            setOnItemClickListener { _, _, position ->
                mList.forEachIndexed { viewPosition, boardDetail -> boardDetail.selected = viewPosition == position }
                notifyDataSetChanged()
                requireView().findViewById<FontTextView1>(R.id.game_upgrade_btn).isEnabled = true
            }
        }
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_upgrade_btn))
        // Opens the pick dialog for the first selected board as a child fragment; the labeled
        // return stops the loop after that first match.
        requireView().findViewById<FontTextView1>(R.id.game_upgrade_btn).setOnClickListener {
            mList.forEach {
                if (it.selected) {
                    GameBoardPick1Dialog.newInstance(mDetail!!.userPitId, it)
                            .show(childFragmentManager, GameBoardPick1Dialog::class.simpleName)
                    return@setOnClickListener
                }
            }
        }
        // The before and after swatches use the colors for l and l + 1, so l = 1 shows
        // game_level_1 beside game_level_2, both cropped with 8dp corners.
        context?.let {
            GlideArms.with(it)
                .load(ColorDrawable(resources.getColor(color[mDetail!!.l])))
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(dp2px(8))
                    )
                )
                .into(requireView().findViewById(R.id.game_upgrade_before_level))
            GlideArms.with(it)
                .load(ColorDrawable(resources.getColor(color[mDetail!!.l + 1])))
                .apply(
                    RequestOptions().transform(
                        CenterCrop(),
                        RoundedCorners(dp2px(8))
                    )
                )
                .into(requireView().findViewById(R.id.game_upgrade_after_level))
            // The cover is sized to 93dp and given 12dp corners.
            GlideArms.with(it)
                .load(mDetail!!.coverPic)
                .apply(
                    RequestOptions()
                        .override(dp2px(93))
                        .transform(CenterCrop(), RoundedCorners(dp2px(12)))
                )
                .into(requireView().findViewById(R.id.game_upgrade_pic))
        }
        // The request runs on the io scheduler and is observed on the main thread, so both map
        // steps and onNext run on the main thread.
        ArmsUtils.obtainAppComponentFromContext(context)
            .repositoryManager().obtainRetrofitService(GameService::class.java)
            .gameSecondary(mDetail!!.userPitId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map {
                // Preselecting the first board lets the user confirm without tapping; an empty
                // result leaves nothing selected.
                if (it.size > 0) {
                    it[0].selected = true
                }
                it
            }
            .subscribe(object : ProgressSubscriber<List<BoardDetail>>(
                activity,
                ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
            ) {
                override fun onNext(t: List<BoardDetail>) {
                    super.onNext(t)
                    // The view is null if it was destroyed before the response arrived; returning
                    // here avoids touching views that no longer exist.
                    val root = view ?: return
                    // The confirm button is enabled only when at least one board came back.
                    root.findViewById<FontTextView1>(R.id.game_upgrade_btn).isEnabled =
                        t.size > 0
                    mList.clear()
                    mList.addAll(t)
                    mAdapter.notifyDataSetChanged()
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // The dialog's window is made to fill the screen on each resume.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscriber
    fun updateUI(event: GameEventCloseAllAndRefresh) {
        // Allows state loss because the event can arrive after the fragment's state has been
        // saved.
        dismissAllowingStateLoss()
    }

    companion object {
        @JvmStatic
        fun newInstance(detail: GameDetailLite): GameUpgradeDialog {
            // Storing the detail in the arguments lets a recreated fragment read it again in
            // onCreate.
            return GameUpgradeDialog().apply {
                arguments = bundleOf(
                    "KEY_OBJECT" to detail
                )
            }
        }
    }
}
