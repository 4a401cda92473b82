/*
 * Turns each emitted premium flag into a premium status and syncs favorite push subscriptions with
 * it. True subscribes every favorite except the logged-in participant, and false unsubscribes each
 * paid-favorite topic.
 */
package de.cyverix.app.map

import de.cyverix.app.push.AWSUtils
import kotlinx.coroutines.flow.FlowCollector

class PremiumStatusCollector(private val activity: MapHolderActivity): FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // Setting value directly must happen on the main thread.
            activity.viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.PURCHASED

            // Purchased: subscribe push notifications for all favorites except the logged-in participant
            for (participantId in activity.viewModel.participantIds) {
                // The logged-in participant is never subscribed as a paid favorite.
                if (participantId != activity.viewModel.loggedInParticipantId) {
                    activity.subscribePushNotificationsForFavorite(participantId)
                }
            }

        } else {
            activity.viewModel.premiumStatus.value = MapViewModel.Companion.PremiumStatus.UNPURCHASED

            // Not purchased: unsubscribe push notifications for all favorites
            for (participantId in activity.viewModel.participantIds) {
                // Blank IDs are skipped here, but the logged-in participant is not.
                if (participantId.isNotBlank()) {
                    // The topic name is built from the meeting and participant, so meetingId must
                    // be set.
                    val topicName = AWSUtils.getTopicNameForPaidFavorite(activity.meetingId!!, participantId)
                    activity.deSubscribePushNotifications(topicName)
                }
            }
        }
    }
}
