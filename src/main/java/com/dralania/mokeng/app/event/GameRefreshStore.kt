package com.dralania.mokeng.app.event

class GameRefreshStore
