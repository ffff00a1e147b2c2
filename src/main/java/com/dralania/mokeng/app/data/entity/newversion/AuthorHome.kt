/*
 * Groups an author's user fields, sign state, string money amounts, level, banners, core data, two
 * mission lists, four monthly topic texts with a topic list, and an AuthorClockIn record.
 */
package com.dralania.mokeng.app.data.entity.newversion

import com.dralania.mokeng.app.data.entity.BannerInfo

/**
 * Every property is a non-null val, so each must be supplied when built.
 */
data class AuthorHome(
    val userId: String,
    val userName: String,
    val userAvatar: String,
    val sign: Int,
    val signText: String,
    val effectMoney: String,
    val monthMoney: String,
    val lastMonthMoney: String,
    val totalMoney: String,
    val levelData: AuthorLevel,
    val sjText: String,
    val bannerList: List<BannerInfo>,
    val coreData: AuthorDataCore,
    val bdMissionList: List<AuthorMission>,
    val sjMissionList: List<AuthorMission>,
    val monthTopicText1: String,
    val monthTopicText2: String,
    val monthTopicText3: String,
    val monthTopicText4: String,
    val monTopicList: List<AuthorMonthTopic>,
    val dailyData: AuthorClockIn
)
