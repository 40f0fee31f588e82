/*
 * Device editing screen built on the shared device form, adding deletion and a provisioning entry
 * point. Deletion is refused with a message while the project still has widgets that block removal
 * for this device, or tags bound to it. Otherwise a confirmation dialog's result is forwarded to
 * the hosting activity through EditDeviceListener. The same listener receives provisioning
 * requests and confirmed board changes. The provisioning row is shown only for board types the
 * application's provisioning helper supports, and is recalculated on each bind and after each
 * confirmed board change.
 */
package app.devices.select;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.ConfirmRemoveDialog;
import dialogs.MessageDialog;

import cc.zenbefen.R;

import com.zenbefen.android.model.Device;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.widget.themed.IconButton;
import com.zenbefen.android.widget.themed.ThemedButton;

import app.resources.ZenbefenApplication;

public final class EditDeviceFragment extends BaseDeviceFragment {

    private View deleteSeparator;
    private IconButton deleteButton;

    private View provisioningLayout;
    private View provisioningSeparator;

    public static EditDeviceFragment newInstance(int projectId, int deviceId) {
        EditDeviceFragment fragment = new EditDeviceFragment();
        Bundle args = new Bundle(2);
        args.putInt("projectId", projectId);
        args.putInt("deviceId", deviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fr_device_edit;
    }

    @Override
    boolean isEditMode() {
        // Returning true sends a board change on a device that already has a board through the
        // reset confirmation first.
        return true;
    }

    /**
     * Checks run in order and stop at the first blocker. With 2 blocking widgets, the alert uses
     * the widgets plural for 2 and tags are never counted. Only when both counts are zero does the
     * confirmation open.
     */
    private void confirmDelete() {
        UserProfile userProfile = UserProfile.INSTANCE;
        Project project = userProfile.getProjectById(projectId);
        if (project == null || device == null) {
            return;
        }

        int deviceId = device.getId();
        int widgetsToRemoveCount = project.countWidgetsByTargetIdThatDoNotAllowRemoval(deviceId);
        if (widgetsToRemoveCount > 0) {
            String informMessage = getString(R.string.alert_device_removal, getResources().getQuantityString(R.plurals.widgets, widgetsToRemoveCount, widgetsToRemoveCount));
            showMessageDialog(informMessage);
            return;
        }

        int tagsToRemoveCount = project.getTagsByDeviceId(deviceId).length;
        if (tagsToRemoveCount > 0) {
            String informMessage = getString(R.string.alert_device_removal, getResources().getQuantityString(R.plurals.tags, tagsToRemoveCount, tagsToRemoveCount));
            showMessageDialog(informMessage);
            return;
        }

        showDeleteDialog();
    }

    /**
     * Replaces any message dialog already shown under the same tag.
     */
    private void showMessageDialog(String message) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();

        Fragment prev = fragmentManager.findFragmentByTag("message_dialog");
        if (prev != null) {
            trans.remove(prev);
        }

        MessageDialog dialogFragment = MessageDialog.newInstance(message);
        dialogFragment.show(trans, "message_dialog");
    }

    /**
     * The dialog's result returns through onDialogResult with the "delete_dialog" tag.
     */
    private void showDeleteDialog() {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        String tag = "delete_dialog";

        Fragment prev = fragmentManager.findFragmentByTag(tag);
        if (prev != null) {
            trans.remove(prev);
        }

        ConfirmRemoveDialog dialogFragment =
                ConfirmRemoveDialog.newInstance(tag, getString(R.string.alert_confirm_device_removal),
                        R.string.action_delete);
        dialogFragment.show(trans, tag);
    }

    /**
     * Reads device and the provisioning views without null checks, so it must only run while a
     * device is bound and the views exist.
     */
    private void updateProvisioningVisibility() {
        ZenbefenApplication app = (ZenbefenApplication) getActivity().getApplication();
        if (!app.getProvisioningHelper().isSupported(device.getBoardType())) {
            provisioningLayout.setVisibility(View.GONE);
            provisioningSeparator.setVisibility(View.GONE);
        } else {
            provisioningLayout.setVisibility(View.VISIBLE);
            provisioningSeparator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDialogResult(String tag) {
        // Calls super first so the refresh-token confirmation is still handled.
        super.onDialogResult(tag);
        if ("delete_dialog".equals(tag) && getActivity() instanceof EditDeviceListener) {
            EditDeviceListener listener = (EditDeviceListener) getActivity();
            listener.onDeleteRequested(device);
        }
    }

    @Override
    public void bindDevice(Device device, int projectId) {
        super.bindDevice(device, projectId);

        // Skipped until this subclass has found its own views, since the base class can bind
        // before they exist.
        if (!isAdded() || deleteButton == null || provisioningLayout == null) {
            return;
        }

        // The delete button and its separator are hidden for the default device.
        if (device.isDefaultDevice()) {
            deleteButton.setVisibility(View.GONE);
            deleteSeparator.setVisibility(View.GONE);
        }

        updateProvisioningVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        deleteSeparator = view.findViewById(R.id.separator_delete);
        deleteButton = (IconButton) view.findViewById(R.id.action_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                confirmDelete();
            }
        });

        provisioningLayout = view.findViewById(R.id.layout_comissioning);
        provisioningSeparator = view.findViewById(R.id.separator_comissioning);

        final ThemedButton provisioningButton = (ThemedButton) view.findViewById(R.id.action_provisioning);
        // Hands the current device to the activity; nothing happens if the activity does not
        // implement EditDeviceListener.
        provisioningButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof EditDeviceListener) {
                    EditDeviceListener listener = (EditDeviceListener) getActivity();
                    listener.onProvisioningRequested(device);
                }
            }
        });

        return view;
    }

    /**
     * The old board type is read before super overwrites it. The activity is notified and
     * provisioning visibility is refreshed only on a confirmed call. An unconfirmed call that
     * merely opened the confirmation dialog changes nothing here.
     */
    @Override
    public void onHardwareSelected(String boardType, int boardIndex, boolean confirmed) {
        String oldBoard = device.getBoardType();
        super.onHardwareSelected(boardType, boardIndex, confirmed);

        if (confirmed) {
            if (getActivity() instanceof EditDeviceListener) {
                EditDeviceListener listener = (EditDeviceListener) getActivity();
                listener.onBoardChanged(device, oldBoard, boardType);
            }

            updateProvisioningVisibility();
        }
    }

    /**
     * The hosting activity implements this interface; each callback is skipped when the activity
     * does not implement it.
     */
    public interface EditDeviceListener {

        void onDeleteRequested(Device device);

        void onProvisioningRequested(Device device);

        void onBoardChanged(Device device, String oldBoard, String newBoard);
    }
}
