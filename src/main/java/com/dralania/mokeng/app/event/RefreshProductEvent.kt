package com.dralania.mokeng.app.event

class RefreshProductEvent
