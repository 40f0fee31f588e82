package app.qrshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.SharedProfile;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.WriterException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import app.resources.AppLog;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import app.util.CompressionUtils;
import app.util.GsonFactory;
import app.util.IoUtils;
import app.util.NumberParser;

public final class QrShareUtil {

    /**
     * Deletes any existing file, or creates the parent directory (one level only, via mkdir) when
     * the file is absent, before writing. Returns true only when compress, flush and close all
     * finish without an IOException. A failed createNewFile is only printed, and opening the
     * FileOutputStream then decides whether the write goes ahead.
     */
    public static boolean saveQrToFile(File qrFile, Bitmap bitmap) {
        if (!qrFile.exists()) {
            qrFile.getParentFile().mkdir();
        } else {
            qrFile.delete();
        }

        try {
            qrFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(qrFile);

            // PNG is a lossless format,
            // the compression factor (100) is ignored
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            // Closing inside the try lets a close error reach the catch and return false; the
            // finally block also closes the stream on the paths that fail earlier.
            out.close();

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logError("QRUtil", "saveQRToFile", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
        return false;
    }

    /**
     * A null project maps to qrcodes/empty.png; otherwise the name comes from the project id, so
     * id 42 gives files/qrcodes/clone_42.png.
     */
    public static File getProjectQrFile(Context context, Project project) {
        if (project == null) {
            return getQrFile(context, "empty");
        }

        return getCloneQrFile(context, project.getId());
    }

    private static File getCloneQrFile(Context context, int projectId) {
        return getQrFile(context, String.format("clone_%s", projectId));
    }

    /**
     * One file per share token: files/qrcodes/share_<token>.png.
     */
    public static File getShareQrFile(Context context, String token) {
        return getQrFile(context, String.format("share_%s", token));
    }

    public static String buildCloneUri(String value, String server, int port) {
        return new Uri.Builder()
                .scheme("zenbefen")
                .authority("token")
                .appendEncodedPath("clone")
                .appendEncodedPath(value)
                .appendQueryParameter("server", server)
                .appendQueryParameter("port", String.valueOf(port))
                .build()
                .toString();
    }

    /**
     * Encodes with a quiet zone of 2 modules. If ZXing rejects a 512-pixel request with the
     * message "Data too big", it tries once more at 1024. Any other size or message is logged and
     * rethrown, so a failure at 1024 does not recurse again.
     */
    public static BitMatrix generateQrMatrix(String value, int dim) throws WriterException {
        Map<EncodeHintType, Object> hintsMap = new EnumMap<>(EncodeHintType.class);
        hintsMap.put(EncodeHintType.MARGIN, 2);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            return qrCodeWriter.encode(value, BarcodeFormat.QR_CODE, dim, dim, hintsMap);
        } catch (WriterException exc) {
            // retry once at a larger size
            if (exc.getMessage().equals("Data too big") && dim == 512) {
                return generateQrMatrix(value, 1024);
            }

            AppLog.logError("QRUtil", "generateQRMatrix", exc);
            throw exc;
        }
    }

    private static String buildShareUri(SharedProfile sharedProfile) {
        if (sharedProfile.type == SharedProfile.Type.PROJECT_CLONE) {
            Project project = sharedProfile.project;
            Objects.requireNonNull(project, "sharedProfile.dashboard should not be null in public share");
            return encodeProject(project);
        }

        return new Uri.Builder()
                .scheme("zenbefen")
                .authority("token")
                .appendEncodedPath(sharedProfile.type == SharedProfile.Type.PROJECT_SHARE_PRIVATE ? "projpriv" : "projpub")
                .appendEncodedPath(sharedProfile.token)
                .appendQueryParameter("username", sharedProfile.username)
                .appendQueryParameter("server", sharedProfile.server)
                .appendQueryParameter("port", String.valueOf(sharedProfile.port))
                .appendQueryParameter("dashId", String.valueOf(sharedProfile.projectId))
                .appendQueryParameter("dashTitle", sharedProfile.projectTitle)
                .build()
                .toString();
    }

    /**
     * Uses the same quiet zone and the same single 512-to-1024 retry as generateQrMatrix. The
     * retry rebuilds the URI from the profile rather than reusing the string.
     */
    public static BitMatrix generateProfileQrMatrix(SharedProfile sharedProfile, int dim) throws WriterException {
        String uriStr = buildShareUri(sharedProfile);

        Map<EncodeHintType, Object> hintsMap = new EnumMap<>(EncodeHintType.class);
        hintsMap.put(EncodeHintType.MARGIN, 2);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            return qrCodeWriter.encode(uriStr, BarcodeFormat.QR_CODE, dim, dim, hintsMap);
        } catch (WriterException exc) {
            // retry once at a larger size
            if (exc.getMessage().equals("Data too big") && dim == 512) {
                return generateProfileQrMatrix(sharedProfile, 1024);
            }

            AppLog.logError("QRUtil", "generateQRMatrix", exc);
            throw exc;
        }
    }

