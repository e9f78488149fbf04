// Stand-in for Google Play Billing (com.android.billingclient:billing), which this app does not
// ship. It contacts nothing and sells nothing: every purchase query answers at once, successfully,
// that the user owns no purchase. Only the members the app calls are here.
package com.android.billingclient.api

import android.content.Context

class BillingClient private constructor() {

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
    }

    /** Answers with an OK result and an empty purchase list. */
    fun queryPurchasesAsync(params: QueryPurchasesParams, listener: PurchasesResponseListener) {
        listener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK), emptyList())
    }

    class Builder internal constructor() {
        fun enablePendingPurchases(): Builder = this

        /**
         * build checks for no purchases-updated listener, unlike Play Billing, whose build throws
         * when none was set.
         */
        fun build(): BillingClient = BillingClient()
    }

    companion object {
        @JvmStatic
        fun newBuilder(@Suppress("UNUSED_PARAMETER") context: Context): Builder = Builder()
    }
}

class BillingResult(val responseCode: Int)

class Purchase private constructor() {
    val purchaseState: Int
        get() = PurchaseState.UNSPECIFIED_STATE

    object PurchaseState {
        const val UNSPECIFIED_STATE = 0
        const val PURCHASED = 1
        const val PENDING = 2
    }
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

class QueryPurchasesParams private constructor(val productType: String) {
    class Builder internal constructor() {
        private var productType = BillingClient.ProductType.INAPP

        fun setProductType(productType: String): Builder = apply { this.productType = productType }

        fun build(): QueryPurchasesParams = QueryPurchasesParams(productType)
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder = Builder()
    }
}
