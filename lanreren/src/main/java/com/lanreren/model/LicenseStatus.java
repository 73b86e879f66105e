package com.lanreren.model;

/**
 * Type résultat d'une validation de l'état de la licence d'utilisation en regard de la version de la
 * production et l'environnement informatique actuel.
 */
public enum LicenseStatus {

  FREE_OK(false, true, "Valid"),

  ERROR(false, false, "Invalid, unexpected key format."),

  PRO_BAD_VERSION(false, false, "Invalid, this software version is not authorized."),

  PRO_BAD_HARDWARE(false, false, "Invalid, this computer is not authorized."),

  PRO_OK(true, true, "Valid"),

  TRIAL_OK(true, true, "Valid"),

  TRIAL_EXPIRED(false, false, "Invalid, trial period has expired.");

  private boolean active;

  private boolean accepted;

  private String description;

  /**
   * @return le descriptif associé au type
   */
  public final String getDescription() {
    return description;
  }

  /**
   * @return true si ce type correspond à une licence d'essai ou commerciale valide, false sinon
   */
  public final boolean isActive() {
    return active;
  }

  /**
   * @return true si ce type correspond à une situation où l'utilisation est acceptée, false sinon
   */
  public final boolean isAccepted() {
    return accepted;
  }

  /**
   * Constructeur simple d'un item.
   * 
   * @param active
   *          true si une licence d'essai ou commerciale est valide
   * @param accepted
   *          true si l'utilisation est acceptée
   * @param description
   *          le descriptif de l'état
   */
  private LicenseStatus(boolean active, boolean accepted, String description) {
    this.active = active;
    this.accepted = accepted;
    this.description = description;
  }
}
