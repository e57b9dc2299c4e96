/*
 * Lists the value types an action log field can take, each paired with a fixed camel-case name
 * that getStringValue returns.
 */
package com.draratro.csx.bda.actionlog.internal.dispatcher;

/**
 * Action log value type.
 */
public enum ActionLogValueType {
    STRING("string"),
    INTEGER("integer"),
    LONG("long"),
    STRING_ARRAY("stringArray"),
    INTEGER_ARRAY("integerArray"),
    LONG_ARRAY("longArray"),
    DICTIONARY_ARRAY("dictionaryArray");

    ActionLogValueType(final String value) {
        mStringValue = value;
    }

    public String getStringValue() {
        return mStringValue;
    }

    private final String mStringValue;
}
