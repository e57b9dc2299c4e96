/*
 * Value type for an action log key path: the key list is copied on construction, and two paths are
 * equal when their lists hold equal keys in the same order, so [a, b] differs from [b, a].
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The keyPath of the specified action log.
 */
public class ActionLogKeyPath {
    private List<String> mList;

    /**
     * Generate the key path.
     *
     * @param keyList keyPath's key list
     */
    public ActionLogKeyPath(final List<String> keyList) {
        mList = new ArrayList<>(keyList);
    }

    /**
     * Returns the internal list, not a copy, so changes made through it alter equals and hashCode.
     */
    public List<String> getKeyList() {
        return mList;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ActionLogKeyPath)) {
            return false;
        }
        final ActionLogKeyPath other = (ActionLogKeyPath) obj;
        return mList.equals(other.mList);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mList);
    }
}
