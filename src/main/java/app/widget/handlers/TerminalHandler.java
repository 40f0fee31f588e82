/*
 * Empties a Terminal widget each time it is loaded; any other widget type makes the cast throw
 * ClassCastException.
 */
package app.widget.handlers;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.displays.Terminal;

import app.project.WidgetHandler;

public final class TerminalHandler extends WidgetHandler {

    @Override
    public void onLoad(Context appContext, Project appProject, Widget widget) {
        ((Terminal) widget).clear();
    }

}
