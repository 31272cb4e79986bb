package com.lorlelin.apklogin.activity

import android.view.MotionEvent
import android.view.View
import android.webkit.WebView

import com.lorlelin.apklogin.BuildConfig
import com.lorlelin.apklogin.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Runs in a dev build only: mvn test -DdevTest=true -Dtest=DevModeTest */
@RunWith(RobolectricTestRunner::class)
class DevModeTest {
    @Test
    fun touchToastsCoordinatesAndWidgetShowsOnEveryPage() {
        assertTrue(BuildConfig.devTest)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = main.findViewById<WebView>(R.id.webView)

        webView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 12f, 34f, 0))
        assertEquals("x : 12.0, y : 34.0, height : 0", ShadowToast.getTextOfLatestToast())

        shadowOf(webView).webViewClient.onPageFinished(webView, "https://shortlink.example/promo")
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.btnWidget).visibility)
    }
}
