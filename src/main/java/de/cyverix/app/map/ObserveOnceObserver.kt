package de.cyverix.app.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

/**
 * Observer that removes itself from the LiveData after the first change
 */

class ObserveOnceObserver<T>(val observer: Observer<T>, val liveData: LiveData<T>) : Observer<T> {
    override fun onChanged(t: T) {
        observer.onChanged(t)
        // Removal happens after delivery, so the wrapped observer sees only the first value.
        liveData.removeObserver(this)
    }
}
