/*
 * Shows a help screen with a login button, a close button and a server-help link, all handled by
 * one shared click listener. Login and close go to the hosting activity only if it implements
 * LoginListener; otherwise the tap does nothing. A tap on the server-help link opens the help page
 * in a web view styled with the current app theme.
 */
package cc.zenbefen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import androidx.fragment.app.Fragment;

import cc.zenbefen.R;

import com.zenbefen.android.activity.WebViewActivity;
import com.zenbefen.android.themes.ThemeManager;

public class AccountHelpFragment extends Fragment {

    public interface LoginListener {
        void onLogin();

        void onClose();
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();

            if (id == R.id.login_button) {
                FragmentActivity activity = getActivity();
                if (activity instanceof LoginListener) {
                    ((LoginListener) activity).onLogin();
                }
            } else if (id == R.id.close_button) {
                FragmentActivity activity = getActivity();
                if (activity instanceof LoginListener) {
                    ((LoginListener) activity).onClose();
                }
            } else {
                openServerHelp();
            }
        }
    };

    private void openServerHelp() {
        WebViewActivity.start(getContext(), getString(R.string.url_server_help), ThemeManager.getInstance().getCurrentAppTheme());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fr_account_help, container, false);

        fragmentView.findViewById(R.id.server_help_link).setOnClickListener(clickListener);

        fragmentView.findViewById(R.id.login_button).setOnClickListener(clickListener);
        fragmentView.findViewById(R.id.close_button).setOnClickListener(clickListener);

        return fragmentView;
    }
}
