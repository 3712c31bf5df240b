/*
 * Runs the main screen: the user picks two folders, TT and NQ, and each "select" action swaps
 * which sibling directory holds the name Maps, then launches another installed app and can close
 * itself. Folder paths arrive from the FileExplorer screen through process-wide subjects, are
 * re-applied on each resume, and are saved to preferences by text watchers. Donations run through
 * the billing helper in a fixed chain: purchase callback, then inventory query, then consumption
 * of every owned donation SKU, then a thank-you toast. The billing binder is bound in onCreate and
 * released with the helper in onDestroy.
 */
package activities

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.support.design.widget.CoordinatorLayout
import android.support.v7.widget.CardView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton

import com.android.vending.billing.IInAppBillingService
import com.google.android.gms.ads.AdView
import com.pfittech.android.mapsselector.R

import extensions.*

import inAppBilling.IabHelper
import inAppBilling.IabResult
import inAppBilling.Inventory
import inAppBilling.Purchase

import java.io.File

import rx.Observable
import rx.Single
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.BehaviorSubject

/**
 * Also acts as the ServiceConnection for the billing binder, so the connection callbacks below and
 * the unbindService(this) call in onDestroy all refer to this same activity.
 */
class Home : RxActivity(), ServiceConnection {
    private var billingHelper: IabHelper? = null
    private var purchaseFinishedListener: IabHelper.OnIabPurchaseFinishedListener? = null
    private var inventoryFinishedListener: IabHelper.QueryInventoryFinishedListener? = null
    private var consumeFinishedListener: IabHelper.OnConsumeFinishedListener? = null
    /**
     * Set when the binder connects and cleared when it disconnects; onDestroy unbinds only while
     * it is non-null.
     */
    private var billingService: IInAppBillingService? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.home)

        // setting toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        this.applyToolbar(toolbar, R.string.app_name)

        // initViews runs before initListeners, so the setText calls it makes do not fire the text
        // watchers and do not write the same paths back to preferences.
        initViews()
        initListeners()
        initBillingService()

        // Setup is asynchronous; a failure only shows a snackbar and leaves the helper in place,
        // so the donate menu item still reaches it.
        billingHelper = IabHelper(this, INN_APP_BILLING_KEY)
        billingHelper?.startSetup(object : IabHelper.OnIabSetupFinishedListener {
            override fun onIabSetupFinished(result: IabResult) {
                if (!result.isSuccess) {
                    findViewById<CoordinatorLayout>(R.id.coordinator).showSnackBar("Problem setting up In-app Billing: " + result, true)
                }
            }
        })

        // Each listener body reads its sibling listener fields only when it fires, so declaring
        // them in this order is fine as long as all three are assigned before any billing callback
        // arrives.
        purchaseFinishedListener = object : IabHelper.OnIabPurchaseFinishedListener {
            override fun onIabPurchaseFinished(result: IabResult, purchase: Purchase) {
                if (result.isFailure) {
                    findViewById<CoordinatorLayout>(R.id.coordinator).showSnackBar(result.message, true)
                } else {
                    // All three donation SKUs take the same path; any other SKU is ignored. The
                    // inventory query exists so that owned purchases can be consumed and bought
                    // again.
                    when (purchase.sku) {
                        ONE_EURO_DONATE_SKU -> {
                            //потратить в приложении
                            billingHelper?.queryInventoryAsync(inventoryFinishedListener)
                        }
                        FIVE_EURO_DONATE_SKU -> {
                            //потратить в приложении
                            billingHelper?.queryInventoryAsync(inventoryFinishedListener)
                        }
                        FIFTY_EURO_DONATE_SKU -> {
                            //потратить в приложении
                            billingHelper?.queryInventoryAsync(inventoryFinishedListener)
                        }
                    }
                }
            }
        }

        inventoryFinishedListener = object : IabHelper.QueryInventoryFinishedListener {
            override fun onQueryInventoryFinished(result: IabResult, inventory: Inventory) {
                if (result.isFailure) {
                    findViewById<CoordinatorLayout>(R.id.coordinator).showSnackBar(result.message, true)
                } else {
                    // Only SKUs the inventory reports as owned survive mapNotNull. For example,
                    // after a five-euro purchase only that Purchase is consumed; if an earlier
                    // one-euro purchase was never consumed, it is consumed too.
                    listOf(ONE_EURO_DONATE_SKU, FIVE_EURO_DONATE_SKU, FIFTY_EURO_DONATE_SKU)
                        .mapNotNull { inventory.getPurchase(it) }
                        .forEach { billingHelper?.consumeAsync(it, consumeFinishedListener) }
                }
            }
        }

        // Runs once per consumed purchase, so consuming two owned SKUs shows the thank-you toast
        // twice.
        consumeFinishedListener = object : IabHelper.OnConsumeFinishedListener {
            override fun onConsumeFinished(purchase: Purchase, result: IabResult) {
                if (result.isSuccess) {
                    this@Home.showToast(R.string.thx_for_donate)
                } else {
                    findViewById<CoordinatorLayout>(R.id.coordinator).showSnackBar(result.message, true)
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_home, menu)
        // Returning true makes the inflated menu appear.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        val id = item.itemId

        when (id) {
            R.id.action_about -> {
                val startIntent = Intent(this, About::class.java)
                startActivity(startIntent)
                return true
            }
            R.id.menu_donate -> {
                // Both fields are assigned in onCreate, so the check only guards against a call
                // before that; when either is null, the click is still reported as handled.
                if (billingHelper != null && purchaseFinishedListener != null) {
                    showDonateDialog(billingHelper!!, purchaseFinishedListener!!)
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Subscribing again on every resume lets each BehaviorSubject replay its latest path, so a
     * folder chosen in FileExplorer shows up when this screen returns.
     */
    override fun onResume() {
        super.onResume()
        // These setText calls run after initListeners, so the watchers save the picked path to
        // preferences.
        bindPathToTT()
        bindPathToNQ()
    }

    private fun initBillingService() {
        // Targets the Play Store billing service by explicit package, since the bind action alone
        // does not pin a single implementation.
        val serviceIntent = Intent("com.android.vending.billing.InAppBillingService.BIND")
        serviceIntent.`package` = "com.android.vending"

        bindService(serviceIntent, this, Context.BIND_AUTO_CREATE)
    }

    private fun bindPathToTT() {
        // Subjects start with null; the filter stops that initial value from clearing the field,
        // so only a real picked path replaces its text.
        bindUntilPausedNullable(pathToTT.filter { maybe -> maybe != null }, { path ->
            findViewById<EditText>(R.id.et_path_to_folder_tt).setText(path)
        })
    }

    private fun bindPathToNQ() {
        bindUntilPausedNullable(pathToNQ.filter { maybe -> maybe != null }, { path ->
            findViewById<EditText>(R.id.et_path_to_folder_nq).setText(path)
        })
    }

    private fun initListeners() {
        // Each pick button sets exactly one of pickTT and pickNQ to true before opening
        // FileExplorer, recording which folder the pick is for.
        findViewById<Button>(R.id.btn_pickup_folder_tt).onClick {
            pickTT.onNext(true)
            pickNQ.onNext(false)
            val startIntent = Intent(this@Home, FileExplorer::class.java)
            startActivity(startIntent)
        }

        findViewById<Button>(R.id.btn_pickup_folder_nq).onClick {
            pickTT.onNext(false)
            pickNQ.onNext(true)
            val startIntent = Intent(this@Home, FileExplorer::class.java)
            startActivity(startIntent)
        }

        findViewById<CardView>(R.id.btn_select_maps_tt).onClick {
            renameFolderTT()
        }

        findViewById<CardView>(R.id.btn_select_maps_nq).onClick {
            renameFolderNQ()
        }

        findViewById<CardView>(R.id.btn_start_sygic).onClick {
            startSygic()
        }

        // Stores the box's current checked state, which autoCloseApp reads after the other app is
        // launched.
        findViewById<CheckBox>(R.id.cb_close_this_after_start_sygic).onClick {
            if (findViewById<CheckBox>(R.id.cb_close_this_after_start_sygic).isChecked) {
                preferencePutBoolean(AUTO_FINISH, true)
            } else preferencePutBoolean(AUTO_FINISH, false)
        }

        // Every edit, whether typed or set by the resume binding, is saved at once, so preferences
        // always hold the text last shown in the field.
        findViewById<EditText>(R.id.et_path_to_folder_nq).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                preferencePutString(PATH_TO_FOLDER_NQ, s.toString())
            }
        })

        findViewById<EditText>(R.id.et_path_to_folder_tt).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                preferencePutString(PATH_TO_FOLDER_TT, s.toString())
            }
        })
    }

    /**
     * Makes the TT set active. All three directories sit next to the picked folder, in its parent.
     * For a picked path /sdcard/x/Maps_TT, /sdcard/x/Maps becomes Maps_NQ and then Maps_TT becomes
     * Maps.
     */
    private fun renameFolderTT() {
        findViewById<ProgressBar>(R.id.loading_tt).beVisible()
        findViewById<CardView>(R.id.btn_select_maps_tt).beInvisible()
        // Read on the main thread and captured, so the background callable works on a fixed value.
        val pathFolderTT = preferenceGetString(PATH_TO_FOLDER_TT)

        Single.fromCallable<Result> {
            if (!pathFolderTT.isNullOrEmpty()) {

                val maps = File(File(pathFolderTT).parent, "Maps")
                val nq = File(File(pathFolderTT).parent, "Maps_NQ")
                val tt = File(File(pathFolderTT).parent, "Maps_TT")

                // Moving Maps out of the way first frees the name Maps for the second rename. If
                // Maps is missing, an empty one is created and moved to Maps_NQ.
                if (maps.exists()) {
                    maps.renameTo(nq)
                } else {
                    maps.mkdir()
                    if (maps.exists()) maps.renameTo(nq)
                }

                // If Maps_TT is missing, an empty directory is created and renamed to Maps, so a
                // Maps directory exists afterwards in either case.
                if (tt.exists()) {
                    tt.renameTo(maps)
                } else {
                    tt.mkdir()
                    if (tt.exists()) tt.renameTo(maps)
                }

                // Success depends only on a stored path being non-empty; the booleans from
                // renameTo and mkdir are not inspected.
                Result.Success
            } else {
                val noFolderPicked = getString(R.string.no_folder_picked_tt)
                Result.Failed(noFolderPicked)
            }
        }.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread()).subscribe({ result ->
            when (result) {
                is Result.Success -> {
                    // The two flags are kept opposite; initViews reads them on the next start to
                    // decide which select button is visible.
                    preferencePutBoolean(FOLDER_TT_ACTIVATED, true)
                    preferencePutBoolean(FOLDER_NQ_ACTIVATED, false)
                    findViewById<CardView>(R.id.btn_select_maps_tt).beInvisible()
                    findViewById<CardView>(R.id.btn_select_maps_nq).beVisible()
                    findViewById<ProgressBar>(R.id.loading_tt).beGone()
                    startSygic()
                }
                is Result.Failed -> {
                    // On failure or error the TT button is shown again, so the user can retry; the
                    // spinner is hidden on every outcome.
                    this.showToast(result.reason)
                    findViewById<CardView>(R.id.btn_select_maps_tt).beVisible()
                    findViewById<CardView>(R.id.btn_select_maps_nq).beInvisible()
                    findViewById<ProgressBar>(R.id.loading_tt).beGone()
                }
            }
        }, { throwable ->
            throwable.printStackTrace()
            findViewById<CardView>(R.id.btn_select_maps_tt).beVisible()
            findViewById<CardView>(R.id.btn_select_maps_nq).beInvisible()
            findViewById<ProgressBar>(R.id.loading_tt).beGone()
        })
    }

    /**
     * Mirror of renameFolderTT with roles swapped: Maps becomes Maps_TT and then Maps_NQ becomes
     * Maps, in the parent of the picked NQ folder.
     */
    private fun renameFolderNQ() {
        findViewById<ProgressBar>(R.id.loading_nq).beVisible()
        findViewById<CardView>(R.id.btn_select_maps_nq).beInvisible()
        val pathToFolderNQ = preferenceGetString(PATH_TO_FOLDER_NQ)
        Single.fromCallable<Result> {
            if (!pathToFolderNQ.isNullOrEmpty()) {

                val maps = File(File(pathToFolderNQ).parent, "Maps")
                val nq = File(File(pathToFolderNQ).parent, "Maps_NQ")
                val tt = File(File(pathToFolderNQ).parent, "Maps_TT")

                if (maps.exists()) {
                    maps.renameTo(tt)
                } else {
                    maps.mkdir()
                    if (maps.exists()) maps.renameTo(tt)
                }

                if (nq.exists()) {
                    nq.renameTo(maps)
                } else {
                    nq.mkdir()
                    if (nq.exists()) nq.renameTo(maps)
                }

                Result.Success
            } else {
                val noFolderPicked = getString(R.string.no_folder_picked_nq)
                Result.Failed(noFolderPicked)
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread()).subscribe({ result ->
                when (result) {
                    is Result.Success -> {
                        // Flags are set the opposite way to the TT path, and the NQ button is
                        // hidden because that set is now active.
                        preferencePutBoolean(FOLDER_TT_ACTIVATED, false)
                        preferencePutBoolean(FOLDER_NQ_ACTIVATED, true)

                        findViewById<CardView>(R.id.btn_select_maps_tt).beVisible()
                        findViewById<CardView>(R.id.btn_select_maps_nq).beInvisible()
                        findViewById<ProgressBar>(R.id.loading_nq).beGone()
                        startSygic()
                    }
                    is Result.Failed -> {
                        this.showToast(result.reason)
                        findViewById<CardView>(R.id.btn_select_maps_tt).beInvisible()
                        findViewById<CardView>(R.id.btn_select_maps_nq).beVisible()
                        findViewById<ProgressBar>(R.id.loading_nq).beGone()
                    }
                }
            }, { throwable ->
                throwable.printStackTrace()
                findViewById<CardView>(R.id.btn_select_maps_tt).beInvisible()
                findViewById<CardView>(R.id.btn_select_maps_nq).beVisible()
                findViewById<ProgressBar>(R.id.loading_nq).beGone()
            })
    }

    /**
     * Restores the screen from preferences before any listener exists.
     */
    private fun initViews() {
        findViewById<AdView>(R.id.v_banner).startAd()

        // The flag defaults to true, so the dialog appears on the very first launch;
        // showDialogFirstRun clears it.
        if (preferenceGetBoolean(IS_FIRST_RUN, true)) {
            showDialogFirstRun()
        }

        val isSelectedFolderTt = preferenceGetBoolean(FOLDER_TT_ACTIVATED)
        val isSelectedFolderNq = preferenceGetBoolean(FOLDER_NQ_ACTIVATED)

        // With neither flag set, the layout's own visibility stays. If both were true, the NQ
        // branch runs last and decides.
        if (isSelectedFolderTt) {
            findViewById<CardView>(R.id.btn_select_maps_tt).beInvisible()
            findViewById<CardView>(R.id.btn_select_maps_nq).beVisible()
        }
        if (isSelectedFolderNq) {
            findViewById<CardView>(R.id.btn_select_maps_tt).beVisible()
            findViewById<CardView>(R.id.btn_select_maps_nq).beInvisible()
        }

        val pathFolderTT = preferenceGetString(PATH_TO_FOLDER_TT)
        val pathFolderNQ = preferenceGetString(PATH_TO_FOLDER_NQ)

        findViewById<EditText>(R.id.et_path_to_folder_nq).setText(pathFolderNQ)
        findViewById<EditText>(R.id.et_path_to_folder_tt).setText(pathFolderTT)

        // The default of true matches the default in autoCloseApp, so an unset preference shows as
        // checked and also closes the screen.
        findViewById<CheckBox>(R.id.cb_close_this_after_start_sygic).isChecked = preferenceGetBoolean(AUTO_FINISH, true)
    }

    /**
     * The flag is cleared right after show(), not on OK, so the warning appears only once even if
     * the dialog is never confirmed.
     */
    private fun showDialogFirstRun() {
        val firstRunDialog = AlertDialog.Builder(this)
                .setTitle(getString(R.string.warning))
                .setView(layoutInflater.inflate(R.layout.first_run_dialog, null, false))
                .setPositiveButton(
                        "OK",
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }
                )
                .setOnDismissListener({
                    // Runtime storage permission is needed only from API 23, so older devices skip
                    // the check.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        this.hasWriteToStoragePermission()
                    }
                }).create()
        firstRunDialog.show()
        preferencePutBoolean(IS_FIRST_RUN, false)
    }

    /**
     * Called from startSygic after the other app is launched, so this screen closes behind it when
     * the option is on.
     */
    private fun autoCloseApp() {
        if (preferenceGetBoolean(AUTO_FINISH, true)) {
            finish()
        }
    }

    /**
     * Runs on a new thread; only the failure toast needs the main thread.
     */
    private fun startSygic() {
        Single.fromCallable<Result> {
            // запуск сигика
            val intent = Intent(Intent.ACTION_MAIN, null)
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Lists every launcher activity, with no flags.
            val appsList = packageManager.queryIntentActivities(intent, 0)
            // Matches the displayed label exactly and takes package names in list order, so if
            // several apps share the label, the first one is launched.
            val sygicPackageName = appsList
                .filter { it.loadLabel(packageManager).toString() == "Sygic" }
                .map { it.activityInfo.packageName }

            // An empty match list gives a Failed result, shown as a toast asking whether the app
            // is installed.
            if (sygicPackageName.isNotEmpty()) {
                val launchIntent = packageManager.getLaunchIntentForPackage(sygicPackageName.first())
                startActivity(launchIntent)
                autoCloseApp()
                Result.Success
            } else {
                Result.Failed(getString(R.string.is_sygic_installed))
            }
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.newThread())
            .subscribe({ result ->
                when (result) {
                    is Result.Success -> {}
                    is Result.Failed -> showToast(result.reason)
                }
            }, { throwable -> throwable.printStackTrace() })
    }

    /**
     * All three donation purchases use REQ_CODE_PURCHASE, so only that code is passed to the
     * billing helper, which then reports to purchaseFinishedListener.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQ_CODE_PURCHASE) {
            if (billingHelper == null) return

            // Pass on the activity result to the helper for handling
            if (!billingHelper!!.handleActivityResult(requestCode, resultCode, data)) {
                super.onActivityResult(requestCode, resultCode, data)
            }
        } else {
            // Any other request code is only logged.
            Log.e("Error", requestCode.toString())
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        this.billingService = null
    }

    /**
     * Wraps the raw binder in the AIDL interface; the result is kept only in billingService.
     */
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        this.billingService = IInAppBillingService.Stub.asInterface(service)
    }

    /**
     * Unbinds only after a connection has been reported, then disposes the helper to end its setup
     * and listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (billingService != null) {
            unbindService(this)
        }
        if (billingHelper != null) {
            billingHelper?.dispose()
        }
    }
}

/**
 * Product IDs shared by the donate dialog and the purchase and inventory listeners; they must
 * match the IDs set up for the app in the store.
 */
