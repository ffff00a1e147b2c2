/*
 * Builds a vote form in a bottom sheet: the title field comes from the layout, and each option
 * field is an EditText made in code and kept in options in screen order. The vote passed in the
 * arguments prefills the fields. Confirm trims the fields, drops blank ones, renumbers the rest
 * from 1 into a new VoteInfo, posts it on the default EventBus and dismisses.
 */
package com.dralania.mokeng.module.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.simple.eventbus.EventBus
import java.io.Serializable

/**
 * Bottom sheet that sets up a post's vote: a title and two to [MAX_OPTIONS] options, prefilled
 * from the vote already set. Confirm posts the [VoteInfo] (no tag) to the editor.
 */
class InteractionVoteDialog : BottomSheetDialogFragment() {

    /** The vote's title and its option texts by number, 1 to optionCount. */
    data class VoteInfo(
        var title: String = "",
        var option: MutableMap<Int, String> = mutableMapOf(),
        var optionCount: Int = 0
    ) : Serializable

    companion object {
        /**
         * Only the add button checks this limit, so a prefilled vote with more options still gets
         * one field per option.
         */
        const val MAX_OPTIONS = 10

        @JvmStatic
        fun newInstance(vote: VoteInfo?) = InteractionVoteDialog().apply {
            arguments = bundleOf("KEY_OBJECT" to vote)
        }
    }

    /**
     * A field's index plus 1 is its option number, and the list's size numbers the hint of the
     * next field.
     */
    private val options = mutableListOf<EditText>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is in onCreate.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dynamic_dialog_vote, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // as? gives null when the argument is missing or of another type, which leads to an empty
        // title and two blank options.
        val vote = arguments?.getSerializable("KEY_OBJECT") as? VoteInfo
        val title = view.findViewById<EditText>(R.id.vote_title)
        title.setText(vote?.title ?: "")
        // At least two fields are shown. For example, optionCount 0 gives 2 blank fields, and
        // optionCount 4 gives fields filled from option[1] to option[4], with a blank field for
        // any missing key.
        val count = Math.max(2, vote?.optionCount ?: 0)
        for (index in 1..count) addOption(view, vote?.option?.get(index))

        view.findViewById<View>(R.id.vote_add_option).setOnClickListener {
            if (options.size >= MAX_OPTIONS) showToast(getString(R.string.vote_options_max, MAX_OPTIONS))
            else addOption(view, null)
        }
        view.findViewById<View>(R.id.vote_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.vote_submit).setOnClickListener {
            // Blank fields are skipped and the rest close up: fields "A", "", "B" become option
            // {1: "A", 2: "B"} with optionCount 2.
            val texts = options.map { it.text.toString().trim() }.filter { it.isNotEmpty() }
            when {
                // The title is checked first, so an empty title is reported even when there are
                // too few options.
                title.text.toString().trim().isEmpty() -> showToast(getString(R.string.vote_title_empty))
                texts.size < 2 -> showToast(getString(R.string.vote_options_min))
                else -> {
                    // A fresh map is built instead of reusing the prefilled vote, so options the
                    // user cleared do not carry over.
                    val info = VoteInfo(title.text.toString().trim(), mutableMapOf(), texts.size)
                    texts.forEachIndexed { i, text -> info.option[i + 1] = text }
                    // The post has no tag, so it reaches subscribers that take a VoteInfo under
                    // the default tag.
                    EventBus.getDefault().post(info)
                    dismiss()
                }
            }
        }
    }

    private fun addOption(root: View, text: String?) {
        val edit = EditText(root.context)
        // The hint numbers the field before it is added; for the third field options.size is 2, so
        // the hint is formatted with 3.
        edit.hint = getString(R.string.vote_option_hint, options.size + 1)
        edit.setText(text ?: "")
        root.findViewById<LinearLayout>(R.id.vote_options).addView(edit, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        options.add(edit)
    }
}
