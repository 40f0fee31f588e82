/*
 * Labels SortType items with localized strings, finding each label by the item's position in
 * SORT_TYPES. The constructor adds no items, so callers fill the list.
 */
package device.picker;

import android.content.Context;
import android.content.res.Resources;

import app.resources.ResourceIds;

import com.zenbefen.android.model.widget.interfaces.weltera.SortType;

import java.util.ArrayList;

import ui.list.ItemListAdapter;
import app.arrays.ArrayUtils;

/**
 * List adapter for SortType
 */
public final class SortTypePicker extends ItemListAdapter<SortType> {

    private static final SortType[] SORT_TYPES = new SortType[] {
            SortType.DEVICE_NAME_ASC,
            SortType.DEVICE_NAME_DESC,
            SortType.TEMPLATE_NAME_ASC,
            SortType.TEMPLATE_NAME_DESC
    };

    public SortTypePicker(Context context) {
        super(new SortTypeLabels(context));
    }

    private static final class SortTypeLabels implements ItemFormatter<SortType> {

        private final ArrayList<String> labels;

        /**
         * Labels are added in the same order as SORT_TYPES, so the index from SORT_TYPES picks the
         * matching string. Reordering one list without the other mislabels items. Example:
         * TEMPLATE_NAME_ASC is index 2, so it gets the third string.
         */
        SortTypeLabels(Context context) {
            labels = new ArrayList<>();
            Resources resources = context.getResources();
            labels.add(resources.getString(ResourceIds.sort_device_name_asc));
            labels.add(resources.getString(ResourceIds.sort_device_name_desc));
            labels.add(resources.getString(ResourceIds.sort_template_name_asc));
            labels.add(resources.getString(ResourceIds.sort_template_name_desc));
        }

        @Override
        public String format(SortType item) {
            return labels.get(ArrayUtils.indexOf(SORT_TYPES, item));
        }

    }
}
