/*
 * Receives event packets from a TCP connection and dispatches each one to the callbacks registered
 * for its event code. execute requests the first packet, and each handled packet requests the
 * next, so events are taken one at a time until tear-down. The map of callbacks is shared between
 * registering threads and the thread-pool tasks that deliver events, and every access to it holds
 * the map's lock.
 */
package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.event;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.draratro.ips.portalapp.common.log.AdbAssert;
import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.event.IEventReceiver;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumEventCode;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumPacketType;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EventPacket;
import jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip.TcpConnection;
import jp.co.draratro.ips.portalapp.ptpip.utility.AbstractComponent;
import jp.co.draratro.ips.portalapp.ptpip.utility.ThreadUtil;

public class EventReceiver extends AbstractComponent implements IEventReceiver, TcpConnection.ITcpConnectionCallback {
    private final TcpConnection mTcpConnection;
    /**
     * Holds the callbacks for each event code in registration order; a callback added twice for a
     * code is stored and called twice.
     */
    private final Map<EnumEventCode, List<IEventReceiverCallback>> mEventReceiverCallback = new HashMap<>();

    public EventReceiver(final TcpConnection tcpConnection) {
        mTcpConnection = tcpConnection;
    }

    @Override
    public void execute() {
        AdbLog.trace();
        // Starts the receive loop by requesting one event packet; onRecieved requests each later
        // one.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.EventPacket));
    }

    @Override
    public void addListener(final EnumSet<EnumEventCode> eventCodeSet, final IEventReceiverCallback callback) {
        AdbLog.trace(eventCodeSet);
        synchronized (mEventReceiverCallback) {
            for (final EnumEventCode eventCode : eventCodeSet) {
                // Lists are created on first use for each code and never removed, so removing the
                // last callback leaves an empty list behind.
                if (!mEventReceiverCallback.containsKey(eventCode)) {
                    mEventReceiverCallback.put(eventCode, new ArrayList<IEventReceiverCallback>());
                }
                mEventReceiverCallback.get(eventCode).add(callback);
                AdbLog.trace(eventCode, mEventReceiverCallback.get(eventCode).size());
            }
        }
    }

    @Override
    public void removeListener(final EnumSet<EnumEventCode> eventCodeSet, final IEventReceiverCallback callback) {
        AdbLog.trace(eventCodeSet);
        synchronized (mEventReceiverCallback) {
            for (final EnumEventCode eventCode : eventCodeSet) {
                if (!mEventReceiverCallback.containsKey(eventCode)) {
                    continue;
                }
                // List.remove drops only the first matching entry, so a callback added twice stays
                // registered once.
                mEventReceiverCallback.get(eventCode).remove(callback);
                AdbLog.trace(eventCode, mEventReceiverCallback.get(eventCode).size());
            }
        }
    }

    @Override
    public void onRecieved(final int commandId, final EnumPacketType packetType,
                           final ByteBuffer packet) {
        // After tear-down the packet is discarded and no new receive is requested, which ends the
        // loop.
        if (mTearDown) {
            return;
        }
        // A packet of another type also returns before the receive request below, so no further
        // events are received.
        if (!AdbAssert.isTrue(packetType == EnumPacketType.EventPacket, "packetType == EnumPacketType.EventPacket")) {
            return;
        }

        final EventPacket eventPacket = EventPacket.valueOf(packet);
        notifyEvent(eventPacket);

        // Requests the next packet once dispatch has been handed to the pool; without it only the
        // first event packet would be handled.
        mTcpConnection.receive(this, EnumSet.of(EnumPacketType.EventPacket));
    }

    private void notifyEvent(final EventPacket eventPacket) {
        final EnumEventCode eventCode = eventPacket.getEventCode();
        AdbLog.trace(eventPacket, eventCode);
        ThreadUtil.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Checked again inside the task because tear-down can happen between scheduling
                // the task and running it.
                if (mTearDown) {
                    return;
                }
                // Callbacks run while the lock is held, so addListener and removeListener wait
                // until delivery of this event finishes.
                synchronized (mEventReceiverCallback) {
                    final List<IEventReceiverCallback> callbackList = mEventReceiverCallback.get(eventCode);
                    if (callbackList != null) {
                        for (final IEventReceiverCallback callback : callbackList) {
                            callback.onEventReceived(eventPacket.getParameters());
                        }
                    }
                }
            }
        });
    }
}
