package com.lanreren.model;

import com.lanreren.reader.common.api.PositionInterface;

import java.io.File;

/**
 * Référence "versionnée" vers une position dans le texte.
 */
public final class VersionedPosition implements PositionInterface {

  /**
   * La position physique dans le texte du document parcouru.
   */
  private PositionInterface position;

  /**
   * La version du document à la position.
   */
  private Version version;

  /**
   * true si cette référence est intrinsèquement partielle, false si c'est une référence qui porte l'ensemble
   * du requirement
   */
  private boolean partial;

  /**
   * Construit une référence versionnée vers une position.
   * 
   * @param position
   *          la position référencée.
   */
  public VersionedPosition(PositionInterface position) {
    this.version = new Version();
    this.position = position;
  }

  /**
   * @return le descriptif pour la production et l'affichage dans une interface utilisateur
   */
  @Override
  public final String toString() {
    StringBuilder buf = new StringBuilder(50);

    if (partial) {
      buf.append("[PARTIAL] ");
    }
    if (position == null) {
      buf.append("unknown");
    } else {
      buf.append(position.toString());
    }
    if (!version.isUnset()) {
      buf.append(" for version ");
      buf.append(version);
    }

    return buf.toString();
  }

  /**
   * Marque la position pour indiquer qu'elle n'est que partielle.
   */
  public final void markPartial() {
    partial = true;
  }

  /**
   * @return true si cette position possède un marqueur "partial", false sinon
   */
  public final boolean isPartial() {
    return partial;
  }

  @Override
  public final int hashCode() {
    int result = 1;
    if (partial) {
      result += 13;
    }
    result = 31 * result + position.hashCode();
    result = 63 * result + version.hashCode();
    return result;
  }

  /**
   * @param version
   *          la version à laquelle se rapporte cette référence
   */
  public final void setVersion(String version) {
    this.version.setValue(version);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final String getPosInFile() {
    if (position != null) {
      return position.getPosInFile();
    } else {
      return null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final File getFile() {
    return position.getFile();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == null || !(obj instanceof VersionedPosition)) {
      return false;
    }
    if (this != obj) {
      if (!position.equals(((VersionedPosition) obj).position)) {
        return false;
      }
      // The partial mark and the version count too, as in hashCode.
      if (partial != ((VersionedPosition) obj).partial || !version.equals(((VersionedPosition) obj).version)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @return la version associé à cette position
   */
  public final Version getVersion() {
    return version;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int getDistance() {
    return position.getDistance();
  }

  public final String toHtmlLink(String path, String tool, String embed) {
    throw new UnsupportedOperationException();
  }

  /**
   * Teste si cette position possède un objet de position de référence.
   * 
   * @return true si une position de référence est associée, false sinon.
   */
  public final boolean hasPosition() {
    return position != null;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final int compareTo(PositionInterface obj) {
    return position.compareTo(((VersionedPosition) obj).position);
  }
}
