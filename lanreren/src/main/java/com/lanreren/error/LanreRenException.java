package com.lanreren.error;

/**
 * Type exception levée par l'application.
 */
public final class LanreRenException extends Exception {

  private final ErrorCode _code;

  /**
   * @param errorCode
   *          le code de l'exception
   * @param args
   *          les paramètres de description du message
   */
  public LanreRenException(ErrorCode errorCode, String... args) {
    super(String.format(errorCode._messageFormat, (Object[]) args));
    _code = errorCode;
  }

  /**
   * @return le nomenclature de cette exception
   */
  public final ErrorCode getCode() {
    return _code;
  }
}
