/*
 * Decodes QR codes in the background, queued as work under job id 1005 from either a code string
 * or an image URI. onHandleWork branches on the intent action: an image is read in two passes,
 * once for its size and once scaled, then decoded to text, and both paths end in
 * handleDecodedCode. Every outcome that broadcasts uses the local action ACTION_DECODE_QRCODE,
 * carrying either an "error" string or the "code" with an optional parsed profile.
 */
package cc.zenbefen.jobs;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.qrshare.QrShareUtil;
import app.resources.AppLog;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.model.SharedProfile;

import java.io.InputStream;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.core.app.JobIntentService;

public class DecodeQRCodeJobService extends JobIntentService {

    public static void startDecodeCode(Context context, String code) {
        Intent intent = new Intent("cc.zenbefen.jobs.ACTION_DECODE_QRCODE");
        intent.putExtra("code", code);
        JobIntentService.enqueueWork(context, DecodeQRCodeJobService.class, 1005, intent);
    }

    /**
     * A PROJECT_CLONE profile sets the app's current project and selected host before the
     * broadcast, so receivers find the switch already made. A code that does not parse is still
     * broadcast, just without shared_profile.
     */
    private void handleDecodedCode(String code) {
        Intent decoded = new Intent("cc.zenbefen.jobs.ACTION_DECODE_QRCODE");
        decoded.putExtra("code", code);

        SharedProfile sharedProfile = QrShareUtil.parseShareUri(code);
        if (sharedProfile != null) {
            if (sharedProfile.type == SharedProfile.Type.PROJECT_CLONE) {
                App app = (App) getApplication();
                app.setCurrentProject(sharedProfile.project);
                app.setSelectedHost(sharedProfile.projectCode);
            }
            decoded.putExtra("shared_profile", sharedProfile);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(decoded);
    }

    public static void startDecodeImage(Context context, Uri imageUri) {
        Intent intent = new Intent("cc.zenbefen.jobs.ACTION_DECODE_QRCODE_IMAGE");
        intent.setData(imageUri);
        // Both start methods use job id 1005 for this class.
        JobIntentService.enqueueWork(context, DecodeQRCodeJobService.class, 1005, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        // Actions other than the two handled here are ignored.
        if ("cc.zenbefen.jobs.ACTION_DECODE_QRCODE_IMAGE".equals(action)) {
            Uri imageUri = intent.getData();
            if (imageUri == null) {
                return;
            }

            ContentResolver resolver = getContentResolver();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image size; no pixels are allocated.
            options.inJustDecodeBounds = true;
            try (InputStream inputStream = resolver.openInputStream(imageUri)) {
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Throwable throwable) {
                AppLog.logError("DecodeQRCodeJobService", "openInputStream", throwable);
                Intent error = new Intent("cc.zenbefen.jobs.ACTION_DECODE_QRCODE");
                error.putExtra("error", getString(R.string.error_qr_decode_failed));

                LocalBroadcastManager.getInstance(this).sendBroadcast(error);
                return;
            }

            // Scales the larger side toward 1024: a 4096x3072 image gives max(4.0, 3.0) = 4, a
            // 1500x1000 image gives round(1.46) = 1, and a 400x300 image gives 0, which
            // BitmapFactory treats as 1.
            int sampleSize = Math.round(
                    Math.max(options.outWidth / 1024f, options.outHeight / 1024f));

            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            // The stream is opened again because the first pass has consumed it.
            Bitmap bitmap;
            try (InputStream inputStream = resolver.openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Throwable throwable) {
                AppLog.logError("DecodeQRCodeJobService", "openInputStream", throwable);
                Intent error = new Intent("cc.zenbefen.jobs.ACTION_DECODE_QRCODE");
                error.putExtra("error", getString(R.string.error_qr_decode_failed));

                LocalBroadcastManager.getInstance(this).sendBroadcast(error);
                return;
            }

            String code = null;
            // A null bitmap, as for data that is not an image, skips decoding and leads to the
            // not_zenbefen error below.
            if (bitmap != null) {
                code = QrShareUtil.decodeQrBitmap(bitmap);
            }

            // A failure to open the stream reports error_qr_decode_failed. A readable image with
            // no code reports error_qr_not_zenbefen.
            if (code == null) {
                Intent error = new Intent("cc.zenbefen.jobs.ACTION_DECODE_QRCODE");
                error.putExtra("error", getString(R.string.error_qr_not_zenbefen));


                LocalBroadcastManager.getInstance(this).sendBroadcast(error);
            } else {
                handleDecodedCode(code);
            }
        } else if ("cc.zenbefen.jobs.ACTION_DECODE_QRCODE".equals(action)) {
            String code = intent.getStringExtra("code");

            // An empty or missing code ends the work without any broadcast.
            if (TextUtils.isEmpty(code)) {
                return;
            }

            handleDecodedCode(code);
        }
    }

}
