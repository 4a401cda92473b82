package de.cyverix.app.selfie

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * ViewModel of the selfie share screen.
 */
class SelfieShareViewModel : ViewModel() {
    /**
     * Indicator whether user activated upload.
     */
    val isUploadActivated: MutableLiveData<Boolean> by lazy {
        // Holds no value until the toggle first sets one.
        MutableLiveData<Boolean>()
    }
}
