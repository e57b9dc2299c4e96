package com.draratro.csx.bda.actionlog.internal.operation;

import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogKeyPath;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogValueType;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ModifiableActionLog;

import java.util.Objects;

/**
 * ActionLogOperation インターフェースの具象クラス. mKeyPathで指定された位置の値は、mType によって指定されるタイプごとの操作対象とする。<br>
 * mInnerKeyPath は、mKeyPath で指定された位置からの相対的な位置指定(${path_to_leaf})で、操作対象となる値.
 * mInnerKeyPathは"/"を指定した場合は、mKeyPathと同じとなる. <br>
 * mValue は、mType タイプの値 A で、mInnerKeyPath の位置にある値中に値 A が存在する場合のみ、mType タイプの操作対象値は削除される. <br>
 * <br>
 * mTypeと mInnerKeyPath と mValue について <br>
 * mType | mInnerKeyPath | mValue<br>
 * objectArray | 不要 | 不要<br>
 * object | 不要 | 不要<br>
 * string | ${path_to_leaf} | leafと等しい値であること<br>
 * stringArray | ${path_to_leaf} | 要素に値を含むこと<br>
 *
 */
public class ActionLogOperationRemove extends ActionLogOperationBase {
    /** 内部位置用のパス. */
    private ActionLogKeyPath mInnerKeyPath;

    /**
     * コンストラクタ.
     *
     * @param pathToTarget
     *            設定対象値となるActionLogの値位置を表すパス
     * @param innerKeyPathToTarget
     *            設定対象値から見た内部位置を表すパス
     * @param type
     *            対象の値タイプ
     * @param serializedValue
     *            シリアライズ済みの値
     */
    public ActionLogOperationRemove( final ActionLogKeyPath pathToTarget, final ActionLogKeyPath innerKeyPathToTarget,
            final ActionLogValueType type, final String serializedValue ) {
        super( pathToTarget, type, serializedValue );
        // A null innerKeyPathToTarget throws here, and the stored path is a separate instance. Per
        // the class doc, "/" means the same position as mKeyPath.
        mInnerKeyPath = new ActionLogKeyPath( innerKeyPathToTarget.getKeyList() );
    }

    @Override
    public void applyTo( final ModifiableActionLog target ) {
        // The type-specific meaning of the inner path and value, as tabulated in the class doc, is
        // left to target.remove.
        target.remove( mKeyPath, mInnerKeyPath, mType, mValue );
    }

    @Override
    public boolean equals( final Object other ) {
        if ( this == other ) {
            return true;
        }
        if ( ! ( other instanceof ActionLogOperationRemove ) ) {
            return false;
        }
        if ( ! super.equals( other ) ) {
            return false;
        }

        // After the class check and the base fields, the inner path must also match, so removes
        // that differ only in inner path are distinct.
        final ActionLogOperationRemove actionLogOperation = (ActionLogOperationRemove) other;
        if ( ! this.mInnerKeyPath.equals( actionLogOperation.mInnerKeyPath ) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // The base hash is combined with the inner path so that it stays consistent with equals.
        return Objects.hash( super.hashCode(), mInnerKeyPath );
    }

    public ActionLogKeyPath getInnerKeyPath() {
        return mInnerKeyPath;
    }
}
