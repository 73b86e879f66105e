package com.lanreren.model;

import com.lanreren.reader.common.api.PositionInterface;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Entité représentant une exigence fonctionnelle du logiciel.
 */
public final class Requirement implements Comparable {

  /**
   * L'identifiant de l'exigence.
   */
  private String id;

  /**
   * Le titre de l'exigence.
   */
  private String title;

  /**
   * Le texte de l'exigence.
   */
  private String text;

  /**
   * Les balises de démarcation de l'exigence.
   */
  private ArrayList<VersionedPosition> statements;

  /**
   * Les balises de couverture de l'exigence.
   */
  private ArrayList<VersionedPosition> coverage;

  /**
   * True si l'exigence a effectivement été supprimée, false sinon.
   */
  private boolean deleted;

  /**
   * @return le titre de l'exigence
   */
  public final String getTitle() {
    return title;
  }

  /**
   * @return le texte de l'exigence
   */
  public final String getText() {
    return text;
  }

  /**
   * @param text
   *          le texte de l'exigence à modifier
   */
  public final void setText(String text) {
    this.text = text;
  }

  /**
   * Ajouter une balise de démarcation de l'exigence.
   * 
   * @param statement
   *          la référence d'endroit dans un texte.
   */
  public final void addStatement(VersionedPosition statement) {
    if (statements == null) {
      statements = new ArrayList<VersionedPosition>();
    }
    statements.add(statement);
  }

  /**
   * @return la liste des balises de la démarcation de l'exigence
   */
  public final Collection<VersionedPosition> getStatements() {
    return statements;
  }

  /**
   * @return la liste des emplacements où cette exigence est couverte.
   */
  public final Collection<VersionedPosition> getCoverage() {
    return coverage;
  }

  /**
   * Ajoute une position de couverture à la liste de cette exigence.
   * 
   * @param coverage
   *          la nouvelle position de couverture
   */
  public final void addCoverage(VersionedPosition coverage) {
    assert (coverage != null);
    if (this.coverage == null) {
      this.coverage = new ArrayList<VersionedPosition>();
    }
    this.coverage.add(coverage);
  }

  /**
   * @return l'identifiant de cette exigence
   */
  public final String getId() {
    return id;
  }

  /**
   * Constructeur imposant l'identifiant de l'exigence
   * 
   * @param id
   *          l'identifiant de l'exigence
   */
  public Requirement(String id) {
    this.id = id;
  }

  /**
   * @param value
   *          le nouveau titre de l'exigence
   */
  public final void setTitle(String value) {
    assert (!value.isEmpty());
    title = value.trim();
  }

  @Override
  public final String toString() {
    StringBuilder buf = new StringBuilder();
    if (id == null) {
      buf.append("ID=\n");
    } else {
      buf.append("ID=");
      buf.append(id);
      buf.append('\n');
    }
    if (title == null) {
      buf.append("TITLE=\n");
    } else {
      buf.append("TITLE=");
      buf.append(title);
      buf.append('\n');
    }
    if (text == null) {
      buf.append("TEXT=\n");
    } else {
      buf.append("TEXT=");
      buf.append(text);
      buf.append('\n');
    }
    if (deleted) {
      buf.append("DELETED=YES\n");
    }
    if (statements == null) {
      buf.append("STATEMENT1=NONE\n");
    } else {
      int len = 1;
      for (PositionInterface pos : statements) {
        if (pos != null) {
          buf.append("STATEMENT");
          buf.append(len++);
          buf.append('=');
          buf.append(pos.toString());
          buf.append('\n');
        } else {
          buf.append("STATEMENT");
          buf.append(len++);
          buf.append("=unknown position\n");
        }
      }
    }
    if (coverage == null) {
      buf.append("COVERAGE1=NONE\n");
    } else {
      int len = 1;
      for (VersionedPosition pos : coverage) {
        if (pos != null) {
          buf.append("COVERAGE");
          buf.append(len++);
          buf.append('=');
          buf.append(pos.toString());
          buf.append('\n');
        } else {
          buf.append("COVERAGE");
          buf.append(len++);
          buf.append("=unknown position\n");
        }
      }
    }
    return buf.toString();
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == null || !(obj instanceof Requirement)) {
      return false;
    }
    if (obj != this) {
      if (!id.equals(((Requirement) obj).id)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final int hashCode() {
    return id.hashCode();
  }

  @Override
  public final int compareTo(Object obj) {
    return id.compareTo(((Requirement) obj).id);
  }

  /**
   * Marque l'exigence comme étant supprimée.
   */
  public final void markDeleted() {
    deleted = true;
  }

  /**
   * @return l'état calculé d'après l'analyse des couvertures et de la démarcation.
   */
  public final ReqStatus computeState() {

    // First check for several statements
    if (statements != null && statements.size() > 1) {
      return ReqStatus.SEVERAL_STATEMENT;
    }

    // Then check for no statement
    if (statements == null || statements.size() == 0) {
      return ReqStatus.NO_STATEMENT;
    }

    // Then check for deleted but covered
    if (coverage != null && coverage.size() > 0) {
      if (deleted) {
        return ReqStatus.DELETED_COVERED;
      }
    }

    // Then check for fully uncovered test
    if (!deleted && (coverage == null || coverage.size() == 0)) {
      return ReqStatus.FULLY_UNCOVERED;
    }

    // Then check for global version matching test
    if (coverage != null) {
      boolean allSameVersion = true;
      for (VersionedPosition c : coverage) {
        if (!c.getVersion().equals(expectedVersion())) {
          allSameVersion = false;
          break;
        }
      }
      if (!allSameVersion) {
        return ReqStatus.BAD_VERSION;
      }
    }

    // Then check for partial coverages.
    int partial = 0;
    int cover = 0;
    if (coverage != null) {
      for (VersionedPosition c : coverage) {
        if (c.isPartial()) {
          ++partial;
        } else {
          ++cover;
        }
      }
      assert (partial + cover == coverage.size());
      if (cover == 0 && partial <= 1) {
        return ReqStatus.PARTIALLY_UNCOVERED;
      }
      if (cover < 0 && partial < 2) {
        assert (false);
      }
    }

    // Finally check for everything correct
    if (deleted) {
      return ReqStatus.DELETED_CORRECT;
    } else {
      return ReqStatus.CORRECT;
    }
  }

  /**
   * @return la version de l'unique démarcation, sinon la version commune à toutes les couvertures, sinon
   *         une version vide
   */
  public final Version expectedVersion() {

    if (statements != null) {
      if (statements.size() == 1) {
        return statements.get(0).getVersion();
      }
    }

    boolean allTheSame = true;
    if (coverage != null) {
      if (coverage.size() > 0) {
        Version version1 = coverage.get(0).getVersion();
        for (int i = 1; i < coverage.size(); i += 1) {
          allTheSame &= coverage.get(i).getVersion().equals(version1);
        }
        if (allTheSame) {
          return version1;
        }
      }
    }

    return new Version();
  }
}
