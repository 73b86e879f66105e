package com.lanreren.model;

import java.util.Calendar;

import javax.xml.bind.annotation.adapters.HexBinaryAdapter;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Base32;
import org.apache.commons.codec.binary.Hex;

/**
 * Encapsule les opérations sur la clé de licence à l'intérieur de la machine état de la licence.
 */
public final class KeyValidator {

  private License license;

  /**
   * @param license
   *          la licence courante
   */
  public KeyValidator(License license) {
    this.license = license;
  }

  // Reorders the four bytes of the key according to the permutation of the given round.
  static private int mix(int key, int sbox) {

    byte[][] permutations = {
        { 0x02, 0x01, 0x03, 0x00 },
        { 0x01, 0x02, 0x03, 0x00 },
        { 0x00, 0x03, 0x02, 0x01 },
        { 0x02, 0x01, 0x03, 0x00 },
        { 0x01, 0x02, 0x00, 0x03 },
        { 0x03, 0x00, 0x02, 0x01 },
        { 0x03, 0x01, 0x00, 0x02 },
        { 0x02, 0x03, 0x01, 0x00 },
        { 0x00, 0x03, 0x01, 0x02 },
        { 0x03, 0x01, 0x02, 0x00 },
        { 0x00, 0x01, 0x03, 0x02 },
        { 0x02, 0x00, 0x01, 0x03 },
        { 0x01, 0x03, 0x00, 0x02 },
        { 0x02, 0x03, 0x00, 0x01 },
        { 0x02, 0x03, 0x01, 0x00 },
        { 0x01, 0x00, 0x02, 0x03 },
      };

    byte[] C = { (byte) (key >> 24), (byte) (key >> 16), (byte) (key >> 8), (byte) (key) };
    byte[] D = { 0, 0, 0, 0 };

    for (int i = 0; i < 4; i++)
      D[i] = C[permutations[sbox][i]];

    int result = 0;
    for (int i = 0; i < 4; i++) {
      result <<= 8;
      result |= 0xFF & D[i];
    }

    return result;
  }

  /**
   * Utilisé pour décoder une clé de validation version et type produit
   * 
   * @param encoded
   *          la clé de licence utilisateur
   * @return true si la clé a pu être décodée en une licence différente de erreur, false sinon
   */
  public final boolean validate(final String encoded) {

    license.type = LicenseType.FREE;
    license.version = null;
    license.expiry = null;
    license.computerKey = null;

    if (encoded == null) {
      return false;
    }

    byte[] cipherText = null;

    if (encoded.startsWith("0x")) {
      try {
        cipherText = Hex.decodeHex(encoded.substring(2).toCharArray());
      } catch (DecoderException e) {
        return false;
      }
    } else {
      Base32 codec = new Base32();
      cipherText = codec.decode(encoded);
    }

    if (cipherText.length > 8) {
      return false;
    }

    byte[] encrypted = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0 };
    System.arraycopy(cipherText, 0, encrypted, 8 - cipherText.length, cipherText.length);

    KeyValidator validator = new KeyValidator(license);

    byte[] decrypted = validator.encryptBlock(encrypted, license.cipherSeedOne, license.cipherSeedTwo);

    if (decrypted == null) {
      return false;
    }

    // Detect any error due to invalid key
    if (decrypted[0] != (byte) 0x93) {
      return false;
    }

    // Gets the license type stored on 4 bits
    byte code = (byte) ((decrypted[1] & 0xF0) >> 4);

    license.type = LicenseType.fromCode(code);

    if (license.type.equals(LicenseType.ERROR)) {
      return false;
    }

    // The major version is stored on 4 bits
    int major = (byte) (decrypted[1] & 0x0F);

    String versionName = Integer.toString(major);

    license.version = new Version(versionName);

    // Extracts the 16 bits value of the expiration date
    long expiration = (decrypted[2] & 0xFF) << 8;

    expiration += (decrypted[3] & 0xFF);

    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(0);

    while (expiration > 0) {
      calendar.add(Calendar.DATE, 1);
      --expiration;
    }

    license.expiry = calendar.getTime();

    byte[] bytes = new byte[12];

    for (int i = 4; i < 8; i += 1) {
      bytes[i - 4] = decrypted[i];
    }

    license.computerKey = new HexBinaryAdapter().marshal(bytes).substring(0, 8);

    return true;
  }

  private byte[] encryptBlock(final byte[] block, int ksr, int ksr_1) {

    assert (block.length == 8);
    if (block.length != 8) {
      return null;
    }

    int ks1 = 0;
    for (int i = 0; i < 4; i += 1) {
      ks1 <<= 8;
      ks1 |= 0xFF & block[i];
    }

    int ks2 = 0;
    for (int i = 4; i < 8; i += 1) {
      ks2 <<= 8;
      ks2 |= 0xFF & block[i];
    }

    for (byte r = 16; r > 0; r--) {

      int rd = ks1;
      int s = ks1 + (ksr << r);
      int ss = (ksr_1 >> r);
      int k = s + ss;
      ks1 = ks2 ^ mix(k, r - 1);
      ks2 = rd;
    }

    return new byte[] { (byte) (ks1 >> 24), (byte) (ks1 >> 16), (byte) (ks1 >> 8), (byte) (ks1), (byte) (ks2 >> 24),
        (byte) (ks2 >> 16), (byte) (ks2 >> 8), (byte) (ks2), };

  }
}
