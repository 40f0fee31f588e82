/*
 * Rate-limits write actions per pin key. A write that comes sooner than the widget's frequency
 * after the last write for its key is held as pending, and later writes for that key replace the
 * held action. A flush task on the owner's Handler sends held writes through owner.handleAction
 * once their interval has passed, and reposts itself while any remain. Immediate writes always
 * pass through and discard any pending write for their key.
 */
package app.comms;

import android.os.Handler;

import com.zenbefen.android.model.protocol.action.widget.WriteValueAction;
import com.zenbefen.android.model.widget.WriteFrequencyWidget;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public final class WriteThrottler {

    private final ConcurrentHashMap<ActionKey, PendingWrite> pendingWrites = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<ActionKey, Long> lastWriteTimes = new ConcurrentHashMap<>();

    private final Handler handler;
    private final BaseActionHandler owner;

    /**
     * Tracks whether flushTask is posted, so throttleWrite posts it at most once at a time.
     */
    private boolean scheduled = false;

    private final Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            if (pendingWrites.size() > 0) {
                Enumeration<ActionKey> keys = pendingWrites.keys();
                // Starts at 1000 ms and drops to the shortest frequency among the pending writes;
                // the next pass runs after half of that. For example, pending frequencies of 400
                // and 1000 give a repost after 200 ms.
                int minFrequency = 1000;
                while (keys.hasMoreElements()) {
                    ActionKey key = keys.nextElement();

                    PendingWrite pendingWrite = pendingWrites.get(key);
                    if (pendingWrite == null) {
                        pendingWrites.remove(key);
                        continue;
                    }

                    Long lastWriteTime = lastWriteTimes.get(key);
                    int frequency = pendingWrite.frequency;
                    minFrequency = Math.min(minFrequency, frequency);

                    // Still inside its interval, so the write stays pending for a later pass.
                    if (lastWriteTime != null && System.currentTimeMillis() - lastWriteTime < frequency) {
                        continue;
                    }

                    pendingWrites.remove(key);
                    lastWriteTimes.put(key, System.currentTimeMillis());

                    owner.handleAction(pendingWrite.action);
                }
                handler.postDelayed(this, minFrequency / 2);
            } else {
                // With nothing pending the task stops reposting, and the next throttled write must
                // schedule it again.
                scheduled = false;
            }
        }
    };

    WriteThrottler(BaseActionHandler owner, Handler handler) {
        this.handler = handler;
        this.owner = owner;
    }

    /**
     * Pending writes stay in the map after cancel; they go out only if a later throttleWrite
     * schedules the task again.
     */
    public void cancel() {
        handler.removeCallbacks(flushTask);

        scheduled = false;
        lastWriteTimes.clear();
    }

    /**
     * Returns true when the write was held for later, and false when it should be sent now.
     */
    public boolean throttleWrite(WriteValueAction action, WriteFrequencyWidget widget) {
        ActionKey key = new ActionKey(action);

        if (action.isImmediate()) {
            pendingWrites.remove(key);
            lastWriteTimes.put(key, System.currentTimeMillis());
            if (pendingWrites.size() == 0) {
                if (scheduled) {
                    handler.removeCallbacks(flushTask);
                    scheduled = false;
                }
            }
            return false;
        }

        PendingWrite pendingWrite = pendingWrites.get(key);
        int frequency = widget.getFrequency();

        if (pendingWrite != null) {
            // The held entry keeps its first frequency; only the action is replaced by the newest
            // one.
            pendingWrite.action = action;
            pendingWrites.put(key, pendingWrite);
            if (!scheduled) {
                handler.postDelayed(flushTask, 100);
                scheduled = true;
            }
            return true;
        }

        Long lastWriteTime = lastWriteTimes.get(key);
        // For example, with frequency 500: last write 600 ms ago means send now and record the
        // time; 300 ms ago means hold. The test is strict, so exactly 500 ms is held.
        if (lastWriteTime == null || System.currentTimeMillis() - lastWriteTime > frequency) {
            lastWriteTimes.put(key, System.currentTimeMillis());
            return false;
        }

        pendingWrites.put(key, new PendingWrite(action, frequency));
        if (!scheduled) {
            handler.postDelayed(flushTask, 100);
            scheduled = true;
        }

        return true;
    }

    private static class PendingWrite {
        WriteValueAction action;
        int frequency;

        PendingWrite(WriteValueAction action, int frequency) {
            this.action = action;
            this.frequency = frequency;
        }
    }

}
