/*
 * Defines how a typed value is built from a JSONObject, with a checked exception that
 * implementations throw, carrying a message and an optional cause.
 */
package com.draratro.csx.bda.actionlog.internal.util;

import org.json.JSONObject;

abstract public class JsonParser<T> {

    public static class JsonParseException extends Exception {
        public JsonParseException(final String message) {
            super(message);
        }

        public JsonParseException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    abstract public T parse(final JSONObject json) throws JsonParseException;
}
