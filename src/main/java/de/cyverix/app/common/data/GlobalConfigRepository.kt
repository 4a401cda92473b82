package de.cyverix.app.common.data

/**
 * Globale Konfiguration
 *
 * @param globalConfigDao DAO
 */
class GlobalConfigRepository private constructor(private val globalConfigDao: GlobalConfigDao) {

    /** Konfigurationsobjekt abrufen.
     * @param apiKey Identifikator
     * @return Globale Konfiguration
     */
    fun getByApiKey(apiKey: String): GlobalConfigData? {
        // The result is nullable, so callers must handle an apiKey that has no stored
        // configuration.
        return globalConfigDao.getByApiKey(apiKey)
    }

    /**
     * Nächster Request
     *
     * @param apiKey Identifikator
     * @return Zeitpunkt des nächsten Requests
     */
    fun getNextRequest(apiKey: String): Long {
        return globalConfigDao.getNextRequest(apiKey)
    }

    /**
     * Neues Konfigurationsobjekt zur Datenbank hinzufügen
     *
     * @param globalConfigData Konfigurationsobjekt
     * @return ID des neuen Eintrags
     */
    fun insert(globalConfigData: GlobalConfigData): Long {
        return globalConfigDao.insert(globalConfigData)
    }

    companion object {

        /** Einziges Objekt [GlobalConfigRepository]. */
        @Volatile
        private var instance: GlobalConfigRepository? = null

        /**
         * GlobalConfigRepository abrufen.
         * @param globalConfigDao DAO für Zugriff auf Datenbank
         * @return Einziges Objekt von [GlobalConfigRepository]
         */
        fun getInstance(globalConfigDao: GlobalConfigDao) =
            instance ?: synchronized(this) {
                // This is checked again under the lock because another thread may have created the
                // instance while this one waited, and @Volatile makes that write visible. Once
                // set, the instance keeps its first DAO and later arguments are ignored.
                instance ?: GlobalConfigRepository(
                    globalConfigDao
                )
                    .also { instance = it }
            }
    }
}
