/*
 * Groups the operations applied to one action log in three stages and compares such groups.
 * Invalidation and update lists are keyed by target and applied in this order: container,
 * serviceInfo, allAction, then the log's own action type id. The target's invalidated flag is read
 * after every operation. Required invalidation runs first, then each AND group, and the updates
 * run only if neither earlier stage left the log invalidated.
 */
package com.draratro.csx.bda.actionlog.internal.operation;

import com.draratro.csx.bda.actionlog.internal.dispatcher.ModifiableActionLog;
import com.draratro.csx.bda.actionlog.internal.logger.ActionLogUtilLogger;
import com.draratro.csx.bda.actionlog.tool.consolelogger.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ActionLog に適用するオペレーションを保持するクラスです。
 */
public class ActionLogOperationMap {

    private static final String TAG = "ActionLogOperationMap";

    /** 無効化のオペレーションリスト, required. */
    private Map<String, List<ActionLogOperation>> mInvalidateValues;

    /** 更新のオペレーションリスト, optional. */
    private Map<String, List<ActionLogOperation>> mUpdateValues;

    /** 無効化のオペレーションのAND条件リスト, optional. */
    private List<List<ActionLogOperation>> mAndConditionsOfInvalidate;

    /**
     * All three collections start empty, so applyTo on a fresh instance applies no operations
     * beyond switching the target's log level.
     */
    public ActionLogOperationMap() {
        mInvalidateValues = new HashMap<String, List<ActionLogOperation>>();
        mUpdateValues = new HashMap<String, List<ActionLogOperation>>();
        mAndConditionsOfInvalidate = new ArrayList<List<ActionLogOperation>>();
    }

    public void applyTo( final ModifiableActionLog target ) {
        // A log without an action type id is logged as an error and left unmodified.
        if ( target.getActionTypeId() == null ) {
            ActionLogUtilLogger.getLogger().e( TAG, "ModifiableActionLog is not valid." );
            return;
        }

        //必須オペレーション適用
        if ( ! applyToAllTarget( target, mInvalidateValues ) ) {
            // The required stage stopped at an operation that invalidated the log, so the AND
            // groups and updates are skipped.
            return;
        }

        //AND条件オペレーション適用
        for ( final List<ActionLogOperation> andInvalidate : mAndConditionsOfInvalidate ) {
            // A group invalidates the log only if every one of its operations does. The flag is
            // cleared before each operation so that it reflects that operation alone. Example: for
            // group [A, B], A sets the flag, the flag is cleared, and B leaves it false, so the
            // loop breaks and the next group is tried.
            for ( final ActionLogOperation operation : andInvalidate ) {
                //applyTo前にfalseをセットする
                target.setInvalidated( false );
                operation.applyTo( target );

                //一つでも条件不一致な場合
                if ( ! target.isInvalidated() ) {
                    ActionLogUtilLogger.getLogger().d( TAG, "Does not match AND conditions of invalidate." );
                    break;
                }
            }

            //すべて条件一致したオペレーションが存在した場合
            if ( target.isInvalidated() ) {
                // Every operation of this group set the flag, so the log stays invalidated and the
                // updates are skipped.
                return;
            }
        }

        //更新オペレーション適用
        applyToAllTarget( target, mUpdateValues );
        // The update stage's result is ignored; an update operation that invalidates the log only
        // stops the remaining updates.
        return;
    }

    /**
     * 無効化のオペレーションを追加します。
     * @param targetTypeId TypeID もしくは、コンテナ指定 または、サービス情報を表す指定
     * @param operationList 追加するオペレーションリスト
     */
    public void addInvalidateValue( final String targetTypeId, final List<ActionLogOperation> operationList ) {
        // A second list for the same key replaces the first rather than being merged;
        // addUpdateValue behaves the same way.
        mInvalidateValues.put( targetTypeId, operationList );
    }

