/*
 * Keeps pending dialog builders in one list per priority level. dequeue hands them out highest
 * level first, and first-in first-out within a level. enqueue appends to a level's tail while
 * putBack inserts at its head, so a builder taken out and returned keeps its turn. delete removes
 * builders by their delete key, and remove by the AlertDialog they created.
 */
package jp.co.draratro.imagingedgemobile.commonlibrary.dialogordercontroller;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;

/**
 * {@link AlertDialog} のキュー
 */
class DialogQueue {
    /**
     * Lists are created lazily per priority, and an emptied list stays in the map.
     */
    private Map<EnumPriority, List<DialogBuilder>> mBuilderMap = new HashMap<>();

    /**
     * ダイアログBuilderリスト取得
     *
     * @param priority 対象優先度
     * @return 対象優先度のダイアログBuilderリスト、ない場合は null
     */
    List<DialogBuilder> getList(EnumPriority priority) {
        return mBuilderMap.get(priority);
    }

    /**
     * ダイアログをキューへ追加
     *
     * @param builder 追加するダイアログBuilder
     */
    void enqueue(DialogBuilder builder) {
        EnumPriority priority = builder.getPriority();
        List<DialogBuilder> builderList = mBuilderMap.get(priority);
        if (builderList == null) {
            builderList = new ArrayList<>();
            mBuilderMap.put(priority, builderList);
        }
        builderList.add(builder);
    }

    /**
     * 次に表示するダイアログBuilderをキューから取る
     *
     * @return 優先度最大のダイアログBuilder、ない場合はnull
     */
    DialogBuilder dequeue() {
        for (EnumPriority priority : EnumPriority.values()) {
            List<DialogBuilder> builderList = mBuilderMap.get(priority);
            if (!CollectionUtils.isEmpty(builderList)) {
                // EnumPriority.values() runs in declaration order, LEVEL_5 first. For example,
                // with LEVEL_4 holding [a, b] and LEVEL_2 holding [c], dequeue returns a and
                // leaves [b].
                return builderList.remove(0);
            }
        }
        return null;
    }

    /**
     * キューからダイアログを削除する
     *
     * @param deleteKey 削除キー 全削除の場合は null
     */
    void delete(String deleteKey) {
        if (deleteKey == null) {
            // A null key clears every level. This matches isDeleteTarget, which treats a null key
            // as matching every builder.
            mBuilderMap.clear();
        } else {
            for (List<DialogBuilder> builderList : mBuilderMap.values()) {
                // Iterating over a copy lets remove run on the live list without a
                // ConcurrentModificationException.
                for (DialogBuilder builder : new ArrayList<>(builderList)) {
                    if (builder.isDeleteTarget(deleteKey)) {
                        builderList.remove(builder);
                    }
                }
            }
        }
    }

    /**
     * dismiss時に呼ばれたとき用
     *
     * @param dismissDialog dismissされたダイアログ
     */
    void remove(DialogInterface dismissDialog) {
        if (dismissDialog == null) { return; }
        for (List<DialogBuilder> builderList : mBuilderMap.values()) {
            for (DialogBuilder builder : new ArrayList<>(builderList)) {
                AlertDialog dialog = builder.getCreatedDialog();
                // A builder whose create was never called has no cached dialog and is skipped.
                if (dialog != null && dialog.equals(dismissDialog)) {
                    builderList.remove(builder);
                }
            }
        }
    }

    /**
     * Dialogを表示順の先頭に戻す
     *
     * @param builder Queueに戻す要素
     */
    void putBack(DialogBuilder builder) {
        EnumPriority priority = builder.getPriority();
        List<DialogBuilder> builderList = mBuilderMap.get(priority);
        if (builderList == null) {
            builderList = new ArrayList<>();
            mBuilderMap.put(priority, builderList);
        }

        // Index 0 makes this builder the next one dequeue returns at its level.
        builderList.add(0, builder);
    }
}
