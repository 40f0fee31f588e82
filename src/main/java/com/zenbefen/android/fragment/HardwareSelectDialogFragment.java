/*
 * Shows a dialog with a wheel for picking a hardware model from App's list, starting at the model
 * named in the arguments or saved state. a(Bundle) loads the list before c builds the dialog,
 * finds the start index, sets up the adapter and wheel, and registers this fragment with
 * wheelHardware.a. Each wheel change updates selectedModel and the adapter's selection. e saves
 * selectedModel under the same "modelName" key the arguments use.
 */
package com.zenbefen.android.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.utils.EditTextHelper;
import com.zenbefen.android.widget.adapter.HardwareWheelAdapter;

import kankan.wheel.widget.WheelView;

public final class HardwareSelectDialogFragment extends android.support.v4.app.p implements kankan.wheel.widget.b_2 {

    @InjectView(R.id.wheel_hardware)
    WheelView wheelHardware;

    String[] models;
    String selectedModel;
    private HardwareWheelAdapter adapter;

    public HardwareSelectDialogFragment() {
    }

    public static HardwareSelectDialogFragment newInstance(String modelName) {
        HardwareSelectDialogFragment hardwareSelectDialogFragment = new HardwareSelectDialogFragment();

        Bundle arguments = new Bundle(1);
        arguments.putString("modelName", modelName);
        hardwareSelectDialogFragment.g(arguments);

        return hardwareSelectDialogFragment;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);

        App app = (App) j().getApplication();
        models = app.getHardwareModels();
    }

    @Override
    public void a(WheelView wheel, int oldValue, int newValue) {
        // newValue indexes models directly, so the wheel items follow the order of App's list.
        selectedModel = models[newValue];
        adapter.setSelection(newValue);
    }

    @Override
    public Dialog c(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            savedInstanceState = i();
        }

        // Saved state takes priority over the arguments. Both use "modelName", so a restored
        // dialog reopens on the last chosen model.
        selectedModel = savedInstanceState.getString("modelName");

        int currentIndex = 0;
        // A null name selects the first model. For example, models {"X","Y"} with "Y" gives index
        // 1, while a name not in the list leaves index 0 but keeps that name until the wheel
        // moves.
        if (selectedModel == null) {
            selectedModel = models[0];
        } else {
            for (int i = 0; i < models.length; i++) {
                if (models[i].equals(selectedModel)) {
                    currentIndex = i;
                    break;
                }
            }
        }

        android.support.v4.app.t activity = j();

        View view = View.inflate(activity, R.layout.dlg_hardware_select, null);
        ButterKnife.inject(this, view);

        adapter = new HardwareWheelAdapter(activity, models);

        wheelHardware.setViewAdapter(adapter);
        wheelHardware.setCurrentItem(currentIndex);
        adapter.setSelection(currentIndex);
        wheelHardware.a(this);

        return EditTextHelper.createDialogBuilder(activity)
                .a(R.string.title_hardware_picker)
                .a(view, false)
                .c(R.string.btn_continue)
                .e(R.string.btn_cancel)
                .a(new DelayedLayoutRunnable(this))
                .e();
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        outState.putString("modelName", selectedModel);
    }

    @Override
    public void g() {
        super.g();

        wheelHardware.b(this);

        ButterKnife.reset(this);
    }

}
