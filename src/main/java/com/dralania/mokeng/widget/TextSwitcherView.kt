package com.dralania.mokeng.widget

import android.content.Context
import android.util.AttributeSet
import com.dralania.mokeng.app.data.entity.VitalityRoll

/** A one-line ticker of the latest vitality exchanges (see LineSwitcherView). */
class TextSwitcherView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LineSwitcherView<VitalityRoll>(context, attrs) {
    override fun lineOf(item: VitalityRoll) = item.content ?: ""
}
