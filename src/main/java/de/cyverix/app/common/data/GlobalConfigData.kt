/*
 * Stores one GlobalConfig per API key as raw JSON together with next_request. The JSON is parsed
 * back into a GlobalConfig each time globalConfig is read.
 */
package de.cyverix.app.common.data

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import org.joda.time.DateTime

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder

import de.cyverix.app.common.data.GlobalConfigData.Companion.TABLE_NAME
import de.cyverix.app.common.dom.GlobalConfig
import de.cyverix.app.common.util.DateTimeTypeConverter

/** Stores a GlobalConfig as JSON together with its API key and next request time. */
@Entity(tableName = TABLE_NAME)
data class GlobalConfigData(
    @PrimaryKey @ColumnInfo(name = "api_key")
    val apiKey: String = "",

    @ColumnInfo(name = "next_request")
    val nextRequest: Long,

    val json: String
) {
    /**
     * This property has no backing field, so it is not a column. Each read parses json again and
     * returns a new object.
     */
    val globalConfig: GlobalConfig
        get() = gson.fromJson(json, GlobalConfig::class.java)

    companion object {
        const val TABLE_NAME = "globalconfig"

        // Reads only fields marked with @Expose and maps lower_case_with_underscores keys to field
        // names. DateTime values go through DateTimeTypeConverter.
        val gson: Gson =
            GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ")
                .registerTypeAdapter(DateTime::class.java, DateTimeTypeConverter())
                .excludeFieldsWithoutExposeAnnotation()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
    }
}
