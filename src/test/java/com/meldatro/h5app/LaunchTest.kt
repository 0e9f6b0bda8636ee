package com.meldatro.h5app

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import app.update.PreferenceUtils
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.WelcomeActivity
import com.meldatro.h5app.local.R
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @Test
    fun firstStartAsksConsentThenOpensContainerWithUrl() {
        val launch = Intent().putExtra("url", "https://h5.example/car-h5/#/order")
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        dialog.findViewById<TextView>(R.id.confirm).performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(dialog.isShowing)
        assertTrue(PreferenceUtils.getBoolean2(activity, "ZSYCAGREE", false))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://h5.example/car-h5/#/order", started.getStringExtra("url"))
        assertTrue(activity.isFinishing)
    }
}
