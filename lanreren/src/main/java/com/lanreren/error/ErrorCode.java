/*
 * Lists the user error codes; each constant looks up its message pattern in the translation bundle
 * once, when the enum is first loaded, and LanreRenException formats that pattern with its
 * arguments.
 */
package com.lanreren.error;

import com.lanreren.i18n.Messages;

/**
 * Nomenclature des erreurs utilisateur de l'application.
 */
public enum ErrorCode {

  ERROR_BAD_COMMAND_LINE(Messages.lookup("ERROR_BAD_COMMAND_LINE")),
  ERROR_MISSING_FILE_OR_PATH(Messages.lookup("ERROR_MISSING_FILE_OR_PATH")),
  ERROR_OPENED_REPORT(Messages.lookup("ERROR_OPENED_REPORT")),
  ERROR_ALREADY_REGISTERED(Messages.lookup("ERROR_ALREADY_REGISTERED")),
  ERROR_AMBIGUOUS_SYNTAX(Messages.lookup("ERROR_AMBIGUOUS_SYNTAX")),
  ERROR_UNABLE_OPEN(Messages.lookup("ERROR_UNABLE_OPEN"));

  /**
   * A key missing from the bundle yields the key wrapped in '!', which has no format specifiers,
   * so formatting it still succeeds and just drops the arguments.
   */
  protected final String _messageFormat;

  /**
   * @param messageFormat
   *          le formatage usuel de la description
   */
  private ErrorCode(String messageFormat) {
    _messageFormat = messageFormat;
  }
}
