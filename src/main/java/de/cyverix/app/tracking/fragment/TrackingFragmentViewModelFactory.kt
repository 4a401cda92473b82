/*
 * Builds TrackingFragmentViewModel from the two repositories and the participant id it was created
 * with.
 */
package de.cyverix.app.tracking.fragment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository

class TrackingFragmentViewModelFactory(
    private val splitResultRepository: SplitResultRepository,
    private val raceInfoRepository: RaceInfoRepository,
    private val loggedInIdParticipant: String
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: whatever class is asked for, a TrackingFragmentViewModel comes
     * back. If another type was requested, the unchecked cast fails only at the caller.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TrackingFragmentViewModel(splitResultRepository, raceInfoRepository, loggedInIdParticipant) as T
    }
}
