package com.dralania.mokeng.app.data.entity

import java.io.Serializable

/** A row of the markets' filter drawer: a section's header or one of its choices (t). */
class ConditionSection(var isHeader: Boolean, var header: String?, var t: ConditionInfo.ArrsBean) : Serializable {
    constructor(isHeader: Boolean, header: String?) : this(isHeader, header, ConditionInfo.ArrsBean())
    constructor(t: ConditionInfo.ArrsBean) : this(false, null, t)

    /** The section has more than nine choices: its header offers to show them all. */
    var isOver9: Boolean = false
    var isShowAll: Boolean = false
}
