package de.cyverix.app.common.dom

/**
 * The "image" module: a home screen tile with the shared MeetingModule settings only.
 */
class ImageModule : MeetingModule()
