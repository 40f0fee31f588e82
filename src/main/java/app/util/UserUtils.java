package app.util;

import com.zenbefen.android.model.auth.User;

/**
 * Ids of an account for crash reports and analytics.
 */
public final class UserUtils {

    private UserUtils() {
    }

    /** An id that names the account without showing its e-mail: its hash. */
    public static String getUserId(User user) {
        return HashUtils.hash(user);
    }
}
