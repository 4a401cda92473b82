/*
 * Copies each emitted price string into both unlock views, the map overlay and the bottom sheet,
 * keeping them in step.
 */
package de.cyverix.app.map

import kotlinx.coroutines.flow.FlowCollector

class PremiumPriceCollector(private val activity: MapHolderActivity): FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.binding.mapUnlock.unlockViewPrice.text = value
        activity.binding.bottomSheet.bottomSheetUnlock.unlockViewPrice.text = value
    }
}
