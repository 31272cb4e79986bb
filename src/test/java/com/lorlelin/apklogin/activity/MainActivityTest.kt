package com.lorlelin.apklogin.activity

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import com.lorlelin.apklogin.R

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val mainPage = "https://shortlink.example/main-page"
    private val gamePage = "https://game.example/gs2c/html5Game.do?jackpotid=0&gname=test"

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    private var main = controller.get()
    private val webView get() = main.findViewById<WebView>(R.id.webView)
    private val client get() = shadowOf(webView).webViewClient

    private fun view(id: Int) = main.findViewById<View>(id)
    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    private fun touch(view: View, action: Int, x: Float, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    private fun error(description: String) = object : WebResourceError() {
        override fun getErrorCode() = WebViewClient.ERROR_UNKNOWN
        override fun getDescription() = description
    }

    private fun finishPage(url: String) {
        webView.loadUrl(url)
        client.onPageStarted(webView, url, null)
        client.onPageFinished(webView, url)
    }

    @Test
    fun liveChatFromHomeLoadsLiveChatAndShowsToolbarWhenFinished() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.findViewById<View>(R.id.liveChatBtn).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertTrue(intent.getBooleanExtra("navigateLiveChat", false))

        main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        assertEquals("https://shortlink.example/live-chat", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, view(R.id.toolbar).visibility)
        client.onPageFinished(webView, "https://shortlink.example/live-chat")
        assertEquals(View.VISIBLE, view(R.id.toolbar).visibility)
        view(R.id.backBtn).performClick()
        assertTrue(main.isFinishing)
    }

    @Test
    fun webPageLoadsMainPageBehindStartingLayoutAndGoesBackInHistory() {
        assertTrue(webView.settings.javaScriptEnabled)
        assertEquals(mainPage, shadowOf(webView).lastLoadedUrl)
        finishPage(mainPage)
        assertEquals(View.VISIBLE, view(R.id.startingLayout).visibility)
        client.onPageCommitVisible(webView, mainPage)
        assertEquals(View.GONE, view(R.id.startingLayout).visibility)

        shadowOf(webView).pushEntryToHistory(mainPage)
        shadowOf(webView).pushEntryToHistory("https://shortlink.example/promo")
        main.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun cacheMissShowsReloadLayoutWhoseButtonsReloadOrGoHome() {
        finishPage("https://shortlink.example/promo")
        client.onReceivedError(webView, request(mainPage), error("net::ERR_CONNECTION_REFUSED"))
        assertEquals(View.GONE, view(R.id.reloadLayout).visibility)
        client.onReceivedError(webView, request(mainPage), error("net::ERR_CACHE_MISS"))
        assertEquals(View.VISIBLE, view(R.id.reloadLayout).visibility)

        view(R.id.btnReload).performClick()
        assertEquals("https://shortlink.example/promo/", shadowOf(webView).lastLoadedUrl)
        client.onPageStarted(webView, "https://shortlink.example/promo/", null)
        assertEquals(View.GONE, view(R.id.reloadLayout).visibility)
        view(R.id.btnHome).performClick()
        assertEquals(mainPage, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun linksLoadInPlaceOrOpenAnotherApp() {
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://shortlink.example/promo")))
        assertEquals("https://shortlink.example/promo", shadowOf(webView).lastLoadedUrl)
        assertEquals(View.GONE, view(R.id.btnWidget).visibility)

        assertTrue(client.shouldOverrideUrlLoading(webView, request("tel:12345")))
        val started = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals("tel:12345", started.dataString)

        shadowOf(main.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, request("mailto:cs@example.com")))

        client.shouldOverrideUrlLoading(webView, request("https://shortlink.example/live-chat?room=1"))
        assertEquals(View.VISIBLE, view(R.id.btnWidget).visibility)
    }

    @Test
    fun widgetShowsOnGamePagesDragsAndOpensFeatureSheet() {
        finishPage(gamePage)
        val widget = view(R.id.btnWidget)
        assertEquals(View.VISIBLE, widget.visibility)
        finishPage("https://game.example/lobby")
        assertEquals(View.GONE, widget.visibility)
        finishPage("https://game.example/index.html?bet_type=1&operator_token=x")
        assertEquals(View.VISIBLE, widget.visibility)

        val small = main.resources.getDimensionPixelSize(R.dimen._60dp)
        val large = main.resources.getDimensionPixelSize(R.dimen._80dp)
        assertEquals(small, widget.layoutParams.width)
        touch(widget, MotionEvent.ACTION_DOWN, 20f, 20f)
        touch(widget, MotionEvent.ACTION_MOVE, 100f, 120f)
        assertEquals(90f, widget.x)
        assertEquals(110f, widget.y)
        assertEquals(large, widget.layoutParams.width)
        touch(widget, MotionEvent.ACTION_UP, 100f, 120f)
        assertEquals(small, widget.layoutParams.width)
        assertEquals(View.GONE, view(R.id.activateFeatureLayout).visibility)

        touch(widget, MotionEvent.ACTION_DOWN, 100f, 120f)
        touch(widget, MotionEvent.ACTION_UP, 100f, 120f)
        assertEquals(View.VISIBLE, view(R.id.activateFeatureLayout).visibility)
        view(R.id.activateDialogClose).performClick()
        assertEquals(View.GONE, view(R.id.activateFeatureLayout).visibility)
    }

    @Test
    fun featureToggleRepeatsTapsOnGamePageWhileActive() {
        val taps = mutableListOf<Float>()
        webView.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN) taps.add(event.y)
            false
        }
        // Robolectric's WebView leaves its frame to the engine, which is not there: give it the size a real one would
        ReflectionHelpers.setField(webView, "mRight", 320)
        ReflectionHelpers.setField(webView, "mBottom", 400)
        finishPage(gamePage)

        view(R.id.activateBtn).performClick()
        assertEquals("Mengaktifkan Fitur...", text(R.id.progressText))
        assertEquals(View.VISIBLE, view(R.id.progressLayout).visibility)
        idle(3000)
        assertEquals("FITUR AKTIF!", text(R.id.statusFeaturePola))
        assertEquals("MATIKAN", text(R.id.activateBtnText))
        assertEquals(View.GONE, view(R.id.progressLayout).visibility)

        idle(1000)
        assertEquals(listOf(360f, 320f, 300f, 280f, 260f), taps)
        idle(500)
        assertEquals(10, taps.size)

        view(R.id.activateBtn).performClick()
        assertEquals("Mematikan Fitur...", text(R.id.progressText))
        idle(3000)
        assertEquals("FITUR MATI", text(R.id.statusFeaturePola))
        assertEquals("AKTIFKAN", text(R.id.activateBtnText))
        val count = taps.size
        idle(2000)
        assertEquals(count, taps.size)

        // Leaving the screen while active stops the taps
        view(R.id.activateBtn).performClick()
        idle(3000)
        idle(1000)
        assertTrue(taps.size > count)
        controller.pause().stop().destroy()
        val left = taps.size
        idle(2000)
        assertEquals(left, taps.size)
    }
}
