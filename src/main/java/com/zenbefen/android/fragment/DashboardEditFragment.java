/*
 * Lets the user rename a dashboard, choose its board type, and view, copy, refresh or email its
 * token. The dashboard comes from setDashboard or a CreateDashboardEvent, or, on restore, from the
 * id that e saves and h looks up in App. Clicks first call hideKeyboard, then either open a dialog
 * or hand an action or event to b.a.a.c_2.a().c. The onEventMainThread handlers write replies into
 * the dashboard object and the token, model and send views. r() and s() pass this fragment to the
 * a and b calls on b.a.a.c_2.a().
 */
package com.zenbefen.android.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cc.zenbefen.R;

import com.zenbefen.android.App;
import com.zenbefen.android.email.ShareEmailAction;
import com.zenbefen.android.event.BoardTypeSelectedEvent;
import com.zenbefen.android.event.ConfirmRemoveEvent;
import com.zenbefen.android.event.CreateDashboardEvent;
import com.zenbefen.android.event.EmailSentEvent;
import com.zenbefen.android.logic.boards.BoardInfo;
import com.zenbefen.android.model.Control;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.action.GetTokenAction;
import com.zenbefen.android.model.action.RefreshTokenAction;
import com.zenbefen.android.model.response.TokenResponse;
import com.zenbefen.android.utils.EditTextHelper;
import com.zenbefen.android.utils.ProfileInitializer;
import com.zenbefen.android.widget.font.FontHelper;

import java.util.ArrayList;

public final class DashboardEditFragment extends Fragment {

    @InjectView(R.id.edit_name)
    EditText editTitle;

    @InjectView(R.id.btn_model)
    Button buttonModel;
    @InjectView(R.id.txt_token)
    TextView textToken;
    @InjectView(R.id.btn_send_token)
    Button buttonSend;

    /**
     * This is the dashboard being edited, and most handlers dereference it. g() drops it together
     * with the bound views.
     */
    private Dashboard dashboard;

    public DashboardEditFragment() {
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fr_dashboard_edit, container, false);
        ButterKnife.inject(this, rootView);

        FontHelper.apply(rootView);

        EditTextHelper.setup(editTitle);

