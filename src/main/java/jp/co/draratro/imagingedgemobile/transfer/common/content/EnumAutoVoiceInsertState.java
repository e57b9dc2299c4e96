/*
 * States of the automatic insertion of voice text for a photo, each answering four questions
 * through its own overrides: which status icon to show, whether it is an auto insert target,
 * whether isInserted holds, and whether insertion is still pending. Exactly the three target
 * states, NEED_INSERT, SUCCESS and FAILURE, return an icon; the other three log an error and
 * return 0.
 */
package jp.co.draratro.imagingedgemobile.transfer.common.content;

import jp.co.draratro.imagingedgemobile.commonlibrary.debuglog.DebugLogger;
import jp.co.draratro.imagingedgemobile.transfer.R;

public enum  EnumAutoVoiceInsertState {
    /** 自動挿入対象外 */
    NOT_TARGET {
        @Override
        public int getImageResource() {
            DebugLogger.e("this does not have image resource id. this is not target.");
            return 0;
        }

        @Override
        public boolean isAutoInsertTarget() {
            return false;
        }

        @Override
        public boolean isInserted() {
            return false;
        }

        @Override
        public boolean isNecessaryToInsert() {
            return false;
        }
    },
    /** 自動挿入対象外（テキスト挿入後） */
    NOT_TARGET_AFTER_INSERT {
        @Override
        public int getImageResource() {
            DebugLogger.e("this does not have image resource id. this is not target.");
            return 0;
        }

        @Override
        public boolean isAutoInsertTarget() {
            return false;
        }

        // The only difference from NOT_TARGET: this state reports isInserted as true.
        @Override
        public boolean isInserted() {
            return true;
        }

        @Override
        public boolean isNecessaryToInsert() {
            return false;
        }
    },
    /** 自動挿入待ち */
    NEED_INSERT {
        @Override
        public int getImageResource() {
            return R.drawable.asset_imagestatus_text_connecting;
        }

        @Override
        public boolean isAutoInsertTarget() {
            return true;
        }

        @Override
        public boolean isInserted() {
            return false;
        }

        @Override
        public boolean isNecessaryToInsert() {
            return true;
        }
    },
    /** 自動挿入待ち（ユーザが編集済み） */
    NEED_INSERT_ALREADY_EDITED {
        @Override
        public int getImageResource() {
            DebugLogger.e("this does not have image resource id. this is not target.");
            return 0;
        }

        // Pending but not a target: the only state with isNecessaryToInsert true and
        // isAutoInsertTarget false, which is why it has no icon.
        @Override
        public boolean isAutoInsertTarget() {
            return false;
        }

        @Override
        public boolean isInserted() {
            return false;
        }

        @Override
        public boolean isNecessaryToInsert() {
            return true;
        }
    },
    /** 自動挿入成功 */
    SUCCESS {
        @Override
        public int getImageResource() {
            return R.drawable.asset_imagestatus_text_done;
        }

        @Override
        public boolean isAutoInsertTarget() {
            return true;
        }

        @Override
        public boolean isInserted() {
            return true;
        }

        @Override
        public boolean isNecessaryToInsert() {
            return false;
        }
    },
    /** 自動挿入失敗 */
    FAILURE {
        @Override
        public int getImageResource() {
            return R.drawable.asset_imagestatus_text_error;
        }

        @Override
        public boolean isAutoInsertTarget() {
            return true;
        }

        // FAILURE reports isInserted as true, the same as SUCCESS; only the icon tells them apart.
        @Override
        public boolean isInserted() {
            return true;
        }

        @Override
        public boolean isNecessaryToInsert() {
            return false;
        }
    };

    /**
     * Resource id of the status icon, or 0 for states without one; checking isAutoInsertTarget
     * first avoids the error log.
     */
    public abstract int getImageResource();
    public abstract boolean isAutoInsertTarget();
    /**
     * True for NOT_TARGET_AFTER_INSERT, SUCCESS and FAILURE.
     */
    public abstract boolean isInserted();
    /**
     * True only for NEED_INSERT and NEED_INSERT_ALREADY_EDITED.
     */
    public abstract boolean isNecessaryToInsert();
}
