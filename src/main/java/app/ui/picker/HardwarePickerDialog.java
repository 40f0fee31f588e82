/*
 * Shows the names of the known hardware models, sorted without regard to case. The chosen name and
 * its position go to the activity and to the parent fragment, each only if it implements
 * HardwareListener. onCreateDialog reads the current name from saved state or the arguments, loads
 * and sorts the names from HardwareModelsManager and defaults to the first one. All of this
 * happens before the base dialog is built, which is when createOptions uses modelNames.
 */
package app.ui.picker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.base.SelectionDialog;
import cc.zenbefen.R;

import com.zenbefen.android.model.boards.HardwareModel;
import com.zenbefen.android.model.boards.HardwareModelsManager;

import device.picker.StringPicker;
import ui.list.ItemListAdapter;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Picker dialog to change board type.
 */
public final class HardwarePickerDialog extends SelectionDialog<String> {

    private String selectedModel;
    /**
     * Filled in onCreateDialog before the base dialog is created.
     */
    private String[] modelNames;

    @NonNull
    private static String[] getSortedModelNames(List<HardwareModel> models) {
        // A null model list gives an empty array of names, not an error.
        if (models == null) {
            return new String[0];
        }

        String[] names = new String[models.size()];

        int i = 0;
        for (HardwareModel hardwareModel : models) {
            names[i] = hardwareModel.getName();
            i++;
        }

        // Example: "b", "A", "c" sort to "A", "b", "c".
        Arrays.sort(names, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareToIgnoreCase(b);
            }
        });

        return names;
    }

    public static HardwarePickerDialog newInstance(String model) {
        HardwarePickerDialog dialog = new HardwarePickerDialog();

        Bundle bundle = new Bundle(1);
        bundle.putString("modelName", model);

        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected ItemListAdapter<String> createOptions(Context context) {
        ItemListAdapter<String> adapter = new StringPicker();
        adapter.setItemsArray(modelNames);
        return adapter;
    }

    @Override
    protected int getSelectedIndex(ItemListAdapter<String> adapter) {
        return adapter.indexOfOrFirst(selectedModel);
    }

    @Override
    protected String getTitle() {
        return getString(R.string.title_hardware_picker);
    }

    @Override
    protected void onItemSelected(String item, int position) {
        // Both hosts are checked separately, so if both implement the listener each is told. The
        // position is passed on as boardType, and isCustomBoard is always false here.
        if (getActivity() instanceof HardwareListener) {
            ((HardwareListener) getActivity()).onHardwareSelected(item, position, false);
        }
        if (getParentFragment() instanceof HardwareListener) {
            ((HardwareListener) getParentFragment()).onHardwareSelected(item, position, false);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            selectedModel = savedInstanceState.getString("modelName");
        }

        modelNames = getSortedModelNames(
                HardwareModelsManager.getInstance().getModels());

        // With no name given, the first sorted name becomes the selection; with no models it stays
        // null.
        if (selectedModel == null && modelNames.length != 0) {
            selectedModel = modelNames[0];
        }

        //creating dialog
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the row currently selected in the inherited list rather than selectedModel, so a
        // choice made before recreation is kept.
        String model = adapter.getItem(list.getSelection());
        outState.putString("modelName", model);
    }

    public interface HardwareListener {

        void onHardwareSelected(String hardwareModel, int boardType, boolean isCustomBoard);
    }
}
