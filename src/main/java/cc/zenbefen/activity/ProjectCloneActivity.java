/*
 * Shows the sharing screen for the project in the "projectId" extra, placing either a QR fragment
 * or a code fragment in R.id.layout_fr. A missing id finishes the screen. The fragment is added
 * only on first creation, which avoids stacking a second copy over the restored one.
 */
package cc.zenbefen.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cc.zenbefen.App;
import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;

import app.project.share.ProjectCloneCodeFragment;
import app.project.share.ProjectCloneQrFragment;

import app.util.ServerHosts;

public class ProjectCloneActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.stay, R.anim.slide_down);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_project_clone);
        setTitle(getString(R.string.title_project_clone));

        initToolbar();

        int projectId = getIntent().getIntExtra("projectId", -1);
        if (projectId == -1) {
            finish();
            return;
        }
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState != null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Only accounts on a local server can get the QR screen. A project missing from the
        // profile falls to the code fragment, and non-local servers always get the code fragment.
        if (ServerHosts.isLocalServer(((App) getApplication()).getAccount().server)) {
            Project project = UserProfile.INSTANCE.getProjectById(projectId);
            // projects with fewer than 20 widgets get the QR screen
            if (project != null && project.getAllWidgets().size() < 20) {
                ft.add(R.id.layout_fr, ProjectCloneQrFragment.newInstance(projectId));
            } else {
                ft.add(R.id.layout_fr, ProjectCloneCodeFragment.newInstance(projectId));
            }
        } else {
            ft.add(R.id.layout_fr, ProjectCloneCodeFragment.newInstance(projectId));
        }

        ft.commit();
    }
}
