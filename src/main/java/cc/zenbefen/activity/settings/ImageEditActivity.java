/*
 * Settings screen for an Image widget. Two segmented switches pick where images come from (URLs or
 * the device album) and how they are scaled, and a reorderable list shows the image addresses.
 * loadWidget copies the widget's source, scaling and URLs into the switches and the adapter, so
 * initViews must already have created those views. Adding an image opens ImageItemEditActivity
 * (request 300) for URLs. For the album it first checks the read-storage permission (request 400)
 * and then opens a system picker (request 301). onActivityResult merges the results into the
 * adapter, and applyChanges writes the adapter's URIs back into the widget.
 */
package cc.zenbefen.activity.settings;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.widget.other.Image;
import com.zenbefen.android.widget.block.TitleBlock;
import com.zenbefen.android.widget.themed.SegmentedTextSwitch;
import com.zenbefen.android.widget.themed.text.PromptTextView;

import app.images.ImageListAdapter;
import app.util.DisplayUtils;
import compat.PermissionChecker;
import compat.PermissionRequester;
import cc.zenbefen.R;
import app.base.ConfirmRemoveDialog;
import app.decoration.SpacingItemDecoration;
import app.touch.BaseTouchCallback;
import app.arrays.ArrayUtils;

public final class ImageEditActivity extends PinWidgetSettingsActivity<Image> {

    private TitleBlock addImageBlock;

    private ImageListAdapter imagesAdapter;
    private ItemTouchHelper itemTouchHelper;

