/*
 * Holds the image URLs of one config part as nullable strings that Gson fills from JSON keys of
 * the same names. Each @SerializedName fixes its key, so a property can be renamed in Kotlin
 * without changing the JSON it reads. The class is Serializable because it sits inside
 * Serializable config objects such as ButtonOptions.
 */
package de.cyverix.app.common.dom

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Image assets of a config part. Each value is an image URL, which callers pass through
 * AppUtils.getImageUrl; a missing key stays null.
 */
class Assets : Serializable {
    /**
     * Gson sets these vars by reflection, and the constructor without arguments leaves every one
     * null until parsing.
     */
    @Expose @SerializedName("imgArrowRight") var imgArrowRight: String? = null
    @Expose @SerializedName("imgBackground") var imgBackground: String? = null
    @Expose @SerializedName("imgBgEventdetailTile") var imgBgEventdetailTile: String? = null
    /**
     * The three imgBgEventdetailTile keys are separate properties with no fallback between them,
     * so a config that sets only the plain tile leaves the active and logged-in variants null.
     */
    @Expose @SerializedName("imgBgEventdetailTileActive") var imgBgEventdetailTileActive: String? = null
    @Expose @SerializedName("imgBgEventdetailTileLoggedIn") var imgBgEventdetailTileLoggedIn: String? = null
    @Expose @SerializedName("imgButtonIconLeft") var imgButtonIconLeft: String? = null
    @Expose @SerializedName("imgButtonLogout") var imgButtonLogout: String? = null
    /**
     * Like every *Active key here, this is its own value; nothing in this class derives it from
     * imgButtonLogout.
     */
    @Expose @SerializedName("imgButtonLogoutActive") var imgButtonLogoutActive: String? = null
    @Expose @SerializedName("imgButtonMap") var imgButtonMap: String? = null
    @Expose @SerializedName("imgButtonMapActive") var imgButtonMapActive: String? = null
    @Expose @SerializedName("imgButtonTracking") var imgButtonTracking: String? = null
    @Expose @SerializedName("imgButtonTrackingActive") var imgButtonTrackingActive: String? = null
    @Expose @SerializedName("imgCheckmark") var imgCheckmark: String? = null
    @Expose @SerializedName("imgCircleList") var imgCircleList: String? = null
    @Expose @SerializedName("imgCircleMap") var imgCircleMap: String? = null
    @Expose @SerializedName("imgCircleMapActive") var imgCircleMapActive: String? = null
    @Expose @SerializedName("imgFavorite") var imgFavorite: String? = null
    @Expose @SerializedName("imgFavoriteActive") var imgFavoriteActive: String? = null
    @Expose @SerializedName("imgForwardArrow") var imgForwardArrow: String? = null
    @Expose @SerializedName("imgHeader") var imgHeader: String? = null
    /**
     * imgHeaderX is a separate key and is never merged with imgHeader.
     */
    @Expose @SerializedName("imgHeaderX") var imgHeaderX: String? = null
    @Expose @SerializedName("imgIconFilter") var imgIconFilter: String? = null
    @Expose @SerializedName("imgIconNoPush") var imgIconNoPush: String? = null
    /**
     * The four push icon keys, badge variants included, are independent, so each can be null on
     * its own.
     */
    @Expose @SerializedName("imgIconNoPushBadge") var imgIconNoPushBadge: String? = null
    @Expose @SerializedName("imgIconPush") var imgIconPush: String? = null
    @Expose @SerializedName("imgIconPushBadge") var imgIconPushBadge: String? = null
    @Expose @SerializedName("imgLabelMap") var imgLabelMap: String? = null
    @Expose @SerializedName("imgMapButtonAddFavorite") var imgMapButtonAddFavorite: String? = null
    @Expose @SerializedName("imgMapButtonCenterAll") var imgMapButtonCenterAll: String? = null
    @Expose @SerializedName("imgMapButtonCenterMe") var imgMapButtonCenterMe: String? = null
    @Expose @SerializedName("imgMapButtonOverlays") var imgMapButtonOverlays: String? = null
    @Expose @SerializedName("imgMapOptionsIconActive") var imgMapOptionsIconActive: String? = null
    /**
     * Active and inactive map option icons are both explicit keys, and neither defaults to the
     * other.
     */
    @Expose @SerializedName("imgMapOptionsIconInactive") var imgMapOptionsIconInactive: String? = null
    @Expose @SerializedName("imgMenuIcon") var imgMenuIcon: String? = null
    @Expose @SerializedName("imgMenuIconEarth") var imgMenuIconEarth: String? = null
    @Expose @SerializedName("imgMenuIconTrash") var imgMenuIconTrash: String? = null
    @Expose @SerializedName("imgMenuLabelDefault") var imgMenuLabelDefault: String? = null
    /**
     * Gson matches the key exactly, so the JSON must write GPS in capitals.
     */
    @Expose @SerializedName("imgMenuLabelGPSActive") var imgMenuLabelGPSActive: String? = null
    @Expose @SerializedName("imgMenuLabelLoggedIn") var imgMenuLabelLoggedIn: String? = null
    @Expose @SerializedName("imgSwitchMapEvent") var imgSwitchMapEvent: String? = null
    @Expose @SerializedName("imgSwitchMapUser") var imgSwitchMapUser: String? = null
}
