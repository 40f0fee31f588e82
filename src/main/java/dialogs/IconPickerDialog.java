/*
 * Lists the files in the icons asset folder and shows each decoded image in a five-column grid,
 * with the cell whose path equals the current icon given the theme's primary color as background.
 * newInstance stores that current path and a tag as arguments. onCreateDialog turns the listing
 * into full asset paths and hands them to the adapter. Each cell's click goes to onIconClicked,
 * which reports the path and tag to a listener and then dismisses the dialog.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Grid of the icons shipped in the app's assets under {@value #ICONS_DIR}; an icon is named by its
 * asset path, e.g. "icons/lamp.png". Tapping one hands its path and the caller's tag to the
 * parent fragment (or else the activity), if it is an {@link IconSelectListener}, and closes.
 */
public class IconPickerDialog extends DialogFragment {

    public interface IconSelectListener {
        void onIconSelected(String path, String tag);
    }

    static final String ICONS_DIR = "icons";
    private static final int COLUMNS = 5;

    /**
     * The tag is only passed back with the chosen path, which lets one listener serve several
     * pickers. A null currentIconPath matches no cell, so nothing is highlighted.
     */
    public static IconPickerDialog newInstance(String currentIconPath, String tag) {
        IconPickerDialog dialog = new IconPickerDialog();
        Bundle args = new Bundle(2);
        args.putString("path", currentIconPath);
        args.putString("tag", tag);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        String[] names;
        // A listing failure is treated like an empty folder: names becomes null and the grid gets
        // zero items instead of the dialog failing.
        try {
            names = context.getAssets().list(ICONS_DIR);
        } catch (IOException e) {
            names = null;
        }
        // The null check covers both the IOException branch and a null listing, so the loop below
        // never reads names when it is null.
        final String[] paths = new String[names == null ? 0 : names.length];
        for (int i = 0; i < paths.length; i++) {
            // Example: the asset name lamp.png becomes icons/lamp.png, the form that both
            // AssetManager.open and the comparison with the stored current path use.
            paths[i] = ICONS_DIR + "/" + names[i];
        }

        AppTheme appTheme = ThemeManager.getInstance().getCurrentAppTheme();
        RecyclerView grid = new RecyclerView(context);
        grid.setLayoutManager(new GridLayoutManager(context, COLUMNS));
        grid.setBackgroundColor(appTheme.parseColor(appTheme.widgetSettings.body.getBackgroundColor()));
        grid.setAdapter(new IconAdapter(context.getAssets(), paths, requireArguments().getString("path"),
                appTheme.getPrimaryColor()));

        Dialog dialog = new Dialog(context, ThemeManager.getInstance().getDialogStyle());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(grid);
        return dialog;
    }

    /**
     * Package-private so the adapter's click listeners can call it. The parent fragment is tried
     * before the activity. If neither is a listener, the choice is dropped but the dialog still
     * closes.
     */
    void onIconClicked(String path) {
        String tag = requireArguments().getString("tag");
        Fragment parent = getParentFragment();
        if (parent instanceof IconSelectListener) {
            ((IconSelectListener) parent).onIconSelected(path, tag);
        } else if (getActivity() instanceof IconSelectListener) {
            ((IconSelectListener) getActivity()).onIconSelected(path, tag);
        }
        dismiss();
    }

    /**
     * A non-static inner class, so each click can reach onIconClicked of the enclosing dialog.
     */
    private final class IconAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final AssetManager assets;
        private final String[] paths;
        private final String selectedPath;
        private final int selectedColor;

        IconAdapter(AssetManager assets, String[] paths, String selectedPath, int selectedColor) {
            this.assets = assets;
            this.paths = paths;
            this.selectedPath = selectedPath;
            this.selectedColor = selectedColor;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView view = new ImageView(parent.getContext());
            // 56 dp converted to pixels for this display and truncated by the cast. For example,
            // at density 2.0 this gives 112 px.
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                    parent.getResources().getDisplayMetrics());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // One sixth of the cell height on each side. With a 112 px cell, integer division
            // gives 18 px, leaving about 76 px for the icon.
            int padding = size / 6;
            view.setPadding(padding, padding, padding, padding);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final String path = paths[position];
            ImageView view = (ImageView) holder.itemView;
            // The asset is decoded again on every bind, on the calling thread. A null result from
            // load leaves the cell blank.
            view.setImageBitmap(load(path));
            // Recycled cells keep their old background, so the transparent branch is needed to
            // clear a highlight left over from an earlier bind.
            view.setBackgroundColor(TextUtils.equals(path, selectedPath) ? selectedColor : Color.TRANSPARENT);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onIconClicked(path);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paths.length;
        }

        /**
         * Returns null when the asset cannot be opened, and BitmapFactory also returns null for
         * data it cannot decode. Either way, try-with-resources closes the stream.
         */
        private Bitmap load(String path) {
            try (InputStream in = assets.open(path)) {
                return BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                return null;
            }
        }
    }
}
