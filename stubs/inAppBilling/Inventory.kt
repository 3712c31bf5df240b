// Part of the billing stand-in (see IabHelper): the items owned and not yet consumed.
package inAppBilling

class Inventory {
    private val purchases = mutableMapOf<String, Purchase>()

    fun getPurchase(sku: String): Purchase? = purchases[sku]

    internal fun addPurchase(purchase: Purchase) {
        purchases[purchase.sku] = purchase
    }

    internal fun erasePurchase(sku: String) = purchases.remove(sku) != null
}
