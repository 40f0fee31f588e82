/*
 * Central log facade. Error calls always reach logcat; while a file listener is installed, they
 * are also appended to a file, together with debug lines and HTTP timings. The listener sits in
 * one volatile static field. enableLogs opens the listener before publishing it, and every write
 * reads the field once, so a concurrent disable never leaves a half-ready listener in use.
 */
package app.resources;

import android.content.Context;
import android.util.Log;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The app's log: errors always go to logcat; when the user turns logs on (About screen) they,
 * debug lines and HTTP exchanges are also written to a file.
 */
public final class AppLog {

    private static final AppLog INSTANCE = new AppLog();

    /**
     * Null means file logging is off. The field is volatile, so a listener set on one thread is
     * seen by writers on others.
     */
    private static volatile FileLogListener listener;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public Logger getLogger(Class<?> type) {
        return LoggerFactory.getLogger(type);
    }

    public static ILoggerFactory getLoggerFactory() {
        return LoggerFactory.getILoggerFactory();
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
        // The stack trace goes into the same line, so one file entry holds the whole error.
        write("E", tag, message + (t == null ? "" : " " + Log.getStackTraceString(t)));
    }

    public static void logError(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void logException(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    public static void e(String tag, String message, Throwable t) {
        error(tag, message, t);
    }

    /**
     * Debug line: each "{}" in the message takes the next argument; arguments left over are
     * appended.
     */
    public static void d(String message, Object... args) {
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int arg = 0;
        int at;
        // Placeholders left without an argument stay as literal text. For example, d("{} of {}",
        // 3) writes "3 of {}", and d("done", 5) writes "done 5".
        while (arg < args.length && (at = message.indexOf("{}", from)) >= 0) {
            sb.append(message, from, at).append(args[arg++]);
            from = at + 2;
        }
        sb.append(message.substring(from));
        while (arg < args.length) {
            sb.append(' ').append(args[arg++]);
        }
        Log.d("Zenbefen", sb.toString());
        write("D", "Zenbefen", sb.toString());
    }

    public static boolean isLogsEnabled() {
        return listener != null;
    }

    public static void enableLogs(Context context, FileLogListener fileListener) {
        fileListener.open(context);
        // The file is set up before the listener is published, so no writer sees a listener whose
        // file is still null.
        listener = fileListener;
    }

    public static void disableLogs(Context context) {
        // The file is kept on disk; only appending stops.
        listener = null;
    }

    /** Logs each request and its answer (code and time) while logs are on. */
    public static void addHttpLogging(OkHttpClient.Builder builder, final String tag) {
        builder.addInterceptor(chain -> {
            Request request = chain.request();
            long start = System.currentTimeMillis();
            // The line is written only once the answer arrives; if proceed throws, nothing is
            // logged for that request.
            Response response = chain.proceed(request);
            write("D", tag, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
            return response;
        });
    }

    private static void write(String level, String tag, String message) {
        // Read once into a local, so a disable between the check and the call cannot cause a null
        // dereference.
        FileLogListener current = listener;
        if (current != null) {
            current.onLog(level, tag, message);
        }
    }

    /** Appends log lines to files/logs/app.log. */
    public static class FileLogListener {

        private File file;

        void open(Context context) {
            File dir = new File(context.getFilesDir(), "logs");
            dir.mkdirs();
            file = new File(dir, "app.log");
        }

        synchronized void onLog(String level, String tag, String message) {
            // Each line gets a fresh formatter. The method is synchronized, so lines from several
            // threads do not interleave in the file.
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            // The file is reopened in append mode for every line, so nothing stays open between
            // writes.
            try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
                out.println(time + " " + level + "/" + tag + ": " + message);
            } catch (IOException ignored) {
                // a log that cannot be written is dropped
            }
        }
    }
}
