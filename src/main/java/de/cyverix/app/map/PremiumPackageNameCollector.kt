/*
 * Writes each emitted package name into both unlock views, the map overlay and the bottom sheet,
 * so the two stay the same.
 */
package de.cyverix.app.map

import kotlinx.coroutines.flow.FlowCollector

class PremiumPackageNameCollector(private val activity: MapHolderActivity): FlowCollector<String> {
    override suspend fun emit(value: String) {
        activity.binding.mapUnlock.unlockViewPackageName.text = value
        activity.binding.bottomSheet.bottomSheetUnlock.unlockViewPackageName.text = value
    }
}
