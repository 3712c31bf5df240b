// Part of the billing stand-in (see IabHelper): the outcome of one billing call.
package inAppBilling

class IabResult(val response: Int, val message: String) {
    val isSuccess get() = response == IabHelper.BILLING_RESPONSE_RESULT_OK
    val isFailure get() = !isSuccess

    override fun toString() = "IabResult: $message (response: $response)"
}
