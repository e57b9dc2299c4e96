/*
 * Builds a GetObject transaction whose single parameter is the numeric value of the chosen fixed
 * object handle, and passes the callback on to AbstractTransaction.
 */
package jp.co.draratro.ips.portalapp.ptpip.base.transaction;

import android.util.Log;

import jp.co.draratro.ips.portalapp.common.log.AdbLog;
import jp.co.draratro.ips.portalapp.ptpip.base.command.AbstractOperationRequester;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumDataPhaseInfo;
import jp.co.draratro.ips.portalapp.ptpip.base.packet.EnumOperationCode;

/**
 * The GetObject operation reads the contents of a single object specified by an object handle.
 */
public class GetObject extends AbstractTransaction {

    private GetObject(int[] params, AbstractOperationRequester.IOperationRequesterCallback callback) {
        super(EnumDataPhaseInfo.NoDataOrDataInPhase, EnumOperationCode.GetObject, params, callback);
    }

    public static GetObject create(EnumObjectHandle objectHandle, AbstractOperationRequester.IOperationRequesterCallback callback) {
        if (DEBUG) {
            AdbLog.trace(objectHandle);
        }
        return new GetObject(new int[] { objectHandle.getValue() }, callback);
    }

    /**
     * DEBUG is read only once, when the class is initialised, from the log level of the tag
     * "GetObject". Changing that level later does not change whether create traces its argument.
     */
    private static final boolean DEBUG = Log.isLoggable("GetObject", Log.DEBUG);
}
