/*
 * Holds one Eventor rule: a trigger pin or time, a condition, a list of actions and an active
 * flag. It passes between Android components by writing the whole rule as one Gson JSON string and
 * parsing that string back into a Rule.
 */
package com.zenbefen.android.model.widget.other.eventor;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.GsonFactory;

import com.zenbefen.android.model.SplitPin;
import com.zenbefen.android.model.widget.other.eventor.model.action.BaseAction;
import com.zenbefen.android.model.widget.other.eventor.model.condition.BaseCondition;

import java.util.ArrayList;

/**
 * One Eventor rule: when the trigger pin meets the condition (or at the trigger time), run the
 * actions. Travels in intents as its JSON.
 */
public class Rule implements Parcelable {

    public SplitPin triggerPin;

    public TriggerTime triggerTime;

    public BaseCondition condition;

    /**
     * Starts empty rather than null, and a new rule is active.
     */
    public ArrayList<BaseAction> actions = new ArrayList<>();

    public boolean isActive = true;

    public Rule() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored. The parcel holds only this one string, which createFromParcel
        // reads back and parses.
        dest.writeString(GsonFactory.getGson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rule> CREATOR = new Creator<Rule>() {
        @Override
        public Rule createFromParcel(Parcel in) {
            return GsonFactory.getGson().fromJson(in.readString(), Rule.class);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };
}
