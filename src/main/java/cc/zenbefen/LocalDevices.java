package cc.zenbefen;

import android.util.SparseArray;

/**
 * Device tokens known on this phone in local mode, keyed by project id and target id. App asks it
 * for a token that the project itself lacks, and clears it on logout.
 */
final class LocalDevices {

    private static final SparseArray<SparseArray<String>> tokens = new SparseArray<>();

    private LocalDevices() {
    }

    static synchronized String getDeviceToken(int projectId, int targetId) {
        SparseArray<String> projectTokens = tokens.get(projectId);
        return projectTokens == null ? null : projectTokens.get(targetId);
    }

    static synchronized void reset() {
        tokens.clear();
    }
}
