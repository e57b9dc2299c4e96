/*
 * Inputs for one operation: dataType tags its results, reqData is the frame queue it polls, and
 * readUuidPrefix is where its reads go.
 */
package jp.co.draratro.ips.portalapp.btconnection.internal.state.dirxtx.operation

import java.util.LinkedList

import jp.co.draratro.ips.portalapp.btconnection.internal.dirxtx.DiRxTxControlData

class OperationParameter(val dataType: ByteArray, val reqData: LinkedList<DiRxTxControlData>, var readUuidPrefix: String = "")
