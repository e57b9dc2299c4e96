/*
 * Lists the value kinds a restriction can declare and pairs each kind with the Java class that a
 * value, or each list element, must be an instance of.
 */
package com.draratro.csx.bda.actionlog.format.internal;

import java.util.List;

/**
 * Type of an action log field, as its restriction declares it. For list types the class is that
 * of the elements.
 */
public enum Type {
    STRING(String.class),
    BOOLEAN(Boolean.class),
    INTEGER(Integer.class),
    LONG(Long.class),
    DOUBLE(Double.class),
    ARRAY_STRING(String.class),
    ARRAY_INTEGER(Integer.class),
    ARRAY_LONG(Long.class),
    ARRAY_DOUBLE(Double.class),
    DICTIONARY(IDictionary.class),
    ARRAY_DICTIONARY(IDictionary.class),
    CONTENT_INFO(IContentInfo.class),
    CONTENTS(IContent.class),
    ATTRIBUTE(List.class);

    private final Class<?> mClassType;

    Type(Class<?> classType) {
        mClassType = classType;
    }

    public Class<?> classType() {
        return mClassType;
    }

    /**
     * @param value the value (or list element) being set
     * @param type  the type the setter stands for
     * @return true when the field is declared as that type and the value is of its class
     */
    public boolean validateInstanceTypeAndFieldType(Object value, Type type) {
        // Both must hold. For example, a LONG field given Long 5 passes, but Integer 5 fails, and
        // null always fails because isInstance is false for null.
        return this == type && mClassType.isInstance(value);
    }
}
