package br.com.velvilor.app.models.remoteconfig;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The default tab remote config handed from the splash screen to the main screen: the tabs that
 * may open first, in order. A new instance has no tabs.
 */
public class BaseDefaultTabModel implements Parcelable {

    private List<DefaultTabModel> tabs = new ArrayList<>();

    private BaseDefaultTabModel() {
    }

    protected BaseDefaultTabModel(Parcel in) {
        tabs = in.createTypedArrayList(DefaultTabModel.CREATOR);
    }

    public static BaseDefaultTabModel newInstance() {
        return new BaseDefaultTabModel();
    }

    public List<DefaultTabModel> getTabs() {
        return tabs;
    }

    public void setTabs(List<DefaultTabModel> tabs) {
        this.tabs = tabs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(tabs);
    }

    public static final Creator<BaseDefaultTabModel> CREATOR = new Creator<BaseDefaultTabModel>() {
        @Override
        public BaseDefaultTabModel createFromParcel(Parcel in) {
            return new BaseDefaultTabModel(in);
        }

        @Override
        public BaseDefaultTabModel[] newArray(int size) {
            return new BaseDefaultTabModel[size];
        }
    };
}
