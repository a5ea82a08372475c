/*
 * Gson reads one entry from the JSON keys name and enabled, and the object moves between Android
 * components as a Parcel. The Parcel constructor must read fields in the same order writeToParcel
 * writes them: name first, then the flag.
 */
package br.com.velvilor.app.models.remoteconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tab of the default tab remote config: its name and whether it may open first.
 */
public class DefaultTabModel implements Parcelable {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("enabled")
    @Expose
    private boolean enabled;

    public DefaultTabModel() {
    }

    protected DefaultTabModel(Parcel in) {
        name = in.readString();
        // The flag travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true; a missing enabled key in JSON leaves it false.
        enabled = in.readByte() != 0;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    public static final Creator<DefaultTabModel> CREATOR = new Creator<DefaultTabModel>() {
        @Override
        public DefaultTabModel createFromParcel(Parcel in) {
            return new DefaultTabModel(in);
        }

        @Override
        public DefaultTabModel[] newArray(int size) {
            return new DefaultTabModel[size];
        }
    };
}
