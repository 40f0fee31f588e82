/*
 * Shows a near-fullscreen dialog with the documentation page for a widget type, downloaded over
 * HTTP and rendered as Markdown. newInstance stores the widget type and a title in the arguments;
 * onCreateView reads them back, preferring saved state, and onSaveInstanceState writes them again
 * so they survive recreation. On each resume the dialog either shows a message at once or starts a
 * loader, whose background task downloads the page for the device language. The loader callbacks
 * then render the text or show an error message. applyTheme colors the views on a white rounded
 * background, and onStart sizes the window to a share of the visible screen.
 */
package app.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import ui.dialogs.ThemedDialogFragment;

import cc.zenbefen.R;

import app.resources.AppLog;
import app.util.DisplayUtils;
import app.util.IoUtils;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.themes.styles.ProjectStyle;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.widget.OffsetImageView;
import com.zenbefen.android.widget.block.ParentViewRunnable;
import com.zenbefen.android.widget.themed.ThemedTextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

import io.noties.markwon.Markwon;
import io.noties.markwon.image.ImagesPlugin;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

public final class WidgetInfoDialog extends ThemedDialogFragment {

    /**
     * Chooses which doc file is downloaded; set from saved state or arguments in onCreateView and
     * read in onResume and by the loader.
     */
    private WidgetType widgetType;

    private OffsetImageView closeButton;

    private TextView messageView;
    private TextView markdownView;
    private ProgressBar progressBar;

    private String docTitle;

    /**
     * Bundle(2) is sized for the two entries; the keys "type" and "title" must match those read in
     * onCreateView and written in onSaveInstanceState.
     */
    public static WidgetInfoDialog newInstance(WidgetType widgetType, String docTitle) {
        WidgetInfoDialog widgetInfoDialog = new WidgetInfoDialog();
        Bundle args = new Bundle(2);
        args.putSerializable("type", widgetType);
        args.putString("title", docTitle);
        widgetInfoDialog.setArguments(args);
        return widgetInfoDialog;
    }

    @Override
    protected void applyTheme(View view, AppTheme theme, ProjectStyle projectStyle) {
        Context context = view.getContext();

        // A white rounded background and a fixed text color resource replace the theme colors for
        // the close icon and both texts, so the doc text reads against white whatever the theme
        // is.
        view.setBackground(ThemeUtils.createRoundedBackground(context, Color.WHITE));

        final int textColor = ContextCompat.getColor(context, R.color.qrcode_black);
        closeButton.setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        final TextStyle textStyle = theme.getTextStyle(theme.widgetSettings.picker.getPinTypeTextStyle());
        ThemedTextView.setTextStyle(messageView, theme, textStyle);
        messageView.setTextColor(textColor);

        ThemedTextView.setTextStyle(markdownView, theme, textStyle);
        markdownView.setTextColor(textColor);

        // The loader indicator color combines the project color with its alpha and tints the
        // indeterminate spinner.
        int indicatorColor = theme.parseColor(projectStyle.getLoaderIndicatorColor(), projectStyle.getLoaderIndicatorAlpha());
        progressBar.getIndeterminateDrawable().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            window.getAttributes().windowAnimations = R.style.Zenbefen_WidgetInfoDialogAnimation;
            // Zero dim leaves the activity behind undimmed, and the transparent window background
            // lets the rounded view background show as the dialog's shape.
            window.setDimAmount(0);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence, so after recreation the values come from
        // onSaveInstanceState; on first creation they come from newInstance.
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            widgetType = (WidgetType) savedInstanceState.getSerializable("type");
            docTitle = savedInstanceState.getString("title");
        }

        View layout = inflater.inflate(R.layout.dlg_widget_info, container, false);

        closeButton = (OffsetImageView) layout.findViewById(R.id.action_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        View closeButtonParent = layout;
        // View.post queues the runnable on the UI thread, so it runs later rather than during
        // inflation.
        closeButtonParent.post(new ParentViewRunnable(closeButton, closeButtonParent));

        messageView = (TextView) layout.findViewById(R.id.message);

        markdownView = (TextView) layout.findViewById(R.id.markdown);
        progressBar = (ProgressBar) layout.findViewById(R.id.progress);

        return layout;
    }

