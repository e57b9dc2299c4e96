/*
 * Serializes operations keyed by command. lock grants the lock at once when no command is held and
 * otherwise queues the listener. unlock removes one command and wakes the earliest entry that is
 * still waiting. In the map, a null value marks an entry already granted, and a non-null value
 * marks one still waiting.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import java.util.LinkedHashMap

import jp.co.draratro.ips.portalapp.btconnection.internal.EnumBluetoothCommand
import jp.co.draratro.ips.portalapp.common.log.AdbLog

/**
 * DiRxTxフロー実行の制御について実装する
 * Operationを直接生成すると同時に走る可能性のある場合に調整する。
 *
 *
 */
class DiRxTxOperationAdjuster {
    interface IAdjustable {
        fun onLocked()
    }

    /**
     * Insertion order decides wake order. Locking an id that is already present replaces its value
     * but keeps its original position.
     */
    private val lockQueue = LinkedHashMap<EnumBluetoothCommand, IAdjustable?>()

    /**
     * ロックする。
     *
     * @param iAdjustable DiRxTxOperation.lock -> true の場合「null」
     * @return 即時実行する場合はtrue, Not即時実行の場合はFalseを返す
     */
    fun lock(id: EnumBluetoothCommand, iAdjustable: IAdjustable): Boolean {
        AdbLog.trace(id)

        return if (lockQueue.isEmpty()) {
            lockQueue[id] = null
            true
        } else {
            lockQueue[id] = iAdjustable
            false
        }
    }

    /**
     * ロック解除する。
     * ロック解除後、待機しているインスタンスの解除条件を発行する。
     *
     * @param id Command Id
     */
    fun unlock(id: EnumBluetoothCommand) {
        AdbLog.trace("lockQueue id = " + lockQueue.keys + " ,unlock id = " + id)

        // unlockをするcommandは「 lockQueue.first() 」と一致しない可能性がある
        lockQueue.remove(id)

        if (lockQueue.isEmpty()) {
            return
        }

        // Null entries are running or already woken, so they are skipped. Setting the entry to
        // null before onLocked marks it granted, so a later unlock will not wake it again.
        for (key in lockQueue.keys) {
            lockQueue[key]?.let {
                lockQueue[key] = null
                it.onLocked()
                return
            }
        }

        // Reached when every remaining entry has already been granted.
        AdbLog.warning("unlock failure. onLocked\u3000Not execute")
    }

    /**
     * すべてロック解除する。
     */
    fun unlockAll() {
        // Waiting listeners are dropped without onLocked being called.
        lockQueue.clear()
    }

}
