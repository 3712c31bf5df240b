/*
 * Lets the user browse device storage folder by folder and choose one folder, which it publishes
 * on pathToNQ or pathToTT depending on which pick flag is set. A non-cancelable dialog first lists
 * storage roots, and picking one sets actualFolder and pushes its visible subfolders into the
 * folders subject. bindFolders, bound on each resume, redraws the list on every emission. Row taps
 * descend into a folder, back climbs to its parent, and a checkbox keeps at most one folder
 * selected until the tick action publishes it and finishes.
 */
package activities

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.google.android.gms.ads.AdView
import com.pfittech.android.mapsselector.R

import extensions.RxActivity
import extensions.applyToolbar
import extensions.bindUntilPaused
import extensions.cache
import extensions.hasWriteToStoragePermission
import extensions.onClick
import extensions.recycler.ListItem
import extensions.recycler.RecyclerView
import extensions.recycler.showAs
import extensions.showToast
import extensions.startAd
import extensions.value

import java.io.File

import rx.subjects.BehaviorSubject

class FileExplorer : RxActivity() {

    /**
     * Folder whose subfolders are listed right now; it is first set when a storage is picked, and
     * back navigation reads it, so it must be assigned before then.
     */
    private lateinit var actualFolder: File

    /**
     * The one checked row, or null; selectFolder() reads it on the tick action and loadFolders
     * clears it whenever a new folder is shown.
     */
    private var selectedFolder : Folder? = null

