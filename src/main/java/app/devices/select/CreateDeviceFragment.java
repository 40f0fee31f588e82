/*
 * Device creation screen built on the shared device form. When no device was resolved for the ids,
 * onViewCreated binds a new local device with a fixed default board type, Wi-Fi, and the deviceId
 * passed in. Each resume sends a CreateDeviceAction while that device still has no token. The
 * DeviceResponse reply supplies the server id and token and enables the create button, or disables
 * and dims it with an error. Pressing create fills in a default name when empty and hands the
 * device to the hosting activity if it implements DeviceCreateListener.
 */
package app.devices.select;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dialogs.MessageDialog;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.enums.ConnectionType;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.protocol.action.device.CreateDeviceAction;
import com.zenbefen.android.model.protocol.response.DeviceResponse;
import com.zenbefen.android.themes.ThemeUtils;
import com.zenbefen.android.widget.themed.ThemedButton;
import com.google.android.material.snackbar.Snackbar;

import app.util.BleErrorMessages;

public final class CreateDeviceFragment extends BaseDeviceFragment {

    private ThemedButton createButton;

    public static CreateDeviceFragment newInstance(int projectId, int deviceId) {
        CreateDeviceFragment fragment = new CreateDeviceFragment();
        Bundle args = new Bundle(1);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fr_device_create;
    }

    /**
     * Returning false makes every board pick apply immediately, without the reset confirmation.
     */
    @Override
    boolean isEditMode() {
        return false;
    }

    /**
     * If the activity does not implement DeviceCreateListener, the press only fills in the default
     * name.
     */
    private void saveDevice() {
        if (device == null) {
            return;
        }

        if (TextUtils.isEmpty(device.getName())) {
            device.setName(getString(R.string.default_device_name));
        }

        if (getActivity() instanceof DeviceCreateListener) {
            DeviceCreateListener listener = (DeviceCreateListener) getActivity();
            listener.onDeviceCreated(device);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        createButton = (ThemedButton) view.findViewById(R.id.btn_create);
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                saveDevice();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after the base resume, which may have reloaded the device. The create request is
        // repeated on every resume until a token has been stored.
        if (device.getToken() == null) {
            sendAction(new CreateDeviceAction(projectId, device));
        }
    }

    private void showDeviceLimitDialog() {
        MessageDialog dialog = MessageDialog.newInstance(getString(R.string.alert_device_limit_exceded));
        dialog.show(getChildFragmentManager(), "limit");
        createButton.setEnabled(false);
    }

    @Override
    public void onServerResponse(ServerResponse response) {
        super.onServerResponse(response);

        if (response instanceof DeviceResponse) {
            DeviceResponse deviceResponse = (DeviceResponse) response;
            Device responseDevice = deviceResponse.getObjectBody();

            // A failed request and an empty body both disable and dim the create button. Response
            // code 6 opens the device-limit dialog, and any other failure shows a snackbar.
            if (!deviceResponse.isSuccess() || responseDevice == null) {
                createButton.setEnabled(false);
                createButton.setAlpha(0.6f);

                if (deviceResponse.getCode() == 6) {
                    showDeviceLimitDialog();
                } else {
                    Snackbar snackbar =
                            Snackbar.make(layoutTop, BleErrorMessages.getErrorMessage(this, deviceResponse), Snackbar.LENGTH_LONG);
                    ThemeUtils.applySnackbarStyle(snackbar);
                    snackbar.show();
                }
            } else {
                // The server-assigned id replaces the local id in both deviceId and the device.
                // The rebind then shows the new masked token.
                deviceId = responseDevice.getId();
                device.setId(deviceId);
                device.setToken(responseDevice.getToken());
                createButton.setEnabled(true);
                createButton.setAlpha(1f);

                bindDevice(device, projectId);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after the base onViewCreated, so a device already found in the profile is kept
        // rather than replaced.
        if (device == null) {
            // creating empty device
            device = new Device();
            device.setBoardType("ESP8266");
            device.setConnectionType(ConnectionType.WI_FI);
            device.setId(deviceId);

            bindDevice(device, projectId);
        }
    }


    /**
     * The hosting activity implements this to receive the device when the create button is
     * pressed.
     */
    public interface DeviceCreateListener {

        void onDeviceCreated(Device device);
    }

}
