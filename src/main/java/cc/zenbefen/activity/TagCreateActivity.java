/*
 * Hosts the tag editor for one project, whose id arrives as the "projectId" extra built by
 * createIntent. When the fragment reports a created tag, that tag is added to the project's cached
 * tag list, the project is marked updated and the screen closes with RESULT_OK.
 */
package cc.zenbefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.Tag;
import com.zenbefen.android.model.UserProfile;

import app.tag.fragment.TagCreateFragment;

/**
 * Hosts TagCreateFragment. The tag the server created joins the project, and the screen finishes
 * with RESULT_OK; going back creates nothing.
 */
public class TagCreateActivity extends BaseActivity implements TagCreateFragment.OnTagCreatedListener {

    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, TagCreateActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_edit);

        initToolbar();
        setTitle(R.string.title_my_devices);

        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // A missing "projectId" extra reaches the fragment as -1.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fr, TagCreateFragment.newInstance(getIntent().getIntExtra("projectId", -1))).commit();
        }
    }

    @Override
    public void onTagCreated(int projectId, Tag tag) {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        // If the project is no longer in the profile, the tag is not cached, yet the result is
        // still OK.
        if (project != null) {
            project.getTags().add(tag);
            // Marks the cached project as changed now, in epoch milliseconds.
            project.setUpdatedAt(System.currentTimeMillis());
        }
        setResult(Activity.RESULT_OK);
        finish();
        // Runs after finish so the exit slides out. Back does the same without setting a result,
        // so the caller gets RESULT_CANCELED.
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
}
