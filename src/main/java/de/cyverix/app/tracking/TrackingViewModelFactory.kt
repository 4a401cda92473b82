/*
 * Builds a TrackingViewModel from the stored repository and participant id; the unchecked cast
 * returns it for whatever model class is requested, without checking modelClass.
 */
package de.cyverix.app.tracking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import de.cyverix.app.common.data.SplitResultRepository

class TrackingViewModelFactory(private val repository: SplitResultRepository, private val loggedInIdParticipant: String)
    : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return TrackingViewModel(repository, loggedInIdParticipant) as T
    }
}
