/*
 * A named, numbered list of widget controls tied to a board type. The board model and token are
 * transient and live only in memory. Controls can be found by id or by any pin they use, and new
 * ids are chosen one above the highest in use. Each call to sendReadCommandsWhenTicked compares
 * every input control's frequency with the time of its last read and posts a ReadValueAction for
 * each one that is due.
 */
package com.zenbefen.android.model;

import b.a.a.c_2;

import com.zenbefen.android.logic.boards.BoardInfo;
import com.zenbefen.android.model.action.ReadValueAction;
import com.zenbefen.android.model.enums.PinMode;
import com.zenbefen.android.model.enums.PinType;

import java.util.ArrayList;
import java.util.List;

public class Dashboard implements Comparable<Dashboard> {

    /**
     * getControls returns this list itself, so changes made through it change the dashboard.
     */
    private ArrayList<Control> widgets = new ArrayList<Control>();

    private int id;
    private String name;
    private String boardType;

    private transient BoardInfo model;
    private transient String token;

    public void addControl(Control control) {
        widgets.add(control);
    }

    public void removeControl(Control control) {
        // Removes the first control that is equal by Control.equals, which looks only at class,
        // width, height and id.
        widgets.remove(control);
    }

    public List<Control> getControls() {
        return widgets;
    }

    public Control getControl(final int controlId) {
        // Linear scan: with duplicate ids the first in list order wins, and an unknown id returns
        // null.
        for (Control control : widgets) {
            if (control.getId() == controlId) {
                return control;
            }
        }
        return null;
    }

    public Control findControlByPin(final PinType pinType, final int pinIndex) {
        // Matches the stored pinType and pinIndex rather than the pin object, so it works while
        // pins are not restored. Returns the first control whose main pin or any additional slot
        // matches.
        for (Control control : widgets) {
            if (pinType == control.getPinType() && pinIndex == control.getPinIndex()) {
                return control;
            } else {
                final int additionalPinsCount = control.getAdditionalPinsCount();
                if (additionalPinsCount > 0) {
                    for (int i = 0; i < additionalPinsCount; i++) {
                        if (pinType == control.getAdditionalPinType(i) && pinIndex == control.getAdditionalPinIndex(i)) {
                            return control;
                        }
                    }
                }
            }
        }
        return null;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Get dashboard model.
     * @return board model.
     */
    public BoardInfo getModel() {
        return model;
    }

    /**
     * Set dashboard model.
     */
    public void setModel(BoardInfo model) {
        // boardType follows the model, so it is kept even though model is transient; a null model
        // clears it.
        this.model = model;
        if (model != null) {
            this.boardType = model.getBoardType();
        } else {
            this.boardType = null;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getNextControlId() {
        // One above the largest id and never below 1: no controls gives 1, and ids 3 and 7 give 8.
        int nextControlId = 0;
        for (Control control : widgets) {
            nextControlId = Math.max(nextControlId, control.getId());
        }
        return nextControlId + 1;
    }

    public String getBoardType() {
        return boardType;
    }

    public void setBoardType(String boardType) {
        this.boardType = boardType;
    }

    public void sendReadCommandsWhenTicked() {
        c_2 eventBus = c_2.a();
        // One timestamp serves the whole pass, so every widget read in it records the same time.
        long currentTimeMillis = System.currentTimeMillis();
        for (Control control : widgets) {
            // Only input-mode InControl widgets are polled; all others are skipped.
            if (control.getPinMode() == PinMode.IN && control instanceof InControl) {
                InControl inWidget = (InControl) control;
                // With a main pin, a single ReadValueAction covers the control. Without one, the
                // control is checked for being due once, and then each non-null additional pin
                // gets its own action.
                if (control.getPin() != null) {
                    if (isTicked(inWidget.getFrequency(), inWidget.getLastTickedTime(), currentTimeMillis)) {
                        inWidget.setLastTickedTime(currentTimeMillis);
                        // Handed to eventBus.c together with this dashboard's id.
                        eventBus.c(new ReadValueAction(control, id));
                    }
                } else {
                    int additionalPinsCount = control.getAdditionalPinsCount();
                    if (additionalPinsCount > 0 && isTicked(inWidget.getFrequency(),
                            inWidget.getLastTickedTime(), currentTimeMillis)) {
                        for (int i = 0; i < additionalPinsCount; i++) {
                            Pin pin = control.getAdditionalPin(i);
                            if (pin != null) {
                                inWidget.setLastTickedTime(currentTimeMillis);
                                eventBus.c(new ReadValueAction(control, pin, id));
                            }
                        }
                    }
                }
            }
        }
    }

    private static boolean isTicked(int frequency, long lastTickedTime, long currentTimeMillis) {
        // Due only when frequency is positive and strictly more than frequency milliseconds have
        // passed. For example, with frequency 1000 and a last tick at 5000 it is due at 6001 but
        // not at 6000. lastTickedTime starts at 0, so the first check is due at once.
        return frequency > 0 && (currentTimeMillis - lastTickedTime) > frequency;
    }

    @Override
    public int compareTo(final Dashboard another) {
        // Ascending by id.
        return id - another.id;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Equality needs the same class and id, and tokens that are both null or equal. hashCode
        // uses id alone, which stays consistent with this.
        if (o == null || getClass() != o.getClass()) return false;

        final Dashboard dashboard = (Dashboard) o;

        if (id != dashboard.id) return false;
        if (token != null ? !token.equals(dashboard.token) : dashboard.token != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
