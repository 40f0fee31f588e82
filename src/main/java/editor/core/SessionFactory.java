/*
 * Abstract factory: create wraps the given sessions in a CompositeSession, none returns null that
 * callers must handle, and subclasses implement withStart, withEnd and copy.
 */
package editor.core;

import sessions.CompositeSession;

public abstract class SessionFactory {

    protected SessionFactory() {
    }

    public static SessionFactory create(EditorSession... sessions) {
        return new CompositeSession(sessions);
    }

    public static SessionFactory none() {
        return null;
    }

    public abstract SessionFactory withStart(int start);

    public abstract SessionFactory withEnd(int end);

    public abstract SessionFactory copy();

}
