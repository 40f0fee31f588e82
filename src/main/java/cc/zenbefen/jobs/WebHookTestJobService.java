/*
 * Runs a one-off webhook test off the main thread and reports the outcome through a local
 * broadcast. enqueueTestWebhook packs the method, URL, body and header into an intent with a fixed
 * action and hands it to JobIntentService. onHandleWork unpacks them, calls sendTestRequest
 * synchronously and broadcasts success, status code and message under that same action string. A
 * failure of any kind during the request is logged and broadcast as success=false, with no code or
 * message.
 */
package cc.zenbefen.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;

import com.zenbefen.android.model.widget.other.webhook.Header;
import com.zenbefen.android.model.widget.other.webhook.SupportedWebhookMethod;

import java.util.concurrent.TimeUnit;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.resources.AppLog;

public class WebHookTestJobService extends JobIntentService {

    /**
     * Id passed to enqueueWork. JobIntentService expects one id per service class, so every test
     * job queued here uses this value.
     */
    private static final int JOB_ID = 1008;

    /**
     * With retry on connection failure, OkHttp tries another route or connection before it reports
     * the call as failed.
     */
    private OkHttpClient.Builder createClientBuilder() {
        // Certificates and host names are checked with the platform defaults
        return new OkHttpClient.Builder().retryOnConnectionFailure(true);
    }

    /**
     * Each argument is stored as an extra. If any of the four is null, onHandleWork later drops
     * the work without broadcasting anything.
     */
    public static void enqueueTestWebhook(Context context, SupportedWebhookMethod method, String url, String body, Header header) {
        Intent intent = new Intent("cc.zenbefen.jobs.TEST_WEBHOOK");
        intent.putExtra("method", method);
        intent.putExtra("url", url);
        intent.putExtra("body", body);
        intent.putExtra("header", header);
        enqueueWork(context, WebHookTestJobService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String action = intent.getAction();
        if ("cc.zenbefen.jobs.TEST_WEBHOOK".equals(action)) {
            SupportedWebhookMethod webhookMethod = (SupportedWebhookMethod) intent.getSerializableExtra("method");
            String url = intent.getStringExtra("url");
            String body = intent.getStringExtra("body");
            Header header = intent.getParcelableExtra("header");

            Response response;
            // All four extras must be present. Otherwise the job ends silently and listeners
            // receive no result.
            if (webhookMethod != null && header != null && url != null && body != null) {
                try {
                    response = sendTestRequest(webhookMethod, url, body, header);
                } catch (Throwable ex) {
                    // Catching Throwable also covers an invalid URL rejected by the request
                    // builder and a timeout. A failed attempt therefore still produces a reply to
                    // listeners.
                    AppLog.logException("WebHookTestJobService", "", ex);
                    Intent localIntent = new Intent("cc.zenbefen.jobs.TEST_WEBHOOK");
                    localIntent.putExtra("success", false);
                    LocalBroadcastManager.getInstance(WebHookTestJobService.this).sendBroadcast(localIntent);
                    return;
                }

                // isSuccessful is true only for codes 200 to 299. A 302 or 404, for example, is
                // broadcast as success=false along with its code and message.
                boolean success = response.isSuccessful();
                int code = response.code();
                Intent localIntent = new Intent("cc.zenbefen.jobs.TEST_WEBHOOK");
                localIntent.putExtra("success", success);
                localIntent.putExtra("code", code);
                localIntent.putExtra("msg", response.message());
                LocalBroadcastManager.getInstance(WebHookTestJobService.this).sendBroadcast(localIntent);

                // Only the status line is read. The body is closed after the broadcast to release
                // the connection.
                ResponseBody responseBody = response.body();
                if (responseBody != null) {
                    responseBody.close();
                }
            }
        }
    }

    /**
     * Builds a fresh client per call with 30-second connect and read timeouts, and blocks until
     * the server answers. The caller owns the returned Response and must close it.
     */
    public Response sendTestRequest(SupportedWebhookMethod method, String url, String body, Header header) throws Throwable {
        // Tags the sockets this thread opens, so their traffic is counted under this tag in
        // network statistics.
        TrafficStats.setThreadStatsTag(100);

        OkHttpClient httpClient = createClientBuilder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Every non-GET method gets the body attached, even an empty one, since POST and PUT
        // require one; GET is sent with a null body.
        if (method != SupportedWebhookMethod.GET) {
            // header.value is parsed as the body's media type. The supplied header therefore
            // becomes the content type rather than being sent as a separate header.
            requestBuilder.method(method.name(),
                    RequestBody.create(MediaType.parse(header.value), body));
        } else {
            requestBuilder.method(method.name(), null);
        }

        return httpClient.newCall(requestBuilder.build()).execute();
    }
}
