package com.dralania.mokeng.app.event.newversion

class BuyDemandRefreshEvent
