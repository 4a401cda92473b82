/*
 * Exposes one meeting's favorites to a screen and keeps track of the observers the screen
 * attaches. Favorites and their ids come from the repository as LiveData. Adds and deletes run on
 * the IO dispatcher in viewModelScope. Split results are fetched once per participant and cached,
 * so the same LiveData is used when observers are replaced or removed.
 */
package de.cyverix.app.favorites

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.data.FavoritesRepository
import de.cyverix.app.common.data.SplitResultRepository
import de.cyverix.app.common.dom.SplitResultData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FavoritesViewModel(private val favoritesRepository: FavoritesRepository,
                         private val splitResultRepository: SplitResultRepository,
                         private val meetingId: String) : ViewModel() {

    val favorites = favoritesRepository.getAll(meetingId).asLiveData()

    val favoriteIds = favoritesRepository.getAllIds(meetingId).asLiveData()

    var currentSearchFilter = ""
    var searchQuery = ""
    var searchModeActive = false
    val searchResult = MutableLiveData<List<Favorite>>(emptyList())
    var nextResultIndex = 0
    var countParticipations = 0

    private val splitResultData = mutableMapOf<String, LiveData<SplitResultData?>>()
    private val splitResultObserverMap = mutableMapOf<String, Observer<SplitResultData?>>()
    private val favoriteObserverList = mutableListOf<Observer<List<String>>>()

    /**
     * A favorite from another meeting is ignored. The store call is asynchronous, so the favorites
     * stream updates later.
     */
    fun addFavorite(favorite: Favorite) = run {
        if (favorite.meetingId == meetingId) {
            viewModelScope.launch(Dispatchers.IO) {
                favoritesRepository.store(favorite)
            }
        }
    }

    /**
     * Only records the observer, and the caller attaches it. removeFavoritesObservers later
     * detaches each recorded observer from favoriteIds.
     */
    fun addFavoritesObserver(observer: Observer<List<String>>) {
        favoriteObserverList.add(observer)
    }

    // Detaches any observer previously registered for this participant before remembering the new one.
    fun addSplitResultObserver(participantId: String, observer: Observer<SplitResultData?>) {
        splitResultObserverMap[participantId]?.let {
            getSplitResultData(participantId).removeObserver(it)
        }
        splitResultObserverMap[participantId] = observer
    }

    fun getSplitResultData(participantId: String): LiveData<SplitResultData?> {
        // Caching means every call returns the same LiveData instance, so removeObserver acts on
        // the instance the observer was attached to.
        if (splitResultData[participantId] == null) {
            splitResultData[participantId] = splitResultRepository.getSplitResult(participantId)
        }
        return splitResultData[participantId]!!
    }

    fun removeFavorite(participantId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            favoritesRepository.delete(meetingId, participantId)
        }
    }

    fun removeFavoritesObservers() {
        for (observer in favoriteObserverList) {
            favoriteIds.removeObserver(observer)
        }
        favoriteObserverList.clear()
    }

    fun removeSplitResultObservers() {
        // The map is not cleared, so a later addSplitResultObserver for the same participant
        // removes the old observer again.
        for ((participantId, observer) in splitResultObserverMap) {
            getSplitResultData(participantId).removeObserver(observer)
        }
    }
}