    /**
     * The callbacks live in a field and use widgetType in onCreateLoader, so widgetType must be
     * set before onResume starts the loader.
     */
    private final LoaderManager.LoaderCallbacks<String> loaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @NonNull
        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new WidgetInfoLoader(getContext(), widgetType.getDocFileName());
        }

        @Override
        public void onLoadFinished(@NonNull Loader<String> loader, String link) {
            Context context = getContext();
            // A null result means the request threw or the server did not answer 200, since
            // WidgetInfoLoader returns null in both cases.
            if (link != null) {
                // Markwon is built with plugins for auto-linking plain URLs, loading images and
                // handling inline HTML such as img tags.
                final Markwon markdown = Markwon.builder(context)
                        .usePlugin(io.noties.markwon.linkify.LinkifyPlugin.create())
                        .usePlugin(ImagesPlugin.create())
                        .usePlugin(io.noties.markwon.html.HtmlPlugin.create())
                        .build();
                // relative image paths of the docs are made absolute
                String md = link.replace("img src=\"images", "img src=\"https://docs.example/master/images");
                markdown.setMarkdown(markdownView, md);

                // INVISIBLE hides the message and spinner while keeping their layout space.
                messageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
            } else {
                messageView.setVisibility(View.VISIBLE);
                // The network is checked again to tell an offline failure apart from a page that
                // could not be fetched.
                if (DisplayUtils.isNetworkAvailable(context)) {
                    messageView.setText(R.string.prompt_widget_info_not_available);
                } else {
                    messageView.setText(R.string.error_network_is_off);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }

        // Nothing to release, because the views keep the last rendered text.
        @Override
        public void onLoaderReset(@NonNull Loader<String> loader) {

        }
    };

    @Override
    public void onResume() {
        super.onResume();

        // Three outcomes: an empty doc name means nothing to fetch; with network the spinner shows
        // and the loader runs; without network the offline message shows and nothing is fetched.
        if (TextUtils.isEmpty(widgetType.getDocFileName())) {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.prompt_widget_info_not_available);
        } else if (DisplayUtils.isNetworkAvailable(getContext())) {
            messageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            // initLoader with id 0 reuses an existing loader on later resumes, and forceLoad
            // starts a new background load each time, so every resume downloads the page again.
            LoaderManager.getInstance(WidgetInfoDialog.this).initLoader(0, null, loaderCallbacks).forceLoad();
        } else {
            messageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            messageView.setText(R.string.error_network_is_off);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("type", widgetType);
        outState.putString("title", docTitle);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getWindowVisibleDisplayFrame gives the activity's visible area and the dialog takes 90%
        // of each side, e.g. a 1080 by 1920 frame gives a 972 by 1728 window.
        Window window = getDialog().getWindow();
        if (window != null) {
            Rect rect = new Rect();
            getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            window.setLayout((int) (rect.width() * 0.9f), (int) (rect.height() * 0.9F));
        }
    }

    /**
     * Static, so it holds no reference to the dialog; it keeps only the file name and the locale
     * captured when it is constructed.
     */
    private static final class WidgetInfoLoader extends AsyncTaskLoader<String> {

        private final String docFileName;
        private final Locale locale;

        WidgetInfoLoader(Context context, String docFileName) {
            super(context);
            this.docFileName = docFileName;
            this.locale = DisplayUtils.getLocale(context);
        }

        @Override
        public String loadInBackground() {
            // The base path switches on the language code "ru", and the doc file name is appended
            // to whichever base was chosen.
            String html = "https://docs.example/master/mobile/";

            if ("ru".equals(locale.getLanguage())) {
                html = "https://docs.example/master/mobile/ru/";
            }

            html += docFileName;

            InputStream in = null;
            String output = null;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(html);
                urlConnection = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 30 s to connect and 20 s between reads; running
                // out throws, which ends in the catch with a null result.
                urlConnection.setReadTimeout(20000);
                urlConnection.setConnectTimeout(30000);
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Any status other than 200 leaves output null without reading the body.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = urlConnection.getInputStream();
                    // new String(bytes) decodes the body with the platform default charset.
                    output = new String(IoUtils.readBytes(in));
                }
            } catch (Exception e) {
                // Every failure is logged and swallowed, so the callbacks see only null.
                AppLog.e("WidgetInfoActivity", "loader", e);
            } finally {
                // The stream and the connection are closed in finally whether the read succeeded
                // or threw.
                if (in != null) {
                    IoUtils.closeQuietly(in);
                }
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return output;
        }
    }
}