val ONE_EURO_DONATE_SKU = "sygicmapselector_one_euro_donate"
val FIVE_EURO_DONATE_SKU = "sygicmapselector_five_euro_donate"
val FIFTY_EURO_DONATE_SKU = "sygicmapselector_fifty_euro_donate"

/**
 * Passed as the payload argument of launchPurchaseFlow, one per SKU.
 */
val ONE_EURO_DONATE_SKU_TOKEN = "sygicmapselector_one_euro_donate_token"
val FIVE_EURO_DONATE_SKU_TOKEN = "sygicmapselector_five_euro_donate_token"
val FIFTY_EURO_DONATE_SKU_TOKEN = "sygicmapselector_fifty_euro_donate_token"

/**
 * Top-level, so these live for the whole process and outlast any one activity, carrying the pick
 * target and the picked paths between this screen and FileExplorer.
 */
val pickTT = cache(false)
val pickNQ = cache(false)
/**
 * Typed as BehaviorSubject so each new subscriber gets the latest path at once; null is the
 * initial value and is filtered out by the binders.
 */
val pathToTT: BehaviorSubject<String?> = cache(null)
val pathToNQ: BehaviorSubject<String?> = cache(null)

/**
 * Each radio button starts the purchase flow for its SKU straight away. The dialog stays open, and
 * its only button is Cancel. The result goes to the onActivityResult of the passed activity, then
 * to the purchased listener.
 */
