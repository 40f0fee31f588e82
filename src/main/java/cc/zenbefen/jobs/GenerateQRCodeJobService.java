/*
 * Renders QR codes into image files in the background, queued under job id 1006 by three start
 * methods, one per action. onHandleWork routes each action to its generator, which builds a matrix
 * at size 512, renders it in the given color (black if absent) and saves it to the given file.
 * Each generator that gets its inputs reports on a local broadcast with the action it was started
 * with: the batch one lists the files that were saved, and the single ones carry "file" on success
 * or "error" when encoding throws. Unknown actions are ignored.
 */
package cc.zenbefen.jobs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import app.qrshare.QrShareUtil;
import app.resources.AppLog;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SharedProfile;
import com.google.zxing.WriterException;

import java.io.File;
import java.util.ArrayList;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.JobIntentService;

import com.google.zxing.common.BitMatrix;

public class GenerateQRCodeJobService extends JobIntentService {

    /**
     * files and codes are parallel lists matched by index; codes needs at least as many entries as
     * files.
     */
    public static void startAppQrCodes(Context context, ArrayList<File> files, ArrayList<String> codes, int color,
                                       String host, int port) {
        Intent intent = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_APP_QRCODES");
        intent.putExtra("files", files);
        intent.putStringArrayListExtra("codes", codes);
        intent.putExtra("color", color);
        intent.putExtra("server", host);
        intent.putExtra("port", port);
        // All three start methods share job id 1006 for this service.
        JobIntentService.enqueueWork(context, GenerateQRCodeJobService.class, 1006,
                intent);
    }

    private void generateAppQrCodes(Intent intent) {
        ArrayList<File> files = (ArrayList<File>) intent.getSerializableExtra("files");
        ArrayList<String> codes = intent.getStringArrayListExtra("codes");
        int color = intent.getIntExtra("color", Color.BLACK);
        String host = intent.getStringExtra("server");
        String link = intent.getStringExtra("link");
        // 443 is used when no port extra is present.
        int port = intent.getIntExtra("port", 443);

        // Missing lists or a missing host end the work with no broadcast.
        if (files == null
                || codes == null || host == null) {
            return;
        }

        ArrayList<File> output = new ArrayList<>();
        int length = files.size();
        for (int i = 0; i < length; i++) {
            File file = files.get(i);
            String code = codes.get(i);

            // An empty code skips its file, so that file is absent from the result.
            if (TextUtils.isEmpty(code)) {
                continue;
            }

            String qrLink = QrShareUtil.buildCloneUri(code, host, port);

            BitMatrix qrMatrix;
            try {
                qrMatrix = QrShareUtil.generateQrMatrix(qrLink, 512);
            } catch (WriterException e) {
                AppLog.logError("GenerateAppQRCodesJob", "generateQRMatrix", e);
                continue;
            }

            boolean isSaved = QrShareUtil.saveQrToFile(file,
                    QrShareUtil.renderMatrix(qrMatrix, false, color));

            if (isSaved) {
                output.add(file);
            }
        }

        // The result holds only the files that were saved, in input order, and may be empty.
        Intent result = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_APP_QRCODES");
        result.putExtra("files", output);
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    /**
     * The link is built from profile, host and port in the worker; startCloneFromProject instead
     * sends a finished link.
     */
    public static void startCloneQrCode(Context context, File output, String profile,
                                        int color, String host, int port) {
        Intent intent = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE");
        intent.putExtra("file", output);
        intent.putExtra("code", profile);
        intent.putExtra("color", color);
        intent.putExtra("server", host);
        intent.putExtra("port", port);
        JobIntentService.enqueueWork(context, GenerateQRCodeJobService.class, 1006,
                intent);
    }

    /**
     * The project is encoded here on the caller's thread and sent as link, so no server or port
     * extras are needed.
     */
    public static void startCloneFromProject(Context context, File output, Project project,
                                             int color) {
        Intent intent = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE");
        intent.putExtra("file", output);
        intent.putExtra("link", QrShareUtil.encodeProject(project));
        intent.putExtra("color", color);
        JobIntentService.enqueueWork(context, GenerateQRCodeJobService.class, 1006,
                intent);
    }

    private void generateCloneQrCode(Intent intent) {
        File file = (File) intent.getSerializableExtra("file");
        String profile = intent.getStringExtra("code");
        String link = intent.getStringExtra("link");
        int color = intent.getIntExtra("color", Color.BLACK);
        String host = intent.getStringExtra("server");
        int port = intent.getIntExtra("port", 443);

        // A prebuilt link is enough on its own; without one, both profile and host are required.
        // Example: link null and host null returns with no broadcast.
        if (file == null
                || (link == null && (profile == null || host == null))) {
            return;
        }

        // When both link and profile are present, the link is used.
        if (link == null) {
            link = QrShareUtil.buildCloneUri(profile, host, port);
        }

        BitMatrix qrMatrix;
        try {
            qrMatrix = QrShareUtil.generateQrMatrix(link, 512);
        } catch (WriterException e) {
            // The error broadcast carries the exception message, which may be null.
            Intent result = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE");
            result.putExtra("error", e.getMessage());

            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            return;
        }

        boolean isSaved = QrShareUtil.saveQrToFile(file,
                QrShareUtil.renderMatrix(qrMatrix, false, color));

        // A failed save still broadcasts, but with no extras, so an intent with neither file nor
        // error means the file was not written.
        Intent result = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE");
        if (isSaved) {
            result.putExtra("file", file);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    public static void startShareQrCode(Context context, File file, SharedProfile profile,
                                        int color) {
        Intent intent = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_SHARE_QRCODE");
        intent.putExtra("file", file);
        intent.putExtra("shared_profile", profile);
        intent.putExtra("color", color);
        JobIntentService.enqueueWork(context, GenerateQRCodeJobService.class, 1006,
                intent);
    }

    /**
     * Unlike the clone path, the profile object itself is encoded by generateProfileQrMatrix, with
     * no host or port.
     */
    private void generateShareQrCode(Intent intent) {
        File file = (File) intent.getSerializableExtra("file");
        SharedProfile profile = (SharedProfile) intent.getParcelableExtra("shared_profile");
        int color = intent.getIntExtra("color", Color.BLACK);

        // A missing file or profile ends the work with no broadcast.
        if (file == null || profile == null) {
            return;
        }

        BitMatrix qrMatrix;
        try {
            qrMatrix = QrShareUtil.generateProfileQrMatrix(profile, 512);
        } catch (WriterException e) {
            Intent result = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_SHARE_QRCODE");
            result.putExtra("error", e.getMessage());

            LocalBroadcastManager.getInstance(this).sendBroadcast(result);
            return;
        }

        boolean isSaved = QrShareUtil.saveQrToFile(file,
                QrShareUtil.renderMatrix(qrMatrix, false, color));

        // Reports like generateCloneQrCode: file on success, no extras when saving fails.
        Intent result = new Intent("cc.zenbefen.jobs.ACTION_GENERATE_SHARE_QRCODE");
        if (isSaved) {
            result.putExtra("file", file);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(result);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if ("cc.zenbefen.jobs.ACTION_GENERATE_APP_QRCODES".equals(action)) {
            generateAppQrCodes(intent);
        } else if ("cc.zenbefen.jobs.ACTION_GENERATE_CLONE_QRCODE".equals(action)) {
            generateCloneQrCode(intent);
        } else if ("cc.zenbefen.jobs.ACTION_GENERATE_SHARE_QRCODE".equals(action)) {
            generateShareQrCode(intent);
        }
    }

}
