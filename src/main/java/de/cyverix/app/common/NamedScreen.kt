package de.cyverix.app.common

/**
 * A screen with a name for analytics and for naming its work requests.
 */
interface NamedScreen {
    val screenName: String
}
