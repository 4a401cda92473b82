/*
 * Exposes the logged-in participant's split result data as LiveData, fetched once from the
 * repository when the view model is built.
 */
package de.cyverix.app.tracking

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResultData

class TrackingViewModel(splitResultRepository: SplitResultRepository, loggedInIdParticipant: String) : ViewModel() {

    val loggedInSplitResultData: LiveData<SplitResultData?> = splitResultRepository.getSplitResult(loggedInIdParticipant)
}
