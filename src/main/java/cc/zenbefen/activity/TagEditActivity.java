/*
 * Hosts the tag editing fragment for one tag of one project, whose ids arrive as intent extras
 * built by newIntent. Pressing back asks the fragment to save and finishes with RESULT_OK, while
 * the fragment's delete callback removes the tag from the local project, sends a delete action to
 * the server and finishes with result code 2.
 */
package cc.zenbefen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.protocol.action.tag.DeleteTagAction;

import app.tag.fragment.TagEditFragment;

/**
 * An activity for editing tags
 */
public class TagEditActivity extends BaseActivity implements TagEditFragment.OnTagDeleteListener {

    /**
     * Read from the "projectId" extra in onCreate; stays -1 when the extra is absent.
     */
    private int projectId = -1;

    private int tagId = -1;

    private TagEditFragment editFragment;

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static Intent newIntent(Context context, int projectId, int tagId) {
        Intent intent = new Intent(context, TagEditActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("tagId", tagId);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Saves the fragment's edits before finishing, so leaving with back keeps them.
        if (editFragment != null) {
            editFragment.saveTag();
        }
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tag_edit);

        initToolbar();
        setTitle(R.string.title_my_devices);

        Intent intent = getIntent();
        projectId = intent.getIntExtra("projectId", -1);
        tagId = intent.getIntExtra("tagId", -1);

        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so it is looked up instead of being added a second time, and saveTag still
        // reaches it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.layout_fr, editFragment = TagEditFragment.newInstance(projectId, tagId)).commit();
        } else {
            editFragment = (TagEditFragment) getSupportFragmentManager().findFragmentById(R.id.layout_fr);
        }
    }

    @Override
    public void onTagDelete(int tagId) {
        // The local model is changed only if the project is still known, but the server action
        // below is sent either way.
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project != null) {
            project.removeTagById(tagId);
            project.setUpdatedAt(System.currentTimeMillis());
        }

        DeleteTagAction deleteTagAction = new DeleteTagAction(projectId, tagId);
        sendServerAction(deleteTagAction);

        // Result code 2, rather than RESULT_OK, tells the caller that this screen ended with a
        // deletion.
        setResult(2);
        finish();
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }

}
