package util;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.action.project.CreateProjectAction;

import java.nio.charset.StandardCharsets;

/**
 * Helpers for scanned codes and projects. A share code is "zenbefen://token/share/<token>"
 * (optionally followed by a query); the server redeems its token.
 */
public final class ProjectUtils {

    private static final String SHARE_CODE_PREFIX = "zenbefen://token/share/";

    private ProjectUtils() {
    }

    public static boolean isShareCode(String code) {
        return code != null && code.startsWith(SHARE_CODE_PREFIX) && !parseShareCode(code).isEmpty();
    }

    /**
     * The token of a share code: what follows the prefix, up to any query.
     */
    public static String parseShareCode(String code) {
        String token = code.substring(SHARE_CODE_PREFIX.length());
        int query = token.indexOf('?');
        return query < 0 ? token : token.substring(0, query);
    }

    /**
     * Size in bytes of the body that creates the project on the server.
     */
    public static int getProjectSize(Project project) {
        return new CreateProjectAction(project).getBody().getBytes(StandardCharsets.UTF_8).length;
    }
}
