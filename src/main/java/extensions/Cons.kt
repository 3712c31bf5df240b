/*
 * Default-preference keys, the in-app billing key, and the request code that matches a purchase
 * result.
 */
package extensions

// In-app billing
val INN_APP_BILLING_KEY = "YOUR_BILLING_PUBLIC_KEY"

val AUTO_FINISH = "AUTO_FINISH"
val FOLDER_TT_ACTIVATED = "FOLDER_TT_ACTIVATED"
val FOLDER_NQ_ACTIVATED = "FOLDER_NQ_ACTIVATED"
val PATH_TO_FOLDER_TT = "PATH_TO_FOLDER_TT"
val PATH_TO_FOLDER_NQ = "PATH_TO_FOLDER_NQ"
val IS_FIRST_RUN = "IS_NOT_FIRST_RUN"

val REQ_CODE_PURCHASE = 9113
