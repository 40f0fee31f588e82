/*
 * Lets the user create a dashboard: give it a name, pick a board type, get its token and copy or
 * mail that token, then submit it. onViewCreated either looks up the dashboard whose id was stored
 * in onSaveInstanceState, or builds a new one that it registers with the App and follows with a
 * SaveProfileAction. The injector's watcher and click listeners edit that one shared dashboard
 * object. The onEventMainThread overloads apply board choices, tokens, mail results and server
 * replies to it and to the views. onResume passes the fragment to c_2.a().a and may request a
 * token, and onPause passes it to c_2.a().b.
 */
package com.zenbefen.android.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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

import b.a.a.c_2;

import cc.zenbefen.R;

import com.a.a.n;
import com.a.a.x;
import com.zenbefen.android.App;
import com.zenbefen.android.event.BoardTypeSelectedEvent;
import com.zenbefen.android.event.CreateDashboardEvent;
import com.zenbefen.android.event.EmailSentEvent;
import com.zenbefen.android.logic.boards.BoardInfo;
import com.zenbefen.android.mail.ShareEmailAction;
import com.zenbefen.android.model.Dashboard;
import com.zenbefen.android.model.ServerResponse;
import com.zenbefen.android.model.action.GetTokenAction;
import com.zenbefen.android.model.action.RefreshTokenAction;
import com.zenbefen.android.model.action.SaveProfileAction;
import com.zenbefen.android.model.response.TokenResponse;
import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.widget.font.FontHelper;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DashboardCreateFragment extends Fragment {

    @InjectView(R.id.edit_name)
    EditText editTitle;

    @InjectView(R.id.btn_model)
    Button buttonModel;

    @InjectView(R.id.btn_create)
    Button buttonCreate;

    @InjectView(R.id.btn_send_token)
    Button buttonSend;

    @InjectView(R.id.txt_token)
    TextView textToken;

    /**
     * The dashboard is shared by every handler. It is set in onViewCreated and cleared in
     * onDestroyView, and only its id is kept across saved state.
     */
    private Dashboard dashboard;

    private final static Logger LOG = LoggerFactory.getLogger(DashboardCreateFragment.class);

    /**
     * This Handler uses the looper of the thread that builds the fragment. resetRunnable is kept
     * in a field so that onPause can cancel a pending label reset.
     */
    private Handler handler = new Handler();
    private Runnable resetRunnable;

    /**
     * Returns the first entry whose name equals the given one, or else the list's first entry. For
     * example, with entries A and "Arduino UNO", "Arduino UNO" gives the second and "Nano" gives
     * A. The caller passes only a non-empty list, because get(0) would throw on an empty one.
     */
    private static BoardInfo findModelByName(List<BoardInfo> boardInfos, String name) {
        for (BoardInfo model : boardInfos) {
            if (name.equals(model.getName())) {
                return model;
            }
        }
        return boardInfos.get(0);
    }

    protected void hideKeyboard() {
        // editTitle is null after ButterKnife.reset, so the keyboard is hidden only while the
        // views are bound.
        if (editTitle != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        }
    }

    protected void sendToken() {
        if (dashboard == null) {
            return;
        }
        // Without a token, a message is shown through the n.a chain and no mail is sent.
        if (TextUtils.isEmpty(dashboard.getToken())) {
            n.a((Context) getActivity())
                    .a(R.string.inform_token_not_received_yet)
                    .a(x.LENGTH_LONG)
                    .a(getActivity());
        } else {
            // The label stays at "sending" until the EmailSentEvent handler below replaces it.
            buttonSend.setText(R.string.prompt_sending);

            App app = (App) getActivity().getApplication();
            // The mail goes to the user's own login. The subject uses the dashboard name, and the
            // body uses both the name and the token.
            String emailAddress = app.getUser().login;
            String title = getString(R.string.share_token_title, dashboard.getName());
            String body = getString(R.string.share_token_message, dashboard.getName(), dashboard.getToken());
            app.getMailClient().sendAction(new ShareEmailAction(emailAddress, title, body));
        }
    }

    protected void showHardwareSelectDialog() {
        App app = (App) getActivity().getApplication();
        if (app.getHardwareModels() == null) {
            n.a((Context) getActivity())
                    .a(R.string.models_not_loaded)
                    .a(x.LENGTH_LONG)
                    .a(getActivity());
        } else {
            FragmentManager fm = getFragmentManager();
            // Any earlier dialog with this tag is removed in the same transaction that shows the
            // new one, so at most one is present. show commits that transaction. The new dialog
            // starts from the dashboard's current board type.
            Fragment prevDialog = fm.findFragmentByTag("hardware_select_dialog");
            FragmentTransaction transaction = fm.beginTransaction();
            if (prevDialog != null) {
                transaction.remove(prevDialog);
            }
            HardwareSelectDialogFragment newFragment = HardwareSelectDialogFragment.newInstance(dashboard.getBoardType());
            newFragment.show(transaction, "hardware_select_dialog");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fr_dashboard_create, container, false);
        ButterKnife.inject(DashboardCreateFragment.this, rootView);
        FontHelper.applyFont(rootView);
        EditTextHelper.setupEditText(editTitle);
        return rootView;
    }

    public Dashboard getDashboard() {
        return dashboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        App application = (App) getActivity().getApplication();
        // When there is no saved state, or the saved id finds nothing, dashboard stays null and a
        // new one is built below.
        if (savedInstanceState != null) {
            int dashboardId = savedInstanceState.getInt("dashboard");
            dashboard = application.findDashboard(dashboardId);
        }

        if (dashboard == null) {
            dashboard = new Dashboard();

            List<BoardInfo> modelBoardInfos = application.getBoardInfos();
            // With no board list loaded, only the type string "Arduino UNO" is set. Otherwise the
            // matching BoardInfo is set as the model, falling back to the first entry.
            if (modelBoardInfos == null || modelBoardInfos.isEmpty()) {
                dashboard.setBoardType("Arduino UNO");
            } else {
                BoardInfo model = findModelByName(modelBoardInfos, "Arduino UNO");
                dashboard.setModel(model);
            }

            // The id is assigned before addDashboard and SaveProfileAction, so the stored profile
            // and any later saved state carry it.
            dashboard.setId(application.nextDashboardId());

            application.addDashboard(dashboard);

            c_2.a().c(new SaveProfileAction());
        }

        buttonCreate.setText(R.string.action_create);
        textToken.setText(dashboard.getToken());
        buttonModel.setText(dashboard.getBoardType());
        // dashboard must be assigned before this setText, because setText fires the watcher's
        // onAfterTextChanged, which writes the text back into dashboard.
        editTitle.setText(dashboard.getName());
    }

    protected void submitDashboard() {
        buttonCreate.setText(R.string.action_create_in_progress);

        // The name is defaulted first, so both the saved profile and the CreateDashboardEvent
        // carry a non-empty name.
        ensureDashboardName();

        c_2.a().c(new SaveProfileAction());
        c_2.a().c(new CreateDashboardEvent(dashboard));
    }

    protected void ensureDashboardName() {
        if (TextUtils.isEmpty(dashboard.getName())) {
            dashboard.setName(getString(R.string.dashboard_title_default));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the id is stored. onViewCreated looks the object up again in the App.
        outState.putInt("dashboard", dashboard.getId());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(DashboardCreateFragment.this);
        // Cleared after unbinding. The next onViewCreated restores the dashboard by id or builds a
        // new one.
        dashboard = null;
    }

    @OnTextChanged(value = R.id.edit_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterTextChanged(Editable s) {
        // Runs on every change, including the setText in onViewCreated. Empty text stores an empty
        // name, which ensureDashboardName replaces on submit.
        dashboard.setName(s.toString());
    }

    @OnClick(R.id.btn_model)
    public void onButtonModelClick() {
        hideKeyboard();
        showHardwareSelectDialog();
    }

    @OnClick(R.id.btn_create)
    public void onButtonCreateClick() {
        hideKeyboard();
        submitDashboard();
    }

    @OnClick(R.id.txt_token)
    public void onCopyTokenClick() {
        // With an empty token a tap does nothing. The clip is labelled with the app name.
        if (!TextUtils.isEmpty(dashboard.getToken())) {
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText(getString(R.string.app_name), dashboard.getToken());
            clipboard.setPrimaryClip(clip);
            n.a((Context) getActivity())
                    .a(R.string.inform_token_copied)
                    .a(x.LENGTH_LONG)
                    .a(getActivity());
        }
    }

    @OnClick(R.id.btn_refresh_token)
    public void onRefreshTokenClick() {
        hideKeyboard();
        // The RefreshTokenAction carries only the dashboard id.
        c_2.a().c(new RefreshTokenAction(dashboard.getId()));
    }

    @OnClick(R.id.btn_send_token)
    public void onSendTokenClick() {
        hideKeyboard();
        sendToken();
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BoardTypeSelectedEvent event) {
        String boardType = event.getBoardType();
        // The type is stored and shown even when no BoardInfo matches. The model is then set for
        // every matching entry, so with duplicates the last one wins, and with no match the
        // earlier model stays.
        dashboard.setBoardType(boardType);
        buttonModel.setText(boardType);

        App app = (App) getActivity().getApplication();
        List<BoardInfo> boardInfos = app.getBoardInfos();
        if (boardInfos != null) {
            for (BoardInfo model : boardInfos) {
                if (TextUtils.equals(boardType, model.getName())) {
                    dashboard.setModel(model);
                }
            }
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(TokenResponse response) {
        // Storing the token in the dashboard is what lets the copy and send actions use it.
        dashboard.setToken(response.getToken());
        textToken.setText(response.getToken());
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EmailSentEvent event) {
        // On success the button shows "sent" and returns to the send label after 2000 ms. On
        // failure it returns at once and mail_failed is shown.
        if (event.isSuccess()) {
            buttonSend.setText(R.string.prompt_sent);
            resetRunnable = new Runnable() {
                @Override
                public void run() {
                    buttonSend.setText(R.string.btn_send_email);
                }
            };
            handler.postDelayed(resetRunnable, 2000L);
        } else {
            buttonSend.setText(R.string.btn_send_email);
            n.a((Context) getActivity())
                    .a(R.string.mail_failed)
                    .a(x.LENGTH_LONG)
                    .a(getActivity());
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(ServerResponse response) {
        // Only TokenResponse replies are handled. On success the body is shown in textToken, and
        // this overload leaves the dashboard's token unchanged. On failure the response code is
        // mapped to a message resource.
        if (response instanceof TokenResponse) {
            if (response.isSuccess()) {
                String token = response.getBody();
                textToken.setText(token);
            } else {
                int errorMessageId = ServerResponse.getErrorMessageResourceId(response.getCode());
                n.a((Context) getActivity())
                        .a(errorMessageId)
                        .a(x.LENGTH_LONG)
                        .a(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no token yet, a placeholder is shown and a GetTokenAction for this dashboard's id
        // is created.
        c_2.a().a(this);
        if (TextUtils.isEmpty(dashboard.getToken())) {
            textToken.setText(R.string.prompt_token_updating);
            c_2.a().c(new GetTokenAction(dashboard.getId()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending label reset is removed, so it cannot run while the fragment is paused.
        handler.removeCallbacks(resetRunnable);
        c_2.a().b(this);
    }

}