    /**
     * Current rows, starting as an empty list; re-binding on resume gets the latest list again, so
     * the screen is redrawn from it.
     */
    private val folders: BehaviorSubject<List<Folder>> = cache(listOf())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.file_explorer)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        applyToolbar(toolbar, R.string.title_activity_home, true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.hasWriteToStoragePermission()
        }

        initViews()

        showAvailableStorageDialog()

    }

    /**
     * The dialog cannot be cancelled, so browsing starts only after a storage root is chosen.
     */
    private fun showAvailableStorageDialog() {
        val builder = AlertDialog.Builder(this)
        val view = layoutInflater.inflate(R.layout.storages, null)

        with(builder) {
            setView(view)
            setTitle(getString(R.string.default_storage))
            setCancelable(false)

        }
        // For example /storage/emulated/0/Android/data/<package>/files, four parents up, gives
        // /storage/emulated/0.
        val listStorages = ContextCompat.getExternalFilesDirs(this, null)

        // Storage root: four levels above the app's external files directory. A volume that is not
        // mounted has no such directory and is left out.
        val storages = listStorages.filterNotNull().map { storage -> storage.parentFile.parentFile.parentFile.parentFile.absolutePath }.takeIf { it.isNotEmpty() } ?: listOf()

        val dialog = builder.create()
        val lv = view.findViewById<ListView>(R.id.list_view)
        lv.adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, storages)
        lv.setOnItemClickListener { parent, _, position, _ ->
            dialog.dismiss()
            val clickedItem = parent.getItemAtPosition(position) as String
            val file = File(clickedItem)
            actualFolder = file
            folders.onNext(loadFolders(file))
        }

        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_file_explorer, menu)

        return true
    }

    /**
     * This method handles actions in reaction to elements in the ActionBar
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId) {
            android.R.id.home -> {
                this.finish()
                true
            }
            R.id.action_tick -> {
                selectFolder()
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }



    /**
     * Without a checked row only a toast is shown. Otherwise, for each pick flag that reads true,
     * the selected path goes on its matching path subject, and the activity finishes.
     */
    private fun selectFolder() {
        if (selectedFolder != null) {
            pickNQ.value {
                if (it) {
                    pathToNQ.onNext(selectedFolder!!.folderPath)
                }
                finish()
            }
            pickTT.value {
                if (it) {
                    pathToTT.onNext(selectedFolder!!.folderPath)
                }
                finish()
            }
        } else {
            showToast(getString(R.string.no_file_selected), false)
        }
    }

    override fun onResume() {
        super.onResume()

        // These bindings are made again on every resume, so titles and rows reflect the current
        // subject values.
        bindPickupFolderNQ()

        bindPickupFolderTT()

        bindFolders()
    }

    private fun bindPickupFolderNQ() {
        bindUntilPaused(pickNQ) {
            if (it) {
                supportActionBar?.title = getString(R.string.title_activity_file_explorer_nq)
            }
        }
    }

    private fun bindPickupFolderTT() {
        bindUntilPaused(pickTT) {
            if (it) {
                supportActionBar?.title = getString(R.string.title_activity_file_explorer_tt)
            }
        }
    }


    /**
     * Binds the recycler view to the folder list
     */
    private fun bindFolders() {
        bindUntilPaused(this.folders) {

            // Every emission rebuilds all rows from the list, so checkbox states come from each
            // Folder's isSelected.
            findViewById<RecyclerView>(R.id.all_folders).show(explorer(it))
        }
    }

    /**
     * Init the views
     */
    private fun initViews() {

        findViewById<AdView>(R.id.v_banner).startAd()
    }

    /**
     * Each row shows the folder name and a checkbox mirroring isSelected; the checkbox goes to
     * selectFolder and a tap elsewhere on the row descends into the folder.
     */
    private fun explorer(list: List<Folder>): List<ListItem> {
        return list.map { folder ->
            R.layout.file_explorer_activity_row.showAs {

                findViewById<TextView>(R.id.tv_folder_name).text = folder.folderName
                findViewById<CheckBox>(R.id.cb_selected_folder).isChecked = folder.isSelected
                findViewById<CheckBox>(R.id.cb_selected_folder).setOnClickListener {
                    selectFolder(this@showAs, folder, list)
                }

                findViewById<LinearLayout>(R.id.row).onClick {
                    goToSubFolder(this@showAs, folder)
                }
            }

        }
    }

    /**
     * Keeps at most one selection: with rows A checked and B, checking B clears A, sets B and
     * makes B selectedFolder; unchecking B leaves none. Re-emitting the same list redraws the
     * checkboxes.
     */
    private fun selectFolder(view: View, folder: Folder, list: List<Folder>) {
        if (view.findViewById<CheckBox>(R.id.cb_selected_folder).isChecked) {
            list.forEach { it.isSelected = false }
            folder.isSelected = true
            selectedFolder = folder
        } else {
            folder.isSelected = false
            selectedFolder = null
        }

        folders.onNext(list)
    }

    private fun goToSubFolder(view: View, folder: Folder) {
        val file = File(folder.folderPath)
        val fileListOfSecondFolder = file.listFiles()

        // The folder is entered only if it exists and lists at least one entry, files included;
        // otherwise it stays put with a warning.
        if (file.exists() && fileListOfSecondFolder != null && fileListOfSecondFolder.isNotEmpty()) {
            actualFolder = file
            folders.onNext(loadFolders(file))
        } else {
            showToast(getString(R.string.warning_no_sub_folders), false)
        }

    }

    private fun loadFolders(file: File): List<Folder> {

        val fileListOfRootFolder = file.listFiles()
        // The new rows start unchecked, so no folder stays selected.
        selectedFolder = null

        return if (fileListOfRootFolder != null && fileListOfRootFolder.isNotEmpty()) {
            fileListOfRootFolder
                    .filter {
                        // Drops files and hidden folders, so ".git" is skipped while "DCIM" is
                        // kept.
                        it.isDirectory && !it.name.substring(0, 1).contains(".") && !it.isHidden
                    }
                    .sorted()
                    .map {
                        Folder(it.name, it.path, false)
                    }

        } else {
            showToast(getString(R.string.warning_no_sub_folders), false)
            listOf()
        }
    }

    /**
     * Back climbs one folder level instead of closing the screen.
     */
    override fun onBackPressed() {
        goToParentFolder()
    }

    private fun goToParentFolder() {
        val parentFile = actualFolder.parentFile
        // From /storage/emulated/0/DCIM back loads /storage/emulated/0; a parent that is missing,
        // empty or unreadable closes the activity instead.
        if (parentFile != null && !parentFile.listFiles().isNullOrEmpty()) {
            folders.onNext(loadFolders(parentFile))
            this.actualFolder = parentFile
        } else {
            finish()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Both pick flags are reset when the explorer closes, so the next launch starts with neither
        // mode set. A rotation recreates it and keeps them.
        if (isFinishing) {
            pickTT.onNext(false)
            pickNQ.onNext(false)
        }
    }
}
