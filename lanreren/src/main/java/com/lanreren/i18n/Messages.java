package com.lanreren.i18n;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Accès aux ressources traduisibles de l'application
 */
public final class Messages {

  private static final ResourceBundle bundle = ResourceBundle.getBundle("com.lanreren.i18n.messages");

  /**
   * Recherche la valeur d'un ressource traduisible indexée par clé.
   * 
   * @param key
   *          la clé qui référence une chaine dans le catalogue de traduction.
   * @return la chaine trouvée ou la clé encadrée de '!' si la clé n'a pas été trouvée.
   */
  public static String lookup(String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }
}
