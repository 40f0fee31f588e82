/*
 * Screen for login problems. It hosts a password reset fragment declared in its layout and passes
 * it the "email" extra that LoginActivity.openResetPassword supplies. The up button finishes with
 * RESULT_CANCELED, and the fragment's contact-support callback opens an email chooser addressed to
 * the support address in the app's resources.
 */
package com.zenbefen.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import cc.zenbefen.R;

import com.zenbefen.android.fragment.ResetPassFragment;
import com.zenbefen.android.fragment.ResetPassListener;

public final class ResetPassActivity extends BaseActivity implements ResetPassListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reset_pass);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.problems_logging_in);

        ResetPassFragment resetPassFragment = (ResetPassFragment) getSupportFragmentManager().findFragmentById(R.id.fr_reset_pass);
        String login = getIntent().getStringExtra("email");
        // setLogin is called only when the extra is present.
        if (login != null) {
            resetPassFragment.setLogin(login);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean res;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up finishes with RESULT_CANCELED instead of navigating to a parent activity.
                setResult(RESULT_CANCELED);
                finish();
                res = true;
                break;
            default:
                res = super.onOptionsItemSelected(item);
        }
        return res;
    }

    private void sendSupportEmail() {
        String emailAddress = "mailto:" + getString(R.string.support_email);
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that handle mailto, and the
        // subject is prefilled from resources.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse(emailAddress));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.login_problems_email_subject));
        startActivity(Intent.createChooser(intent, getString(R.string.send_email)));
    }

    @Override
    public void onContactSupport() {
        sendSupportEmail();
    }
}
