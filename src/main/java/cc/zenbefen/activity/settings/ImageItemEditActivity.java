/*
 * Editor for a single image address, opened by ImageEditActivity under request 300. Typed text is
 * checked 500 ms after the last edit against http/https, and a valid address is loaded into a
 * preview with Picasso. The Picasso callback switches between preview and error text, shows or
 * hides the delete button, and sets the add button's state. pendingUrl holds the URL being loaded
 * and is cleared if loading fails. The add button returns pendingUrl and itemIndex with RESULT_OK,
 * delete returns code 2 with itemIndex, and back returns RESULT_CANCELED. An itemIndex of -1 marks
 * a new item and also chooses the button label and the exit animation.
 */
package cc.zenbefen.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.JustIconButton;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.zenbefen.android.widget.themed.text.ErrorTextView;
import com.zenbefen.android.widget.themed.text.PromptTextView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cc.zenbefen.R;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.validator.routines.UrlValidator;

public class ImageItemEditActivity extends BaseActivity {

    private final UrlValidator urlValidator = new UrlValidator(new String[]{"http", "https"});

    private EditText urlInput;

    private PromptTextView copyrightText;

    private ErrorTextView errorText;

    private ImageView imagePreview;

    private ThemedButton addButton;

    private JustIconButton deleteButton;

    private String initialUrl;
    /**
     * The URL last passed to loadImage, or null after a failed load. This is what the add button
     * returns.
     */
    private String pendingUrl;
    private Handler handler;
    /**
     * True from the start of loadImage until the Picasso callback runs. onPause copies it into
     * reloadOnResume so an interrupted load restarts in onResume.
     */
    private boolean imageLoading;
    private boolean reloadOnResume;
    private int itemIndex = -1;

    public static Intent createIntent(Context context) {
        return new Intent(context, ImageItemEditActivity.class);
    }

    /**
     * The extras keys "url" and "index" must match the ones read in onCreate.
     */
    public static Intent createEditIntent(Context context, String url, int index) {
        Intent intent = new Intent(context, ImageItemEditActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("index", index);
        return intent;
    }

    private final Runnable urlCheckRunnable = new Runnable() {
        @Override
        public void run() {
            String url = urlInput.getText().toString();
            if (urlValidator.isValid(url)) {
                loadImage(url);
            }
        }
    };

    private final Callback imageCallback = new Callback() {
        @Override
        public void onSuccess() {
            imageLoading = false;
            imagePreview.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.INVISIBLE);
            showDeleteButton();
            enableAddButton();
        }

        @Override
        public void onError(Exception e) {
            imageLoading = false;
            imagePreview.setVisibility(View.INVISIBLE);
            errorText.setVisibility(View.VISIBLE);

            // Clearing this means an add press after a failure returns a null URL, which the
            // caller ignores.
            pendingUrl = null;

            hideDeleteButton();
            resetAddButton();
        }
    };