    /**
     * Index 0 maps to FIT and every other index to FILL. The widget is updated at once, along with
     * the description under the switch. loadWidget also calls this listener directly.
     */
    private final SegmentedTextSwitch.OnSelectionChangedListener scaleListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index) {
            if (index == 0) {
                widget.setScaling(Image.ImageScaling.FIT);
                scaleDesc.setText(R.string.prompt_fit_desc);
            } else {
                widget.setScaling(Image.ImageScaling.FILL);
                scaleDesc.setText(R.string.prompt_fill_desc);
            }
        }
    };

    /**
     * Index 0 selects URL and every other index selects ALBUM. The yellow notice is shown only for
     * the album source, and the add block's title follows the source. The listener reads views
     * assigned in initViews, so it must not run earlier.
     */
    private final SegmentedTextSwitch.OnSelectionChangedListener sourceListener = new SegmentedTextSwitch.OnSelectionChangedListener() {
        @Override
        public void onSelectionChanged(int index) {
            if (index == 0) {
                widget.setSource(Image.ImageSource.URL);
                sourceDesc.setText(R.string.prompt_url_desc);
                sourceNotice.setVisibility(View.GONE);
                addImageBlock.setTitle(R.string.action_add_image_url);
            } else {
                widget.setSource(Image.ImageSource.ALBUM);
                sourceDesc.setText(R.string.prompt_album_desc);
                sourceNotice.setVisibility(View.VISIBLE);
                addImageBlock.setTitle(R.string.action_add_image);
            }
        }
    };
    private PromptTextView sourceDesc;
    private PromptTextView sourceNotice;
    private SegmentedTextSwitch sourceSwitch;
    private SegmentedTextSwitch scaleSwitch;
    private PromptTextView scaleDesc;
    private PromptTextView imagesDesc;

    @Override
    protected void applyChanges() {
        super.applyChanges();
        // The adapter's list is what gets saved, replacing whatever URL array the widget held
        // before.
        widget.setUrls(imagesAdapter.getUris());
    }

    @Override
    protected void onThemeApplied() {
        super.onThemeApplied();
        sourceNotice.setTextColor(getAppTheme2().getColorByTag("yellow"));
    }

    private void launchImagePicker() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // Limits the chooser to image content. CATEGORY_OPENABLE restricts results to content that
        // can be opened as a stream.
        intent.setType("image/*");
        // 301: pick an image from the album
        startActivityForResult(Intent.createChooser(intent,
                getString(R.string.action_add_image)), 301);
    }

    /**
     * Hides the images description when the list is empty. It is set visible only when it is not
     * already visible.
     */
    private void updateImagesVisibility() {
        if (imagesAdapter.getItemCount() == 0) {
            imagesDesc.setVisibility(View.GONE);
        } else if (imagesDesc.getVisibility() != View.VISIBLE) {
            imagesDesc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true when the permission is not yet granted and either a rationale dialog or a
     * request has been started, so the caller must not open the picker yet. Returns false when the
     * permission is granted and the picker can open immediately. An earlier dialog tagged
     * "perm_read" is removed in the same transaction, so only one is shown.
     */
    private boolean requestReadPermission() {
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (PermissionRequester.shouldShowRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                Fragment prev = fragmentManager.findFragmentByTag("perm_read");
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                if (prev != null) {
                    transaction.remove(prev);
                }
                ConfirmRemoveDialog.newInstance("perm_read", getString(R.string.error_permission_read_sound),
                        R.string.action_ok, R.string.action_cancel)
                        .show(transaction, "perm_read");
            } else {
                PermissionRequester.requestPermissions(this,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        400);
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRemoveConfirmed(String tag) {
        // Confirming the rationale dialog issues the real permission request with code 400.
        // Dialogs with other tags go to the superclass.
        if ("perm_read".equals(tag)) {
            PermissionRequester.requestPermissions(this,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    400);
        } else {
            super.onRemoveConfirmed(tag);
        }
    }

    @Override
    protected void loadWidget(Image widget) {
        super.loadWidget(this.widget);

        // Any source other than URL maps to index 1. The listener is called explicitly so the
        // widget and the descriptions are set whether or not setSelectedIndex notifies it.
        int sourceIndex = widget.getSource() == Image.ImageSource.URL ? 0 : 1;
        sourceSwitch.setSelectedIndex(sourceIndex);
        sourceListener.onSelectionChanged(sourceIndex);

        int scalingIndex = widget.getScaling() == Image.ImageScaling.FIT ? 0 : 1;
        scaleSwitch.setSelectedIndex(scalingIndex);
        scaleListener.onSelectionChanged(scalingIndex);

        // The adapter is filled from the widget's URL array, and then the description visibility
        // is made to match the list size.
        imagesAdapter.setUris(widget.getUrls());
        updateImagesVisibility();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 300: result of editing a single URL item
        if (requestCode == 300) {
            // A null result is ignored. With RESULT_OK, index -1 (a new item) appends, an index
            // inside the list replaces that item, and a larger index is dropped. An empty or null
            // URL is ignored, which covers an add press after a failed load, since that sends a
            // null URL.
            if (data != null) {
                if (resultCode == Activity.RESULT_OK) {
                    int index = data.getIntExtra("index", -1);
                    String newUrl = data.getStringExtra("url");
                    if (!TextUtils.isEmpty(newUrl) && imagesAdapter != null) {
                        if (index < 0) {
                            imagesAdapter.addUri(newUrl);
                            updateImagesVisibility();
                        } else if (index < imagesAdapter.getItemCount()) {
                            imagesAdapter.setUriAt(index, newUrl);
                        }
                    }
                } else if (resultCode == 2) {
                    // 2: the item was deleted
                    int index = data.getIntExtra("index", -1);
                    // Only the adapter is changed here. Negative indexes are skipped.
                    if (index >= 0 && imagesAdapter != null) {
                        imagesAdapter.removeAt(index);
                    }
                }
            }
        } else if (requestCode == 301) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        String uriString = uri.toString();
                        // The picked content URI is stored as a string and appended to both the
                        // widget's array and the adapter.
                        widget.setUrls(ArrayUtils.append(widget.getUrls(), uriString));
                        if (imagesAdapter != null) {
                            imagesAdapter.addUri(uriString);
                            updateImagesVisibility();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If request 400 is granted, the picker opens. A denial, or an empty result array from a
        // cancelled request, does nothing.
        if (requestCode == 400) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchImagePicker();
            }
        }
    }

    @Override
    protected WidgetType getWidgetType() {
        return WidgetType.IMAGE;
    }

    @Override
    protected void initViews() {
        super.initViews();
        ((TextView) findViewById(R.id.text_pin)).setText(R.string.prompt_image_pin);

        sourceDesc = (PromptTextView) findViewById(R.id.source_desc);
        sourceNotice = (PromptTextView) findViewById(R.id.source_notice);
        sourceSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_source);
        // The option order sets the indexes that sourceListener expects: 0 is URL, 1 is album.
        sourceSwitch.setOptions(new int[]{R.string.prompt_url, R.string.prompt_album});
        sourceSwitch.setOnSelectionChangedListener(sourceListener);

        scaleDesc = (PromptTextView) findViewById(R.id.scale_desc);
        scaleSwitch = (SegmentedTextSwitch) findViewById(R.id.segmented_switch_scale);
        // The option order sets the indexes that scaleListener expects: 0 is fit, 1 is fill.
        scaleSwitch.setOptions(new int[]{R.string.prompt_fit, R.string.prompt_fill});
        scaleSwitch.setOnSelectionChangedListener(scaleListener);

        imagesDesc = (PromptTextView) findViewById(R.id.images_desc);
        addImageBlock = (TitleBlock) findViewById(R.id.action_add_image);
        addImageBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (widget.getSource() == Image.ImageSource.URL) {
                    Intent intent = ImageItemEditActivity.createIntent(v.getContext());
                    startActivityForResult(intent, 300);
                    overridePendingTransition(R.anim.slide_up, R.anim.stay);
                } else if (!requestReadPermission()) {
                    launchImagePicker();
                }
            }
        });

        RecyclerView imagesRecyclerView = (RecyclerView) findViewById(R.id.images);
        imagesRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(),
                RecyclerView.VERTICAL, false));
        imagesRecyclerView.setNestedScrollingEnabled(false);
        // 8 dp of spacing between list items, converted to pixels for the current display.
        imagesRecyclerView.addItemDecoration(new SpacingItemDecoration(
                DisplayUtils.dpToPx(8f, getBaseContext()), false));
        imagesAdapter = new ImageListAdapter(new ImageListAdapter.ItemListener() {
            @Override
            public void onItemRemoved(int index) {
                // Mirrors an adapter removal into the widget's array. An index outside the array,
                // such as 3 when there are three URLs, leaves the widget unchanged.
                String[] uris = widget.getUrls();
                if (index < 0 || index >= uris.length) {
                    return;
                }
                widget.setUrls(ArrayUtils.remove(uris, index));
                updateImagesVisibility();
            }

            @Override
            public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
                // itemTouchHelper is created after the adapter, so this check prevents a drag from
                // starting before it exists.
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(viewHolder);
                }
            }

            @Override
            public void onDragHandleClick(int index) {
                // Opens the editor for this item with its URI and position. The result comes back
                // under request 300 as either a replacement (RESULT_OK) or a deletion (code 2).
                Intent intent = ImageItemEditActivity.createEditIntent(getBaseContext(), imagesAdapter.getUris()[index], index);
                startActivityForResult(intent, 300);
                overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
            }
        });
        imagesRecyclerView.setAdapter(imagesAdapter);

        // The touch helper is built on the adapter and attached only after the adapter is set on
        // the list.
        BaseTouchCallback callback = new BaseTouchCallback(imagesAdapter);
        itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(imagesRecyclerView);
    }

    @Override
    protected boolean shouldConnectService() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.act_edit_image;
    }
}
