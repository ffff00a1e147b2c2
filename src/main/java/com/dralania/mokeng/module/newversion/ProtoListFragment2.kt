/*
 * Adds nothing to ProtoListFragment; newInstance builds an instance and stores floorArguments,
 * made from the floor list, tab id and name, as its arguments.
 */
package com.dralania.mokeng.module.newversion

import com.dralania.mokeng.app.data.entity.FloorInfo

/**
 * The store's recommend tab.
 */
class ProtoListFragment2 : ProtoListFragment() {

    companion object {
        fun newInstance(floorList: ArrayList<FloorInfo>?, tabId: String?, name: String?): ProtoListFragment2 =
            ProtoListFragment2().apply { arguments = floorArguments(floorList, tabId, name) }
    }
}
