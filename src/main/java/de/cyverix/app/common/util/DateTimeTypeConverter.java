/*
 * Lets Gson write Joda DateTime values as JSON strings and read them back, using the DateTime's
 * own text form in both directions so that a serialized value parses back to a DateTime.
 */
package de.cyverix.app.common.util;

import org.joda.time.DateTime;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class DateTimeTypeConverter implements
        JsonSerializer<DateTime>, JsonDeserializer<DateTime> {
    @Override
    public DateTime deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        // The JSON string goes to Joda's DateTime(Object) constructor, which parses ISO-8601 text.
        return new DateTime(json.getAsString());
    }

    @Override
    public JsonElement serialize(DateTime src, Type typeOfSrc, JsonSerializationContext context) {
        // Writes the ISO-8601 text from toString, which deserialize can parse back.
        return new JsonPrimitive(src.toString());
    }
}
