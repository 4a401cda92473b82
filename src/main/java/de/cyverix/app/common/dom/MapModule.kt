package de.cyverix.app.common.dom

/**
 * The "map" module: a home screen tile with the shared MeetingModule settings only.
 */
class MapModule : MeetingModule()
