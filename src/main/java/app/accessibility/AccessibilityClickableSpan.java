/*
 * Makes a piece of text run an accessibility action when clicked. Each click builds a fresh Bundle
 * that carries this span's id under a fixed key, and passes it to the handler together with the
 * fixed action id.
 */
package app.accessibility;

import android.os.Bundle;
import android.text.style.ClickableSpan;
import android.view.View;

public final class AccessibilityClickableSpan extends ClickableSpan {
    private final int spanId;
    private final AccessibilityActionHandler actionHandler;
    private final int actionId;

    public AccessibilityClickableSpan(int spanId, AccessibilityActionHandler actionHandler, int actionId) {
        this.spanId = spanId;
        this.actionHandler = actionHandler;
        this.actionId = actionId;
    }

    @Override
    public void onClick(View view) {
        Bundle args = new Bundle();
        args.putInt("ACCESSIBILITY_CLICKABLE_SPAN_ID", spanId);

        actionHandler.performAction(actionId, args);
    }
}
