package com.dralania.mokeng.module.trading.bean

import java.io.Serializable

class TradingBuyerInfo : Serializable
