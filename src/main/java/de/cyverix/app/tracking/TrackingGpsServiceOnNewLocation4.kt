package de.cyverix.app.tracking

import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.task.api.SplitsAsyncTask

class TrackingGpsServiceOnNewLocation4 : SplitsAsyncTask.SingleSplitResultLoader {

    /**
     * The argument is never read, so a null result needs no handling.
     */
    override fun onSplitResultLoaded(result: SplitResult?) {
        // nothing to do with the loaded result
    }
}