        return rootView;
    }

    protected void hideKeyboard() {
        // editTitle is null before injection and after the bindings are reset, and the keyboard is
        // touched only while it exists.
        if (editTitle != null) {
            InputMethodManager imm = (InputMethodManager) j().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        }
    }

    public void setDashboard(Dashboard dashboard) {
        this.dashboard = dashboard;
        // The field is stored even when the views are not filled, so h can call this again later
        // and populate them.
        if (n()) {
            editTitle.setText(dashboard.getName());

            buttonModel.setText(dashboard.getBoardType());
            // A null or empty token shows the updating prompt rather than a blank label, and r()
            // requests a token in exactly that case.
            if (TextUtils.isEmpty(dashboard.getToken())) {
                textToken.setText(R.string.prompt_token_updating);
            } else {
                textToken.setText(dashboard.getToken());
            }
        }
    }

    protected void showConfirmDialog(String boardType, int dialogMode) {
        android.support.v4.app.y fragmentManager = m();
        Fragment prevDialog = fragmentManager.a("confirm_dialog");
        android.support.v4.app.al ft = fragmentManager.a();

        if (prevDialog != null) {
            ft.a(prevDialog);
        }

        ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(boardType, dialogMode);
        dialogFragment.a(ft, "confirm_dialog");
    }

    protected void shareToken() {
        if (dashboard != null) {
            // With no token yet, no email is built, and the inform_token_not_received_yet string
            // goes to com.a.a.n instead.
            if (TextUtils.isEmpty(dashboard.getToken())) {
                com.a.a.n.a((Context) j())
                        .a(R.string.inform_token_not_received_yet)
                        .a(com.a.a.x.LENGTH_LONG)
                        .a(j());
            } else {
                // The EmailSentEvent handler sets this label again: to the sent prompt on success,
                // or back to the send text on failure.
                buttonSend.setText(R.string.prompt_sending);

                App app = ((App) j().getApplication());
                // The email is addressed to the user's own login, and its subject and body are
                // formatted from the dashboard name and token.
                String to = app.getUser().login;
                String subject = a(R.string.share_token_title, dashboard.getName());
                String body = a(R.string.share_token_message, dashboard.getName(), dashboard.getToken());
                app.getClient().send(new ShareEmailAction(to, subject, body));
            }
        }
    }

    protected void showHardwareSelector() {
        App app = ((App) j().getApplication());
        // HardwareSelectDialogFragment reads this same list from App and indexes into it, so the
        // selector opens only once getHardwareModels returns a list.
        if (app.getHardwareModels() == null) {
            com.a.a.n.a((Context) j())
                    .a(R.string.models_not_loaded)
                    .a(com.a.a.x.LENGTH_LONG)
                    .a(j());
        } else {
            android.support.v4.app.y fragmentManager = m();
            Fragment prevDialog = fragmentManager.a("hardware_select_dialog");
            android.support.v4.app.al ft = fragmentManager.a();

            if (prevDialog != null) {
                ft.a(prevDialog);
            }

            // The current board type preselects the wheel. When it is null, as for a new
            // dashboard, the dialog starts at the first model.
            HardwareSelectDialogFragment dialogFragment = HardwareSelectDialogFragment.newInstance(dashboard.getBoardType());
            dialogFragment.a(ft, "hardware_select_dialog");
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);

        // Only the id is saved, and h looks the dashboard up again through App.getDashboard.
        outState.putInt("dashboard", dashboard.getId());
    }

    @Override
    public void g() {
        super.g();

        ButterKnife.reset(this);
        dashboard = null;
    }

    @Override
    public void h(Bundle savedInstanceState) {
        super.h(savedInstanceState);

        // A saved id replaces any dashboard set earlier with App's copy for that id.
        if (savedInstanceState != null) {
            int dashboardId = savedInstanceState.getInt("dashboard");
            this.dashboard = ((App) j().getApplication()).getDashboard(dashboardId);
        }

        if (dashboard != null) {
            setDashboard(dashboard);
        }
    }

    @OnTextChanged(value = R.id.edit_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterTextChanged(Editable s) {
        // Typing changes the dashboard name in place, and nothing in this method persists it.
        if (dashboard != null) {
            dashboard.setName(s.toString());
        }
    }

    @OnClick(R.id.btn_model)
    public void onButtonModelClick() {
        hideKeyboard();
        showHardwareSelector();
    }

    @OnClick(R.id.txt_token)
    public void onCopyTokenClick() {
        if (!TextUtils.isEmpty(dashboard.getToken())) {
            ClipboardManager clipboard = (ClipboardManager) j().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(ClipData.newPlainText(a(R.string.app_name), dashboard.getToken()));
            com.a.a.n.a((Context) j())
                    .a(R.string.inform_token_copied)
                    .a(com.a.a.x.LENGTH_LONG)
                    .a(j());
        }
    }

    @OnClick(R.id.btn_delete)
    public void onDeleteClick() {
        hideKeyboard();
        // Nothing is removed here. Only a ConfirmRemoveEvent carrying the dashboard id is handed
        // on.
        b.a.a.c_2.a().c(new ConfirmRemoveEvent(dashboard.getId()));
    }

    public void onEventMainThread(CreateDashboardEvent event) {
        if (event != null) {
            dashboard = event.getDashboard();
        }
    }

    public void onEventMainThread(BoardTypeSelectedEvent event) {
        // A null board type marks a dashboard that has never had hardware chosen.
        boolean newDashboard = dashboard.getBoardType() == null;
        // For example, an existing dashboard of type "A" that gets an unconfirmed "B" opens the
        // confirm dialog and returns, and an unconfirmed "A" does nothing. Only a confirmed "B",
        // or any event for a new dashboard, reaches the code below.
        if (newDashboard || event.isConfirmed()) {
            //just set selected board model without confirmations
        } else {
            if (TextUtils.equals(dashboard.getBoardType(), event.getBoardType())) {
                //board model is the same, do nothing
                return;
            }
            showConfirmDialog(event.getBoardType(), event.getDialogMode());
            return;
        }

        String newBoardType = event.getBoardType();

        dashboard.setBoardType(newBoardType);

        buttonModel.setText(newBoardType);

        //reset all pins
        if (!newDashboard) {
            for (Control control : dashboard.getControls()) {
                control.setPin(null);
            }
        }

        //set model
        App app = ((App) j().getApplication());

        ArrayList<BoardInfo> boardInfos = app.getBoards();
        // If the board list is null, only the type name and button text change and no model is
        // set.
        if (boardInfos != null) {
            for (BoardInfo boardInfo : boardInfos) {
                if (TextUtils.equals(newBoardType, boardInfo.getName())) {
                    dashboard.setModel(boardInfo);
                    // Only a new dashboard is passed to ProfileInitializer with the matched board,
                    // and an existing one keeps its controls with pins cleared.
                    if (newDashboard) {
                        ProfileInitializer.init(dashboard, boardInfo);
                    }
                    break;
                }
            }
        }
    }

    public void onEventMainThread(EmailSentEvent event) {
        // On success, a NotificationModeCheckListener runs on the button after 2000 ms. On
        // failure, the label reverts at once and the mail_failed string goes to com.a.a.n.
        if (event.isSuccess()) {
            buttonSend.setText(R.string.prompt_sent);
            buttonSend.postDelayed(new NotificationModeCheckListener(this), 2000L);
        } else {
            buttonSend.setText(R.string.btn_send_email);
            com.a.a.n.a((Context) j())
                    .a(R.string.mail_failed)
                    .a(com.a.a.x.LENGTH_LONG)
                    .a(j());
        }
    }

    public void onEventMainThread(ServerResponse response) {
        if (response instanceof TokenResponse) {
            if (response.isSuccess()) {
                String token = response.getBody();
                dashboard.setToken(token);

                textToken.setText(token);
            } else {
                // The response code is mapped to a string resource by ServerResponse before it is
                // passed on.
                int messageId = ServerResponse.getErrorMessageResourceId(response.getCode());
                com.a.a.n.a((Context) j())
                        .a(messageId)
                        .a(com.a.a.x.LENGTH_LONG)
                        .a(j());
            }
        }
    }

    @OnClick(R.id.btn_refresh_token)
    public void onRefreshTokenClick() {
        hideKeyboard();
        // The label keeps the updating prompt until the TokenResponse handler writes the new
        // token.
        this.textToken.setText(R.string.prompt_token_updating);

        b.a.a.c_2.a().c(new RefreshTokenAction(dashboard.getId()));
    }

    @OnClick(R.id.btn_send_token)
    public void onSendTokenClick() {
        hideKeyboard();
        shareToken();
    }

    @Override
    public void r() {
        super.r();

        b.a.a.c_2.a().a(this);

        // When the dashboard has no token, a cached one from App fills the label at once. A
        // GetTokenAction is still sent so the reply can replace it.
        if (dashboard != null) {
            if (TextUtils.isEmpty(dashboard.getToken())) {
                String token = ((App) j().getApplication()).getToken(dashboard.getId());
                if (TextUtils.isEmpty(token)) {
                    this.textToken.setText(R.string.prompt_token_updating);
                } else {
                    this.textToken.setText(token);
                }

                b.a.a.c_2.a().c(new GetTokenAction(dashboard.getId()));
            }

            // A dashboard without a board type opens the selector straight away.
            if (dashboard.getBoardType() == null) {
                buttonModel.setText(R.string.action_select_hardware);
                showHardwareSelector();
            }
        }
    }

    @Override
    public void s() {
        super.s();

        b.a.a.c_2.a().b(this);
    }

}
