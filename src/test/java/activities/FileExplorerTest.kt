/*
 * Drives the folder explorer the way a user reaches it: Home is launched, one of its two pick
 * buttons is tapped, and the intent Home starts opens FileExplorer. Each test picks a storage root
 * from the explorer's dialog after making real folders there. It then browses the rows of the
 * folder list and checks what reaches Home's path fields and the preferences. The picks live for
 * the whole process, so setUp clears them before every test.
 */
package activities

import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.pfittech.android.mapsselector.R
import extensions.PATH_TO_FOLDER_NQ
import extensions.PATH_TO_FOLDER_TT
import extensions.recycler.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class FileExplorerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept as a field because tickAndReturnHome resumes this same Home to read its path fields
     * after the explorer finishes.
     */
    private lateinit var home: ActivityController<Home>
    private lateinit var controller: ActivityController<FileExplorer>
    /**
     * A getter rather than a stored value, so after controller.recreate() it returns the new
     * activity and not the destroyed one.
     */
    private val explorer get() = controller.get()

    @Before fun setUp() = resetPicks()

    /** Taps a pick button on Home and opens the explorer it starts, as Android would. */
    private fun open(button: Int) {
        home = launchHome()
        home.get().findViewById<Button>(button).performClick()
        val intent = shadowOf(home.get()).nextStartedActivity
        // Home is paused as it would be under the explorer. tickAndReturnHome resumes it, and the
        // path fields are read only after that.
        home.pause()
        controller = Robolectric.buildActivity(FileExplorer::class.java, intent).setup()
    }

    /** Makes the given folders in the storage root that the dialog lists, then chooses that root. */
    private fun chooseStorage(vararg folders: String): File {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The dialog can't be cancelled, so a root must be chosen by clicking a row.
        assertFalse(shadowOf(dialog).isCancelable)
        val list = dialog.findViewById<ListView>(R.id.list_view)
        // The adapter's items are path strings. The folders are made before the click, so the
        // first listing already shows them.
        val root = File(list.adapter.getItem(0) as String)
        folders.forEach { File(root, it).mkdirs() }
        shadowOf(list).performItemClick(0)
        return root
    }

    private fun rows(): List<View> {
        // Clicks post work to the main looper, so it is idled before the rows are read.
        idle()
        val recycler = explorer.findViewById<RecyclerView>(R.id.all_folders)
        // childCount counts the row views attached to the RecyclerView, not the adapter's items.
        return (0 until recycler.childCount).map { recycler.getChildAt(it) }
    }

    private fun View.name() = findViewById<TextView>(R.id.tv_folder_name).text.toString()
    private fun View.box() = findViewById<CheckBox>(R.id.cb_selected_folder)
    private fun names() = rows().map { it.name() }
    private fun row(name: String) = rows().first { it.name() == name }

    private fun field(id: Int) = home.get().findViewById<EditText>(id).text.toString()

    private fun tickAndReturnHome() {
        shadowOf(explorer).clickMenuItem(R.id.action_tick)
        assertTrue(explorer.isFinishing)
        home.resume()
        idle()
    }

    @Test fun pickingTtFolderFillsTheTtPath() {
        open(R.id.btn_pickup_folder_tt)
        assertEquals(app.getString(R.string.title_activity_file_explorer_tt), explorer.supportActionBar!!.title)
        val root = chooseStorage("Sygic/Maps_TT/a", "Sygic/Maps_NQ/b")

        row("Sygic").performClick()
        assertEquals(listOf("Maps_NQ", "Maps_TT"), names())
        // Ticking a second box unchecks the first: with rows sorted [Maps_NQ, Maps_TT], only
        // Maps_TT stays checked, and that is the folder the tick returns.
        row("Maps_NQ").box().performClick()
        row("Maps_TT").box().performClick()
        assertEquals(listOf(false, true), rows().map { it.box().isChecked })

        tickAndReturnHome()
        val path = File(root, "Sygic/Maps_TT").path
        assertEquals(path, field(R.id.et_path_to_folder_tt))
        assertEquals(path, prefs().getString(PATH_TO_FOLDER_TT, null))
        // The other set's field stays empty, so a TT pick writes only the TT path.
        assertEquals("", field(R.id.et_path_to_folder_nq))
    }

    @Test fun pickingNqFolderFillsTheNqPath() {
        open(R.id.btn_pickup_folder_nq)
        // Recreating the activity, as on rotation, must keep the explorer in NQ mode. The title
        // checked next comes from the recreated activity.
        controller.recreate()
        assertEquals(app.getString(R.string.title_activity_file_explorer_nq), explorer.supportActionBar!!.title)
        val root = chooseStorage("Maps_NQ/a")

        row("Maps_NQ").box().performClick()

        tickAndReturnHome()
        val path = File(root, "Maps_NQ").path
        assertEquals(path, field(R.id.et_path_to_folder_nq))
        assertEquals(path, prefs().getString(PATH_TO_FOLDER_NQ, null))
        assertEquals("", field(R.id.et_path_to_folder_tt))
    }

    @Test fun browsingListsVisibleFoldersSortedAndBackClimbsToTheTopThenCloses() {
        open(R.id.btn_pickup_folder_tt)
        val root = chooseStorage("explore/.cache/x", "explore/alpha/x", "explore/Zeta", "explore/beta/x")
        File(root, "explore/notes.txt").createNewFile()

        row("explore").performClick()
        // .cache is hidden and notes.txt is a file, so neither is listed. Zeta comes before alpha
        // because the sort is case-sensitive and upper-case letters order first.
        assertEquals(listOf("Zeta", "alpha", "beta"), names())

        // Zeta has no subfolders, so opening it only warns, and the list stays where it was.
        row("Zeta").performClick()
        assertEquals(app.getString(R.string.warning_no_sub_folders), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Zeta", "alpha", "beta"), names())

        explorer.onBackPressed()
        assertTrue("explore" in names())
        // Back climbs above the chosen root to the top of the file system. For a root of /a/b, two
        // presses reach / without finishing, and only the press after that closes the explorer.
        var folder = root
        while (folder.parentFile != null) {
            explorer.onBackPressed()
            folder = folder.parentFile
            assertFalse(explorer.isFinishing)
        }
        explorer.onBackPressed()
        assertTrue(explorer.isFinishing)
    }

    @Test fun tickWithNothingCheckedSaysSoAndUpArrowCloses() {
        open(R.id.btn_pickup_folder_tt)
        chooseStorage("Maps_TT/a")
        // Each tick with nothing checked must show a toast and leave the explorer open.
        val tick = {
            shadowOf(explorer).clickMenuItem(R.id.action_tick)
            assertEquals(app.getString(R.string.no_file_selected), ShadowToast.getTextOfLatestToast())
            assertFalse(explorer.isFinishing)
        }
        tick()
        row("Maps_TT").box().performClick()
        row("Maps_TT").box().performClick()
        tick()
        row("Maps_TT").box().performClick()
        // After the checked folder is opened, the tick still finds nothing selected, so entering a
        // folder drops the selection.
        row("Maps_TT").performClick()
        tick()

        shadowOf(explorer).clickMenuItem(android.R.id.home)
        assertTrue(explorer.isFinishing)
    }

    @Test fun anUnmountedStorageIsLeftOutOfTheList() {
        // With the external storage state not mounted, the dialog lists no root at all.
        ShadowEnvironment.setExternalStorageState("unknown")
        open(R.id.btn_pickup_folder_tt)
        assertEquals(0, ShadowAlertDialog.getLatestAlertDialog().findViewById<ListView>(R.id.list_view).adapter.count)
    }
}
