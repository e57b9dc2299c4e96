package com.draratro.csx.bda.optingmanager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * HttpRequestTask reference list management class.
 * Put it, pop it and delete it.
 */
class HttpRequestTaskReference {
    private static final int LIST_TOP_INDEX = 0;
    /**
     * Synchronized so put, pop and popFirst from different threads are each atomic.
     */
    private final List<HttpRequestTask> httpRequestTaskList = Collections.synchronizedList(new ArrayList<>());

    public HttpRequestTaskReference() {
    }

    /**
     * Adds HttpRequestTask to the end of the list.
     *
     * @param task HttpRequestTask to add at the end of the list.
     */
    public void put(HttpRequestTask task) {
        httpRequestTaskList.add(task);
    }

    /**
     * Delete the HttpRequestTask of the argument if you have HttpRequestTask of the argument in the list.
     *
     * @param task HttpRequestTask to search in the list.
     * @return true : delete success, false : delete failure
     */
    public boolean pop(HttpRequestTask task) {
        // Removes only the first matching element. Returns false if the task is not in the list.
        return httpRequestTaskList.remove(task);
    }

    /**
     * Delete the first element of the list and pop the HttpRequestTask.
     *
     * @return First element HttpRequestTask. If there is no first element, return null.
     */
    public HttpRequestTask popFirst() {
        try {
            // On an empty list remove throws, and that is turned into null.
            return httpRequestTaskList.remove(LIST_TOP_INDEX);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }
}
