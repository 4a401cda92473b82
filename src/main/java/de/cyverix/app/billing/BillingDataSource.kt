package de.cyverix.app.billing

import android.app.Activity
import android.app.Application
import android.util.Log
import billingstore.BillingStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The app's view of the in-app products (SKUs) of the billing store: for each known SKU its
 * purchase state, price and title as flows, the purchase flow, and consuming a purchase. One
 * instance per application (getInstance).
 *
 * A SKU starts UNPURCHASED, becomes CLICKED when its purchase flow is launched, PENDING while the
 * store reports the payment as pending, and PURCHASED once the store reports it paid; each newly
 * paid SKU is also emitted on newPurchases. Consuming a paid SKU makes it UNPURCHASED again.
 */
class BillingDataSource private constructor(
    private val application: Application,
    private val defaultScope: CoroutineScope,
    knownInappSkus: Array<String>?,
    knownSubscriptionSkus: Array<String>?,
    autoConsumeSkus: Array<String>?
) : BillingStore.PurchasesListener {

    enum class PurchaseState {
        PURCHASED, CLICKED, PENDING, UNPURCHASED
    }

    private val store = BillingStore.getInstance(application)
    private val knownInappSkus: List<String> = knownInappSkus?.toList() ?: emptyList()
    private val knownSubscriptionSkus: List<String> = knownSubscriptionSkus?.toList() ?: emptyList()
    private val knownAutoConsumeSkus: Set<String> = autoConsumeSkus?.toSet() ?: emptySet()

    private val skuStateMap: MutableMap<String, MutableStateFlow<PurchaseState>> = HashMap()
    private val skuDetailsMap: MutableMap<String, MutableStateFlow<BillingStore.Product?>> = HashMap()
    private val newPurchaseFlow = MutableSharedFlow<List<String>>(extraBufferCapacity = 1)

    /** SKUs that became paid, one list per store update. */
    val newPurchases: Flow<List<String>> = newPurchaseFlow.asSharedFlow()

    /** The in-app SKUs this data source was created with. */
    val skuList: List<String>?
        get() = knownInappSkus

    init {
        val allSkus = this.knownInappSkus + this.knownSubscriptionSkus
        for (sku in allSkus) {
            skuStateMap[sku] = MutableStateFlow(PurchaseState.UNPURCHASED)
            skuDetailsMap[sku] = MutableStateFlow(null)
        }
        store.addPurchasesListener(this)
        for (product in store.queryProductDetails(allSkus)) {
            skuDetailsMap[product.sku]?.value = product
        }
        refreshPurchases()
    }

    /** A SKU this data source knows and the store has details for. */
    fun isValidSku(sku: String): Boolean = skuDetailsMap[sku]?.value != null

    fun isPurchased(sku: String): Flow<PurchaseState> =
        requireNotNull(skuStateMap[sku]) { "Unknown SKU: $sku" }

    fun isPurchasedNow(sku: String): Boolean = skuStateMap[sku]?.value == PurchaseState.PURCHASED

    /** Emits once the store has a price for the SKU. */
    fun getSkuPrice(sku: String): Flow<String> =
        requireNotNull(skuDetailsMap[sku]) { "Unknown SKU: $sku" }.mapNotNull { it?.price }

    fun getSkuTitle(sku: String): Flow<String> =
        requireNotNull(skuDetailsMap[sku]) { "Unknown SKU: $sku" }.mapNotNull { it?.title }

    fun launchBillingFlow(activity: Activity?, sku: String) {
        if (skuDetailsMap[sku]?.value == null) {
            Log.e(TAG, "SkuDetails not found for: $sku")
            return
        }
        skuStateMap[sku]?.value = PurchaseState.CLICKED
        val result = store.launchPurchaseFlow(activity, sku)
        if (result != BillingStore.OK) {
            Log.e(TAG, "Billing flow for $sku failed: $result")
            // The store's records decide the state again, e.g. PURCHASED when it is owned already.
            refreshPurchases()
        }
    }

    suspend fun consumeInappPurchase(sku: String) {
        withContext(Dispatchers.IO) {
            val purchase = store.queryPurchases()
                .firstOrNull { it.sku == sku && it.status == BillingStore.PurchaseStatus.PURCHASED }
            if (purchase == null) {
                Log.e(TAG, "Unable to consume SKU: $sku, no paid purchase found")
            } else if (store.consume(purchase.purchaseToken) == BillingStore.OK) {
                skuStateMap[sku]?.value = PurchaseState.UNPURCHASED
            } else {
                Log.e(TAG, "Consuming SKU $sku failed")
            }
        }
    }

    override fun onPurchasesUpdated(purchases: List<BillingStore.Purchase>) {
        val paid = ArrayList<String>()
        for (purchase in purchases) {
            val state = skuStateMap[purchase.sku] ?: continue
            when (purchase.status) {
                BillingStore.PurchaseStatus.PENDING -> state.value = PurchaseState.PENDING
                BillingStore.PurchaseStatus.PURCHASED -> {
                    if (purchase.sku in knownAutoConsumeSkus
                        && store.consume(purchase.purchaseToken) == BillingStore.OK
                    ) {
                        state.value = PurchaseState.UNPURCHASED
                    } else {
                        state.value = PurchaseState.PURCHASED
                    }
                    paid.add(purchase.sku)
                }
            }
        }
        if (paid.isNotEmpty()) {
            defaultScope.launch { newPurchaseFlow.emit(paid) }
        }
    }

    /** Every known SKU takes the state of the store's purchase record, UNPURCHASED without one. */
    private fun refreshPurchases() {
        val bySku = store.queryPurchases().associateBy { it.sku }
        for ((sku, state) in skuStateMap) {
            state.value = when (bySku[sku]?.status) {
                BillingStore.PurchaseStatus.PURCHASED -> PurchaseState.PURCHASED
                BillingStore.PurchaseStatus.PENDING -> PurchaseState.PENDING
                null -> PurchaseState.UNPURCHASED
            }
        }
    }

    companion object {
        private const val TAG = "MIKA-PRL-1471"

        @Volatile
        private var sInstance: BillingDataSource? = null

        /** One data source per application; later calls return it and ignore their SKU lists. */
        @JvmStatic
        fun getInstance(
            application: Application,
            defaultScope: CoroutineScope,
            knownInappSkus: Array<String>,
            knownSubscriptionSkus: Array<String>?,
            autoConsumeSkus: Array<String>?
        ): BillingDataSource {
            sInstance?.takeIf { it.application === application }?.let { return it }
            return synchronized(this) {
                sInstance?.takeIf { it.application === application }
                    ?: BillingDataSource(application, defaultScope, knownInappSkus, knownSubscriptionSkus, autoConsumeSkus)
                        .also { sInstance = it }
            }
        }
    }
}
