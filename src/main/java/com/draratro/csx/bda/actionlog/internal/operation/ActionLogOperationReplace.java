/*
 * Wraps one replace step that passes the stored key path, type and serialized value to the
 * target's replace method. Its equality matches only other replace steps with equal fields.
 */
package com.draratro.csx.bda.actionlog.internal.operation;

import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogKeyPath;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogValueType;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ModifiableActionLog;

/**
 * ActionLogOperation インターフェースの具象クラス. 指定の位置 mKeyPath に、同位置の値変数タイプ mType の値を mValue に変更する. <br>
 *
 */
public class ActionLogOperationReplace extends ActionLogOperationBase {
    /**
     * コンストラクタ.
     *
     * @param pathToSet
     *            設定対象値となるActionLogの値位置を表すパス
     * @param type
     *            対象の値タイプ
     * @param serializedValue
     *            string 値もjsonオブジェクトにシリアライズされた文字列データ
     */
    public ActionLogOperationReplace( final ActionLogKeyPath pathToSet, final ActionLogValueType type, final String serializedValue ) {
        super( pathToSet, type, serializedValue );
    }

    @Override
    public void applyTo( final ModifiableActionLog target ) {
        target.replace( mKeyPath, mType, mValue );
    }

    @Override
    public boolean equals( final Object other ) {
        if ( this == other ) {
            return true;
        }
        // Without this check, the base equals would treat an invalidate step with the same path,
        // type and value as equal; hashCode is inherited, so equal replace steps hash alike.
        if ( ! ( other instanceof ActionLogOperationReplace ) ) {
            return false;
        }
        return super.equals( other );
    }
}
