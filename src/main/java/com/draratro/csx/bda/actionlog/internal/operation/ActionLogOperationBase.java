/*
 * Holds the key path, value type and serialized value that each concrete operation hands to the
 * log it modifies. It defines equality and hashing over those three fields, so operation lists can
 * be compared with contains, containsAll and map equality.
 */
package com.draratro.csx.bda.actionlog.internal.operation;

import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogKeyPath;
import com.draratro.csx.bda.actionlog.internal.dispatcher.ActionLogValueType;

import java.util.Objects;

/**
 * 個別のActionLogOperationの共通クラス.
 */
public abstract class ActionLogOperationBase implements ActionLogOperation {
    /** 操作対象位置を表すパス.*/
    protected final ActionLogKeyPath mKeyPath;
    /** 操作対象となる値のタイプ.*/
    protected final ActionLogValueType  mType;
    /** 操作で設定する値.*/
    protected final String mValue;

    /**
     * コンストラクタ.
     * @param keyPath 操作対象位置を表すパス
     * @param type 操作の対象値タイプ
     * @param value 操作での設定値（無い場合、null）値はシリアライズ済みの文字列化されたデータ
     */
    protected ActionLogOperationBase( final ActionLogKeyPath keyPath, final ActionLogValueType type, final String value ) {
        // Builds a new key path from the given path's key list instead of keeping the caller's
        // instance; a null keyPath throws NullPointerException here.
        mKeyPath = new ActionLogKeyPath( keyPath.getKeyList() );
        mType = type;
        mValue = value;
    }

    @Override
    public boolean equals( final Object other ) {
        if ( this == other ) {
            return true;
        }
        if ( ! ( other instanceof ActionLogOperationBase ) ) {
            return false;
        }

        final ActionLogOperationBase actionLogOperation = (ActionLogOperationBase) other;
        if ( ! this.mKeyPath.equals( actionLogOperation.mKeyPath ) ) {
            return false;
        }

        // Types are compared by reference with !=.
        if ( this.mType != actionLogOperation.mType ) {
            return false;
        }

        // Objects.equals treats two null values as equal.
        if ( ! Objects.equals( this.mValue, actionLogOperation.mValue ) ) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal operations share a hash.
        return Objects.hash( mKeyPath, mType, mValue );
    }
}
