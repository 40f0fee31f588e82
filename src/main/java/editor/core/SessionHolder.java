/*
 * Gives access to an EditorSession together with a CharSequence of text.
 */
package editor.core;

public interface SessionHolder {

    EditorSession getSession();

    CharSequence getText();

}
