package activities

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.widget.RadioButton
import com.pfittech.android.mapsselector.R
import extensions.REQ_CODE_PURCHASE
import extensions.cache
import extensions.onClick
import inAppBilling.IabHelper
import rx.Observable
import rx.subjects.BehaviorSubject

val ONE_EURO_DONATE_SKU = "sygicmapselector_one_euro_donate"
val FIVE_EURO_DONATE_SKU = "sygicmapselector_five_euro_donate"
val FIFTY_EURO_DONATE_SKU = "sygicmapselector_fifty_euro_donate"

val ONE_EURO_DONATE_SKU_TOKEN = "sygicmapselector_one_euro_donate_token"
val FIVE_EURO_DONATE_SKU_TOKEN = "sygicmapselector_five_euro_donate_token"
val FIFTY_EURO_DONATE_SKU_TOKEN = "sygicmapselector_fifty_euro_donate_token"

val pickTT = false.cache()
val pickNQ = false.cache()
/**
 * Starts as null so subscribers can tell that no path has been chosen yet from an actual path.
 */
val pathToTT: BehaviorSubject<String?> = null.cache()
val pathToNQ: BehaviorSubject<String?> = null.cache()

/**
 * Each radio button starts its own purchase flow as soon as it is clicked, so there is no confirm
 * button; the result goes to purchased.
 */
fun Activity.showDonateDialog(
    billingHelper: IabHelper,
    purchased: IabHelper.OnIabPurchaseFinishedListener
) {

    val dialog = AlertDialog.Builder(this)
    val view = LayoutInflater.from(this).inflate(R.layout.donate, null, false)
    dialog.setView(view)
    dialog.setTitle(getString(R.string.menu_donate))
    // An empty handler is enough, because clicking a negative button dismisses the dialog anyway.
    dialog.setNegativeButton(getString(R.string.cancel)) { _, _ -> }

    view.apply {
        findViewById<RadioButton>(R.id.one_euro).onClick {
            // The purchase result comes back through onActivityResult with REQ_CODE_PURCHASE, so
            // the activity must pass it on to billingHelper.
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

    dialog.create().show()
}

/**
 * Emits nothing until both sources have emitted once, then emits a new pair whenever either one
 * changes.
 */
fun <T1, T2> latestToPair(o1: Observable<T1>, o2: Observable<T2>): Observable<Pair<T1, T2>> =
    Observable.combineLatest(o1, o2, { v1, v2 -> Pair(v1, v2) })
