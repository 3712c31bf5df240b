/*
 * Runs Home against real files and the app's default preferences, and checks what its cards,
 * fields and checkbox do. Activating a set swaps folders: the chosen Maps_TT or Maps_NQ becomes
 * Maps, and the former Maps takes the other set's name. Then the activated flags and the visible
 * card change. That work finishes off the main thread, so tests wait with idleUntil until the
 * progress bar hides or a toast appears. Launch tests first register the navigation app with the
 * shadow package manager.
 */
package activities

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.support.v7.widget.CardView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import com.google.android.gms.ads.AdView
import com.pfittech.android.mapsselector.R
import extensions.AUTO_FINISH
import extensions.FOLDER_NQ_ACTIVATED
import extensions.FOLDER_TT_ACTIVATED
import extensions.PATH_TO_FOLDER_NQ
import extensions.PATH_TO_FOLDER_TT
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Each test gets its own temporary folder, so swapped map folders never carry over to another
     * test.
     */
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()

    @Before fun setUp() = resetPicks()

    private fun Home.card(id: Int) = findViewById<CardView>(id)

    private fun installSygic() {
        val pm = shadowOf(app.packageManager)
        val component = ComponentName(SYGIC, "$SYGIC.Main")
        // The label and the MAIN/LAUNCHER filter let a launch-intent lookup for the package
        // resolve to this activity, as it would for an installed app.
        pm.addOrUpdateActivity(pm.addActivityIfNotPresent(component).apply { nonLocalizedLabel = "Sygic" })
        pm.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
    }

    /** Maps (the set in use) and Maps_TT / Maps_NQ side by side, each holding a file named after it. */
    private fun mapsFolder(vararg sets: String): File {
        // Passing two names makes the nested folders sdcard/Sygic in one call.
        val base = tmp.newFolder("sdcard", "Sygic")
        sets.forEach { File(base, it).mkdir(); File(base, "$it/$it.map").createNewFile() }
        return base
    }

    @Test fun startShowsTheSavedStateAndTheCardOfTheInactiveSet() {
        // TT is saved as active and auto-close as off, so the screen must show an unchecked box
        // and only the NQ card.
        prefs().edit().putString(PATH_TO_FOLDER_TT, "/sdcard/Sygic/Maps_TT").putString(PATH_TO_FOLDER_NQ, "/sdcard/Sygic/Maps_NQ")
            .putBoolean(AUTO_FINISH, false).putBoolean(FOLDER_TT_ACTIVATED, true).commit()
        val home = launchHome().get()

        assertEquals("app.App", app.javaClass.name)
        assertEquals(app.getString(R.string.app_name), home.supportActionBar!!.title)
        assertNotNull(home.findViewById<AdView>(R.id.v_banner))
        assertEquals("/sdcard/Sygic/Maps_TT", home.findViewById<EditText>(R.id.et_path_to_folder_tt).text.toString())
        assertEquals("/sdcard/Sygic/Maps_NQ", home.findViewById<EditText>(R.id.et_path_to_folder_nq).text.toString())
        assertFalse(home.findViewById<CheckBox>(R.id.cb_close_this_after_start_sygic).isChecked)
        assertFalse(home.card(R.id.btn_select_maps_tt).shown())
        assertTrue(home.card(R.id.btn_select_maps_nq).shown())
    }

    @Test fun firstRunWarnsOnceAndAsksForStorageThenStaysAway() {
        val home = launchHome()
        // With fresh preferences this is a first run: the warning dialog is up and the auto-close
        // box starts checked.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.warning), shadowOf(dialog).title)
        assertTrue(home.get().findViewById<CheckBox>(R.id.cb_close_this_after_start_sygic).isChecked)

        dialog.dismiss()
        idle()
        // The storage permission is requested only once the warning is dismissed, and it is the
        // only permission asked for.
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(home.get()).lastRequestedPermission.requestedPermissions.toList())

        home.pause().stop().destroy()
        // Clearing the recorded dialogs lets the null check below show that the relaunch opened
        // none, so the first run was remembered past destroy.
        ShadowAlertDialog.reset()
        launchHome()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test fun typedPathsAreSavedAndShownOnTheNextLaunch() {
        val home = launchHome()
        home.get().findViewById<EditText>(R.id.et_path_to_folder_tt).setText("/sdcard/TT")
        home.get().findViewById<EditText>(R.id.et_path_to_folder_nq).setText("/sdcard/NQ")
        // setText alone saves each path, with no other action needed.
        assertEquals("/sdcard/TT", prefs().getString(PATH_TO_FOLDER_TT, null))
        assertEquals("/sdcard/NQ", prefs().getString(PATH_TO_FOLDER_NQ, null))

        home.pause().stop().destroy()
        val again = launchHome().get()
        assertEquals("/sdcard/TT", again.findViewById<EditText>(R.id.et_path_to_folder_tt).text.toString())
        assertEquals("/sdcard/NQ", again.findViewById<EditText>(R.id.et_path_to_folder_nq).text.toString())
    }

    @Test fun activatingTtMovesMapsToNqAndTtToMaps() {
        val base = mapsFolder("Maps", "Maps_TT")
        prefs().edit().putString(PATH_TO_FOLDER_TT, File(base, "Maps_TT").path).commit()
        val home = launchHome().get()

        home.card(R.id.btn_select_maps_tt).performClick()
        // The swap finishes off the main thread, and the TT progress bar hiding marks its end.
        idleUntil { !home.findViewById<ProgressBar>(R.id.loading_tt).shown() }

        // Maps_TT.map now sits in Maps and Maps.map sits in Maps_NQ, while Maps_TT is gone. So the
        // folders were moved, not copied.
        assertTrue(File(base, "Maps/Maps_TT.map").exists())
        assertTrue(File(base, "Maps_NQ/Maps.map").exists())
        assertFalse(File(base, "Maps_TT").exists())
        assertTrue(prefs().getBoolean(FOLDER_TT_ACTIVATED, false))
        // The default of true means this passes only if NQ's flag was actually written as false,
        // not merely missing.
        assertFalse(prefs().getBoolean(FOLDER_NQ_ACTIVATED, true))
        assertFalse(home.card(R.id.btn_select_maps_tt).shown())
        assertTrue(home.card(R.id.btn_select_maps_nq).shown())
        // then the navigation app is looked for, and is not installed here
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.is_sygic_installed) }
    }

    @Test fun activatingNqMovesMapsToTtAndNqToMaps() {
        val base = mapsFolder("Maps", "Maps_NQ")
        prefs().edit().putString(PATH_TO_FOLDER_NQ, File(base, "Maps_NQ").path).commit()
        val home = launchHome().get()

        home.card(R.id.btn_select_maps_nq).performClick()
        idleUntil { !home.findViewById<ProgressBar>(R.id.loading_nq).shown() }

        assertTrue(File(base, "Maps/Maps_NQ.map").exists())
        assertTrue(File(base, "Maps_TT/Maps.map").exists())
        assertFalse(File(base, "Maps_NQ").exists())
        // Each default here is the opposite of the expected value, so each flag must have been
        // written.
        assertFalse(prefs().getBoolean(FOLDER_TT_ACTIVATED, true))
        assertTrue(prefs().getBoolean(FOLDER_NQ_ACTIVATED, false))
        assertTrue(home.card(R.id.btn_select_maps_tt).shown())
        assertFalse(home.card(R.id.btn_select_maps_nq).shown())
    }

    @Test fun activatingWithNoMapsYetStillLeavesBothSets() {
        // With no Maps folder there is nothing to move out, yet Maps_NQ is still created as a
        // folder.
        val base = mapsFolder("Maps_TT")
        prefs().edit().putString(PATH_TO_FOLDER_TT, File(base, "Maps_TT").path).commit()
        val home = launchHome().get()

        home.card(R.id.btn_select_maps_tt).performClick()
        idleUntil { !home.findViewById<ProgressBar>(R.id.loading_tt).shown() }

        assertTrue(File(base, "Maps/Maps_TT.map").exists())
        assertTrue(File(base, "Maps_NQ").isDirectory)
    }

    @Test fun activatingWithNoPathSaysPickAFolderFirst() {
        val home = launchHome().get()

        home.card(R.id.btn_select_maps_tt).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_folder_picked_tt) }
        // Without a saved path the click only shows a toast: the card stays visible and the
        // progress bar never shows.
        assertTrue(home.card(R.id.btn_select_maps_tt).shown())
        assertFalse(home.findViewById<ProgressBar>(R.id.loading_tt).shown())

        home.card(R.id.btn_select_maps_nq).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.no_folder_picked_nq) }
        assertTrue(home.card(R.id.btn_select_maps_nq).shown())
        assertFalse(home.findViewById<ProgressBar>(R.id.loading_nq).shown())
    }

    @Test fun startLaunchesSygicAndClosesHome() {
        // Without this, Home shows the is_sygic_installed toast instead of starting anything, as
        // in the activation test above.
        installSygic()
        val home = launchHome().get()

        home.card(R.id.btn_start_sygic).performClick()
        // Auto-close starts checked on a fresh run, so launching the app also finishes Home.
        idleUntil { home.isFinishing }
        assertEquals(SYGIC, shadowOf(home).nextStartedActivity.component!!.packageName)
    }

    @Test fun uncheckingAutoCloseIsSavedAndKeepsHomeOpen() {
        installSygic()
        val home = launchHome().get()

        home.findViewById<CheckBox>(R.id.cb_close_this_after_start_sygic).performClick()
        // The click saves at once, and the default of true means false was really written.
        assertFalse(prefs().getBoolean(AUTO_FINISH, true))

        home.card(R.id.btn_start_sygic).performClick()
        // peek leaves the started intent in place for the nextStartedActivity read that follows.
        idleUntil { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(SYGIC, shadowOf(home).nextStartedActivity.component!!.packageName)
        assertFalse(home.isFinishing)
    }

    private companion object {
        const val SYGIC = "com.sygic.aura"
    }
}
