/*
 * Converts java.util.Date to and from JSON strings of the form year-month-dayThour:minute:second,
 * read and written in UTC. Gson uses it as a type adapter.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.cloudsync;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * GSONでクラウドのUTC日時を変換するためのアダプタ
 */
public class GsonUTCDateAdapter implements JsonSerializer<Date>, JsonDeserializer<Date> {

    /**
     * The pattern has no fractional seconds. parse(String) reads from the start and ignores
     * trailing text, so a time with fractional seconds parses with zero milliseconds.
     */
    private final DateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.JAPAN);

    public GsonUTCDateAdapter() {
        // Without UTC, the fields would be read in the device's default time zone.
        mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * SimpleDateFormat holds mutable state and is not thread-safe, so both methods are
     * synchronized.
     */
    @Override
    synchronized public JsonElement serialize(Date date, Type type, JsonSerializationContext jsonSerializationContext) {
        return new JsonPrimitive(mDateFormat.format(date));
    }

    @Override
    synchronized public Date deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
        try {
            // Text that does not match the pattern is rethrown as JsonParseException, which fails
            // the whole parse.
            return mDateFormat.parse(jsonElement.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
