package com.draratro.csx.bda.actionlog.format.internal;

/**
 * Marks a part of an action log that can be the value of a field of type
 * {@link Type#CONTENTS}.
 */
public interface IContent extends IActionLog {
}
