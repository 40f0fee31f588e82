/*
 * Creates or edits one rule of a project's eventor widget and sends the updated widget to the
 * server. Callers start it with createIntent for a new rule or createEditIntent for an existing
 * rule and its index. onCreate reads projectId, rule and ruleIndex from the saved state or those
 * extras, finds the eventor and hosts an EventorRuleFragment that holds the edited fields. The
 * confirm menu item runs saveRule, which builds a rule from the fragment, appends or replaces it,
 * sends an UpdateWidgetAction and returns ruleIndex to the caller for getRuleIndex. A ruleIndex of
 * -1 means new-rule mode everywhere, including which exit animation is used.
 */
package cc.zenbefen.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.dialogs.EventorRuleFragment;

import cc.zenbefen.R;

import com.zenbefen.android.activity.BaseActivity;
import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.UserProfile;
import com.zenbefen.android.model.enums.WidgetType;
import com.zenbefen.android.model.protocol.action.widget.UpdateWidgetAction;
import com.zenbefen.android.model.widget.other.eventor.Eventor;
import com.zenbefen.android.model.widget.other.eventor.Rule;

import java.util.ArrayList;

public class EventorRuleActivity extends BaseActivity {

    private int projectId;
    private int ruleIndex = -1;
    private Rule rule;

    private EventorRuleFragment ruleFragment;

    /**
     * Returns null when no project has projectId, for example the -1 default when the extra was
     * missing. Otherwise it casts whatever the project returns for the EVENTOR type, which may
     * also be null.
     */
    private Eventor findEventor() {
        Project project = UserProfile.INSTANCE.getProjectById(projectId);
        if (project == null) {
            return null;
        }
        return (Eventor) project.getWidgetByType(WidgetType.EVENTOR);
    }

    public static Intent createIntent(Context context, int projectId) {
        Intent intent = new Intent(context, EventorRuleActivity.class);
        intent.putExtra("projectId", projectId);
        return intent;
    }

    public static Intent createEditIntent(Context context, int projectId, Rule rule, int index) {
        Intent intent = new Intent(context, EventorRuleActivity.class);
        intent.putExtra("projectId", projectId);
        intent.putExtra("ruleIndex", index);
        intent.putExtra("rule", rule);
        return intent;
    }

    /**
     * Reads the index that saveRule put in the result intent; it is -1 both for a newly added rule
     * and when the extra is absent.
     */
    public static int getRuleIndex(Intent data) {
        return data.getIntExtra("ruleIndex", -1);
    }

    /**
     * Does nothing while the fragment reports invalid actions, so the screen stays open. If the
     * eventor can no longer be found, nothing is sent but the result is still RESULT_OK. An edit
     * index outside the list leaves the list unchanged, yet the update is sent and the activity
     * finishes.
     */
    private void saveRule() {
        hideKeyboard();
        if (ruleFragment.isActionsValid()) {
            Eventor eventor = findEventor();
            if (eventor != null) {
                ArrayList<Rule> rules = eventor.getRules();

                Rule rule = ruleFragment.buildRule();

                if (ruleIndex == -1) {
                    rules.add(rule);
                } else {
                    if (ruleIndex >= 0 && ruleIndex < rules.size()) {
                        // Remove-then-insert at the same index keeps the rule's position: index 2
                        // in a five-rule list stays the third rule.
                        rules.remove(ruleIndex);
                        rules.add(ruleIndex, rule);
                    }
                }

                sendServerAction(new UpdateWidgetAction(projectId, eventor));
            }

            Intent data = new Intent();
            data.putExtra("ruleIndex", ruleIndex);

            setResult(Activity.RESULT_OK, data);
            finish();
            // New rules leave with a slide down and edited rules slide off to the right, the same
            // choice onBackPressed makes.
            if (ruleIndex == -1) {
                overridePendingTransition(R.anim.stay, R.anim.slide_down);
            } else {
                overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (ruleIndex == -1) {
            overridePendingTransition(R.anim.stay, R.anim.slide_down);
        } else {
            overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_edit_eventor_rule);
        showBackButton();

        // The saved state takes priority over the launch extras, so a recreated activity gets back
        // the values written in onSaveInstanceState.
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            projectId = bundle.getInt("projectId", -1);
            rule = bundle.getParcelable("rule");
            ruleIndex = bundle.getInt("ruleIndex", -1);
        }

        Eventor eventor = findEventor();

        // Without an eventor there is nothing to attach the rule to, so the screen closes at once.
        if (eventor == null) {
            finish();
            return;
        }

        // A new rule gets the current rule count as its index, e.g. 3 existing rules give index 3,
        // the slot an appended rule will take. An edit title formats ruleIndex + 1, so index 0
        // shows as 1.
        if (rule == null || ruleIndex == -1) {
            setTitle(R.string.title_new_rule);

            ruleFragment = EventorRuleFragment.newInstance(projectId, eventor.getTargetId(), rule, eventor.getRules().size());
        } else {
            setTitle(getString(R.string.format_rule_index, ruleIndex + 1));

            ruleFragment = EventorRuleFragment.newInstance(projectId, eventor.getTargetId(), rule, ruleIndex);
        }

        // After recreation the fragment manager has already restored the fragment with the user's
        // edits, so that instance replaces the one just built. Adding again would stack a second
        // fragment in layout_fr.
        EventorRuleFragment restoredFragment = (EventorRuleFragment) getSupportFragmentManager()
                .findFragmentById(R.id.layout_fr);
        if (restoredFragment != null) {
            ruleFragment = restoredFragment;
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.layout_fr, ruleFragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.confirm, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled, but only action_close saves.
        super.onOptionsItemSelected(item);
        if (item.getItemId() == R.id.action_close) {
            saveRule();
        }
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("projectId", projectId);
        outState.putInt("ruleIndex", ruleIndex);
        outState.putParcelable("rule", rule);
    }

    /**
     * Hides the soft keyboard only when the input method is accepting text and some view has
     * focus, since the window token comes from the focused view.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isAcceptingText()) {
            View view = getCurrentFocus();
            if (view != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

}
