package com.zenbefen.android.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Turns a password into what the server stores and checks: SHA-256 of the password salted with
 * the lower-cased login, Base64 without line breaks. The communication service hashes the new
 * password of a reset the same way.
 */
public final class PasswordHasher {

    private PasswordHasher() {
    }

    public static String hash(String password, String login) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(password.getBytes(StandardCharsets.UTF_8));
            digest.update(login.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
