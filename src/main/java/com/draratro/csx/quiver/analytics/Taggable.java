package com.draratro.csx.quiver.analytics;

/**
 * This interface is implemented by classes which can be scoped by an opaque tag.
 */
public interface Taggable {

    /**
     * Returns the tag used by this object. All interactions with any class
     * implementing this interface will be scoped by the tag.
     *
     * @return the tag for this object.
     */
    String getTag();

}
