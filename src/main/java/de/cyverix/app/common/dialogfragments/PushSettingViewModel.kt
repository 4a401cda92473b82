/*
 * Tracks one count per meeting id in a LiveData map that observers can watch.
 */
package de.cyverix.app.common.dialogfragments

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PushSettingViewModel : ViewModel() {
    private val mutableNumberOfActivePushes = MutableLiveData<MutableMap<String, Int>>()
    val numberOfActivePushes: LiveData<MutableMap<String, Int>> get() = mutableNumberOfActivePushes

    fun setNumberOfActivesItems(meetingId: String, count: Int) {
        // Without a map yet, a new one is seeded with this entry; otherwise the same map is
        // changed in place and set again, so observers are notified on every call.
        val valueMap = mutableNumberOfActivePushes.value ?: mutableMapOf(meetingId to count)
        valueMap[meetingId] = count
        mutableNumberOfActivePushes.value = valueMap
    }
}
