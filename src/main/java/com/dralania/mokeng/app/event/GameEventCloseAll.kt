package com.dralania.mokeng.app.event

class GameEventCloseAll
