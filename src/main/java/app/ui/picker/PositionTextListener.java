/*
 * Callback that hands over a piece of text tagged with an integer text id.
 */
package app.ui.picker;

public interface PositionTextListener {

    void onPositionText(int textId, String text);

}
