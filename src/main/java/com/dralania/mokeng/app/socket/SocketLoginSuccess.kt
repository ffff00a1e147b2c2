package com.dralania.mokeng.app.socket

/** Posted when the chat socket has logged in; carries nothing. */
class SocketLoginSuccess
