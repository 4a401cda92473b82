package de.cyverix.app.common.data

import de.cyverix.app.common.dom.SplitResultData

/*
 * The names AppDatabase lists in @Database(entities = ...) for the entity classes of this package
 * (and of SplitResultData in dom).
 */
typealias SplitResult = SplitResultData
typealias WorkDataPayload = WorkDataPayloadData
typealias PayloadGeoPosition = GeoPositionData
typealias PayloadPolyline = PolylineData
typealias RaceInfo = RaceInfoData
typealias PayloadTrack = TrackData
typealias OverlayCategoryPayload = OverlayCategoryData
typealias OverlayPayload = OverlayData
typealias GlobalConfigEntity = GlobalConfigData
typealias MeetingConfigEntity = MeetingConfigData
