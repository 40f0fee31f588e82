/*
 * Shows items in a RecyclerView, one TextView per item, with the text produced by an
 * ItemFormatter. The constructor reads colors and the text style from the current app theme.
 * Holders get the style when they are created and the text when they are bound. Subclasses can
 * replace the layout, the text view lookup, the binding and the theming through the protected
 * methods. applySelection switches a row between the primary color and the normal text color.
 */
package ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.themes.AppTheme;
import com.zenbefen.android.themes.ThemeManager;
import com.zenbefen.android.themes.styles.TextStyle;
import com.zenbefen.android.themes.styles.settings.Picker;
import com.zenbefen.android.widget.themed.ThemedTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.resources.SecondaryResourceIds;

/**
 * Simple list adapter that shows each item as formatted text
 */
public class ItemListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface ItemFormatter<T> {
        String format(T item);
    }

    private final ArrayList<T> items = new ArrayList<T>();
    private final ItemFormatter<T> formatter;
    private int primaryColor;

    private int textColor;

    private TextStyle textStyle;

    public ItemListAdapter(ItemFormatter<T> formatter) {
        this.formatter = formatter;
        // applyTheme runs from the constructor, so a subclass override runs before that subclass's
        // own fields are initialized.
        applyTheme(ThemeManager.getInstance().getCurrentAppTheme());
    }

    public void addItem(T item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void tintText(View itemView) {
        TextView textView = asTextView(itemView);
        textView.setTextColor(textColor);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void setItemsArray(T... array) {
        this.items.clear();
        this.items.addAll(Arrays.asList(array));
        notifyDataSetChanged();
    }

    /**
     * Out-of-range positions, including -1 from indexOf, return null instead of throwing.
     */
    public T getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    protected int getPrimaryColor() {
        return primaryColor;
    }

    protected int getTextColor() {
        return textColor;
    }

    protected ItemFormatter<T> getFormatter() {
        return formatter;
    }

    protected int getItemLayout() {
        return SecondaryResourceIds.picker_item;
    }

    protected TextView asTextView(View itemView) {
        return (TextView) itemView;
    }

    /**
     * Returns the live list, not a copy, so changing it directly sends no notify call to the
     * RecyclerView.
     */
    public ArrayList<T> getItems() {
        return items;
    }

    public int indexOf(T item) {
        return items.indexOf(item);
    }

    /**
     * A missing item gives -1 from indexOf, which is clamped to 0 so the first row is chosen; an
     * empty list also yields 0.
     */
    public int indexOfOrFirst(T item) {
        return Math.max(items.indexOf(item), 0);
    }

    protected void applyTheme(AppTheme theme) {
        Picker widgetTheme = theme.widgetSettings.picker;
        // The style is wrapped in a new TextStyle, and textColor is computed from its color and
        // alpha through theme.parseColor.
        this.textStyle = new TextStyle(theme.getTextStyle(widgetTheme.getPinTypeTextStyle()));

        primaryColor = theme.getPrimaryColor();

        this.textColor = theme.parseColor(this.textStyle.getColor(), this.textStyle.getAlpha());
    }

    /**
     * Inserting and then removing the shifted old element replaces the item in place: [a,b,c] with
     * replaceAt(x,1) becomes [a,x,b,c] and then [a,x,c]. The index must be below the list size,
     * because an index equal to the size makes the remove go past the end.
     */
    public void replaceAt(T item, int replaceIndex) {
        items.add(replaceIndex, item);
        items.remove(replaceIndex + 1);
        notifyItemChanged(replaceIndex);
    }

    /**
     * Only holders created after this call get the new style; existing rows keep theirs, and
     * textColor is not recomputed.
     */
    public void setTextStyle(TextStyle textStyle) {
        this.textStyle = textStyle;
    }

    public void applySelection(View selectedView, int position, boolean selected) {
        TextView textView = asTextView(selectedView);
        textView.setTextColor(selected ? primaryColor : textColor);
    }

    protected void bindText(View itemView, TextView textView, T item) {
        String text = formatter.format(item);
        textView.setText(text);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Only ItemTextHolder instances are bound, so a subclass that creates other holders must
        // bind them itself.
        if (viewHolder instanceof ItemTextHolder) {
            T item = items.get(position);
            View itemView = viewHolder.itemView;
            bindText(itemView, ((ItemTextHolder) viewHolder).textView, item);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(getItemLayout(), parent, false);

        ItemTextHolder holder = new ItemTextHolder(itemView);
        // By default asTextView casts the inflated root, so the item layout's root must be a
        // TextView unless a subclass overrides it.
        holder.textView = asTextView(itemView);

        ThemeManager themeManager = ThemeManager.getInstance();
        ThemedTextView.applyTextStyle(holder.textView, themeManager.getCurrentAppTheme(), textStyle);

        return holder;
    }
}
