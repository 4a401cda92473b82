package de.cyverix.app.common.dom

import java.io.Serializable

/**
 * Settings of the kalman2d location filter ("settingsKalman2d_android"). No values of it are read.
 */
class SettingsKalman2d : Serializable
