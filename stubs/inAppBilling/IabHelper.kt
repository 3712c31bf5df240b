// Stand-in for the Play in-app billing helper: the Play billing service can't be had here, so this
// keeps its own inventory and its store answers every purchase unpaid. Only a test sets paid.
package inAppBilling

import android.app.Activity
import android.content.Context
import android.content.Intent

class IabHelper(context: Context, base64PublicKey: String) {
    interface OnIabSetupFinishedListener {
        fun onIabSetupFinished(result: IabResult)
    }

    interface OnIabPurchaseFinishedListener {
        fun onIabPurchaseFinished(result: IabResult, purchase: Purchase)
    }

    interface QueryInventoryFinishedListener {
        fun onQueryInventoryFinished(result: IabResult, inventory: Inventory)
    }

    interface OnConsumeFinishedListener {
        fun onConsumeFinished(purchase: Purchase, result: IabResult)
    }

    private class PendingPurchase(val requestCode: Int, val purchase: Purchase, val listener: OnIabPurchaseFinishedListener?)

    private var setupDone = false
    private var pending: PendingPurchase? = null
    private val inventory = Inventory()

    /**
     * Setup succeeds at once and calls the listener before returning, unlike the Play helper,
     * which binds the billing service and reports only when that connection comes up.
     */
    fun startSetup(listener: OnIabSetupFinishedListener) {
        setupDone = true
        listener.onIabSetupFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."))
    }

    fun launchPurchaseFlow(act: Activity, sku: String, requestCode: Int, listener: OnIabPurchaseFinishedListener?, extraData: String) {
        checkSetupDone()
        pending = PendingPurchase(requestCode, Purchase(sku), listener)
        // The store's answer comes back at once, as the purchase screen's result would.
        handleActivityResult(requestCode, if (paid) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        val purchase = pending?.takeIf { it.requestCode == requestCode } ?: return false
        pending = null
        if (resultCode == Activity.RESULT_OK) {
            inventory.addPurchase(purchase.purchase)
            purchase.listener?.onIabPurchaseFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase.purchase)
        } else {
            purchase.listener?.onIabPurchaseFinished(IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase not paid"), purchase.purchase)
        }
        return true
    }

    fun queryInventoryAsync(listener: QueryInventoryFinishedListener?) {
        checkSetupDone()
        listener?.onQueryInventoryFinished(IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory)
    }

    /**
     * Consumes on the calling thread and answers before returning, whereas the Play helper
     * consumes on a background thread and posts the result back.
     */
    fun consumeAsync(purchase: Purchase, listener: OnConsumeFinishedListener?) {
        checkSetupDone()
        val result = if (inventory.erasePurchase(purchase.sku)) {
            IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku ${purchase.sku}")
        } else {
            IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned: ${purchase.sku}")
        }
        listener?.onConsumeFinished(purchase, result)
    }

    fun dispose() {
        setupDone = false
        pending = null
    }

    private fun checkSetupDone() = check(setupDone) { "IAB helper is not set up." }

    companion object {
        const val BILLING_RESPONSE_RESULT_OK = 0
        const val BILLING_RESPONSE_RESULT_USER_CANCELED = 1
        const val BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8

        /** Whether the store takes payment: never here; only a test sets it. */
        var paid = false
    }
}
