/*
 * Wraps an observer so it receives one change, then unregisters itself from the given LiveData.
 */
package de.cyverix.app.map.fragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

internal class ObserveOnceObserver<T> (private val observer: Observer<T>, private val liveData: LiveData<T>): Observer<T> {
    override fun onChanged(t: T) {
        observer.onChanged(t)
        liveData.removeObserver(this)
    }
}
