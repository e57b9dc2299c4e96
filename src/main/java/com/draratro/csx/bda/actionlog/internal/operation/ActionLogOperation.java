package com.draratro.csx.bda.actionlog.internal.operation;

import com.draratro.csx.bda.actionlog.internal.dispatcher.ModifiableActionLog;

/**
 * 個別なActionLogが持つ、個別な操作インターフェース定義.
 * 本インターフェースの実装クラスは一つの操作を担うので、リストとして複数のActionLogOperationを保持することで複数の操作が可能となる. <br>
 *
 * /keypath が operation で行う対象位置を指す。
 *
 */
public interface ActionLogOperation {
    /**
     * 対象のActionLogに対して操作を行うインターフェース.
     *
     * @param target 操作対象のActionLog
     */
    void applyTo( ModifiableActionLog target );
}
