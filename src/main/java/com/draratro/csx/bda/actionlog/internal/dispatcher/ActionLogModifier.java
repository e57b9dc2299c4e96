package com.draratro.csx.bda.actionlog.internal.dispatcher;

/**
 * Interface for modifying action logs stored in a dispatcher queue.
 */
public interface ActionLogModifier {
    /**
     * Instructions for modifying a log.
     * In this Callback, you can generate a ModifiableActionLog to control actionLog.
     * - Replace the character string of an action log
     * - Invalidate an action log (delete)
     *
     * @param originalLog content of the queued action log being modified.
     * @return ModifiableActionLog related to modification
     */
    ModifiableActionLog modifyLog(String originalLog);
}
