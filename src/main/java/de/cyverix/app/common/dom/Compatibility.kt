package de.cyverix.app.common.dom

import java.io.Serializable

/**
 * The "compatibility" block of the global config. No values of it are read.
 */
class Compatibility : Serializable
