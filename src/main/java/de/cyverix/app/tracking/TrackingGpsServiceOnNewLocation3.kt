package de.cyverix.app.tracking

import de.cyverix.app.common.dom.SplitResult
import de.cyverix.app.common.task.api.SplitsAsyncTask

/**
 * Split result loader that ignores the loaded result.
 */
class TrackingGpsServiceOnNewLocation3 :
    SplitsAsyncTask.SingleSplitResultLoader {
    /**
     * Null and non-null results are handled alike: neither is read nor kept.
     */
    override fun onSplitResultLoaded(result: SplitResult?) {
        // nothing to do with the loaded result
    }
}
