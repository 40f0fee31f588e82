/*
 * Holds an exported app's settings as a mutable bean that can be passed between Android components
 * as a Parcel. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them, and CREATOR builds instances through that constructor. Adding a field means changing both
 * methods in step.
 */
package com.zenbefen.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An app the user exports from projects: its look (theme, colour, icon), how devices get
 * provisioned, and the projects ("faces") it shows.
 */
public class App implements Parcelable {

    public static final String PROVISION_STATIC = "STATIC";
    public static final String PROVISION_DYNAMIC = "DYNAMIC";

    private String id;
    private String name;
    private String theme;
    private int color;
    private String icon;
    /**
     * New apps default to static provisioning; the Parcel constructor replaces this with whatever
     * was written, null included.
     */
    private String provisionType = PROVISION_STATIC;
    private boolean isMultiFace;
    /**
     * Starts as an empty array rather than null, and getProjectIds restores that state after a
     * null comes from setProjectIds or the Parcel.
     */
    private int[] projectIds = new int[0];

    public App() {
    }

    protected App(Parcel in) {
        id = in.readString();
        name = in.readString();
        theme = in.readString();
        color = in.readInt();
        icon = in.readString();
        provisionType = in.readString();
        // The boolean travels as one byte, 1 or 0, matching writeToParcel.
        isMultiFace = in.readByte() != 0;
        projectIds = in.createIntArray();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * STATIC (the device token is built into the firmware) or DYNAMIC (devices are provisioned
     * over Wi-Fi by the app).
     */
    public String getProvisionType() {
        return provisionType;
    }

    public void setProvisionType(String provisionType) {
        this.provisionType = provisionType;
    }

    /**
     * Null or any value other than "DYNAMIC" yields false, so an app with an unset type is treated
     * as static.
     */
    public boolean isWiFiProvisioning() {
        return PROVISION_DYNAMIC.equals(provisionType);
    }

    public boolean isMultiFace() {
        return isMultiFace;
    }

    public void setMultiFace(boolean multiFace) {
        isMultiFace = multiFace;
    }

    /**
     * Never null.
     */
    public int[] getProjectIds() {
        if (projectIds == null) {
            projectIds = new int[0];
        }
        // Returns the stored array itself, so writes to it change this app.
        return projectIds;
    }

    public void setProjectIds(int[] projectIds) {
        this.projectIds = projectIds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(theme);
        dest.writeInt(color);
        dest.writeString(icon);
        dest.writeString(provisionType);
        dest.writeByte((byte) (isMultiFace ? 1 : 0));
        // Goes through the getter so that a null array is written as an empty one.
        dest.writeIntArray(getProjectIds());
    }

    public static final Creator<App> CREATOR = new Creator<App>() {
        @Override
        public App createFromParcel(Parcel in) {
            return new App(in);
        }

        @Override
        public App[] newArray(int size) {
            return new App[size];
        }
    };
}
