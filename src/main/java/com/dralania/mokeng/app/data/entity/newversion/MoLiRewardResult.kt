/*
 * Carries a reward result: three counts that default to zero, a required list of
 * BlindBoxCongratulation entries, and nullable share strings.
 */
package com.dralania.mokeng.app.data.entity.newversion

import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation

/**
 * Only pId, shareText and type are var, so callers may reassign them after construction; type
 * defaults to 1.
 */
data class MoLiRewardResult(val magicNum: Int = 0,
                            val fragmentNum: Int = 0,
                            val dfFragmentNum: Int = 0,
                            val list: MutableList<BlindBoxCongratulation>,
                            var pId: String? = null,
                            val shareImg: String? = null,
                            val shareRule: String? = null,
                            var shareText: String? = null,
                            val dslText: String? = null,
                            var type:Int =1)
