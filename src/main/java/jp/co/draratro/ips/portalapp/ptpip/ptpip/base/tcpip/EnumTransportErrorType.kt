package jp.co.draratro.ips.portalapp.ptpip.ptpip.base.tcpip

/**
 * Error types of the transport layer
 */
enum class EnumTransportErrorType {
  /**
   * The socket is closed
   */
  SOCKET_CLOSED,
  /**
   * IOException is occured
   */
  IO_EXCEPTION,
  /**
   * unknown error is occured
   */
  UNKNOWN;
}
