package com.dralania.mokeng

import org.junit.AfterClass
import org.junit.BeforeClass
import server.MockServer

/** What the job tests share: the server stand-in, started for each test class and named to the app by its settings. */
abstract class ServerTest {

    companion object {
        lateinit var server: MockServer

        @BeforeClass
        @JvmStatic
        fun startServer() {
            server = MockServer.start(0)
            System.setProperty("mokeng.base.url", server.baseUrl())
            System.setProperty("mokeng.socket.url", server.socketUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopServer() = server.stop()
    }
}
