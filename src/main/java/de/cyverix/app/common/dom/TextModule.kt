package de.cyverix.app.common.dom

/**
 * The "text" module: a home screen tile with the shared MeetingModule settings only.
 */
class TextModule : MeetingModule()
