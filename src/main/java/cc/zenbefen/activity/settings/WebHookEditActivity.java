/*
 * Edits a webhook widget's URL, HTTP method, Content-Type header and body, on top of the color and
 * pin settings of the base classes. loadWidget copies the widget into the views, while the method
 * switch and content-type dialog write straight into the widget. applyChanges copies URL and body
 * back and builds a validation message that buildResultBundle returns under "message". The test
 * button validates input, replaces placeholders with fixed values and queues a request through
 * WebHookTestJobService; a local broadcast receiver, registered only while resumed, re-enables the
 * button and shows the outcome. Two PatternHighlighter watchers color placeholders in the URL and
 * body as the user types.
 */
package cc.zenbefen.activity.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cc.zenbefen.R;
import cc.zenbefen.jobs.WebHookTestJobService;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.filter.VirtualPinFilter;
import com.zenbefen.android.model.widget.other.webhook.Header;
import com.zenbefen.android.model.widget.other.webhook.SupportedWebhookMethod;
import com.zenbefen.android.model.widget.other.webhook.WebHook;
import com.zenbefen.android.widget.themed.PickerButton;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.ThemedEditText;
import com.google.gson.JsonParseException;

import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonParser;

import com.google.gson.stream.JsonReader;

import app.resources.AppLog;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

import app.ui.picker.ContentTypeDialog;
import app.ui.picker.PinSelectDialog;

import app.util.PinPatterns;

/**
 * Edit WebHook widget activity.
 */
public final class WebHookEditActivity extends TargetColorEditActivity<WebHook> implements ContentTypeDialog.ContentTypeListener {

    /**
     * Placeholders recognised in URL and body; formatPattern matches "%s" in any letter case, the
     * others come from PinPatterns and serve both highlighting and test substitution.
     */
    private final Pattern formatPattern = Pattern.compile("%s", Pattern.CASE_INSENSITIVE);
    private final Pattern tagPattern = PinPatterns.pinPattern();
    private final Pattern randomPattern = PinPatterns.pinIndexArrayPattern();
    private final Pattern datePattern = PinPatterns.datetimeIsoPattern();

    private ThemedEditText urlEdit;
    private ThemedEditText bodyEdit;
    private TextView errorText;
    private PickerButton contentTypeButton;

    private SegmentedTextSwitch methodSwitch;
    private ThemedButton testButton;

    /**
     * Validation text from the last applyChanges, or null when everything passed; sent back in the
     * result bundle.
     */
    private String message;

