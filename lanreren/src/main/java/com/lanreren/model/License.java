package com.lanreren.model;

import com.lanreren.core.Project;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetPermission;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

/**
 * Données et opérations sur la licence du logiciel.
 */
public final class License {

  Version version;

  Date expiry;

  LicenseType type;

  String computerKey;

  private String licenseKey;

  int cipherSeedOne = 2109284765;

  int cipherSeedTwo = 1729072481;

  /**
   * Pose sur le clé de licence en provenance de l'utilisateur
   * 
   * @param licenseKey
   *          la clé de licence
   * @return true si on a pu la décoder, false sinon
   */
  public final boolean activate(final String licenseKey) {
    this.licenseKey = licenseKey;
    boolean result = new KeyValidator(this).validate(licenseKey);
    if (!result) {
      type = LicenseType.ERROR;
    }
    return result;
  }

  /**
   * Construction déduite du fichier de clé de licence et des propriétés de l'environnement utilisateur.
   * 
   * @param buildNumber
   *          non utilisé
   * @param buildDate
   *          non utilisé
   * @param licenseFile
   *          le chemin complet d'un fichier contenant la clé de licence.
   */
  public License(int buildNumber, int buildDate, final File licenseFile) {

    type = LicenseType.FREE;

    computerKey = computeComputerKey();

    if (licenseFile == null || !licenseFile.exists()) {
      return;
    }

    Properties props = new Properties();
    try {
      FileInputStream fis = new FileInputStream(licenseFile);
      props.load(fis);
      fis.close();
    } catch (IOException e) {
      return;
    }

    String value = props.getProperty("license_key");
    if (value == null) {
      value = "";
    }

    if (value.isEmpty() || !activate(value)) {
      type = LicenseType.ERROR;
    }
  }

  /**
   * @return le type de la license (Trial).
   */
  public final LicenseType getType() {
    return type;
  }

  /**
   * @return la date d'expiration de la license si elle existe, null sinon.
   */
  public final Date getExpiry() {
    return expiry;
  }

  /**
   * Détermine la clé produit à partir des paramètres matériel du poste utilisateur. On prends en premier
   * une interface Ethernet puis une wifi et en dernier ressort l'interface de l'adresse localhost.
   * 
   * @return la clé produit ou null si elle ne peut pas être calculée.
   */
  public static String computeComputerKey() {

    try {
      Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
      while (nets.hasMoreElements()) {
        NetworkInterface netif = nets.nextElement();
        byte[] mac = netif.getHardwareAddress();
        if (mac != null && mac.length != 0) {
          if (netif.getDisplayName().toLowerCase().contains("ethernet")) {
            return buildComputerKey(mac);
          }
        }
        if (mac != null && mac.length != 0) {
          if (netif.getDisplayName().toLowerCase().contains("wifi")) {
            return buildComputerKey(mac);
          }
        }
      }
      InetAddress address = InetAddress.getLocalHost();
      NetworkInterface network = NetworkInterface.getByInetAddress(address);
      byte[] mac = network.getHardwareAddress();
      return buildComputerKey(mac);
    } catch (UnknownHostException | SocketException e) {
      return null;
    }
  }

  private static String buildComputerKey(byte[] mac) {
    assert (mac != null);
    assert (mac.length > 0);
    // 1. CPU architecture
    String cpu = System.getenv("PROCESSOR_IDENTIFIER");
    if (cpu == null) {
      return null;
    }
    // 2. MAC address (12)
    String macStr = new HexBinaryAdapter().marshal(mac).substring(0, 12);
    // 3. A string constant to validate the key
    String formula = cpu + '/' + macStr + '/' + "AB4A5C9F3D2";
    // 4. Computing the hash
    byte[] key = Project.md5(formula.toUpperCase());
    if (key == null) {
      return null;
    }
    // 5. Encoding in Hexa and truncating to 8 digits
    return new HexBinaryAdapter().marshal(key).substring(0, 8);
  }

