package com.draratro.csx.bda.actionlog.format.internal;

import java.util.Map;

/**
 * A part of an action log that validates its fields as they are set.
 */
public interface IActionLog {

    /**
     * @return the validation errors, by field key
     */
    Map<String, ValidateErrorInfo> getValidateErrorInfo();
}
