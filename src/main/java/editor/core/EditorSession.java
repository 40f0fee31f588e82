/*
 * Declares an editing session: editable and composing queries, command acceptance, applying edits,
 * replacing text, reset, current state and iteration from a match.
 */
package editor.core;

import commands.EditCommand;
import edits.TextEdit;

public interface EditorSession {

    boolean isEditable();

    SessionIterator createIterator(SessionMatch match);

    void reset();

    boolean accept(EditCommand command);

    void apply(TextEdit edit);

    boolean isComposing();

    EditCommand getState();

    void setText(CharSequence text);

}
