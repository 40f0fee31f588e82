package cc.zenbefen.jobs;

import android.content.Context;
import android.content.Intent;
import android.net.TrafficStats;
import android.text.TextUtils;

import com.zenbefen.android.model.widget.other.webhook.Header;
import com.zenbefen.android.model.widget.other.webhook.SupportedWebhookMethod;

import java.util.concurrent.TimeUnit;

import jf.a0_2;
import jf.b0_2;
import jf.c0_2;
import jf.d0_2;
import jf.v_2;
import jf.x_2;

import p0.g_2;
import p0.o_2;
import app.resources.AppLog;

/**
 * Runs webhook test requests in the background and reports each result by broadcasting an intent
 * with the same action string as the request.
 */
public class WebHookTestJobService extends o_2 {

    /**
     * Every test request is enqueued with this one ID.
     */
    private static final int JOB_ID = 1008;

    private x_2.b_2 createClientBuilder() {
        // Certificates and host names are checked with the platform defaults
        return new x_2.b_2().i(true);
    }

    /**
     * All four values must be non-null, or the job drops the request without broadcasting
     * anything.
     */
    public static void enqueueTestWebhook(Context context, SupportedWebhookMethod method, String url, String body, Header header) {
        Intent intent = new Intent("cc.zenbefen.jobs.TEST_WEBHOOK");
        intent.putExtra("method", method);
        intent.putExtra("url", url);
        intent.putExtra("body", body);
        intent.putExtra("header", header);
        g_2.d(context, WebHookTestJobService.class, JOB_ID, intent);
    }

    @Override
    protected void g(Intent intent) {
        String action = intent.getAction();
        // Intents with any other action are ignored.
        if ("cc.zenbefen.jobs.TEST_WEBHOOK".equals(action)) {
            SupportedWebhookMethod webhookMethod = (SupportedWebhookMethod) intent.getSerializableExtra("method");
            String url = intent.getStringExtra("url");
            String body = intent.getStringExtra("body");
            Header header = intent.getParcelableExtra("header");

            c0_2 response;
            // If any extra is missing, nothing is sent and no result intent is broadcast.
            if (webhookMethod != null && header != null && url != null && body != null) {
                try {
                    response = sendTestRequest(webhookMethod, url, body, header);
                } catch (Throwable ex) {
                    AppLog.logException("WebHookTestJobService", "", ex);
                    Intent localIntent = new Intent("cc.zenbefen.jobs.TEST_WEBHOOK");
                    localIntent.putExtra("success", false);
                    o1.a_2.b(WebHookTestJobService.this).d(localIntent);
                    return;
                }

                boolean success = response.v();
                int code = response.k();
                Intent localIntent = new Intent("cc.zenbefen.jobs.TEST_WEBHOOK");
                localIntent.putExtra("success", success);
                localIntent.putExtra("code", code);
                localIntent.putExtra("msg", response.x());
                o1.a_2.b(WebHookTestJobService.this).d(localIntent);

                // The body is closed only after its fields have been copied into the result
                // intent.
                d0_2 responseBody = response.a();
                if (responseBody != null) {
                    responseBody.close();
                }
            }
        }
    }

    public c0_2 sendTestRequest(SupportedWebhookMethod method, String url, String body, Header header) throws Throwable {
        // Traffic from this thread is counted under tag 100 in network statistics.
        TrafficStats.setThreadStatsTag(100);

        x_2 httpClient = createClientBuilder()
                .l(30, TimeUnit.SECONDS)
                .h(30, TimeUnit.SECONDS)
                .b();

        a0_2.a_2 requestBuilder = new a0_2.a_2();
        requestBuilder.h(url);
        // A body is attached only for non-GET methods with a non-empty body; every other case
        // sends the method with a null body.
        if (method != SupportedWebhookMethod.GET && !TextUtils.isEmpty(body)) {
            requestBuilder.f(method.name(),
                    b0_2.c(v_2.c(header.value), body));
        } else {
            requestBuilder.f(method.name(), null);
        }

        return httpClient.a(requestBuilder.b()).d();
    }
}