  private boolean matchesComputer(final String actualKey) {

    if (actualKey == null) {
      // Compute the local key.
      try {
        // The computer key from the license file.
        String license = computerKey;
        SecurityManager securityManager = System.getSecurityManager();
        if (securityManager != null) {
          // Check security permission
          securityManager.checkPermission(new NetPermission("getNetworkInformation"));
        }
        // Search any network interface on the computer
        // matching the license computer id.
        Enumeration<NetworkInterface> nets = NetworkInterface.getNetworkInterfaces();
        while (nets.hasMoreElements()) {
          NetworkInterface netif = nets.nextElement();
          byte[] mac = netif.getHardwareAddress();
          if (mac != null && mac.length != 0) {
            String key = buildComputerKey(mac);
            if (key != null && key.equals(license)) {
              return true;
            }
          }
        }
        return false;
      } catch (SocketException e) {
        // Network information unavailable: the computer is accepted.
        return true;
      }
    } else {
      return actualKey.equals(computerKey);
    }
  }

  /**
   * @param current
   *          la version applicative actuelle
   * @param expected
   *          ignoré
   * @return l'état courant de la licence pour un produit et l'environnement résultat donné
   */
  public final LicenseStatus checkStatus(final String current, final String expected) {
    switch (type) {
    case TRIAL:
      boolean trialOk =
          expiry != null && type.equals(LicenseType.TRIAL)
              && Calendar.getInstance().getTimeInMillis() <= expiry.getTime() + 1000 * 60 * 60 * 24;
      if (!trialOk) {
        return LicenseStatus.TRIAL_EXPIRED;
      } else {
        return LicenseStatus.TRIAL_OK;
      }
    case PRO:
      boolean versionOk = true;
      if (type.equals(LicenseType.PRO) || type.equals(LicenseType.TRIAL)) {
        // Compares production and license version
        Version vCurrent = new Version(current);
        Version vExpected = version;
        if (vCurrent.getMajor() > vExpected.getMajor()) {
          versionOk = false;
        } else if (vCurrent.getMajor() == vExpected.getMajor()) {
          if (vCurrent.getMinor() > vExpected.getMinor()) {
            versionOk = false;
          }
        }
      }
      if (!versionOk) {
        return LicenseStatus.PRO_BAD_VERSION;
      }
      if (!matchesComputer(null)) {
        return LicenseStatus.PRO_BAD_HARDWARE;
      }
      return LicenseStatus.PRO_OK;
    case FREE:
      return LicenseStatus.FREE_OK;
    default:
      return LicenseStatus.ERROR;
    }
  }

  /**
   * @param current
   *          la version logicielle courante
   * @return la chaine résumé des informations de licence.
   */
  public final String describe(String current) {
    StringBuilder buf = new StringBuilder();

    buf.append("License information :\n");

    switch (type) {
    case FREE:
      buf.append("  Type : " + type.toString() + "\n");
      break;
    case TRIAL:
      buf.append("  Computer Key : " + computeComputerKey() + "\n");
      buf.append("  License Key : " + licenseKey + "\n");
      buf.append("  Type : " + type.toString() + "\n");
      String date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(expiry);
      buf.append("  Validity : " + date + "\n");
      buf.append("  Status : " + checkStatus(current, null).getDescription() + "\n");
      break;
    case PRO:
      buf.append("  Computer Key : " + computeComputerKey() + "\n");
      buf.append("  License Key : " + licenseKey + "\n");
      buf.append("  Type : " + type.toString() + "\n");
      buf.append("  Status : " + checkStatus(current, null).getDescription() + "\n");
      if (checkStatus(current, null).equals(LicenseStatus.PRO_OK)) {
        buf.append("  Validity : Permanent\n");
        buf.append("  Authorized versions : from version 1.0 to " + version.toString() + ".9\n");
      }
      break;
    case ERROR:
      buf.append("  Status : wrong license key, limited usage\n");
      break;
    default:
      assert (false);
    }

    return buf.toString();
  }
}
