/*
 * Subclasses ProtoListFragment without overriding anything; its companion's newInstance creates
 * one and sets its arguments from floorArguments over the floor list, tab id and name.
 */
package com.dralania.mokeng.module.newversion

import com.dralania.mokeng.app.data.entity.FloorInfo

/**
 * The store's prototype tab (floor type 7).
 */
class ProtoListFragment1 : ProtoListFragment() {

    companion object {
        fun newInstance(floorList: ArrayList<FloorInfo>?, tabId: String?, name: String?): ProtoListFragment1 =
            ProtoListFragment1().apply { arguments = floorArguments(floorList, tabId, name) }
    }
}
