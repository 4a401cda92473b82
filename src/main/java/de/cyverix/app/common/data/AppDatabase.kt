/*
 * Declares the app's Room database: eleven entity tables, eleven DAO accessors, and the Converters
 * used to store non-SQL types. getInstance lazily builds one shared instance over the file
 * "mtapp-db" and returns that same object to every caller. The companion holds twelve migrations,
 * one for each version step from 1 to 13. Each step creates tables, adds columns, or drops and
 * recreates a table. Room runs the steps in order from the file's stored version up to 13, then
 * checks that the resulting tables match the entity definitions.
 */
package de.cyverix.app.common.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Room compares version 13 with the version stored in the database file. Any change to an entity's
 * columns needs a higher number and a new Migration registered in buildDatabase, because the
 * hand-written SQL, not the entities, shapes tables in upgraded files.
 */
@Database(entities = [
    SplitResult::class,
    WorkDataPayload::class,
    PayloadGeoPosition::class,
    PayloadPolyline::class,
    RaceInfo::class,
    PayloadTrack::class,
    OverlayCategoryPayload::class,
    OverlayPayload::class,
    GlobalConfigEntity::class,
    MeetingConfigEntity::class,
    Favorite::class
], version = 13, exportSchema = true)
/**
 * Registers Converters for every entity and DAO in this database, so DateTime and list fields go
 * through its paired read and write functions.
 */
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    /**
     * Room generates these accessor bodies, and the DAOs they return run their queries against
     * this database instance.
     */
    abstract fun splitResultDao(): SplitResultDao
    abstract fun workDataPayloadDao(): WorkDataPayloadDao
    abstract fun geoPositionDao(): GeoPositionDao
    abstract fun polylineDao(): PolylineDao
    abstract fun raceInfoDao(): RaceInfoDao
    abstract fun trackDao(): TrackDao
    abstract fun overlayCategoryDao(): OverlayCategoryDao
    abstract fun overlayDao(): OverlayDao
    abstract fun globalConfigDao(): GlobalConfigDao
    abstract fun meetingConfigDao(): MeetingConfigDao
    abstract fun favoritesDao(): FavoritesDao

    companion object {

        /**
         * Build the database.
         */

        private fun buildDatabase(context: Context): AppDatabase {

            // Only getInstance calls this, under its lock. Room chooses migrations by their start
            // and end versions, not by list order. For example, a file at version 10 goes through
            // 10→11, 11→12 and 12→13 in turn. If a file's version has no path to 13, Room fails to
            // open it, since no destructive fallback is set.
            val dbBuilder: RoomDatabase.Builder<AppDatabase> =
                Room.databaseBuilder(context, AppDatabase::class.java, "mtapp-db")
                    .addMigrations(
                        MIGRATION_1_2,
                        MIGRATION_2_3,
                        MIGRATION_3_4,
                        MIGRATION_4_5,
                        MIGRATION_5_6,
                        MIGRATION_6_7,
                        MIGRATION_7_8,
                        MIGRATION_8_9,
                        MIGRATION_9_10,
                        MIGRATION_10_11,
                        MIGRATION_11_12,
                        MIGRATION_12_13
                    )
            // Building does not open the file yet. Room opens it and runs any pending migrations
            // on first use, such as the first DAO query.
            return dbBuilder.build()
        }

        /**
         * Version 12 adds the two config tables. globalconfig holds one row per apiKey, and
         * meetingconfig holds one row per apiKey and idMeeting pair. Their columns must match the
         * entities that declare these tables, or Room's check after migrating rejects the schema.
         */
        private val MIGRATION_11_12: Migration = object : Migration(11, 12) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database


                //GlobalConfig
                db.execSQL(
                    ("CREATE TABLE globalconfig" +
                            " (apiKey TEXT NOT NULL, nextRequest INTEGER NOT NULL, json TEXT NOT NULL," +
                            " PRIMARY KEY(apiKey))")
                )
                //Meeting
                db.execSQL(
                    ("CREATE TABLE meetingconfig" +
                            " (apiKey TEXT NOT NULL, idMeeting TEXT NOT NULL, nextRequest INTEGER NOT NULL, config TEXT NOT NULL," +
                            " strings TEXT NOT NULL," +
                            " PRIMARY KEY(apikey, idMeeting))")
                )

            }
        }

        /**
         * Creates the table for Favorite. NOT NULL on the two key columns matches its non-null
         * properties, the nullable columns match its String? properties, and the key order
         * meetingId, participantId matches its primaryKeys.
         */
        private val MIGRATION_12_13: Migration = object : Migration(12, 13) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database


                db.execSQL(
                    ("CREATE TABLE favorites" +
                            " (participantId TEXT NOT NULL, meetingId TEXT NOT NULL," +
                            " displayName TEXT," +
                            " displayNameShort TEXT," +
                            " club TEXT," +
                            " eventKey TEXT," +
                            " pushNotificationTopicName TEXT," +
                            " PRIMARY KEY(meetingId, participantId))")
                )

            }
        }

        /**
         * Creates overlaycategories for version 10. The key pairs id with idMeeting, so one
         * category id can occur once in each meeting.
         */
        private val MIGRATION_9_10: Migration = object : Migration(9, 10) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL(
                    ("CREATE TABLE overlaycategories" +
                            " (id TEXT NOT NULL, idMeeting TEXT NOT NULL, title TEXT, description TEXT, defaultActive INTEGER NOT NULL, fixed INTEGER NOT NULL, sortIndex INTEGER NOT NULL, " +
                            "icons TEXT," +
                            " PRIMARY KEY(id, idMeeting))")
                )

            }
        }


        /**
         * Creates overlays for version 11. There is no id column: a row is identified by category,
         * title and exact REAL coordinates, so two same-titled overlays at one point in one
         * category share a key.
         */
        private val MIGRATION_10_11: Migration = object : Migration(10, 11) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL(
                    ("CREATE TABLE overlays" +
                            " (idCategory TEXT NOT NULL, title TEXT NOT NULL, titleShort TEXT, description TEXT, descriptionHtml TEXT, contactUrl TEXT, contactPhone TEXT, lat REAL NOT NULL, lng REAL NOT NULL, " +
                            "icons TEXT," +
                            " PRIMARY KEY(idCategory, title, lat, lng))")
                )

            }
        }

        /**
         * The version 8 geopositions table kept one payload text per participant and meeting.
         * MIGRATION_8_9 replaces it whole.
         */
        private val MIGRATION_7_8: Migration = object : Migration(7, 8) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL(
                    ("CREATE TABLE geopositions" +
                            " (idParticipant TEXT NOT NULL, idMeeting TEXT NOT NULL, payload TEXT NOT NULL," +
                            " PRIMARY KEY (idParticipant, idMeeting))")
                )
            }
        }

        private val MIGRATION_5_6: Migration = object : Migration(5, 6) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL("CREATE TABLE raceinfos (idParticipant TEXT NOT NULL, fileId TEXT NOT NULL, totalDistance REAL NOT NULL, speed REAL NOT NULL, pace REAL NOT NULL, PRIMARY KEY(idParticipant, fileId))")

            }
        }


        /**
         * Creates polylines for version 3, keyed by fileStartTime alone. The backticks only quote
         * the identifiers.
         */
        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL("CREATE TABLE polylines (`fileStartTime` TEXT NOT NULL, `polyline` TEXT NOT NULL, `lastModified` TEXT NOT NULL, PRIMARY KEY(`fileStartTime`))")

            }
        }

        /**
         * Creates workdatapayload for version 4: an INTEGER key id and one non-null payload text.
         */
        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL("CREATE TABLE workdatapayload (id INTEGER NOT NULL, payload TEXT NOT NULL, PRIMARY KEY(id))")

            }
        }

        /**
         * ADD COLUMN keeps existing rows, which read null in both new columns. MIGRATION_4_5 later
         * recreates splitresults with both columns included again.
         */
        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL("ALTER TABLE splitresults  ADD COLUMN raceScheduledStartDateTime TEXT")
                db.execSQL("ALTER TABLE splitresults  ADD COLUMN raceScheduledEndDateTime TEXT")
            }
        }

        /**
         * The key is trackId plus meetingId, so the same track id can appear in several meetings.
         */
        private val MIGRATION_6_7: Migration = object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL("CREATE TABLE tracks (meetingId Text NOT NULL, trackId TEXT NOT NULL, colorCss TEXT NOT NULL, encodedPolyline TEXT NOT NULL, PRIMARY KEY(trackId, meetingId))")
            }
        }

        /**
         * Version 9 adds fileStartTime to the geopositions key and splits the payload into several
         * TEXT columns. SQLite's ALTER TABLE cannot change a primary key, so the table is dropped
         * and recreated, and every row stored at version 8 is discarded.
         */
        private val MIGRATION_8_9: Migration = object : Migration(8, 9) {
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                db.execSQL("DROP TABLE geopositions")
                db.execSQL("CREATE TABLE geopositions (idParticipant TEXT NOT NULL, idMeeting TEXT NOT NULL, fileStartTime TEXT NOT NULL, nextDateTime TEXT NOT NULL, nextDateTimeUrlEncoded TEXT NOT NULL, lastDateTime TEXT NOT NULL, encodedPolyline TEXT NOT NULL, PRIMARY KEY (idParticipant, idMeeting, fileStartTime))")
            }
        }

        // Drops and recreates the splitresults table
        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            // All split results stored before version 5 are lost here. Besides the key
            // idParticipant, only status (default 'S') and estimatedKm (default 0) are NOT NULL,
            // and all of these must agree with SplitResult for Room's check to pass.
            override fun migrate(database: SupportSQLiteDatabase) {
                val db: SupportSQLiteDatabase = database

                // The drop must come first, because CREATE TABLE fails while a table with the same
                // name exists.
                db.execSQL("DROP TABLE splitresults")
                db.execSQL(
                    "CREATE TABLE splitresults (" +
                            "    idParticipant TEXT NOT NULL," +
                            "   idMeeting TEXT ," +
                            "   meetingTitle TEXT ," +
                            "   meetingDate INTEGER ," +
                            "   idRace TEXT ," +
                            "   raceTitle TEXT ," +
                            "   idEvent TEXT ," +
                            "   eventKey TEXT ," +
                            "   eventTitle TEXT ," +
                            "   startNo TEXT ," +
                            "   gimmick02 TEXT ," +
                            "   firstname TEXT ," +
                            "   lastname TEXT ," +
                            "   title TEXT ," +
                            "   addressCity TEXT ," +
                            "   addressState TEXT ," +
                            "   addressCountry TEXT ," +
                            "   birthYear INTEGER ," +
                            "   birthDate INTEGER ," +
                            "   ageGroup TEXT ," +
                            "   finishTimeNetSeconds REAL ," +
                            "   finishTimeNet TEXT ," +
                            "   finishTimeGrossSeconds REAL ," +
                            "   finishTimeGross TEXT ," +
                            "   placeNoSex INTEGER ," +
                            "   place INTEGER ," +
                            "   placeAgeGroup INTEGER ," +
                            "   nationality TEXT ," +
                            "   sex TEXT ," +
                            "   club TEXT ," +
                            "   company TEXT ," +
                            "   splits TEXT ," +
                            "   status TEXT NOT NULL DEFAULT 'S'," +
                            "   disqual TEXT ," +
                            "   startTime TEXT ," +
                            "   startTimeSeconds REAL ," +
                            "   startTimeNet TEXT ," +
                            "   startTimeNetSeconds REAL ," +
                            "   startTimeGross TEXT ," +
                            "   startTimeGrossSeconds REAL ," +
                            "   estimatedFinishTime TEXT ," +
                            "   estimatedKm REAL NOT NULL DEFAULT 0," +
                            "   estimatedValidUntilKm REAL ," +
                            "   estimatedMetersH REAL ," +
                            "   estimatedPosDateTimeLastChange TEXT ," +
                            "   estimatedPosSource TEXT ," +
                            "   totalKmPerHour REAL ," +
                            "   additionalFields TEXT ," +
                            "   idTrack TEXT ," +
                            "   idPerson TEXT ," +
                            "   rounds REAL ," +
                            "   displayName TEXT ," +
                            "   displayNameShort TEXT ," +
                            "   startGroup TEXT ," +
                            "   team TEXT ," +
                            "   startDateTime TEXT ," +
                            "   raceScheduledStartDateTime TEXT ," +
                            "   raceScheduledEndDateTime TEXT ," +
                            "  PRIMARY KEY(idParticipant))"
                )

            }
        }

        /**
         * Singleton pattern.
         */

        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Builds the database on the first call only. The context matters just then, and later
         * calls ignore it.
         */
        fun getInstance(context: Context): AppDatabase {

            // The unlocked read of the volatile field is the fast path. On null, the lock is taken
            // and instance is read again, so two threads racing on the first call build only one
            // database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }
        }
    }

}
