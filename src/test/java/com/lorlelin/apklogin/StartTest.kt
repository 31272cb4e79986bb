package com.lorlelin.apklogin

import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.resource.gif.GifDrawable
import com.lorlelin.apklogin.activity.HomeActivity

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

// Robolectric's own WebView shadow drops the debugging switch: this one keeps it (the start makes no WebView)
@Implements(WebView::class)
class DebugSwitchWebView {
    companion object {
        var debugging: Boolean? = null

        @JvmStatic
        @Implementation
        fun setWebContentsDebuggingEnabled(enabled: Boolean) {
            debugging = enabled
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DebugSwitchWebView::class])
class StartTest {
    @Test
    fun launcherOpensHomeScreenInApp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is App)
        assertEquals(false, DebugSwitchWebView.debugging)
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(HomeActivity::class.java.name, launch.component!!.className)

        val home = Robolectric.buildActivity(HomeActivity::class.java, launch).setup().get()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        assertTrue(text(R.id.warningText).contains("hindari pemakaian atau aktivasi di 2 perangkat"))
        assertEquals("LIVECHAT", text(R.id.liveChatBtn))
        assertEquals("CARA MAIN", text(R.id.howToPlayBtn))
        assertEquals("MULAI AKTIVASI", text(R.id.activateText))
        assertEquals("Refresh database pola gacor", text(R.id.refreshDatabaseText))
        val images = listOf(R.id.backgroundImage, R.id.brandLogo, R.id.shopLogoText, R.id.shopLogoIcon).map { home.findViewById<ImageView>(it) }
        // Glide decodes on its own threads, then sets each image on the main looper
        repeat(100) {
            if (images.any { it.drawable !is GifDrawable }) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }
        assertTrue(images.all { it.drawable is GifDrawable })
    }
}
