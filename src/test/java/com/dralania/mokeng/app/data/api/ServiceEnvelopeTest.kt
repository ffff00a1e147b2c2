/*
 * Builds one Retrofit client for the whole class against a server started with port 0, and calls
 * two app services through it with blocking RxJava. ResponseConverterFactory is added before
 * GsonConverterFactory. Retrofit asks converter factories in the order they were added, so the
 * envelope handling gets the first chance at each response body. One test compares home floor
 * names with the server's floors table. The other expects a cart call without login to fail with
 * code 403.
 */
package com.dralania.mokeng.app.data.api

import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.utils.ServiceException
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import server.MockServer

/**
 * The app's Retrofit services against the server stand-in: the envelope is unwrapped on success
 * and a refusal arrives as ServiceException with the server's code.
 */
class ServiceEnvelopeTest {

    companion object {
        private lateinit var server: MockServer
        private lateinit var retrofit: Retrofit

        @BeforeClass
        @JvmStatic
        fun start() {
            server = MockServer.start(0)
            retrofit = Retrofit.Builder().baseUrl(server.baseUrl())
                .addConverterFactory(ResponseConverterFactory())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.stop()
    }

    @Test
    fun storeTabFloorsComeFromTheServer() {
        val floors = retrofit.create(CommonService::class.java).initHome().blockingFirst().result!!
        // Both sides are sorted, so only which names appear, and how often, matters, not their
        // order.
        assertEquals(server.store().table("floors").map { it["name"].asString }.sorted(), floors.map { it.name }.sorted())
    }

    @Test
    fun loggedOutCartIsRefusedWith403() {
        try {
            // This client adds no login data to its calls. The catch expects the refusal to come
            // out of blockingFirst as ServiceException itself.
            retrofit.create(ProductService::class.java).shoppingCarList().blockingFirst()
            fail("expected a refusal")
        } catch (e: ServiceException) {
            assertEquals("403", e.code)
        }
    }
}
