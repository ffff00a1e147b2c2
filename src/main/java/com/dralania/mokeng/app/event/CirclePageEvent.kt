package com.dralania.mokeng.app.event

/**
 * Circle settings navigation: close all dialogs, go back to the member list, new intro, or a mute length in days.
The flags can be read as properties or through isDismissAll() / isBack2MemberList().
 */
data class CirclePageEvent(
    @get:JvmName("isDismissAllFlag") var isDismissAll: Boolean = false,
    @get:JvmName("isBack2MemberListFlag") var isBack2MemberList: Boolean = false,
    var intro: String? = null,
    var day: Int = 0
) {
    @get:JvmName("dismissAllValue") @set:JvmName("dismissAllSet")
    var dismissAll: Boolean
        get() = isDismissAll
        set(value) { isDismissAll = value }

    @get:JvmName("back2MemberListValue") @set:JvmName("back2MemberListSet")
    var back2MemberList: Boolean
        get() = isBack2MemberList
        set(value) { isBack2MemberList = value }

    fun isDismissAll(): Boolean = isDismissAll

    fun isBack2MemberList(): Boolean = isBack2MemberList
}
