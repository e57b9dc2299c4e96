package jp.co.draratro.ips.portalapp.btconnection.internal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * KIND OF TIME ZONE AND DST (DAYLIGHT SAVING TIME)
 *
 * unit: minute
 * ex (JST): timezone = 540 (GMT+9h), dst = 0
 * ex (UTC): timezone = 0 (GMT+00:00), dst = 0
 * ex (EDT): timezone = -300 (GMT-5h), dst = 60
 */
public class TimezoneAndDst {
    private int timezone;
    private int dst;

    /**
     * Values are captured once here. A later change of default zone or a DST transition is not
     * reflected.
     */
    public TimezoneAndDst() {
        initTimeZoneAndDst();
    }

    /**
     * initialize
     */
    private void initTimeZoneAndDst() {
        SimpleDateFormat timestampFormatUtc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        timestampFormatUtc.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Raw offset of the default time zone, in minutes.
        timezone = (TimeZone.getDefault().getRawOffset() / 60000);
        if (TimeZone.getDefault().inDaylightTime(new Date())) {
            // Nonzero only while DST is in effect at construction, e.g. 3600000 / 60000 = 60.
            dst = (TimeZone.getDefault().getDSTSavings() / 60000);
        } else {
            dst = 0;
        }
    }

    public int getTimezone() {
        return timezone;
    }

    public int getDst() {
        return dst;
    }
}
