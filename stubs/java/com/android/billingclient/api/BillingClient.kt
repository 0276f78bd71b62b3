// A stand-in for Google Play Billing (com.android.billingclient, not served here), written from
// SubscriptHelper's calls. There is no store behind it: a purchase answers ITEM_UNAVAILABLE with no
// purchase and a query finds nothing owned, so the app stays unpaid. Only a test may mark a product
// owned, through testOwnedProducts.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object BillingResponseCode {
        const val OK = 0
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
    }

    object ProductType {
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        /**
         * Ignored here, and build() never checks for it, unlike Play Billing, whose build() throws
         * unless pending purchases are enabled.
         */
        fun enablePendingPurchases() = this

        fun build(): BillingClient = BillingClient(
            listener ?: throw IllegalArgumentException("Please provide a valid listener for purchases updates.")
        )
    }

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        // Answers OK at once, with no service behind it; Play Billing connects to the Play Store
        // service and answers later.
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK, ""))
    }

    fun endConnection() {
        isReady = false
    }

    fun queryPurchasesAsync(productType: String, responseListener: PurchasesResponseListener) {
        val owned = if (productType == ProductType.SUBS) testOwnedProducts.map { ownedPurchase(it) } else emptyList()
        responseListener.onQueryPurchasesResponse(BillingResult(BillingResponseCode.OK, ""), owned)
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        if (!isReady) return BillingResult(BillingResponseCode.DEVELOPER_ERROR, "Client is not ready")
        return if (params.productId in testOwnedProducts) {
            BillingResult(BillingResponseCode.OK, "").also {
                // The listener runs inside this call, before it returns; Play Billing shows a
                // purchase screen and reports through the listener later.
                listener.onPurchasesUpdated(it, listOf(ownedPurchase(params.productId)))
            }
        } else {
            BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "No store on this device").also {
                listener.onPurchasesUpdated(it, null)
            }
        }
    }

    private fun ownedPurchase(productId: String) =
        Purchase(listOf(productId), System.currentTimeMillis(), Purchase.PurchaseState.PURCHASED)

    companion object {
        /** Products a test has marked as bought; empty unless a test fills it. */
        val testOwnedProducts = mutableSetOf<String>()

        fun newBuilder(context: Context) = Builder(context)
    }
}

class BillingResult(val responseCode: Int, val debugMessage: String)

class BillingFlowParams private constructor(val productId: String) {
    class Builder {
        private var productId = ""
        fun setProductId(productId: String) = apply { this.productId = productId }
        fun build() = BillingFlowParams(productId)
    }

    companion object {
        fun newBuilder() = Builder()
    }
}

class Purchase(val products: List<String>, val purchaseTime: Long, val purchaseState: Int) {
    object PurchaseState {
        const val PURCHASED = 1
    }
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface PurchasesResponseListener {
    fun onQueryPurchasesResponse(billingResult: BillingResult, purchases: List<Purchase>)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}
