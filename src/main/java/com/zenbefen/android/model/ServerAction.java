/*
 * Parcelable base for actions sent to the server, made of an id, a short action code and a text
 * body. Subclasses pick the code through the protected constructor and fill in the body.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ServerAction implements Parcelable {

    private int id;

    private short actionId;

    private String body;

    protected ServerAction(short actionId) {
        this.actionId = actionId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public short getActionId() {
        return actionId;
    }

    public String getBody() {
        return body;
    }

    protected void setBody(String body) {
        this.body = body;
    }

    public void release() {
    }

    /**
     * The id is left out of equals and hashCode, so two actions with the same code and body are
     * equal even when their ids differ.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ServerAction that = (ServerAction) o;

        if (actionId != that.actionId) {
            return false;
        }
        return body != null ? body.equals(that.body) : that.body == null;
    }

    @Override public int hashCode() {
        int result = actionId;
        result = 31 * result + (body != null ? body.hashCode() : 0);
        return result;
    }

    @Override public String toString() {
        return getClass().getSimpleName() + '{' +
                "actiondId=" + actionId +
                ", body=" + body +
                '}';
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order id, actionId, body must match the read order in the Parcel constructor. The
     * short is widened to an int here and narrowed back when read.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt((int) this.actionId);
        dest.writeString(this.body);
    }

    protected ServerAction(Parcel in) {
        this.id = in.readInt();
        this.actionId = (short) in.readInt();
        this.body = in.readString();
    }

}
