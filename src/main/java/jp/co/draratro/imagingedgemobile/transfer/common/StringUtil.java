package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtil {

    private final static char SPACE_FULLWIDTH = 0x3000;
    private final static char SPACE_HALFWIDTH = 0x20;

    /**
     * Remove space
     *
     * @param value target string
     * @return string
     */
    public static String trimSpace(String value) {
        // Return if value is empty
        if(TextUtils.isEmpty(value)) {
            return value;
        }

        // Only ASCII space (0x20) and ideographic space (0x3000) are trimmed; tabs and newlines
        // stay. Example: two spaces, "ab", one ideographic space becomes "ab".
        int firstNotSpace = 0;
        int lastNotSpace = 0;

        //Find first "NOT Space" position
        for(int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if(ch == SPACE_FULLWIDTH || ch == SPACE_HALFWIDTH) {
                firstNotSpace++;
            } else {
                break;
            }
        }

        //Find last "NOT Space" position
        for(int i = value.length() - 1; i >= 0; i--) {
            char ch = value.charAt(i);
            if(ch == SPACE_FULLWIDTH || ch == SPACE_HALFWIDTH) {
                lastNotSpace++;
            } else {
                break;
            }
        }

        if(0 == firstNotSpace && 0 == lastNotSpace) {
            //If there is no space, return without change
            return value;
        } else if(firstNotSpace == value.length() || lastNotSpace == value.length()) {
            //If all strings are space, return ""
            return "";
        }
        //Return with removing space
        return value.substring(firstNotSpace, value.length() - lastNotSpace);
    }

    /**
     * Formats a time in milliseconds as a date-time string
     *
     * @param localtime Milliseconds
     * @return formatted date-time string
     */
    public static String toUtc(long localtime) {
        // The formatter uses the device's default time zone and locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss:SSS");
        return (simpleDateFormat.format(new Date(localtime)));
    }

    public static String toUtc(String time) {
        if(TextUtils.isEmpty(time)) {
            return time;
        }
        // Non-numeric text throws NumberFormatException; null or empty text is returned unchanged.
        return toUtc(Long.parseLong(time));
    }

    public static String createTimeLabel(int time) {
        String timeLabel;
        // Milliseconds to mm:ss, with minutes not wrapping at an hour. For example, 125000 gives
        // "02:05" and 3725000 gives "62:05".
        int min = time / 1000 / 60;
        int sec = (time / 1000) % 60;

        timeLabel = String.format("%02d:%02d", min, sec);

        return timeLabel;
    }

}
