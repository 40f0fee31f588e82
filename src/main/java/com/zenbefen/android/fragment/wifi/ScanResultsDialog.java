/*
 * Shows the SSIDs from the Wi-Fi scanner's last results as a single-choice list and passes the
 * chosen raw SSID to the hosting activity. newInstance packs the previous pick, the title resource
 * and the phase flag into the fragment arguments. onCreateDialog reads them back from there, so
 * they survive when the fragment is recreated.
 */
package com.zenbefen.android.fragment.wifi;

import android.app.Dialog;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zenbefen.android.activity.BaseProvisioningActivity;
import com.zenbefen.android.themes.ThemeManager;

import java.util.ArrayList;
import java.util.List;

import app.resources.ZenbefenApplication;
import cc.zenbefen.R;

/**
 * The Wi-Fi networks of the last scan to pick one from: in the device phase (phase1) only open
 * ones, as a device's own access point is, else all. The pick goes to the activity.
 */
public class ScanResultsDialog extends DialogFragment {

    public interface OnResultSelectedListener {
        void onDeviceSelected(String name);
    }

    public static ScanResultsDialog newInstance(String prevValue, int titleResId, boolean phase1) {
        ScanResultsDialog dialog = new ScanResultsDialog();
        Bundle args = new Bundle(3);
        args.putString("prevValue", prevValue);
        args.putInt("title", titleResId);
        args.putBoolean("phase1", phase1);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        boolean phase1 = args.getBoolean("phase1");
        List<ScanResult> results = ((ZenbefenApplication) requireActivity().getApplication())
                .getWifiScanner().getScanResults();
        final List<String> ssids = new ArrayList<>();
        for (ScanResult result : results) {
            // A result counts as open when its capability string is null or names none of WEP,
            // PSK, EAP or SAE; for example "[WPA2-PSK-CCMP][ESS]" is secured and "[ESS]" is open.
            boolean open = result.capabilities == null || !result.capabilities.matches(".*(WEP|PSK|EAP|SAE).*");
            // Empty SSIDs are dropped, and so are repeats of an SSID reported by several access
            // points, so each name appears once.
            if (!TextUtils.isEmpty(result.SSID) && !ssids.contains(result.SSID) && (open || !phase1)) {
                ssids.add(result.SSID);
            }
        }
        // names holds only display text, while ssids keeps the raw values at the same positions,
        // so the clicked index maps back to the raw SSID.
        String[] names = new String[ssids.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = BaseProvisioningActivity.formatSsid(ssids.get(i));
        }
        return new AlertDialog.Builder(requireContext(), ThemeManager.getInstance().getDialogStyle())
                .setTitle(args.getInt("title"))
                .setSingleChoiceItems(names, ssids.indexOf(args.getString("prevValue")), (dialog, which) -> {
                    // If the activity does not implement the listener, the pick is dropped, but
                    // the dialog still closes.
                    if (getActivity() instanceof OnResultSelectedListener) {
                        ((OnResultSelectedListener) getActivity()).onDeviceSelected(ssids.get(which));
                    }
                    dismiss();
                })
                .setNegativeButton(R.string.action_cancel, null)
                .create();
    }
}
