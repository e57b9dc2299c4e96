/*
 * Tracks action-log opt-out state as one global flag plus per-group overrides, with every read and
 * write guarded by the instance lock. The map only holds groups whose state differs from the
 * global flag: setting a group back to the global value removes its entry, and changing the global
 * flag clears all overrides.
 */
package com.draratro.csx.bda.actionlog.internal;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActionLogOptManager {

    private boolean mIsOptOutAll;
    private Map<String, Boolean> mIsOptOutLogGroup = new HashMap<String, Boolean>();

    public ActionLogOptManager(boolean isOptOutAll) {
        mIsOptOutAll = isOptOutAll;
    }

    public boolean setOptOutAll(boolean isOptOutAll) {

        synchronized (this) {

            // Reports no change only when there are no overrides and the flag already matches;
            // otherwise clearing the overrides counts as a change even if the flag keeps its
            // value.
            if (mIsOptOutLogGroup.isEmpty() && (mIsOptOutAll == isOptOutAll)) {
                return false;
            }

            mIsOptOutAll = isOptOutAll;
            mIsOptOutLogGroup.clear();
            return true;
        }
    }

    public boolean isOptOutAll(List<String> targetLogGroup) {

        synchronized (this) {

            // With overrides present, the result is true only when every listed group resolves to
            // opted out; an empty list yields true regardless of the global flag.
            if (mIsOptOutLogGroup.isEmpty()) {
                return mIsOptOutAll;
            }

            // return true, if every log group in target group are OptOuted.
            for (String logGroupName : targetLogGroup) {
                if (!isOptOutGroup(logGroupName)) {
                    return false;
                }
            }

            return true;
        }
    }

    public boolean setOptOutGroup(String group, boolean isOptOutGroup) {

        synchronized (this) {

            if (mIsOptOutLogGroup.containsKey(group)) {

                if (mIsOptOutLogGroup.get(group).equals(isOptOutGroup)) {
                    // no need to change the state.
                    return false;

                } else {
                    // Since, now the state is equal to OptAll state.
                    mIsOptOutLogGroup.remove(group);
                }

            } else {

                if (mIsOptOutAll == isOptOutGroup) {
                    // no need to change so do nothing.
                    return false;

                } else {
                    mIsOptOutLogGroup.put(group, isOptOutGroup);
                }
            }

            return true;
        }
    }

    public boolean isOptOutGroup(String group) {

        synchronized (this) {

            if (mIsOptOutLogGroup.containsKey(group)) {
                return mIsOptOutLogGroup.get(group);

            } else {
                return mIsOptOutAll;
            }
        }
    }
}
