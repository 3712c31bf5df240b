// Part of the billing stand-in (see IabHelper): one bought item.
package inAppBilling

class Purchase(val sku: String)
