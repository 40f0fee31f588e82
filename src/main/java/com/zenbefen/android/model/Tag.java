/*
 * Named group of device ids kept as an int array, with lookup helpers by tag id. Membership
 * changes go through ArrayHelper and replace the array instead of changing it in place.
 */
package com.zenbefen.android.model;

import java.util.Collection;

import util.ArrayHelper;

public class Tag {

    public static final int DEFAULT_TAG_ID = 100000;

    private int id;
    private String name;
    private int[] deviceIds = new int[0];

    public Tag() {
    }

    public Tag(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns null for a null collection or when no tag has the id. The array version below has no
     * null check for the array itself.
     */
    public static Tag find(final Collection<Tag> tags, int id) {
        if (tags == null) {
            return null;
        }

        for (Tag tag : tags) {
            if (tag.getId() == id) {
                return tag;
            }
        }
        return null;
    }

    public static Tag find(final Tag[] tags, int id) {
        for (Tag tag : tags) {
            if (tag.getId() == id) {
                return tag;
            }
        }
        return null;
    }

    public int[] getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(int[] deviceIds) {
        this.deviceIds = deviceIds;
    }

    public boolean containsDeviceId(int id) {
        return ArrayHelper.contains(this.deviceIds, id);
    }

    /**
     * Removing the id first means it is stored once, however many times it is added.
     */
    public void addDeviceId(int id) {
        // remove first so the id is not added twice
        int[] newIds = ArrayHelper.remove(this.deviceIds, id);
        this.deviceIds = newIds;
        this.deviceIds = ArrayHelper.add(newIds, id);
    }

    /**
     * Removing an id that is not present is expected to leave the set of ids as it was.
     */
    public void removeDeviceId(int id) {
        this.deviceIds = ArrayHelper.remove(this.deviceIds, id);
    }

    /**
     * Tags are equal by id alone, so two tags with different names or devices but the same id
     * compare equal.
     */
    @Override public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Tag tag = (Tag) o;

        return id == tag.id;
    }

    @Override public int hashCode() {
        return id;
    }

}
