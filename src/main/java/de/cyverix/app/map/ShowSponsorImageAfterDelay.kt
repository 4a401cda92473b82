/*
 * Waits, then shows the sponsor image at index in the bottom sheet and makes it open the sponsor
 * link. It then schedules the next sponsor through startSponsorImageTimer, cycling through the
 * list.
 */
package de.cyverix.app.map

import android.content.Intent
import android.net.Uri
import coil.load
import coil.size.Scale
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.dom.SponsorLink
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.showSponsorImageAfterDelay(activity: MapHolderActivity, delay: Long, sponsorLinks: List<SponsorLink>, index: Int) {
    delay(delay)
    // If the scope was cancelled during the wait, the function stops before touching the views.
    this.coroutineContext.ensureActive()
    val imageView = activity.binding.bottomSheet.bottomSheetDetailsSponsorImage
    imageView.load(AppUtils.getImageUrl(sponsorLinks[index].imgDetailScreen)) {
        crossfade(true)
        scale(Scale.FIT)
    }
    sponsorLinks[index].link?.let {link ->
        activity.binding.bottomSheet.bottomSheetDetailsSponsorImage.setOnClickListener {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }
    } ?: activity.binding.bottomSheet.bottomSheetDetailsSponsorImage.setOnClickListener(null)

    // The index wraps to 0 at the end: for example, size 3 and index 2 give 0.
    val nextIndex: Int = if (index + 1 < sponsorLinks.size) {index +1} else 0
    // The current sponsor's durationMs becomes the delay before the next image.
    activity.startSponsorImageTimer(sponsorLinks[index].durationMs, sponsorLinks, nextIndex)
}
