package com.lanreren.model;

/**
 * Mode d'accès à la fonctionnalité :
 * <ul>
 * <li>fonctionnement gratuit
 * <li>essai gracieux limité dans le temps
 * <li>fonctionnement commercial limité à une version
 * <li>clé de licence invalide
 * </ul>
 */
public enum LicenseType {

  FREE(/* Free : */(byte) 0),

  TRIAL(/* Essai */(byte) 1),

  PRO(/* Entreprise */(byte) 2),

  ERROR(/* Invalid */(byte) 3);

  /**
   * Convertit une valeur d'encodage en enum.
   * 
   * @param value
   *          la valeur d'encodage
   * @return la valeur enum associée
   */
  static LicenseType fromCode(byte value) {
    switch (value) {
    case 0:
      return FREE;
    case 1:
      return TRIAL;
    case 2:
      return PRO;
    default:
      return ERROR;
    }
  }

  /**
   * @param value
   *          la valeur d'encodage du type de licence obtenu par décodage de la clé de licence.
   */
  private LicenseType(byte value) {

  }
}
