/*
 * Builds a device identifier by hashing the platform ANDROID_ID with a fixed prefix into a
 * 64-character lowercase SHA-256 hex string.
 */
package rs.evnorex.daljinac.device;

import android.content.Context;
import android.provider.Settings;

import java.security.MessageDigest;

public class DeviceIdHelper {
    public static String getDeviceId(Context context) {
        String androidID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return sha256Hex("daljinac" + androidID);
    }

    private static String sha256Hex(String s) {
        try {
            MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
            byte[] messageDigest = sha256.digest(s.getBytes("UTF-8"));
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // 0xFF & turns the signed byte into 0..255, and a single digit gets a leading
                // zero, so byte 0x0A gives 0a. Each of the 32 bytes therefore becomes exactly two
                // characters.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                if (h.length() == 1) hexString.append('0');
                hexString.append(h);
            }
            return hexString.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
