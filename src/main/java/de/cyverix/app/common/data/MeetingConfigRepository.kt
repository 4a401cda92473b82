package de.cyverix.app.common.data

/**
 * Verwaltet die lokalen Veranstaltungskonfigurationsobjekte.
 *
 * @param meetingConfigDao DAO
 */
class MeetingConfigRepository private constructor(private val meetingConfigDao: MeetingConfigDao) {

    /** Konfigurationsobjekt abrufen.
     * @param apiKey Identifikator
     * @param idMeeting Veranstaltungsidentifikator
     * @return Veranstaltungskonfiguration
     */
    fun getByIdMeeting(apiKey: String, idMeeting: String): MeetingConfigData? {
        return meetingConfigDao.getByIdMeeting(apiKey, idMeeting)
    }

    /**
     * Nächster Request
     *
     * @param apiKey Identifikator
     * @param idMeeting Veranstaltungsidentifikator
     * @return Zeitpunkt des nächsten Requests
     */
    fun getNextRequest(apiKey: String, idMeeting: String): Long {
        return meetingConfigDao.getNextRequest(apiKey, idMeeting)
    }

    /**
     * Neues Konfigurationsobjekt zur Datenbank hinzufügen
     *
     * @param meetingConfigData Konfigurationsobjekt
     * @return ID des neuen Eintrags
     */
    fun insert(meetingConfigData: MeetingConfigData): Long {
        // The DAO replaces a stored row with the same apiKey and idMeeting, so a reloaded config
        // and its strings overwrite the old ones.
        return meetingConfigDao.insert(meetingConfigData)
    }

    companion object {

        /** Einziges Objekt [MeetingConfigRepository]. */
        @Volatile
        private var instance: MeetingConfigRepository? = null

        /**
         * MeetingConfigRepository abrufen.
         * @param meetingConfigDao DAO für Zugriff auf Datenbank
         * @return Einziges Objekt von [MeetingConfigRepository]
         */
        fun getInstance(meetingConfigDao: MeetingConfigDao) =
            instance ?: synchronized(this) {
                // The instance is created only once, under the lock, and later calls keep the
                // first DAO.
                instance ?: MeetingConfigRepository(
                    meetingConfigDao
                )
                    .also { instance = it }
            }
    }
}
