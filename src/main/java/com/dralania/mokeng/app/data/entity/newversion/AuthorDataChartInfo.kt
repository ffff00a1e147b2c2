package com.dralania.mokeng.app.data.entity.newversion

import java.io.Serializable

class AuthorDataChartInfo : Serializable
