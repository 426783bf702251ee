/*
 * Helpers for account handling: classifying a user id as email, mobile number or other,
 * normalizing mobile numbers, hex and MD5 formatting, and checking a bound service by its signer.
 * The signer check resolves services for an intent and finds the named package among their owners.
 * It then turns each signing certificate's public key into an MD5 hex string and compares it with
 * the expected value. All methods are static and keep no state.
 */
package com.qihoo.gamecenter.sdk.common.account;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.regex.Pattern;

public class AccountUtils {

  /**
   * Uppercase table, so bytesToHex and md5Hex produce uppercase output; verifyServicePublicKey
   * compares with equalsIgnoreCase, so either case of expected key matches.
   */
  private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
      '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

  public static boolean isEmail(String email) {
    return Pattern
        .matches("^(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w{2,3}){1,3})$", email);
  }

  public static boolean isPhoneNumber(String phoneNumber) {
    return !TextUtils.isEmpty(normalizePhoneNumber(phoneNumber));
  }

  /**
   * Trims, drops one leading +86, then accepts only eleven digits starting with 1: "
   * +8610000000000 " becomes "10000000000", and anything else, including null, yields null.
   */
  public static String normalizePhoneNumber(String phoneNumber) {
    String ret = null;
    if (phoneNumber != null) {
      phoneNumber = phoneNumber.trim();
      if (phoneNumber.startsWith("+86")) {
        phoneNumber = phoneNumber.substring("+86".length());
      }
      if (phoneNumber.length() == 11 && phoneNumber.charAt(0) == '1'
          && isAllDigits(phoneNumber)) {
        ret = phoneNumber;
      }
    }

    return ret;
  }

  /**
   * Each byte becomes two characters, high nibble first: 0x3C gives "3C" and -1 (0xFF) gives "FF",
   * because the mask stops sign extension before the shift.
   */
  public static String bytesToHex(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; ++i) {
      sb.append(HEX_DIGITS[(bytes[i] & 0xf0) >>> 4]).append(HEX_DIGITS[bytes[i] & 0x0f]);
    }

