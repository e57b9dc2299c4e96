package com.draratro.imagingedge.textopt.exceptions;

/**
 * The Class TextOptLibException.
 */
public class TextOptLibException extends java.lang.Exception {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = 1L;

  /**
   * The Enum ErrorCode.
   */
  public enum ErrorCode
  {
	  INVALID_ARGUMENT, 
	  INVALID_REQUEST,
	  NETWORK_ERROR,
	  API_UNAUTHORIZED,
	  API_SERVER_ERROR,
	  UNKNOWN_ERROR
  }
  
  /** The error code. */
  private ErrorCode errorCode;

  /**
   * Instantiates a new text opt lib exception.
   *
   * @param errorCode the error code
   */
  public TextOptLibException(ErrorCode errorCode) {
	  // Only the code is recorded here; message and cause stay null.
	  this.errorCode = errorCode;
  }

  /**
   * Instantiates a new text opt lib exception.
   *
   * @param cause the cause
   * @param errorCode the error code
   */
  public TextOptLibException(ErrorCode errorCode, Throwable cause) {
    super(cause);
    this.errorCode = errorCode;
  }

  /**
   * Instantiates a new text opt lib exception.
   *
   * @param errorMsg the error msg
   * @param errorCode the error code
   */
  public TextOptLibException(ErrorCode errorCode, String errorMsg) {
	  super(errorMsg);
	  this.errorCode = errorCode;
  }

  /**
   * Gets the error code.
   *
   * @return the error code
   */
  public ErrorCode getErrorCode() {
    return errorCode;
  }

  /**
   * Sets the error code.
   *
   * @param errorCode the new error code
   */
  public void setErrorCode(ErrorCode errorCode) {
    // The code is mutable, so a caught exception can be given a new code before it is rethrown;
    // getErrorCode returns whatever was set last.
    this.errorCode = errorCode;
  }
}
