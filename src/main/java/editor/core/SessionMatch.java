/*
 * Describes a match by validity, start, end, length, index, text and session.
 */
package editor.core;

public interface SessionMatch {

    boolean isValid();

    int getStart();

    CharSequence getMatchText();

    int getEnd();

    EditorSession getSession();

    int getLength();

    int getIndex();
}
