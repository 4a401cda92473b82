package de.cyverix.app.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.joda.time.DateTime
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import de.cyverix.app.common.dom.I18N
import de.cyverix.app.common.dom.MeetingConfig
import de.cyverix.app.common.util.DateTimeTypeConverter

/**
 * Veranstaltungskonfiguration.
 *
 * @property apiKey Identifikator der Konfiguration
 * @property idMeeting Veranstaltungsidentifikator
 * @property nextRequest Datum und Uhrzeit als Timestamp für nächsten Requestversuch
 * @property config Konfiguration der Veranstaltung
 * @property strings Übersetzungen für die Veranstaltung
 */
@Entity(tableName = "meetingConfig")
data class MeetingConfigData constructor(
    val apiKey: String,
    @PrimaryKey
    val idMeeting: String,
    @ColumnInfo(name = "nextRequest") val nextRequest: Long,
    val config: String,
    val strings: String
) {

    /**
     * This is parsed anew on every access. A blank strings column yields I18N.NULL_OBJECT, so
     * blank input never reaches Gson.
     */
    val i18nStrings: I18N
        get() = if (strings.isBlank())
            I18N.NULL_OBJECT
        else
            gson.fromJson(strings, I18N::class.java)

    /**
     * Unlike i18nStrings, a blank config is not special-cased, and it is parsed on every access.
     */
    val meetingConfig: MeetingConfig
        get() = gson.fromJson(config, MeetingConfig::class.java)

    /**
     * Innerhalb des Companion Objects steht die statische gson Variable.
     * Es hat vordefinierte statische Deserialisierungs- und Serialisierungsvorschriften.
     * Gson ist eine Bibliothek von Google zum Serialisieren/Deserialisieren von Java-Objekten nach JSON und zurück.
     * Dabei wird geparst und transformiert.
     */
    companion object {
        // Only fields marked @Expose are read or written, and field names map to snake_case keys,
        // e.g. idMeeting to id_meeting. Fields of type DateTime go through DateTimeTypeConverter.
        val gson: Gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
            .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
            .excludeFieldsWithoutExposeAnnotation()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .create()!!
    }
}
