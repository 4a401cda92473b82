/*
 * Collects lists of purchased product IDs and matches them against the activity's IAP contents,
 * marking premium as purchased for each match.
 */
package de.cyverix.app.map

import android.util.Log
import de.cyverix.app.common.dom.IAPContent
import kotlinx.coroutines.flow.FlowCollector

class IapPurchaseCollector(private val activity: MapHolderActivity): FlowCollector<List<String>> {

    override suspend fun emit(value: List<String>) {
        // Keeps only the contents whose productID appears in the emitted list.
        val purchasedContent = activity.listOfIAPContents.filter {
            value.contains(it.productID)
        }
        for (content in purchasedContent) {
            Log.d("MIKA-PRL-1471", "HOLDER: Got purchase of ${content.productID}")
            // postValue works from any thread and runs once per match, so an empty list leaves the
            // status unchanged.
            activity.viewModel.premiumStatus.postValue(MapViewModel.Companion.PremiumStatus.PURCHASED)
        }
    }
}
