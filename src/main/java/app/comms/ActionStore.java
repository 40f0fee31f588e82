/*
 * Keeps tracked server actions indexed two ways: by action type, then by id within that type. A
 * reverse index from id to type lets an action be removed knowing only its id. Each action taken
 * out by a remove or by clear is released. Forward hardware actions are skipped and never stored.
 */
package app.comms;

import android.util.SparseArray;

import com.zenbefen.android.model.ServerAction;
import com.zenbefen.android.model.protocol.action.ForwardHardwareAction;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class ActionStore {

    private final ConcurrentHashMap<Short, ConcurrentHashMap<Integer, ServerAction>> actionsByType;
    /**
     * Reverse index from action id to action type, read only by removeById.
     */
    private final SparseArray<Short> actionTypeById;

    public ActionStore() {
        this.actionsByType = new ConcurrentHashMap<>();
        this.actionTypeById = new SparseArray<>();
    }

    public void clear() {
        // Releases every stored action before the maps are emptied, so clearing the store also
        // frees what it held.
        Enumeration<ConcurrentHashMap<Integer, ServerAction>> values = actionsByType.elements();
        while (values.hasMoreElements()) {
            ConcurrentHashMap<Integer, ServerAction> entry = values.nextElement();

            Enumeration<ServerAction> subValues = entry.elements();
            while (subValues.hasMoreElements()) {
                subValues.nextElement().release();
            }
            entry.clear();
        }
        actionsByType.clear();
        actionTypeById.clear();
    }

    public boolean contains(ServerAction action) {
        // getActionId gives the type as a short, which is boxed here to match the Short keys of
        // the outer map.
        ConcurrentHashMap<Integer, ServerAction> map = actionsByType.get(action.getActionId());
        if (map == null) {
            return false;
        }
        return map.containsKey(action.getId());
    }

    ServerAction removeById(int id) {
        Short actionType = actionTypeById.get(id);
        // The reverse entry is dropped even when no stored action matches, so a stale id does not
        // linger.
        actionTypeById.remove(id);

        if (actionType == null) {
            return null;
        }

        ConcurrentHashMap<Integer, ServerAction> storage = actionsByType.get(actionType);
        if (storage == null) {
            return null;
        }
        ServerAction serverAction = storage.remove(id);
        if (serverAction != null) {
            serverAction.release();
        }
        return serverAction;
    }

    ServerAction removeByTypeAndId(short actionId, int id) {
        // When no action of this type was ever stored, this returns null and leaves the reverse
        // index as it is.
        ConcurrentHashMap<Integer, ServerAction> storage = actionsByType.get(actionId);
        if (storage == null) {
            return null;
        }
        actionTypeById.remove(id);
        ServerAction serverAction = storage.remove(id);
        if (serverAction != null) {
            serverAction.release();
        }
        return serverAction;
    }

    public void add(ServerAction action) {
        if (action instanceof ForwardHardwareAction) {
            //dont track forward action.
            return;
        }

        short actionId = action.getActionId();
        ConcurrentHashMap<Integer, ServerAction> storage = actionsByType.get(actionId);
        if (storage == null) {
            storage = new ConcurrentHashMap<>();
            actionsByType.put(actionId, storage);
        }
        int id = action.getId();
        // A second action with the same type and id replaces the first in storage; the first one
        // is not released here.
        storage.put(id, action);

        // An IndexOutOfBoundsException from the SparseArray is swallowed. The action then stays
        // stored by type with no reverse entry, so only removeByTypeAndId can remove it.
        try {
            actionTypeById.put(id, actionId);
        } catch (IndexOutOfBoundsException i) {
            // ignored
        }
    }

}
