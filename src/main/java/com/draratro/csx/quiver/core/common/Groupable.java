package com.draratro.csx.quiver.core.common;

/**
 * Marks an object that belongs to a named group (a loader group or a data loader instance), so
 * that its resources (cache directories, executors) are kept apart from other groups.
 */
public interface Groupable {
}
