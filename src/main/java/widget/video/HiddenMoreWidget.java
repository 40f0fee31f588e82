/*
 * Binds like ActionMoreWidget, but afterwards sets the action_more view to GONE, so it is neither
 * shown nor given layout space.
 */
package widget.video;

import android.content.Context;
import android.view.View;

import cc.zenbefen.R;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;

import app.widget.display.ActionMoreWidget;

public class HiddenMoreWidget extends ActionMoreWidget {

    @Override
    protected void bindView(Context context, View widgetView, Project project, Widget widget) {
        super.bindView(context, widgetView, project, widget);

        View actionMore = widgetView.findViewById(R.id.action_more);
        actionMore.setVisibility(View.GONE);
    }

}
