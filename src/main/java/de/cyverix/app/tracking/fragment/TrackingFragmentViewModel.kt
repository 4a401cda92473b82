/*
 * Exposes two streams for one participant, chosen when the model is built: its split result and
 * its race info. Both repository calls happen once, in the constructor. The pages that share this
 * model observe the same LiveData objects instead of querying again.
 */
package de.cyverix.app.tracking.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import de.cyverix.app.common.data.RaceInfoData
import de.cyverix.app.common.data.RaceInfoRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResultData

/**
 * The logged-in participant's split result and locally computed race info, both from Room.
 */
class TrackingFragmentViewModel(
    splitResultRepository: SplitResultRepository,
    raceInfoRepository: RaceInfoRepository,
    loggedInIdParticipant: String
) : ViewModel() {

    /**
     * A null value reaches the split pages as an empty list, which shows the no-data text.
     */
    val loggedInSplitResultData: LiveData<SplitResultData?> = splitResultRepository.getSplitResult(loggedInIdParticipant)

    val raceInfoData: LiveData<RaceInfoData?> = raceInfoRepository.getRaceInfoData(loggedInIdParticipant)
}
