package de.cyverix.app.common.data

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * DAO für spezifische Veranstaltungskonfiguration.
 */
@Dao
interface MeetingConfigDao {

    /**
     * Nächster Request
     *
     * @param apiKey Identifikator
     * @param idMeeting Veranstaltungsidentifikator
     * @return Zeitpunkt des nächsten Requests
     */
    @Query("SELECT nextRequest FROM meetingConfig WHERE apiKey = :apiKey AND idMeeting = :idMeeting")
    fun getNextRequest(apiKey: String, idMeeting: String): Long

    /**
     * Konfiguration einer Veranstaltung abrufen
     *
     * @param apiKey Identifikator
     * @param idMeeting Veranstaltungsidentifikator
     * @return Konfiguration der spezifischen Veranstaltung
     */
    @Query("SELECT * FROM meetingConfig WHERE apiKey = :apiKey AND idMeeting = :idMeeting")
    fun getByIdMeeting(apiKey: String, idMeeting: String): MeetingConfigData?

    /**
     * INSERT INTO
     *
     * @param meetingConfigData Neuer Eintrag
     * @return ID des neuen Eintrags
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(meetingConfigData: MeetingConfigData): Long

    /**
     * DELETE BY
     *
     * @param meetingConfigData Element
     */
    @Delete
    fun deleteByObject(meetingConfigData: MeetingConfigData)
}
