/*
 * Sorts JSON objects newest first by their integer "updated" field, with a missing field counted
 * as -1.
 */
package com.draratro.csx.quiver.dataloader.internal.loader.internal.util;

import java.io.Serializable;
import java.util.Comparator;

import org.json.JSONObject;

public class UpdatedDescComparator implements Comparator<JSONObject>, Serializable {

    @Override
    public int compare(JSONObject o1, JSONObject o2) {
        int updated1 = o1.optInt("updated", -1);
        int updated2 = o2.optInt("updated", -1);
        // Example: 5 against 3 returns -1, so the object with 5 sorts first.
        if (updated1 > updated2) {
            return -1;
        } else if (updated1 < updated2) {
            return 1;
        }
        return 0;
    }
}
