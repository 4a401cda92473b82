/*
 * Checks BillingDataSource over BillingStore, with a plain Application so the app's own startup
 * does not run. A known sku starts unpurchased and a billing flow leaves it pending. Once the
 * store marks it purchased it reads as purchased until it is consumed. isPurchased is a flow, and
 * first() reads its current state.
 */
package de.cyverix.app.billing

import billingstore.BillingStore
import de.cyverix.app.billing.BillingDataSource.PurchaseState
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The app's billing data source over the store stand-in: unpaid until the store says paid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BillingDataSourceTest {
    private val app = RuntimeEnvironment.getApplication()
    private val sku = "de.cyverix.app.premium.map"

    @Test
    fun everySkuIsUnpaidAndABuyStaysPending() = runBlocking {
        val billing = BillingDataSource.getInstance(app, GlobalScope, arrayOf(sku), null, null)
        // Only the skus passed to getInstance count as valid.
        assertTrue(billing.isValidSku(sku))
        assertFalse(billing.isValidSku("unknown.sku"))
        assertEquals(PurchaseState.UNPURCHASED, billing.isPurchased(sku).first())
        // With no activity to show a purchase screen, the launch moves the sku to PENDING, and
        // pending does not count as purchased now.
        billing.launchBillingFlow(null, sku)
        assertEquals(PurchaseState.PENDING, billing.isPurchased(sku).first())
        assertFalse(billing.isPurchasedNow(sku))
    }

    @Test
    fun aPaymentThatGoesThroughIsPurchasedUntilConsumed() = runBlocking {
        val billing = BillingDataSource.getInstance(app, GlobalScope, arrayOf(sku), null, null)
        // Marking the sku paid in the store is enough for the data source to report it purchased
        // now.
        BillingStore.getInstance(app).setPurchasedForTest(sku)
        assertTrue(billing.isPurchasedNow(sku))
        // Consuming the purchase returns the sku to UNPURCHASED.
        billing.consumeInappPurchase(sku)
        assertEquals(PurchaseState.UNPURCHASED, billing.isPurchased(sku).first())
    }
}