    private final TextWatcher urlWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // debounce: check the URL only after typing pauses
            handler.removeCallbacks(urlCheckRunnable);
            // Each edit cancels the queued check and posts a new one, so the check runs only once
            // 500 ms have passed without typing.
            handler.postDelayed(urlCheckRunnable, 500);
        }
    };

    private void showDeleteButton() {
        deleteButton.setVisibility(View.VISIBLE);
    }

    private void hideDeleteButton() {
        deleteButton.setVisibility(View.GONE);
    }

    private void enableAddButton() {
        addButton.setEnabled(true);
        addButton.setAlpha(1f);
        addButton.setText(itemIndex == -1 ? R.string.action_add_image : R.string.action_refresh);
    }

    private void showLoadingButton() {
        addButton.setEnabled(false);
        addButton.setAlpha(0.5f);
        addButton.setText(R.string.inform_loading);
    }

    /**
     * Unlike showLoadingButton, this leaves the button enabled, only dimmed.
     */
    private void resetAddButton() {
        addButton.setText(itemIndex == -1 ? R.string.action_add_image : R.string.action_refresh);
        addButton.setEnabled(true);
        addButton.setAlpha(0.5f);
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();

        AppTheme theme = getAppTheme2();
        // The top layout takes the background colour from the theme's widget settings body.
        int parseColor = theme.parseColor(theme.widgetSettings.body.getBackgroundColor());
        findViewById(R.id.layout_top).setBackgroundColor(parseColor);

        copyrightText.setTextColor(theme.getColorByTag("yellow"));
    }

    private void loadImage(String url) {
        if (!StringUtils.isEmpty(url)) {
            pendingUrl = url;
            imageLoading = true;
            showLoadingButton();
            Picasso picasso = Picasso.get();
            if (url.startsWith("assets://")) {
                picasso.load(url.replace("assets://", "file:///android_asset/"))
                        .into(imagePreview, imageCallback);
            } else {
                picasso.invalidate(url);
                picasso.load(url).into(imagePreview, imageCallback);
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        // The exit animation mirrors the entry: new items slide down, and edited items slide back
        // to the right.
        if (itemIndex < 0) {
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } else {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        setContentView(R.layout.act_edit_image_item);
        showBackButton();

        handler = new Handler();

        // After recreation, the saved url and index replace the launch extras. Only the initial
        // URL is saved, not any edits to the text.
        Bundle bundle = savedState == null ? getIntent().getExtras() : savedState;

        if (bundle != null) {
            initialUrl = bundle.getString("url");
            // A missing "index" key (a new item) reads as -1.
            itemIndex = bundle.getInt("index", -1);
        }

        copyrightText = (PromptTextView) findViewById(R.id.copyright);
        errorText = (ErrorTextView) findViewById(R.id.error);
        imagePreview = (ImageView) findViewById(R.id.image);

        urlInput = (EditText) findViewById(R.id.edit_url);
        // The text is set before the watcher is attached, so filling in the initial URL does not
        // queue a debounced check.
        urlInput.setText(initialUrl);
        urlInput.setImeActionLabel(getString(R.string.action_load), EditorInfo.IME_ACTION_GO);
        urlInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    String url = v.getText().toString();
                    if (urlValidator.isValid(url) || url.startsWith("assets://")) {
                        loadImage(url);
                    } else {
                        resetAddButton();
                    }

                    return true;
                }
                return false;
            }
        });
        urlInput.addTextChangedListener(urlWatcher);

        deleteButton = (JustIconButton) findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("index", itemIndex);
                // 2: tells the caller that the item was deleted
                setResult(2, data);
                finish();
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            }
        });

        addButton = (ThemedButton) findViewById(R.id.button_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                data.putExtra("url", pendingUrl);
                data.putExtra("index", itemIndex);
                setResult(RESULT_OK, data);
                finish();
                if (itemIndex < 0) {
                    overridePendingTransition(R.anim.stay, R.anim.slide_down);
                } else {
                    overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
                }
            }
        });

        if (!TextUtils.isEmpty(initialUrl)) {
            if (urlValidator.isValid(initialUrl) || initialUrl.startsWith("assets://")) {
                // Add and delete are enabled right away for an existing URL. The Picasso callback
                // then updates them once the load succeeds or fails.
                loadImage(initialUrl);
                enableAddButton();
                showDeleteButton();
            } else {
                resetAddButton();
            }
        } else {
            resetAddButton();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Stops the running load and any queued URL check while the screen is paused.
        Picasso.get().cancelRequest(imagePreview);
        handler.removeCallbacks(urlCheckRunnable);
        reloadOnResume = imageLoading;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (reloadOnResume) {
            reloadOnResume = false;
            loadImage(pendingUrl);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the keys that onCreate reads back. The typed text and pendingUrl are not saved.
        outState.putString("url", initialUrl);
        outState.putInt("index", itemIndex);
    }
}
