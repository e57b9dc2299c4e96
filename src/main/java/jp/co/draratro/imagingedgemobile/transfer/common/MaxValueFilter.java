package jp.co.draratro.imagingedgemobile.transfer.common;

import android.text.InputFilter;
import android.text.Spanned;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;

/**
 * This class is for filtering input to edit text
 */
public class MaxValueFilter implements InputFilter {

    private int max;

    /**
     * Constructor with input int value
     * @param num maximum value
     */
    public MaxValueFilter(int num) {
        max = num;
    }

    /**
     * constrcutor with input string
     * @param num maximum value as string
     */
    public MaxValueFilter(String num) {
        max = Integer.parseInt(num);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {

            // Rebuilds the text as it would be after this edit. First drop dest's replaced range
            // [dstart, dend), then insert source at dstart. For example, dest "12" with
            // dstart=dend=2 and source "3" gives "123".
            String removeSegment = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
            String inputString = removeSegment.substring(0, dstart) + source.toString() + removeSegment.substring(dstart, removeSegment.length());

            // Non-numeric text, or a number beyond int range, throws here and falls through to the
            // rejection below.
            int input = Integer.parseInt(inputString);

            if(isInRange(0, max, input)) {
                // Returning null accepts the edit as typed. Returning "" below rejects it.
                return null;
            }
        } catch (NumberFormatException e) {
            DebugLogger.d(e.getMessage());
        }
        return "";
    }

    /**
     * judge if c is between a and b
     * @param a one bound
     * @param b other bound
     * @param c value to check
     * @return true if c is within the bounds
     */
    private boolean isInRange(int a, int b, int c) {
        // The bounds may be given in either order, and both are inclusive.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
