/*
 * Collects a login for a password reset and reports the outcome. resetPassword checks the field,
 * switches the flipper to a disabled sending view and hands the login to a ResetRequestTask on a
 * background executor. onEventMainThread later shows either the sent view or an error, with the
 * reset button enabled again. The b.a.a.c_2 calls that take this fragment are made in r() and
 * undone in s().
 */
package com.zenbefen.android.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cc.zenbefen.R;

import com.zenbefen.android.model.action.ResetPasswordAction;
import com.zenbefen.android.util.EditTextHelper;
import com.zenbefen.android.widget.font.FontHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public final class ResetPassFragment extends Fragment {

    /**
     * Set only if the host activity implements ResetPassListener and cleared in g(); contact()
     * checks it for null.
     */
    private ResetPassListener listener;

    @InjectView(R.id.reset_login)
    EditText editLogin;
    @InjectView(R.id.reset_txt_error)
    TextView textError;
    @InjectView(R.id.reset_buttons_flipper)
    ViewFlipper actionButtonsFlipper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_reset_pass, container, false);
        ButterKnife.inject(this, view);

        FontHelper.applyFonts(view);

        EditTextHelper.setup(editLogin);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ResetPassListener) {
            this.listener = (ResetPassListener) activity;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            String login = savedInstanceState.getString("login");
            // A missing key leaves whatever text the field already holds.
            if (login != null) {
                editLogin.setText(login);
            }
        }
    }

    public void setLogin(String login) {
        // editLogin is null before inject and after g() resets the injection, so calls that arrive
        // while there is no view are ignored.
        if (editLogin != null) {
            editLogin.setText(login);
        }
    }

    @Override
    public void e(Bundle outState) {
        super.e(outState);
        // Saved under the same login key that onViewCreated reads.
        outState.putString("login", editLogin.getText().toString());
    }

    @Override
    public void g() {
        super.g();
        listener = null;
        ButterKnife.reset(this);
    }

    @OnClick(R.id.btn_contact_support)
    public void contact() {
        if (this.listener != null) {
            listener.contactSupport();
        }
    }

    @OnClick(R.id.reset_button)
    public void resetPassword() {
        String login = editLogin.getText().toString();

        // Only a fully empty string is rejected; whitespace is sent as typed.
        if ("".equals(login)) {
            textError.setText(R.string.inform_reset_no_email);
        } else {
            textError.setText("");
            // The flipper stays disabled while sending; onEventMainThread enables it again only on
            // failure.
            setActionButton(R.id.reset_status_button_sending, false);
            sendResetRequest(login);
        }
    }

    private void setActionButton(int id, boolean isEnabled) {
        final int index = actionButtonsFlipper.indexOfChild(actionButtonsFlipper.findViewById(id));
        actionButtonsFlipper.setDisplayedChild(index);
        actionButtonsFlipper.setEnabled(isEnabled);
    }

    private void sendResetRequest(String login) {
        // A one-thread pool is created per request. shutdown lets the submitted task finish and
        // then the thread ends, so no pool outlives the request.
        ExecutorService threadPool = Executors.newFixedThreadPool(1);
        threadPool.execute(new ResetRequestTask(this, login));
        threadPool.shutdown();
    }

    private HttpResponse postResetEmail(String login) throws Exception {
        HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost("http://server.example/resetPassword");
        List<NameValuePair> params = new ArrayList<NameValuePair>(1);
        params.add(new BasicNameValuePair("email", login));
        post.setEntity(new UrlEncodedFormEntity(params));

        return client.execute(post);
    }

    public void onEventMainThread(ResetPasswordAction response) {
        // On success the flipper stays disabled on the sent view. On failure the literal reason
        // "error" maps to a localized string, any other reason is shown verbatim, and the reset
        // button comes back enabled.
        if (response.isOk) {
            setActionButton(R.id.reset_status_button_sent, false);
        } else {
            if ("error".equals(response.reason)) {
                textError.setText(R.string.inform_reset_error);
            } else {
                textError.setText(response.reason);
            }
            setActionButton(R.id.reset_button, true);
        }
    }

    @Override
    public void r() {
        super.r();
        // Matched by the .b(this) call in s(); LoginFragment pairs the same calls in onCreateView
        // and g() instead.
        b.a.a.c_2.a().a(this);
    }

    @Override
    public void s() {
        super.s();
        b.a.a.c_2.a().b(this);
    }
}
