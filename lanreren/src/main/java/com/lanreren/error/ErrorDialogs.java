package com.lanreren.error;

import com.lanreren.i18n.Messages;
import com.lanreren.core.Settings;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * API statique pour affichage des dialogues de message avec code.
 */
public class ErrorDialogs {

  private static Logger _log = LoggerFactory.getLogger(ErrorDialogs.class);

  /**
   * Affiche et trace une erreur utilisateur. Le message est formaté avec les paramètres puis complété du
   * code de l'erreur. L'appelant peut être insensible à la valeur retournée.
   * 
   * @param code
   *          le code de l'erreur, qui sert aussi de clé du message.
   * @param params
   *          une liste de paramètres pour formater la description
   * @return le message complet sous forme de chaine.
   */
  public static String showUserError(final String code, String... params) {
    String description = String.format(Messages.lookup(code), (Object[]) params);
    String msg = description + "\n" + String.format(Messages.lookup("ERROR_CODE"), code);
    _log.error("USER ERROR {}\n", msg);
    JOptionPane.showMessageDialog(null, msg, String.format(Messages.lookup("ERROR_TITLE"),
        Settings.getProductName()), JOptionPane.ERROR_MESSAGE);
    return msg;
  }

  /**
   * Affiche et trace une erreur d'exception métier, complétée du code de l'exception. L'appelant peut être
   * insensible à la valeur retournée.
   * 
   * @param exception
   *          l'exception métier.
   * @return le message complet sous forme de chaine.
   */
  public static String showLanreRenError(LanreRenException exception) {
    String description = exception.getMessage();
    String msg = description + "\n" + String.format(Messages.lookup("ERROR_CODE"), exception.getCode());
    _log.error("USER ERROR {}\n", msg);
    JOptionPane.showMessageDialog(null, msg, String.format(Messages.lookup("ERROR_TITLE"),
        Settings.getProductName()), JOptionPane.ERROR_MESSAGE);
    return msg;
  }

  /**
   * Affiche et trace le message d'une exception fatale. L'appelant peut être insensible à la valeur
   * retournée.
   * 
   * @param exception
   *          l'exception fatale.
   * @return le message complet sous forme de chaine.
   */
  public static String showException(Exception exception) {
    String description = String.valueOf(exception.getMessage());
    _log.error("Exception {}\n", description);
    StringWriter sw = new StringWriter();
    exception.printStackTrace(new PrintWriter(sw));
    String msg = description;
    JOptionPane.showMessageDialog(null, msg, String.format(Messages.lookup("ERROR_TITLE"),
        Settings.getProductName()), JOptionPane.ERROR_MESSAGE);
    return msg;
  }

  /**
   * Affiche et trace le message d'une erreur fatale. L'appelant peut être insensible à la valeur
   * retournée.
   * 
   * @param exception
   *          l'exception fatale.
   * @return le message complet sous forme de chaine.
   */
  public static String showThrowable(Throwable exception) {
    String description = String.valueOf(exception.getMessage());
    _log.error("Throwable {}\n", description);
    StringWriter sw = new StringWriter();
    exception.printStackTrace(new PrintWriter(sw));
    String msg = description;
    JOptionPane.showMessageDialog(null, msg, String.format(Messages.lookup("ERROR_TITLE"),
        Settings.getProductName()), JOptionPane.ERROR_MESSAGE);
    return msg;
  }

  /**
   * Affiche et trace un avertissement. Le message est formaté avec les paramètres. L'appelant peut être
   * insensible à la valeur retournée.
   * 
   * @param code
   *          la clé du message d'avertissement.
   * @param params
   *          une liste de paramètres pour formater la description
   * @return le message complet sous forme de chaine.
   */
  public static String showWarning(final String code, String... params) {
    String description = String.format(Messages.lookup(code), (Object[]) params);
    String msg = description;
    _log.error("USER WARNING {}\n", msg);
    JOptionPane.showMessageDialog(null, msg, String.format(Messages.lookup("WARNING_TITLE"),
        Settings.getProductName()), JOptionPane.WARNING_MESSAGE);
    return msg;
  }
}
