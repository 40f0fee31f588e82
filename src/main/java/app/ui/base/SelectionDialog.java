package app.ui.base;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.widget.themed.ThemedToolbar;
import com.zenbefen.android.widget.wheel.WheelRecyclerView;

import app.resources.R;
import dialog.ThemedDialogBase;
import ui.list.ItemListAdapter;

/**
 * A themed dialog with a title bar and, below it, one wheel of options. The subclass supplies
 * the options, the index to start on and the title; OK hands the option in the wheel's middle
 * to {@link #onItemSelected(Object, int)} and closes the dialog. Subclasses may put their own
 * content (holding the wheel) below the title bar and their own actions into it.
 */
public abstract class SelectionDialog<T> extends ThemedDialogBase {

    protected ItemListAdapter<T> adapter;
    protected WheelRecyclerView list;
    private ThemedToolbar toolbar;

    protected abstract ItemListAdapter<T> createOptions(Context context);

    protected abstract int getSelectedIndex(ItemListAdapter<T> adapter);

    protected abstract String getTitle();

    protected abstract void onItemSelected(T item, int position);

    @Override
    protected View createView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        toolbar = new ThemedToolbar(context);
        toolbar.setId(R.id.toolbar);
        toolbar.setTitle(getTitle());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(createContentView(inflater));
        setupToolbar(toolbar);
        return root;
    }

    /** The wheel with the options, about five rows high. */
    protected View createContentView(LayoutInflater inflater) {
        Context context = inflater.getContext();
        list = new WheelRecyclerView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 220,
                context.getResources().getDisplayMetrics());
        list.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        adapter = createOptions(context);
        list.setAdapter(adapter);
        list.setSelection(Math.max(0, getSelectedIndex(adapter)));
        return list;
    }

    /** Puts the OK action into the title bar. */
    protected void setupToolbar(Toolbar toolbar) {
        toolbar.inflateMenu(R.menu.bottomsheet_dialog);
        toolbar.setOnMenuItemClickListener(item -> {
            int position = list.getSelection();
            if (position >= 0 && position < adapter.getItemCount()) {
                onItemSelected(adapter.getItem(position), position);
            }
            dismissAllowingStateLoss();
            return true;
        });
    }

    @Override
    protected void applyTheme(View root, AppTheme appTheme) {
        super.applyTheme(root, appTheme);
        toolbar.applyTheme(appTheme);
    }
}