    return sb.toString();
  }

  /**
   * Null or empty gives false; Character.isDigit also accepts non-ASCII Unicode digits.
   */
  public static boolean isAllDigits(String str) {
    boolean ret = !TextUtils.isEmpty(str);
    if (ret) {
      for (int size = str.length(), i = size - 1; i >= 0; i--) {
        if (!Character.isDigit(str.charAt(i))) {
          ret = false;
          break;
        }
      }
    }
    return ret;
  }

  /**
   * Returns 32 uppercase hex characters, or null if the MD5 algorithm is unavailable.
   */
  public static String md5Hex(byte[] data) {
    String ret = null;
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(data);
      ret = bytesToHex(digest.digest());
    } catch (NoSuchAlgorithmException e) {
      Logger.error("AccountUtils", e.toString());
    }

    return ret;
  }

  /**
   * 验证服务的公钥
   *
   * @param intent      intent
   * @param packageName 包名
   * @param md5PublicKey MD5公钥
   */
  public static boolean verifyServicePublicKey(Context context, Intent intent, String packageName, String md5PublicKey) {
    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> matches = pm.queryIntentServices(intent, 0);

    boolean ret = false;
    // Null keys, meaning no matching package or a lookup failure, leave the result false; the
    // comparison ignores case.
    String[] keys = getPublicKeys(pm, matches, packageName);
    if (keys != null) {
      for (int i = keys.length - 1; i >= 0; i--) {
        if (md5PublicKey.equalsIgnoreCase(keys[i])) {
          Logger.debug("AccountUtils", "foundLegalPublicKey=", md5PublicKey);
          ret = true;
          break;
        }
      }
    }

    return ret;
  }

  /**
   * 返回符合条件的包签名公钥的 MD5 摘要
   */
  public static String[] getPublicKeys(PackageManager pm, List<ResolveInfo> matches, String flagPackage) {
    String targetPackage = null;

    // 查找符合条件的包名
    if (matches != null) {
      // Scans matches from last to first and, for each service, every package sharing its uid. The
      // first case-insensitive hit stops both loops and stores flagPackage in the caller's
      // spelling, not the installed one.
      for (int i = matches.size() - 1; i >= 0; i--) {
        ResolveInfo info = matches.get(i);
        ServiceInfo sinfo = info.serviceInfo;
        int uid = sinfo.applicationInfo.uid;
        String[] packageNames = pm.getPackagesForUid(uid);
        if (packageNames != null) {
          for (int j = packageNames.length - 1; j >= 0; j--) {
            Logger.debug("AccountUtils", "package", i, "|", j, "=", packageNames[j]);
            if (flagPackage.equalsIgnoreCase(packageNames[j])) {
              Logger.debug("AccountUtils", "包名匹配:", flagPackage);
              targetPackage = flagPackage;
              break;
            }
          }
        }

        if (targetPackage != null) {
          break;
        }
      }
    }

    String[] md5PublicKeys = null;
    if (!TextUtils.isEmpty(targetPackage)) {
      try {
        PackageInfo packageInfo = pm.getPackageInfo(targetPackage, PackageManager.GET_SIGNATURES);
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        // Sized to the signature count. If a certificate fails to parse, the partly filled array
        // is still returned with trailing null entries, which never equal the expected key in
        // verifyServicePublicKey.
        md5PublicKeys = new String[packageInfo.signatures.length];

        // 从包的签名中提取出公钥的 MD5
        for (int i = 0, listNumber = packageInfo.signatures.length; i < listNumber; i++) {
          Signature s = packageInfo.signatures[i];
          byte[] signature = s.toByteArray();
          InputStream is = new ByteArrayInputStream(signature);
          X509Certificate c = (X509Certificate) cf.generateCertificate(is);
          PublicKey key = c.getPublicKey();
          byte[] publicKey = key.getEncoded();
          md5PublicKeys[i] = md5Hex(publicKey);
        }

      } catch (PackageManager.NameNotFoundException ne) {
        Logger.debug("AccountUtils", targetPackage, "包名找不到");
      } catch (CertificateException ce) {
        Logger.error("AccountUtils", ce.toString());
      }
    }

    return md5PublicKeys;
  }

  /**
   * 读取 com.qihoo.appstore 元数据中的 ACCOUNT_SERVICE_VERSION_CODE，
   * 先从 PackageInfo 中取，取不到再从 ApplicationInfo 中取，都失败时返回 -1
   */
  public static int getAccountServiceVersionCode(Context context) {
    PackageManager pm = context.getPackageManager();
    try {
      PackageInfo pInfo = pm.getPackageInfo("com.qihoo.appstore", PackageManager.GET_META_DATA);
      // If metadata is present but lacks the key, -1 is returned here without trying the
      // ApplicationInfo path.
      if (pInfo != null && pInfo.applicationInfo != null && pInfo.applicationInfo.metaData != null) {
        return pInfo.applicationInfo.metaData.getInt("ACCOUNT_SERVICE_VERSION_CODE", -1);
      }

      ApplicationInfo appInfo = pm.getApplicationInfo("com.qihoo.appstore", PackageManager.GET_META_DATA);
      if (appInfo != null && appInfo.metaData != null) {
        return appInfo.metaData.getInt("ACCOUNT_SERVICE_VERSION_CODE", -1);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.error("AccountUtils", "com.qihoo.appstore", "包名找不到");
    } catch (Exception ex) {
      Logger.error("AccountUtils", ex.toString());
    }

    return -1;
  }

  public static int getAccountType(String userid) {
    int type;
    if (AccountUtils.isEmail(userid))
      type = 1;
    else if (AccountUtils.isPhoneNumber(userid))
      type = 2;
    else
      type = 4;

    return type;
  }
}
