/*
 * Tests WelcomeActivity's start-up paths: the consent dialog on first start, its two privacy
 * links, declining, and a later start once consent is stored. Each test builds WelcomeActivity
 * with Robolectric, reads the latest dialog and the next activity started, and checks the stored
 * ZSYCAGREE flag. WebConfig.isX5 decides which container class the links open, so reset() puts it
 * back to false after every test.
 */
package com.meldatro.h5app

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import app.update.PreferenceUtils
import app.update.WebConfig
import com.meldatro.h5app.activity.MainActivity
import com.meldatro.h5app.activity.MainActivityX5
import com.meldatro.h5app.activity.WelcomeActivity
import com.meldatro.h5app.local.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class LaunchTest {

    @After
    fun reset() {
        WebConfig.isX5 = false
    }

    @Test
    fun firstStartAsksConsentThenOpensContainerWithUrl() {
        // The url extra on the launch intent must reach the container unchanged once the user
        // consents.
        val launch = Intent().putExtra("url", "https://h5.example/car-h5/#/order")
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, launch).setup().get()
        // Until consent is given, the dialog stays up and no other activity starts.
        val dialog = ShadowDialog.getLatestDialog() as Dialog
        assertTrue(dialog.isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        // Confirming must close the dialog, store ZSYCAGREE as true, start MainActivity with the
        // same url and finish the welcome screen. The looper is idled first so posted work has
        // run.
        dialog.findViewById<TextView>(R.id.confirm).performClick()
        ShadowLooper.idleMainLooper()

        assertFalse(dialog.isShowing)
        assertTrue(PreferenceUtils.getBoolean(activity, "ZSYCAGREE", false))
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://h5.example/car-h5/#/order", started.getStringExtra("url"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun privacyLinksOpenAgreementAndPolicyInChosenContainer() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val content = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // The dialog text holds two clickable spans. Sorting them by start offset puts the
        // agreement first and the policy second, whatever order getSpans returns.
        val (agreement, policy) = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        fun label(span: Any) = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString()
        assertEquals("《服务协议》", label(agreement))
        assertEquals("《隐私政策》", label(policy))

        agreement.onClick(content)
        val first = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, first.component!!.className)
        assertEquals("https://h5.example/car-h5/#/service-agreement", first.getStringExtra("url"))
        // Switching isX5 between the two clicks shows the container is chosen at click time: the
        // first link opens MainActivity, the second MainActivityX5.
        WebConfig.isX5 = true
        policy.onClick(content)
        val second = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivityX5::class.java.name, second.component!!.className)
        assertEquals("https://h5.example/car-h5/#/secret-policy", second.getStringExtra("url"))
    }

    @Test
    fun declineLeavesWithoutConsent() {
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java).setup().get()
        val dialog = ShadowDialog.getLatestDialog()
        // Declining must finish the activity without starting anything or storing consent.
        dialog.findViewById<TextView>(R.id.cancel).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertFalse(PreferenceUtils.getBoolean(activity, "ZSYCAGREE", false))
    }

    @Test
    fun laterStartSkipsDialogAndPassesShortcutData() {
        // With ZSYCAGREE already true, no dialog appears. The data URI of a VIEW intent, as a
        // shortcut sends it, becomes the container's url extra.
        PreferenceUtils.putBoolean(RuntimeEnvironment.getApplication(), "ZSYCAGREE", true)
        val shortcut = Intent(Intent.ACTION_VIEW, Uri.parse("https://h5.example/car-h5/#/news"))
        val activity = Robolectric.buildActivity(WelcomeActivity::class.java, shortcut).setup().get()
        assertNull(ShadowDialog.getLatestDialog())
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("https://h5.example/car-h5/#/news", started.getStringExtra("url"))
        assertTrue(activity.isFinishing)
    }
}
