/*
 * Base for per-widget-type handlers; each hook does nothing by default, so subclasses override
 * only the load, change or server-response events they need.
 */
package app.project;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.protocol.ServerResponse;
import com.zenbefen.android.model.widget.Widget;

public abstract class WidgetHandler {

    public void onLoad(Context context, Project project, Widget widget) {
    }

    public void onChange(Context context, Project project, Widget widget) {
    }

    public void onServerResponse(Context context, Project project, Widget widget, ServerResponse serverResponse) {
    }

}
