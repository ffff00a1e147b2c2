package com.dralania.mokeng

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.dralania.mokeng.AppStartTest.Companion.findText
import com.dralania.mokeng.AppStartTest.Companion.idleUntil
import com.dralania.mokeng.AppStartTest.Companion.installProviders
import com.dralania.mokeng.AppStartTest.Companion.tap
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.module.H5OpenAppActivity
import com.dralania.mokeng.module.usercenter.UserCenterFrameActivity
import com.google.gson.JsonObject
import com.jess.arms.utils.DataHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A link with action 34 opens the avatar frames of the stored user: a frame the user doesn't own
 * can't be worn; an owned one is worn, stored on the server and kept on the saved user.
 */
@RunWith(RobolectricTestRunner::class)
class MineFrameTest : ServerTest() {

    @Test
    fun anOwnedFrameIsWorn() {
        installProviders()
        val user = MineEntries.logIn(server, "13800000191")
        // A userFrames row marks af1 as owned by this user.
        server.store().insert("userFrames", "uf", JsonObject().apply { addProperty("userId", user.id); addProperty("frameId", "af1") })
        // setPackage restricts the link to the app's own package.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("mokeng://open?action=34")).setPackage(RuntimeEnvironment.getApplication().packageName)
        Robolectric.buildActivity(H5OpenAppActivity::class.java, link).setup()
        val page = MineEntries.opened(UserCenterFrameActivity::class.java).get()
        val root = page.window.decorView
        val button = page.findViewById<TextView>(R.id.frame_btn)
        assertTrue("the frames", idleUntil { findText(root, "已拥有") != null && findText(root, "会员专享") != null })

        tap(findText(root, "已拥有")!!)
        assertTrue("owned: to wear", button.isShown && button.text == page.getString(R.string.wear))
        AppStartTest.settle()
        tap(findText(root, "会员专享")!!)
        // For a frame the user lacks, the button is hidden, not disabled.
        assertEquals("not owned: nothing to wear", View.GONE, button.visibility)
        AppStartTest.settle()

        tap(findText(root, "已拥有")!!)
        tap(button)
        assertTrue("worn", idleUntil { findText(root, "佩戴中") != null && button.text == page.getString(R.string.not_wear) })
        // Wearing stores the frame's id on the user's server row.
        assertEquals("af1", server.store().byId("users", user.id)!!["frameId"].asString)
        // The saved user is read back from the device data under SP_UserInfo; its avatarFrame is
        // checked by the file name's ending.
        val saved = DataHelper.getDeviceData(page, "SP_UserInfo") as UserInfo?
        assertTrue(saved?.avatarFrame!!.endsWith("frame_gold.png"))
    }
}
