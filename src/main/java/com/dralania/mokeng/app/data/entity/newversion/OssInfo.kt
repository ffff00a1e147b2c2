/*
 * Groups three required access strings; none is nullable or defaulted.
 */
package com.dralania.mokeng.app.data.entity.newversion

data class OssInfo(val accessKeyID: String,
                   val accessUID: String,
                   val accessKeySecret: String)
