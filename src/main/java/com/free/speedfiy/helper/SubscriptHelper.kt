/*
 * Shows the subscription offers in a list and runs the purchase flow through one BillingClient,
 * which reports both connection and purchase results back to this object. A tap on a row marks
 * that PriceBean as selected; the PriceBean objects are the activity's own, so the adapter and
 * purchase() read the same list. Once setup succeeds, owned subscriptions are queried and the
 * result is stored. A finished purchase flow stores the same way and shows a snackbar. The stored
 * state is a pro flag and an expiry time in epoch milliseconds, both written by savePurchase.
 */
package com.free.speedfiy.helper

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import app.viewbinding.SubscriptBinding
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.free.d101base.expand.sp
import com.free.speedfiy.entity.PriceBean
import com.free.speedfiy.ui.activity.SubscriptActivity
import com.free.speedfiy.utils.SnackbarUtils
import com.speedfiypro.app.R
import kotlinx.coroutines.launch

/**
 * The subscription screen's price list and purchase flow. The bought state is kept in
 * PROXY_SUBS_PRO / PROXY_SUBS_VALID, which the account screen, ads and traffic limit read.
 */
class SubscriptHelper(
    private val activity: SubscriptActivity,
    lifecycle: Lifecycle,
    private val scope: LifecycleCoroutineScope,
    private val binding: SubscriptBinding
) : PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Passing this as the listener sends every purchase result to onPurchasesUpdated; the
     * connection is ended by the ON_DESTROY observer in init.
     */
    private val billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build()
    private val priceAdapter = PriceAdapter(activity.prices)

    /**
     * Ending the connection on destroy ties the billing client's life to the screen that created
     * it.
     */
    init {
        lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() = billingClient.endConnection()
        })
        binding.priceRecycler.layoutManager = LinearLayoutManager(activity)
        binding.priceRecycler.adapter = priceAdapter
        // Exactly one price is marked after a tap; notifyDataSetChanged rebinds every row so the
        // previous choice loses its mark.
        priceAdapter.setOnItemClickListener { _, _, position ->
            activity.prices.forEachIndexed { index, price -> price.isSelect = index == position }
            priceAdapter.notifyDataSetChanged()
        }
        binding.purchase.setOnClickListener { purchase() }
        // The result arrives in onBillingSetupFinished, which loads the current subscription
        // state.
        billingClient.startConnection(this)
    }

    private fun purchase() {
        // With no price selected, the tap does nothing.
        val price = activity.prices.firstOrNull { it.isSelect } ?: return
        // The product id comes from the offer's period, e.g. "Per Month" gives "vip_month".
        val params = BillingFlowParams.newBuilder().setProductId(productId(price)).build()
        billingClient.launchBillingFlow(activity, params)
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // On any setup failure the stored subscription state is left as it was.
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) return
        billingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS) { result, purchases ->
            if (result.responseCode == BillingClient.BillingResponseCode.OK) {
                // Passing null when nothing is purchased clears the pro flag, so an ended
                // subscription is removed on the next start.
                savePurchase(purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED })
            }
        }
    }

    /**
     * No reconnect is tried, so billing stays unusable until the screen is created again.
     */
    override fun onBillingServiceDisconnected() = Unit

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Only an OK result with a purchased entry counts; a cancel, error or pending purchase
        // leaves the stored state untouched but still shows the failure tip.
        val bought = purchases?.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        val paid = billingResult.responseCode == BillingClient.BillingResponseCode.OK && bought != null
        if (paid) savePurchase(bought)
        // Duration 0 is Snackbar's LENGTH_LONG.
        scope.launch {
            SnackbarUtils.make(binding.root)
                .setText(activity.getString(if (paid) R.string.screen_purchase_done else R.string.screen_purchase_failed))
                .setDuration(0).show()
        }
    }

    private fun savePurchase(purchase: Purchase?) {
        // The flag is true exactly when a purchase is given.
        val editor = sp.edit().putBoolean("PROXY_SUBS_PRO", purchase != null)
        if (purchase == null) {
            editor.remove("PROXY_SUBS_VALID")
        } else {
            // The first product's suffix picks the period: "vip_year" gives 365 days, so expiry is
            // purchaseTime + 365 × 86,400,000 ms; an unmatched id gives 0 days and expiry equals
            // the purchase time.
            val days = PERIOD_DAYS.entries.firstOrNull { purchase.products.first().endsWith(it.key) }?.value ?: 0
            editor.putLong("PROXY_SUBS_VALID", purchase.purchaseTime + days * 24L * 3600_000L)
        }
        // apply() writes asynchronously; readers in the same process see the new values at once.
        editor.apply()
    }

    /**
     * Binds one offer row; the data list is the activity's prices, so selection changes are
     * visible here after a notify.
     */
    private class PriceAdapter(prices: MutableList<PriceBean>) :
        BaseQuickAdapter<PriceBean, BaseViewHolder>(R.layout.item_price, prices) {
        override fun convert(holder: BaseViewHolder, item: PriceBean) {
            holder.setText(R.id.pricePeriod, item.period)
            holder.setText(R.id.priceLabel, item.label)
            holder.setText(R.id.priceValue, item.price)
            holder.getView<View>(R.id.priceSelect).isSelected = item.isSelect
            // Both the select mark and the whole row take the selected state, so either can style
            // the choice.
            holder.itemView.isSelected = item.isSelect
        }
    }

    companion object {
        /**
         * Keys are matched as suffixes of the product id.
         */
        private val PERIOD_DAYS = mapOf("week" to 7, "month" to 30, "year" to 365)

        /** The store product of an offer: "Per Week" -> "vip_week". */
        fun productId(price: PriceBean) = "vip_" + price.period.lowercase().removePrefix("per ").trim()
    }
}
