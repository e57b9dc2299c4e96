/*
 * Wraps one invalidation step that passes the stored key path, type and serialized value to the
 * target's invalidate method. ActionLogOperationMap reads the target's invalidated flag after each
 * operation it applies.
 */
package com.draratro.csx.bda.actionlog.internal.operation;

import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogKeyPath;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogValueType;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ModifiableActionLog;

/**
 * ActionLogOperation インターフェースの具象クラス. 指定の位置 mKeyPath は、mType で指定されたタイプならば、ログを破棄する. <br>
 *
 */
public class ActionLogOperationInvalidate extends ActionLogOperationBase {
    /**
     * コンストラクタ.
     *
     * @param pathToInvalidatedTarget
     *            設定対象値となるActionLogの値位置を表すパス("/branch/leaf")、"/"が意味するのは自分自身
     * @param type
     *            対象の値タイプ
     * @param serializedValue
     *            シリアライズ済みの設定データ
     */
    public ActionLogOperationInvalidate( final ActionLogKeyPath pathToInvalidatedTarget, final ActionLogValueType type,
            final String serializedValue ) {
        super( pathToInvalidatedTarget, type, serializedValue );
    }

    @Override
    public void applyTo( final ModifiableActionLog target ) {
        target.invalidate( mKeyPath, mType, mValue );
    }

    @Override
    public boolean equals( final Object other ) {
        if ( this == other ) {
            return true;
        }
        // Requiring this exact subtype keeps an invalidate step from equaling a replace step with
        // the same path, type and value, which the base check alone would allow; the inherited
        // hashCode stays consistent with this.
        if ( ! ( other instanceof ActionLogOperationInvalidate ) ) {
            return false;
        }
        return super.equals( other );
    }
}
