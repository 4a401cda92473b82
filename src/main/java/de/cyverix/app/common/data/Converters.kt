/*
 * Lets Room keep Joda DateTime values, and lists of strings, Icon and Split, in TEXT columns:
 * dates as ISO-8601 text and lists as Gson JSON. Room calls one function of each pair on write and
 * its partner on read, so each pair must round-trip.
 */
package de.cyverix.app.common.data

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import de.cyverix.app.common.dom.Split
import de.cyverix.app.map.dom.Icon
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

class Converters {
    @TypeConverter
    fun dateToString(dateTime: DateTime?): String {
        return dateTime.toString()
    }

    @TypeConverter
    fun  fromDatetime(value: String?): DateTime? {
        if (value == null) return null
        // withOffsetParsed keeps the offset written in the text, so a value stored at +02:00 reads
        // back at +02:00 rather than in the device's zone.
        return ISODateTimeFormat.dateTimeParser().withOffsetParsed().parseDateTime(value)
    }

    @TypeConverter
    fun toStringFromListString(value: List<String>?) = Gson().toJson(value)

    @TypeConverter
    fun fromStringToListString(value: String?): List<String>? {
        // The anonymous TypeToken subclass keeps the List<String> element type that erasure would
        // drop, so Gson builds the right list.
        val listType = object : TypeToken<List<String>>() {}.type
        return Gson().fromJson(value, listType)
    }

    @TypeConverter
    fun fromIconList(iconList: List<Icon>?): String {
        // A null icon list is written as an empty string, and toIconList reads that back as an
        // empty list, not null.
        if(iconList == null) return ""
        val listType = object : TypeToken<List<Icon>>() {}.type
        return Gson().toJson(iconList, listType)
    }

    @TypeConverter
    fun  toIconList(listString: String): List<Icon> {
        if(!listString.isNullOrEmpty()) {
            val listType = object : TypeToken<List<Icon>>() {}.type
            return Gson().fromJson(listString, listType)
        }
        else
            return listOf<Icon>()
    }

    @TypeConverter
    fun toStringFromListSplit(value: List<Split>?) = Gson().toJson(value)

    @TypeConverter
    fun fromStringToListSplit(value: String): List<Split> {
        val listType = object : TypeToken<List<Split>>() {}.type
        if(!value.isNullOrEmpty())
            return Gson().fromJson(value, listType)
        else
            return listOf<Split>()
    }
}