    /**
     * The switch index is used as an enum ordinal via values(); since the titles are set as GET,
     * POST, PUT, DELETE and loadWidget selects by ordinal, the enum's declaration order must match
     * that list.
     */
    private SegmentedTextSwitch.OnSelectionChangedListener methodSelectListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index) {
            // Nothing is written until a widget is loaded.
            if (widget != null) {
                SupportedWebhookMethod newMethod = SupportedWebhookMethod.values()[index];
                widget.setMethod(newMethod);
                updateBodyEnabled(newMethod);
            }
        }
    };

    /**
     * Falls back to application/json when the widget has no Content-Type header, the same default
     * sendTestRequest sends.
     */
    private String getContentType() {
        Header contentTypeHeader = widget.getHeader("Content-Type");
        if (contentTypeHeader == null) {
            return "application/json";
        }
        return contentTypeHeader.value;
    }

    private final BroadcastReceiver testResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cc.zenbefen.jobs.TEST_WEBHOOK".equals(intent.getAction())) {
                // A missing code reads as -1, which the branch below treats as a failure with no
                // HTTP status.
                int code = intent.getIntExtra("code", -1);
                boolean isSuccess = intent.getBooleanExtra("success", false);
                String response = intent.getStringExtra("msg");

                // Restored on every result, undoing the disabled state set in sendTestRequest.
                testButton.setEnabled(true);
                testButton.setAlpha(1f);
                testButton.setText(R.string.action_generate_test);
                if (isSuccess) {
                    showAlertDialog(getString(R.string.action_generate_test), getString(R.string.prompt_test_run_success));
                } else {
                    // Message choice: success; failure without a status code; failure with a code;
                    // or failure with a code and the response text appended after a blank line.
                    if (code < 0) {
                        showAlertDialog(getString(R.string.action_generate_test), getString(R.string.prompt_test_run_error));
                    } else {
                        if (TextUtils.isEmpty(response)) {
                            showAlertDialog(getString(R.string.action_generate_test), getString(R.string.prompt_test_run_error_code, code));
                        } else {
                            showAlertDialog(getString(R.string.action_generate_test), getString(R.string.prompt_test_run_error_code, code) + "\n\n" + response);
                        }
                    }
                }
            }
        }
    };

    /**
     * True if Gson parses the text in lenient mode, which accepts input strict JSON rejects, such
     * as unquoted strings; a parse failure is logged and gives false.
     */
    private static boolean isJson(String maybeJsonStr) {
        JsonParser parser = new JsonParser();
        JsonReader reader = new JsonReader(new StringReader(maybeJsonStr));
        reader.setLenient(true);
        try {
            parser.parse(reader);
            return true;
        } catch (JsonParseException e) {
            AppLog.error("WebHookEdit", "isNotJSON", e);
            return false;
        }
    }

    /**
     * GET requests carry no body here, so the field is disabled and dimmed to 60% opacity; other
     * methods restore full opacity.
     */
    private void updateBodyEnabled(SupportedWebhookMethod method) {
        bodyEdit.setEnabled(method != SupportedWebhookMethod.GET);
        if (bodyEdit.isEnabled()) {
            bodyEdit.setAlpha(1f);
        } else {
            bodyEdit.setAlpha(0.6f);
        }
    }

    /**
     * Any dialog already shown under this tag is removed in the same transaction, so repeated taps
     * leave a single dialog; it opens on the current content type.
     */
    private void showContentTypeDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("content_type_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }
        ContentTypeDialog dialog = ContentTypeDialog.newInstance(getContentType());
        dialog.show(ft, "content_type_dialog");
    }

    private void sendTestRequest() {
        String url = urlEdit.getText().toString();
        // Unlike applyChanges, an empty URL is rejected here because there is nothing to send.
        if (TextUtils.isEmpty(url) || !WebHook.isValidUrl(url)) {
            showAlertDialog(null, getString(R.string.webhook_toast_url_malformed));
            return;
        }

        String body = bodyEdit.getText().toString();
        // The body must parse as JSON only when it is non-empty, the method is not GET and the
        // content type is application/json; e.g. a POST with a text/plain body skips the check.
        if (!TextUtils.isEmpty(body)) {
            if (!isJson(body) && widget.getMethod() != SupportedWebhookMethod.GET && getContentType().equals("application/json")) {
                showAlertDialog(null, getString(R.string.webhook_toast_body_malformed));
                return;
            }
        }

        // Placeholders get fixed values for the test: index-array and pin tags become 0, and the
        // date tag becomes the current time in Joda's full date-time format, URL-encoded as UTF-8.
        String modifiedBody = body;
        modifiedBody = randomPattern.matcher(modifiedBody).replaceAll("0");
        modifiedBody = tagPattern.matcher(modifiedBody).replaceAll("0");
        DateTime now = DateTime.now();
        try {
            modifiedBody = datePattern.matcher(modifiedBody).replaceAll(URLEncoder.encode(DateTimeFormat.fullDateTime().print(now), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String modifiedUrl = url;
        // In the URL only "%s" and pin tags become 0; date and index-array tags are left as typed.
        modifiedUrl = formatPattern.matcher(modifiedUrl).replaceAll("0");
        modifiedUrl = tagPattern.matcher(modifiedUrl).replaceAll("0");

        // Same application/json default as getContentType, but as a header object for the job.
        Header contentTypeHeader = widget.getHeader("Content-Type");
        if (contentTypeHeader == null) {
            contentTypeHeader = new Header("Content-Type", "application/json");
        }

        // Disabled and relabelled until testResultReceiver gets a result.
        testButton.setEnabled(false);
        testButton.setAlpha(0.5f);
        testButton.setText(R.string.action_generating_test);
        WebHookTestJobService.enqueueTestWebhook(getBaseContext(), widget.getMethod(), modifiedUrl, modifiedBody, contentTypeHeader);
    }

    @Override
    protected void applyChanges() {
        super.applyChanges();

        // Errors do not block the save: URL and body are stored even when invalid, and the
        // collected text ends up in message.
        StringBuilder errorBuilder = new StringBuilder();

        String url = urlEdit.getText().toString();
        widget.setUrl(url);
        // An empty URL is stored without error; only a non-empty malformed URL is reported.
        boolean hasUrl = !TextUtils.isEmpty(url);
        if (hasUrl && !WebHook.isValidUrl(url)) {
            errorBuilder.append(getString(R.string.webhook_toast_url_malformed));
        }

        String body = bodyEdit.getText().toString();
        // An empty body is stored as null rather than an empty string.
        if (TextUtils.isEmpty(body)) {
            widget.setBody(null);
        } else {
            widget.setBody(body);
            if (!isJson(body) && widget.getMethod() != SupportedWebhookMethod.GET && getContentType().equals("application/json")) {
                // A newline separates the two messages when both apply.
                if (errorBuilder.length() > 0) errorBuilder.append('\n');
                errorBuilder.append(getString(R.string.webhook_toast_body_malformed));
            }
        }

        if (errorBuilder.length() > 0) {
            message = errorBuilder.toString();
        } else {
            message = null;
        }
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        // Both highlighters color every placeholder in the theme's primary color.
        int tagsColor = getAppTheme2().getPrimaryColor();

        // The URL highlighter also shows or hides errorText based on URL validity; the body
        // highlighter gets no error view.
        PatternHighlighter highlighter = new PatternHighlighter(errorText);
        highlighter.putSpan(formatPattern, new ForegroundColorSpan(tagsColor));
        highlighter.putSpan(tagPattern, new ForegroundColorSpan(tagsColor));
        urlEdit.addTextChangedListener(highlighter);
        // Applied once directly so text already in the field is colored before the first edit.
        highlighter.applyHighlights(urlEdit.getText());

        highlighter = new PatternHighlighter();
        highlighter.putSpan(tagPattern, new ForegroundColorSpan(tagsColor));
        // The index-array pattern goes through putColor, which gives every match its own span; the
        // other patterns share one span each, so only their first match is colored.
        highlighter.putColor(randomPattern, tagsColor);
        highlighter.putSpan(datePattern, new ForegroundColorSpan(tagsColor));
        bodyEdit.addTextChangedListener(highlighter);
        highlighter.applyHighlights(bodyEdit.getText());
    }

    //----------------- Activity results -----------------

    @Override
    protected Bundle buildResultBundle() {
        // Adds the message from applyChanges; null is stored when there were no errors.
        Bundle bundle = super.buildResultBundle();
        bundle.putString("message", message);
        return bundle;
    }

    @Override
    public void showPinSelectDialog() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment prev = fm.findFragmentByTag("pin_select_dialog");
        FragmentTransaction ft = fm.beginTransaction();
        if (prev != null) {
            ft.remove(prev);
        }

        // With no board type the dialog lists pins of the widget's target in the project;
        // otherwise it lists pins for that board model, limited to virtual pins for "Generic
        // Board" in any letter case.
        PinSelectDialog.Builder builder = new PinSelectDialog.Builder();
        builder.setTag(0)
                .setWidgetType(getWidgetType())
                .setFilterForType(getWidgetType())
                .setSelectedWidgetPin(widget);

        if (TextUtils.isEmpty(boardType)) {
            builder.forTarget(project, widget.getTargetId());
        } else {
            builder.forModel(boardType);
            if ("Generic Board".equalsIgnoreCase(boardType)) {
                builder.setFilter(new VirtualPinFilter());
            }
        }

        PinSelectDialog dialog = builder.build();

        dialog.show(ft, "pin_select_dialog");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so test results arrive only while the activity is in the
        // foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(testResultReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(testResultReceiver, new IntentFilter("cc.zenbefen.jobs.TEST_WEBHOOK"));
    }

    @Override
    protected void loadWidget(WebHook widget) {
        super.loadWidget(widget);
        // Besides the text fields, restores the method selection by ordinal and the body field's
        // enabled state for that method.
        urlEdit.setText(widget.getUrl());
        bodyEdit.setText(widget.getBody());
        contentTypeButton.setText(getContentType());
        SupportedWebhookMethod method = widget.getMethod();
        methodSwitch.setSelectedIndex(method.ordinal());
        updateBodyEnabled(method);
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.WEBHOOK;
    }

    @Override
    public void onContentTypePicked(String value) {
        contentTypeButton.setText(value);
        // Writes the header straight into the widget, so getContentType and validation see the new
        // value at once.
        widget.putHeader("Content-Type", value);
    }

    @Override
    protected void initViews() {
        super.initViews();

        urlEdit = (ThemedEditText) findViewById(R.id.edit_url);
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String url = s.toString();
                // The test button is usable only while the URL is non-empty and valid.
                if (TextUtils.isEmpty(url) || !WebHook.isValidUrl(url)) {
                    testButton.setEnabled(false);
                    testButton.setAlpha(0.5f);
                } else {
                    testButton.setEnabled(true);
                    testButton.setAlpha(1f);
                }
            }
        });
        bodyEdit = (ThemedEditText) findViewById(R.id.edit_body);
        bodyEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down in the body field, rootLayout is asked not to intercept
                // the gesture so the field keeps it; returning false leaves normal EditText
                // handling in place.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        rootLayout.requestDisallowInterceptTouchEvent(true);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        rootLayout.requestDisallowInterceptTouchEvent(false);
                        break;
                }
                return false;
            }
        });
        errorText = (TextView) findViewById(R.id.txt_error);
        contentTypeButton = (PickerButton) findViewById(R.id.button_contenttype);
        contentTypeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContentTypeDialog();
            }
        });
        methodSwitch = (SegmentedTextSwitch) findViewById(R.id.switch_method);
        // Titles in this order are what the selection listener and loadWidget map to enum
        // ordinals.
        methodSwitch.setTitles(SupportedWebhookMethod.GET.toString(),
                SupportedWebhookMethod.POST.toString(), SupportedWebhookMethod.PUT.toString(),
                SupportedWebhookMethod.DELETE.toString());
        methodSwitch.setOnSelectionChangedListener(methodSelectListener);

        testButton = (ThemedButton) findViewById(R.id.button_generate_test);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTestRequest();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_webhook;
    }

    /**
     * TextWatcher that recolors pattern matches after each edit and, when given an error view,
     * shows it for non-empty invalid URLs and hides it for valid ones.
     */
    private static final class PatternHighlighter implements TextWatcher {

        /**
         * patternSpans holds one reusable span per pattern; patternColors holds a color per
         * pattern, from which one span per match is made; activeSpans tracks the spans
         * highlightColor placed on the previous call.
         */
        private final HashMap<Pattern, ForegroundColorSpan> patternSpans = new HashMap<>();
        private final HashMap<Pattern, Integer> patternColors = new HashMap<>();
        private final ArrayList<ForegroundColorSpan> activeSpans = new ArrayList<>();
        private final TextView errorView;

        PatternHighlighter() {
            errorView = null;
        }

        PatternHighlighter(TextView errorView) {
            this.errorView = errorView;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            applyHighlights(s);
        }

        private void applyHighlights(Editable s) {
            for (Pattern p : patternSpans.keySet()) {
                ForegroundColorSpan span = patternSpans.get(p);
                highlightSpan(s, p, span);
            }
            for (Pattern p : patternColors.keySet()) {
                highlightColor(s, p, patternColors.get(p));
            }
            // Empty text that is not a valid URL leaves the error view as it is.
            if (errorView != null) {
                String urlString = s.toString();
                if (WebHook.isValidUrl(urlString)) {
                    if (errorView.getVisibility() == View.VISIBLE) {
                        errorView.setVisibility(View.GONE);
                    }
                } else if (!TextUtils.isEmpty(urlString) && errorView.getVisibility() == View.GONE) {
                    errorView.setVisibility(View.VISIBLE);
                }
            }
        }

        public void putColor(Pattern pattern, int color) {
            patternColors.put(pattern, color);
        }

        public void putSpan(Pattern pattern, ForegroundColorSpan span) {
            patternSpans.put(pattern, span);
        }

        /**
         * Detaches all previously placed spans into a pool and reattaches them to the new matches,
         * creating spans only when the pool runs out; e.g. with 3 old spans and 2 matches, two are
         * reused and the third is dropped.
         */
        void highlightColor(Spannable text, Pattern pattern, int color) {
            Matcher m = pattern.matcher(text.toString());

            LinkedList<ForegroundColorSpan> obviousSpans = new LinkedList<>();
            for (ForegroundColorSpan span : activeSpans) {
                text.removeSpan(span);
                obviousSpans.push(span);
            }
            activeSpans.clear();

            if (m.find()) {
                do {
                    int start = m.start();
                    int end = m.end();
                    if (obviousSpans.isEmpty()) {
                        ForegroundColorSpan span = new ForegroundColorSpan(color);
                        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activeSpans.add(span);
                    } else {
                        ForegroundColorSpan span = obviousSpans.removeFirst();
                        text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        activeSpans.add(span);
                    }
                } while (m.find());
            }

            obviousSpans.clear();
        }

        /**
         * Only the first match is colored. getSpanStart returns -1 for a span not attached to this
         * text, so a new match always attaches it; a span already starting at the match start is
         * left in place.
         */
        void highlightSpan(Spannable text, Pattern pattern, ForegroundColorSpan span) {
            Matcher m = pattern.matcher(text.toString());
            if (m.find()) {
                int start = m.start();
                int end = m.end();
                if (text.getSpanStart(span) != start) {
                    text.removeSpan(span);
                    text.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                text.removeSpan(span);
            }
        }
    }
}
