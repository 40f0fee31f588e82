package app.util;

import com.zenbefen.android.model.auth.User;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-256 of an account, used to tell which account a stored home-screen widget belongs to.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /** Hex SHA-256 of "login@server"; null when no one is signed in. */
    public static String hash(User user) {
        if (user == null || user.login == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest((user.login + "@" + user.server).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
