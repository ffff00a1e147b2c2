/*
 * Reads upgrade and training values out of the delimited strings in `GameConfig`. `buildConfig`
 * holds one entry per level, separated by commas, and each entry holds fields separated by "|".
 * `trainConfig` is a single "|"-separated entry. Each getter returns its field as a string and
 * throws if an index is out of range.
 */
package com.dralania.mokeng.module.game

import com.dralania.mokeng.app.data.entity.newversion.GameConfig

object GameConfigUtils {
    /**
     * Cost and time use the entry at index `currentLevel`. For example, `buildConfig`
     * "100|60|2,200|120|3" at level 1 gives coin "200" and time "120".
     */
    fun getUpgradeCoin(currentLevel: Int, config: GameConfig): String {
        val split = config.buildConfig.split(",").toTypedArray()[currentLevel].split("|").toTypedArray()
        return split[0]
    }

    fun getUpgradeTime(currentLevel: Int, config: GameConfig): String {
        val split = config.buildConfig.split(",").toTypedArray()[currentLevel].split("|").toTypedArray()
        return split[1]
    }

    /**
     * The people count uses the entry at `currentLevel - 1`. With the example above, level 1 gives
     * "2", while level 0 would throw.
     */
    fun getUpgradePeople(currentLevel: Int, config: GameConfig): String {
        val split = config.buildConfig.split(",").toTypedArray()[currentLevel - 1].split("|").toTypedArray()
        return split[2]
    }

    fun getTrainCoin(config: GameConfig): String {
        val split = config.trainConfig.split("|").toTypedArray()
        return split[0]
    }

    fun getScoutCoin(config: GameConfig): String {
        val split = config.trainConfig.split("|").toTypedArray()
        return split[1]

    }

    /**
     * Type 5 returns "0" without parsing. Every other type, 4 included, returns the second field,
     * the same one `getScoutCoin` reads.
     */
    fun getTrainTime(config: GameConfig): String {
        if (config.type == 5L) return "0"
        if (config.type == 4L) {
            val split = config.trainConfig.split("|").toTypedArray()
            return split[1]
        }
        val split = config.trainConfig.split("|").toTypedArray()
        return split[1]
    }

    fun getTrainQuickCoin(config: GameConfig): String {
        val split = config.trainConfig.split("|").toTypedArray()
        return split[2]
    }

    /**
     * These constants equal the literals the getters above split on.
     */
    const val delimiterLevel = ","     //游戏中的分隔符
    const val delimiterType = "|"     //游戏中的分隔符
}
