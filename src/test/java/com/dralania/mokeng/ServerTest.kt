package com.dralania.mokeng

import com.google.gson.JsonObject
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

        /** Today's prototypes (sale time within a day) as the store tab's floor lists them, earliest first, whose names no product shares (so a tap on the name lands on the prototype card). */
        fun todaysPrototypes(): List<JsonObject> {
            val now = System.currentTimeMillis()
            val productNames = server.store().table("products").map { it["name"].asString }.toSet()
            return server.store().table("prototypes")
                .filter { Math.abs(it["sellTime"].asLong - now) <= 24 * 3600_000L }
                .sortedBy { it["sellTime"].asLong }
                .filter { it["name"].asString !in productNames }
        }
    }
}