    /**
     * Reads matrix.get(x, y) with i as the column and j as the row. Set modules are painted in
     * color and unset ones white, and inverted swaps the two. If color is itself Color.WHITE,
     * every pixel comes out white in both modes.
     */
    public static Bitmap renderMatrix(BitMatrix matrix, boolean inverted, int color) {
        int dim = matrix.getHeight();
        int width = matrix.getWidth();

        // RGB_565 has no alpha channel, so every pixel is opaque and the given colour is stored at
        // reduced precision.
        Bitmap qrCodeBitmap = Bitmap.createBitmap(width, dim, Bitmap.Config.RGB_565);
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < dim; j++) {
                int pixelColor = matrix.get(i, j) ? color : Color.WHITE;

                if (inverted) {
                    pixelColor = pixelColor == Color.WHITE ? color : Color.WHITE;
                }
                qrCodeBitmap.setPixel(i, j, pixelColor);
            }
        }
        return qrCodeBitmap;
    }

    /**
     * Returns null for empty text or an unrecognised prefix. The bp1 and public-code forms
     * decompress to project JSON, the clone form gives a profile with a token, server and port,
     * and projpriv or projpub give a full token profile.
     */
    public static SharedProfile parseShareUri(String shareUri) {
        if (TextUtils.isEmpty(shareUri)) {
            return null;
        }

        if (!isShareUri(shareUri)) {
            return null;
        }

        // The bp1 prefix is the one encodeProject writes, and the rest is compressed base64 JSON.
        // If decompression throws, projectStr stays null, Gson returns null for null input, and
        // attachBoardDevice then returns null.
        if (shareUri.startsWith("bp1")) {
            String projectBody = shareUri.substring(3);

            String projectStr = null;
            try {
                projectStr = CompressionUtils.decompressBase64(projectBody);
            } catch (Throwable e) {
                e.printStackTrace();
                AppLog.logError("QRUtil", "decode", e);
            }

            Project project = GsonFactory.createProjectGson().fromJson(projectStr, Project.class);
            return attachBoardDevice(projectStr, project);
        } else if (shareUri.startsWith("zenbefen://token/public")) {
            try {
                // The whole URI is URL-decoded before parsing; if decoding throws, the raw string
                // is parsed instead.
                shareUri = URLDecoder.decode(shareUri, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException exc) {
                AppLog.logError("QRUtil", "URLDecoder.decode", exc);
            }

            Uri uri = Uri.parse(shareUri);

            // The code parameter carries the same compressed base64 project JSON as the bp1 form,
            // without the prefix.
            String shortUrl = uri.getQueryParameter("code");

            if (TextUtils.isEmpty(shortUrl)) {
                return null;
            }

            String projectStr = null;
            try {
                projectStr = CompressionUtils.decompressBase64(shortUrl);
            } catch (Throwable e) {
                AppLog.logError("QRUtil", "decode", e);
            }

            Project project = GsonFactory.createProjectGson().fromJson(projectStr, Project.class);
            return attachBoardDevice(projectStr, project);
        } else if (shareUri.startsWith("zenbefen://token/clone/")) {
            try {
                shareUri = URLDecoder.decode(shareUri, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException exc) {
                AppLog.logError("QRUtil", "URLDecoder.decode", exc);
            }

            Uri uri = Uri.parse(shareUri);
            // path is /clone/<token>
            List<String> pathSegments = uri.getPathSegments();

            if (pathSegments.size() != 2) {
                return null;
            }

            String value = pathSegments.get(1);
            String server = uri.getQueryParameter("server");
            int port = NumberParser.parseInt(uri.getQueryParameter("port"), 443);

            return new SharedProfile(value, server, port);
        } else {
            // getQueryParameter decodes each value once, so any unencoded '+' in the username
            // arrives as a space.
            Uri uri = Uri.parse(shareUri);
            // path is /<type>/<token>, with username, server, port, dashId and dashTitle as query parameters
            List<String> pathSegments = uri.getPathSegments();

            if (pathSegments.size() != 2) {
                return null;
            }

            // Any first segment other than projpub, projpriv included, gives a non-public profile.
            // Port and dashId fall back through NumberParser to 443 and -1.
            boolean isPublic = "projpub".equals(pathSegments.get(0));
            String token = pathSegments.get(1);
            // Turns those spaces back into '+' so usernames containing '+' survive decoding.
            String username = uri.getQueryParameter("username");
            if (username != null) {
                // Example: an unencoded username a+b arrives as "a b" and is restored to a+b; a
                // username that really contains a space also comes back with '+'.
                username = username.replace(' ', '+');
            }
            String server = uri.getQueryParameter("server");
            String portStr = uri.getQueryParameter("port");
            String dashIdStr = uri.getQueryParameter("dashId");
            String dashTitleStr = uri.getQueryParameter("dashTitle");

            return new SharedProfile(token,
                    username,
                    server,
                    NumberParser.parseInt(portStr, 443),
                    isPublic,
                    NumberParser.parseInt(dashIdStr, -1),
                    dashTitleStr);
        }
    }

    /**
     * Serialises the project with the project Gson and appends the compressed base64 text after
     * the bp1 prefix. If compression throws, only the bare prefix bp1 is returned.
     */
    public static String encodeProject(Project project) {
        String projectStr = GsonFactory.createProjectGson().toJson(project);

        String sharedProjectUri = "bp1";
        try {
            sharedProjectUri += CompressionUtils.compressToBase64(projectStr);
        } catch (IOException e) {
            e.printStackTrace();
            AppLog.logError("QRUtil", "encode", e);
        }

        return sharedProjectUri;
    }

    /**
     * Copies the pixels into an ARGB int array and then recycles the bitmap, so the caller's
     * bitmap cannot be used after this call. Returns the decoded text, or null when ZXing finds no
     * readable code or anything else throws.
     */
    public static String decodeQrBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];

        //get pixel array
        bitmap.getPixels(pixels, 0 /* offset */, width, 0, 0, width, height);
        bitmap.recycle();

        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        Reader reader = new MultiFormatReader();

        String result;
        try {
            result = reader.decode(binaryBitmap).getText();
        } catch (Exception exc) {
            AppLog.logError("SharingUtil", "Error decoding barcode", exc);
            result = null;
        }

        return result;
    }

    /**
     * This list must cover every prefix that parseShareUri branches on, because a form missing
     * here is rejected before it reaches its branch. projpriv and projpub both fall through to the
     * final else branch.
     */
    private static boolean isShareUri(String uri) {
        return uri != null && (uri.startsWith("bp1")
                || uri.startsWith("zenbefen://token/clone/")
                || uri.startsWith("zenbefen://token/public")
                || uri.startsWith("zenbefen://token/projpriv")
                || uri.startsWith("zenbefen://token/projpub")
        );
    }

    /**
     * Returns null when the JSON text is missing. If the project has no devices, it reads a
     * top-level boardType string from the raw JSON and adds device 0, named New Device, with that
     * board type. Either way the result is a profile with an empty token wrapping the project.
     */
    private static SharedProfile attachBoardDevice(String projectStr, Project project) {
        if (projectStr == null) {
            return null;
        }

        if (project.getDevices().isEmpty()) {
            JsonParser jsonParser = new JsonParser();
            JsonElement rootE = jsonParser.parse(projectStr);
            JsonElement boardTypeE = rootE.getAsJsonObject().get("boardType");
            if (boardTypeE != null && boardTypeE.isJsonPrimitive()) {
                String boardType = boardTypeE.getAsString();
                project.addDevice(new Device(0, "New Device", boardType));
                return new SharedProfile("", project);
            }
        }
        return new SharedProfile("", project);
    }

    /**
     * Builds the path only; nothing is created on disk until saveQrToFile creates the qrcodes
     * directory when it writes.
     */
    public static File getQrFile(Context context, String fileName) {
        File qrDirectory = new File(context.getFilesDir(), "qrcodes");
        return new File(qrDirectory, fileName + ".png");
    }
}
