/*
 * Gives EditorSession default no-op behaviour: not editable, not composing, rejects every command
 * and ignores edits, resets and text; subclasses still supply createIterator and getState.
 */
package editor.core;

import commands.EditCommand;
import edits.TextEdit;

public abstract class BaseEditorSession implements EditorSession {

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void reset() {
        // skip
    }

    @Override
    public boolean accept(EditCommand command) {
        return false;
    }

    @Override
    public void apply(TextEdit edit) {
        // skip
    }

    @Override
    public boolean isComposing() {
        return false;
    }

    @Override
    public void setText(CharSequence text) {
        // skip
    }

}
