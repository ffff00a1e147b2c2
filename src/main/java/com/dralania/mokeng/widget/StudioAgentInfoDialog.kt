/*
 * Shows a circle's name as the title and its intro as the message in a plain AlertDialog. Both
 * come from the CircleInfo that newInstance stores under KEY_OBJECT.
 */
package com.dralania.mokeng.widget

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.app.data.entity.CircleInfo

/** A studio circle's info (its name and intro), opened from the circle page's studio button. */
class StudioAgentInfoDialog : DialogFragment() {

    companion object {
        fun newInstance(circleInfo: CircleInfo): StudioAgentInfoDialog =
            StudioAgentInfoDialog().apply { arguments = Bundle().apply { putSerializable("KEY_OBJECT", circleInfo) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws if the fragment has no arguments, and the cast throws if the
        // KEY_OBJECT entry is missing.
        val circle = requireArguments().getSerializable("KEY_OBJECT") as CircleInfo
        return AlertDialog.Builder(requireContext()).setTitle(circle.name).setMessage(circle.intro).create()
    }
}
