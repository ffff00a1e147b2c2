package com.dralania.mokeng.app.socket

class SocketLoginSuccess
