package com.dralania.mokeng

import android.content.Intent
import android.net.Uri
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.MineEntries.nextStarted
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.module.H5OpenAppActivity
import com.dralania.mokeng.module.newversion.ProductActivity
import com.jess.arms.utils.DataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A shared product link from a web page (mokeng://open?action=16&id=…&incode=…) opens the app on
 * that product; the inviter's code is kept for the purchase.
 */
@RunWith(RobolectricTestRunner::class)
class DeepLinkH5Test : ServerTest() {

    @Test
    fun h5LinkOpensTheProduct() {
        installProviders()
        // The first seeded prototype is used, so the link points at a product the server knows.
        val proto = server.store().table("prototypes").first()["id"].asString
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mokeng://open?action=16&id=$proto&incode=ALICE2"))
            .setPackage(RuntimeEnvironment.getApplication().packageName)
        val resolved = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)
        assertEquals("the link resolves to the app", H5OpenAppActivity::class.java.name, resolved?.activityInfo?.name)

        // Launching with the link hands the URI to H5OpenAppActivity as its intent.
        val h5 = Robolectric.buildActivity(H5OpenAppActivity::class.java, link).setup().get()
        val product = nextStarted(ProductActivity::class.java)
        // The product id in the link must reach ProductActivity as KEY_ID.
        assertEquals(proto, product?.getStringExtra("KEY_ID"))
        assertTrue(idleUntil { h5.isFinishing })
        // The incode parameter is saved in shared preferences under "incode".
        assertEquals("ALICE2", DataHelper.getStringSF(h5, "incode"))
        val shared = DaoManager.getInstance().daoSession.shareProductDao.loadAll()
        // The same code is also stored in the DAO, paired with the product id.
        assertTrue(shared.any { it.protoId == proto && it.inCode == "ALICE2" })
    }
}