fun Activity.showDonateDialog(
    billingHelper: IabHelper,
    purchased: IabHelper.OnIabPurchaseFinishedListener
) {

    val dialog = AlertDialog.Builder(this)
    val view = LayoutInflater.from(this).inflate(R.layout.donate, null, false)
    dialog.setView(view)
    dialog.setTitle(getString(R.string.menu_donate))
    dialog.setNegativeButton(getString(R.string.cancel)) { _, _ -> }

    // apply makes findViewById search the inflated dialog view rather than the activity.
    view.apply {
        findViewById<RadioButton>(R.id.one_euro).onClick {
            billingHelper.launchPurchaseFlow(
                this@showDonateDialog, ONE_EURO_DONATE_SKU, REQ_CODE_PURCHASE, purchased,
                ONE_EURO_DONATE_SKU_TOKEN
            )
        }

        findViewById<RadioButton>(R.id.five_euro).onClick {
            billingHelper.launchPurchaseFlow(
                this@showDonateDialog, FIVE_EURO_DONATE_SKU, REQ_CODE_PURCHASE, purchased,
                FIVE_EURO_DONATE_SKU_TOKEN
            )
        }

        findViewById<RadioButton>(R.id.fifty_euro).onClick {
            billingHelper.launchPurchaseFlow(
                this@showDonateDialog, FIFTY_EURO_DONATE_SKU, REQ_CODE_PURCHASE, purchased,
                FIFTY_EURO_DONATE_SKU_TOKEN
            )
        }
    }

    // A new dialog is built on each call, so the radio listeners are never shared between calls.
    dialog.create().show()
}

/**
 * Emits only after both sources have emitted, then on each emission from either, paired with the
 * latest of the other: o1 gives a, o2 gives 1, giving (a,1); o1 then gives b, giving (b,1).
 */
fun <T1, T2> latestToPair(o1: Observable<T1>, o2: Observable<T2>): Observable<Pair<T1, T2>> =
    Observable.combineLatest(o1, o2, { v1, v2 -> Pair(v1, v2) })
