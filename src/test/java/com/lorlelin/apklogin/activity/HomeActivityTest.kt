package com.lorlelin.apklogin.activity

import android.app.ProgressDialog
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.lorlelin.apklogin.R
import com.lorlelin.apklogin.utils.loadDataFromSharedPreferences

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    private fun view(id: Int) = home.findViewById<View>(id)
    private fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun howToPlayPanelOpensAndClosesByButtonAndBack() {
        view(R.id.howToPlayBtn).performClick()
        assertEquals(View.VISIBLE, view(R.id.howToPlayLayout).visibility)
        assertTrue(text(R.id.textHowToPlay3).startsWith("Pilih jenis aktivasi"))
        view(R.id.closeHowToPlayBtn).performClick()
        assertEquals(View.GONE, view(R.id.howToPlayLayout).visibility)

        view(R.id.howToPlayBtn).performClick()
        home.onBackPressed()
        assertEquals(View.GONE, view(R.id.howToPlayLayout).visibility)
        assertFalse(home.isFinishing)
    }

    @Test
    fun activationShowsContentThenProcessesAndOpensMainActivity() {
        view(R.id.activateBtn).performClick()
        assertEquals(View.VISIBLE, view(R.id.contentActivate).visibility)
        assertEquals(View.GONE, view(R.id.contentWarning).visibility)
        assertEquals("AKTIVASI", text(R.id.activateText))

        home.onBackPressed()
        assertEquals(View.GONE, view(R.id.contentActivate).visibility)
        assertEquals(View.VISIBLE, view(R.id.contentWarning).visibility)
        assertEquals("MULAI AKTIVASI", text(R.id.activateText))
        assertFalse(home.isFinishing)

        view(R.id.activateBtn).performClick()
        view(R.id.activateBtn).performClick()
        val dialog = ShadowDialog.getLatestDialog() as ProgressDialog
        assertTrue(dialog.isShowing)
        assertEquals("Aktivasi diproses...", shadowOf(dialog).message)
        assertNull(shadowOf(home).nextStartedActivity)

        idle(2000)
        assertFalse(dialog.isShowing)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertFalse(started.getBooleanExtra("navigateLiveChat", false))
    }

    @Test
    fun polaGacorSwitchSavesTheValueThatMainActivityShows() {
        val switch = home.findViewById<ImageView>(R.id.switchPolaGacor)
        assertEquals("true", loadDataFromSharedPreferences(home, "polaGacorActive"))
        switch.performClick()
        assertEquals(R.drawable.switch_off, shadowOf(switch.drawable).createdFromResId)
        assertEquals("false", loadDataFromSharedPreferences(home, "polaGacorActive"))
        assertFeatureStatusShown(View.GONE)
        switch.performClick()
        assertEquals(R.drawable.switch_on, shadowOf(switch.drawable).createdFromResId)
        assertEquals("true", loadDataFromSharedPreferences(home, "polaGacorActive"))
        assertFeatureStatusShown(View.VISIBLE)
    }

    private fun assertFeatureStatusShown(visibility: Int) {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(visibility, main.findViewById<View>(R.id.statusFeaturePola).visibility)
        assertEquals(visibility, main.findViewById<View>(R.id.textFeaturePola).visibility)
    }

    @Test
    fun refreshDatabaseShowsRefreshingForThreeSeconds() {
        view(R.id.refreshDatabaseBtn).performClick()
        assertEquals("Refreshing...", text(R.id.refreshDatabaseText))
        idle(2999)
        assertEquals("Refreshing...", text(R.id.refreshDatabaseText))
        idle(1)
        assertEquals("Refresh database pola gacor", text(R.id.refreshDatabaseText))
    }
}
