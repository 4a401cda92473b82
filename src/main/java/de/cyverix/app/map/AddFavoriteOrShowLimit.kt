/*
 * Adds a participant to the favorites when the count is under the limit, and also starts a push
 * subscription for them. Otherwise it shows a localized toast that states the limit.
 */
package de.cyverix.app.map

import android.widget.Toast
import de.cyverix.app.common.AppUtils
import de.cyverix.app.common.data.Favorite
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.SplitResultData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

fun MapHolderActivity.addFavoriteOrShowLimit(participantId: String, splitResultsData: SplitResultData) {
    // The limit falls back to 25 when the global config or its value is null.
    val maxFavorites = this.globalConfig?.maxFavorites ?: 25
    // The check is strictly less-than, so with a limit of 25 a 25th favorite is still added and
    // the 26th is refused.
    if (viewModel.amountFavorites < maxFavorites) {
        // The subscription runs in its own coroutine and is not awaited, so addFavorite runs
        // before it finishes.
        CoroutineScope(Dispatchers.Main).launch {
            subscribePushNotificationsForFavorite(participantId)
        }
        // meetingId must already be set here.
        viewModel.addFavorite(Favorite(participantId, meetingId!!, splitResultsData.displayName, splitResultsData.displayNameShort, splitResultsData.club, splitResultsData.eventKey))
    } else {
        MainScope().launch {
            val formatString = getI18Nstring(I18N.Key.FAVORITES_MESSAGE_CONTENT_MAX_FAVOURITES)
            Toast.makeText(
                activity,
                AppUtils.formatString(formatString, maxFavorites),
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
