package app.widget.handlers;

import android.content.Context;

import com.zenbefen.android.model.Project;
import com.zenbefen.android.model.widget.Widget;
import com.zenbefen.android.model.widget.interfaces.weltera.WelteRa;

import app.project.WidgetHandler;

public final class WelteRaHandler extends WidgetHandler {

    @Override
    public void onChange(Context appContext, Project appProject, Widget widget) {
        // Any change clears the active tile. The widget must be a WelteRa or the cast throws.
        WelteRa welteRa = (WelteRa) widget;
        welteRa.setActiveTile(null);
    }
}
