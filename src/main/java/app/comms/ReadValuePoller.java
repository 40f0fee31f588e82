/*
 * Runnable that posts read actions from its owner's frequency helper to the owner's Handler every
 * 250 ms, for as long as the owner's running flag stays true. Built with pin id -1, it covers all
 * of the owner's polling pins; otherwise it covers only the given pin. When the owner needs
 * pinging, it also posts a ping action once more than 30 seconds have passed since the last ping.
 */
package app.comms;

import com.zenbefen.android.model.protocol.action.user.PingAction;
import com.zenbefen.android.model.protocol.action.widget.ReadValueAction;

import java.util.Collection;

public class ReadValuePoller implements Runnable {

    private int pinId = -1;
    private long lastPingTime;

    private BaseActionHandler owner;

    public ReadValuePoller(BaseActionHandler owner, int pinId) {
        this.owner = owner;
        this.lastPingTime = System.currentTimeMillis();
        this.pinId = pinId;
    }

    @Override
    public void run() {
        // needsPing is read once, so a later change has no effect on a poller that is already
        // running.
        boolean needsPing = owner.needsPing();

        while (owner.running) {

            if (pinId == -1) {
                Collection<Integer> freqPins = owner.getPollingPins();
                for (Integer freqPin : freqPins) {
                    ReadValueAction[] actions = owner.frequencyHelper.get(freqPin);
                    if (actions != null) {
                        for (ReadValueAction action : actions) {
                            owner.sendActionMessage(action);
                        }
                    }
                }
            } else {
                ReadValueAction[] actions = owner.frequencyHelper.get(pinId);
                if (actions != null) {
                    for (ReadValueAction action : actions) {
                        owner.sendActionMessage(action);
                    }
                }
            }

            if (needsPing) {
                long now = System.currentTimeMillis();
                if (now - lastPingTime > 30000) {
                    owner.sendActionMessage(PingAction.obtain());
                    lastPingTime = now;
                }
            }

            // An interrupt only cuts the current sleep short; the loop ends only when
            // owner.running turns false.
            try {
                Thread.sleep(250);
            } catch (InterruptedException e) { }
        }

        // Drops the owner reference once polling ends.
        owner = null;
    }

}
