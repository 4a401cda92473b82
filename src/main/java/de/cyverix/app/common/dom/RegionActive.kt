package de.cyverix.app.common.dom

import java.io.Serializable

/**
 * The "regionActive" start condition of the tracking module. No values of it are read.
 */
class RegionActive : Serializable
