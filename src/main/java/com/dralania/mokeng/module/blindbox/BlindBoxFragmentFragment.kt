package com.dralania.mokeng.module.blindbox

import androidx.fragment.app.Fragment

/**
 * The cabinet's first tab in its five-tab layout (fragments); the server's tab switch never
 * selects that layout here, so the tab lists the cabinet's type-0 items.
 */
object BlindBoxFragmentFragment {
    fun newInstance(): Fragment = BlindBoxCabinetFragment.newInstance(0)
}