    /**
     * 更新のオペレーションを追加します。
     * @param targetTypeId TypeID もしくは、コンテナ指定 または、サービス情報を表す指定
     * @param operationList 追加するオペレーションリスト
     */
    public void addUpdateValue( final String targetTypeId, final List<ActionLogOperation> operationList ) {
        mUpdateValues.put( targetTypeId, operationList );
    }

    /**
     * 無効化のオペレーションのAND条件を追加します。
     * @param operationList 追加するオペレーションリスト
     */
    public void addAndConditionsOfInvalidateValue( final List<ActionLogOperation> operationList ) {
        // Groups keep insertion order, which is the order applyTo tries them, and duplicates are
        // kept.
        mAndConditionsOfInvalidate.add( operationList );
    }

    public Map<String, List<ActionLogOperation>> getInvalidateValues() {
        return mInvalidateValues;
    }

    public Map<String, List<ActionLogOperation>> getUpdateValues() {
        return mUpdateValues;
    }

    public List<List<ActionLogOperation>> getAndConditionsOfInvalidateValues() {
        return mAndConditionsOfInvalidate;
    }

    /**
     * Invalidateオペレーションが判定するオペレーションを含むかもしくは空オペレーションか判定します。
     * すべてのtargetTypeId(指定なし・コンテナ指定・サービス情報指定・ActionTypeId)において
     * ActionLogOperationMap内の対応するActionLogOperationListが空であるかまたは含まれていることを判定します。
     * 含まれていなかった場合はfalseとなります。
     *
     * @param other 含まれているかを判定するActionLogOperationMap
     * @return true 含む/false 含まれていない
     */
    public boolean containsInvalidateOperationsOrEmpty( final ActionLogOperationMap other ) {
        final Map<String, List<ActionLogOperation>> otherValues = other.getInvalidateValues();
        // An other map with no keys, or with only empty lists, is contained in any instance.
        if ( isEmptyActionLogOperationMap( otherValues ) ) {
            return true;
        } else {
            for ( final Map.Entry<String, List<ActionLogOperation>> otherValue : otherValues.entrySet() ) {
                final List<ActionLogOperation> otherOperations = otherValue.getValue();
                if ( otherOperations.size() == 0 ) {
                    continue;
                }

                final List<ActionLogOperation> thisOperations = this.mInvalidateValues.get( otherValue.getKey() );
                if ( thisOperations == null ) {
                    return false;
                }
                // Operations are matched by equals, ignoring order and count. Example: other
                // {allAction: [X]} is contained in this {allAction: [X, Y]}, but not in a map
                // without an allAction key.
                if ( ! thisOperations.containsAll( otherOperations ) ) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Updateオペレーションが判定するオペレーションを含むかもしくは空オペレーションか判定します。
     * すべてのtargetTypeId(指定なし・コンテナ指定・サービス情報指定・ActionTypeId)において
     * ActionLogOperationMap内の対応するActionLogOperationListが空であるか同一であることを判定します。
     * 同一でなかった場合はfalseとなります。
     *
     * @param other 含まれているかを判定するActionLogOperationMap
     * @return true 含む/false 含まれていない
     */
    public boolean isSameUpdateOperationsOrEmpty( final ActionLogOperationMap other ) {
        final Map<String, List<ActionLogOperation>> otherValues = other.getUpdateValues();
        // Unlike the invalidate check, a non-empty other map must equal this map exactly.
        if ( isEmptyActionLogOperationMap( otherValues ) ) {
            return true;
        } else {
            //差分オペレーションが存在するか
            if ( this.mUpdateValues.size() != otherValues.size() ) {
                return false;
            }

            // Map equality compares each key's list element by element in order, so [X, Y] and [Y,
            // X] differ.
            return this.mUpdateValues.equals( otherValues );
        }
    }

    //AND条件部分で毎回二重ループが発生する
    /**
     * Invalidateオペレーションが判定するAND条件のリストを含むか、もしくは空のリストかを判定します。
     * @param other 含まれているかを判定するActionLogOperationMap
     * @return true 含む/false 含まれていない
     */
    public boolean containsAndConditionsOfInvalidateOperationsOrEmpty( final ActionLogOperationMap other ) {

        final List<List<ActionLogOperation>> otherAndInvalidateOperations = other.getAndConditionsOfInvalidateValues();
        // An empty list of groups is contained in any instance; if every other group is empty, ret
        // also stays true.
        if ( otherAndInvalidateOperations.isEmpty() ) {
            return true;
        } else {
            boolean ret = true;

            for ( final List<ActionLogOperation> otherAndInvalidateOperation : otherAndInvalidateOperations ) {
                if ( otherAndInvalidateOperation.isEmpty() ) {
                    continue;
                }

                //一致するAND条件が見つかるまでは不一致とする
                ret = false;
                // A matching group here must have the same size and contain every operation of the
                // other group. Order is ignored, and an other group [A, A] also matches [A, B]
                // because only presence is checked.
                for ( final List<ActionLogOperation> thisAndInvalidateOperation : this.mAndConditionsOfInvalidate ) {

                    //オペレーション数が異なる場合
                    if ( thisAndInvalidateOperation.size() != otherAndInvalidateOperation.size() ) {
                        continue;
                    }

                    //すべてのオペレーションがあるか
                    boolean isInOp = true;
                    for ( final ActionLogOperation otherAndInvalidateOp : otherAndInvalidateOperation ) {
                        if ( ! thisAndInvalidateOperation.contains( otherAndInvalidateOp ) ) {
                            isInOp = false;
                            break;
                        }
                    }

                    //条件一致
                    if ( isInOp ) {
                        ret = true;
                        break;
                    } else {
                        //一致オペレーションなし
                        ret = false;
                    }
                }

                //一致するAND条件がなかった場合
                if ( ! ret ) {
                    // One other group with no match makes the whole result false.
                    break;
                }
            }

            return ret;
        }
    }

    /**
     * True when the map has no entries or every list in it is empty.
     */
    private boolean isEmptyActionLogOperationMap( final Map<String, List<ActionLogOperation>> actionLogOperationMap ) {
        if ( actionLogOperationMap.size() == 0 ) {
            return true;
        }

        for ( final Map.Entry<String, List<ActionLogOperation>> entry : actionLogOperationMap.entrySet() ) {
            if ( entry.getValue().size() != 0 ) {
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the lists for container, serviceInfo, allAction and then the log's action type id. It
     * returns false as soon as an operation invalidates the log, and a key with no list is
     * skipped.
     */
    private boolean applyToAllTarget( final ModifiableActionLog target, final Map<String, List<ActionLogOperation>> targetMap ) {
        //コンテナ
        if ( ! applyTo( target, targetMap.get( "container" ) ) ) {
            return false;
        }

        //ServiceInfo
        if ( ! applyTo( target, targetMap.get( "serviceInfo" ) ) ) {
            return false;
        }

        //All Action
        target.setLogLevelForOperationProcess( LogLevel.DEBUG );
        // The allAction operations run at DEBUG log level, and WARN is restored on both the
        // failing and passing paths, so the action type id stage runs at WARN.
        if ( ! applyTo( target, targetMap.get( "allAction" ) ) ) {
            target.setLogLevelForOperationProcess( LogLevel.WARN );
            return false;
        }
        target.setLogLevelForOperationProcess( LogLevel.WARN );

        //ログID
        if ( ! applyTo( target, targetMap.get( target.getActionTypeId() ) ) ) {
            return false;
        }

        return true;
    }

    /**
     * Applies operations in list order and returns false right after the first one that leaves the
     * log invalidated, skipping the rest; a null list has nothing to apply and returns true.
     */
    private boolean applyTo( final ModifiableActionLog target, final List<ActionLogOperation> targetList ) {
        if ( targetList != null ) {
            for ( final ActionLogOperation op : targetList ) {
                op.applyTo( target );
                if ( target.isInvalidated() ) {
                    return false;
                }
            }
        }
        return true;
    }
}
