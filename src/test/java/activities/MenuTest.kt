/*
 * Drives Home's options menu: donating through the in-app billing helper, and opening the about
 * screen. IabHelper.paid decides the store's answer. An unpaid purchase shows the helper's message
 * in a snackbar, and a paid one ends in a thank-you toast. Because paid is static, it is reset
 * after every test. The paid test also supplies a binder for the billing bind intent and checks
 * that Home unbinds when destroyed.
 */
package activities

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.widget.RadioButton
import android.widget.TextView
import com.pfittech.android.mapsselector.R
import inAppBilling.IabHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private val app = RuntimeEnvironment.getApplication()

    @After fun unpaid() {
        IabHelper.paid = false
    }

    /**
     * Chooses the amount by its radio button id, then idles so the purchase result reaches Home.
     */
    private fun donate(home: Home, amount: Int) {
        shadowOf(home).clickMenuItem(R.id.menu_donate)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.menu_donate), shadowOf(dialog).title)
        dialog.findViewById<RadioButton>(amount).performClick()
        idle()
    }

    @Test fun donatingAnswersUnpaidInTheSnackBar() {
        val home = launchHome().get()

        donate(home, R.id.one_euro)

        // The snackbar is the coordinator's second child, after the content the layout puts there.
        val snackBar = home.findViewById<CoordinatorLayout>(R.id.coordinator).getChildAt(1) as Snackbar.SnackbarLayout
        // The text is the helper's message for an unpaid purchase, shown unchanged.
        assertEquals("Purchase not paid", snackBar.findViewById<TextView>(android.support.design.R.id.snackbar_text).text.toString())
    }

    @Test fun aPaidDonationIsConsumedAndThanked() {
        IabHelper.paid = true
        val bind = Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending")
        // Makes bindService connect for the billing bind intent, returning this plain binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, ComponentName("com.android.vending", "Billing"), Binder())
        val home = launchHome()

        donate(home.get(), R.id.five_euro)
        assertEquals(app.getString(R.string.thx_for_donate), ShadowToast.getTextOfLatestToast())

        home.pause().stop().destroy()
        // Home itself is the service connection, and destroying it unbinds exactly that one.
        assertEquals(listOf(home.get()), shadowOf(app).unboundServiceConnections)
    }

    @Test fun aboutShowsTheAppAndItsUpArrowReturns() {
        val home = launchHome().get()
        shadowOf(home).clickMenuItem(R.id.action_about)

        // About is built from the intent the menu started, so it opens as the menu would open it.
        val about = Robolectric.buildActivity(About::class.java, shadowOf(home).nextStartedActivity).setup().get()
        assertEquals(app.getString(R.string.about), about.supportActionBar!!.title)
        assertTrue(shadowOf(about.window.decorView).innerText().contains(app.getString(R.string.app_name)))

        shadowOf(about).clickMenuItem(android.R.id.home)
        assertTrue(about.isFinishing)
    }
}
