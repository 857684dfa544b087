/*
 * Describes a beacon region by proximity UUID, major and minor, tracks whether the device is
 * inside it, and can pass between Android components as a Parcelable. Equality compares only the
 * UUID, ignoring case, plus major and minor. The Parcel form carries major, minor, UUID and
 * uniqueId, so isInside and lastFoundDateTime are not written.
 */
package com.telrorio.dydovmsdk.control.context.detectbeacon;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.Date;

public class Region implements Parcelable {
    protected Integer major = 0;
    protected Integer minor = 0;
    protected String proximityUuid = "";
    protected Date lastFoundDateTime;
    protected boolean isInside;
    protected String uniqueId = "";

    public Region() {

    }

    /**
     * @param uuid  the proximity uuid.
     * @param major the major number.
     * @param minor the minor number.
     */
    public Region(String uuid, Integer major, Integer minor) {
        this.proximityUuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    /**
     * Reads the fields in the order writeToParcel writes them: a 0 flag byte restores major or
     * minor as null, and isInside and lastFoundDateTime keep their defaults.
     */
    public Region(Parcel in) {
        major = in.readByte() == 0 ? null : in.readInt();
        minor = in.readByte() == 0 ? null : in.readInt();
        proximityUuid = in.readString();
        uniqueId = in.readString();
    }

    public static final Creator<Region> CREATOR = new Creator<Region>() {
        @Override
        public Region createFromParcel(Parcel in) {
            return new Region(in);
        }

        @Override
        public Region[] newArray(int size) {
            return new Region[size];
        }
    };

    /**
     * Each call refreshes the found time, even when the region is already inside, while exit
     * leaves that time untouched.
     */
    public void enter() {
        isInside = true;
        lastFoundDateTime = new Date();
    }

    public void exit() {
        isInside = false;
    }

    @Override
    public boolean equals(Object object) {
        // The UUID is compared ignoring case, so upper- and lower-case forms of the same UUID
        // match; major and minor use Integer.equals, which returns false for a null argument.
        if (object == null || !(object instanceof Region)) return false;
        Region region = (Region) object;
        return (proximityUuid.equalsIgnoreCase(region.getProximityUuid()) &&
                major.equals(region.getMajor()) &&
                minor.equals(region.getMinor()));
    }

    public Integer getMajor() {
        return major;
    }

    public Integer getMinor() {
        return minor;
    }

    public String getProximityUuid() {
        return proximityUuid;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }

    public void setProximityUuid(String proximityUuid) {
        this.proximityUuid = proximityUuid;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    @Override
    @NonNull
    public String toString() {
        return "BeaconRegion{" +
                "major=" + major +
                ", minor=" + minor +
                ", proximityUuid='" + proximityUuid + '\'' +
                ", uniqueId='" + uniqueId + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each nullable Integer is written as a presence byte: 1 followed by the int, or 0 alone.
        // The Parcel constructor reads them back in the same order.
        if (major == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(major);
        }
        if (minor == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(minor);
        }
        dest.writeString(proximityUuid);
        dest.writeString(uniqueId);
    }
}
