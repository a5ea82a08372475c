package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One option of a bottom sheet menu: its icon resource and label. Parcelable so that the option
 * lists can be given to the sheet fragments as arguments.
 */
public class BottomSheetItem implements Parcelable {

    private int icon;
    private String name;

    public BottomSheetItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    protected BottomSheetItem(Parcel in) {
        icon = in.readInt();
        name = in.readString();
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(icon);
        dest.writeString(name);
    }

    public static final Creator<BottomSheetItem> CREATOR = new Creator<BottomSheetItem>() {
        @Override
        public BottomSheetItem createFromParcel(Parcel in) {
            return new BottomSheetItem(in);
        }

        @Override
        public BottomSheetItem[] newArray(int size) {
            return new BottomSheetItem[size];
        }
    };
}
