package br.com.velvilor.app.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Asks to show images in the slider, starting at a position. Parcelable, because the screens
 * hand it to the slider activity as an intent extra.
 */
public class ImageViewEvent implements Parcelable {
    private final List<String> images;
    private final int position;

    public ImageViewEvent(List<String> images, int position) {
        this.images = images;
        this.position = position;
    }

    protected ImageViewEvent(Parcel in) {
        images = in.createStringArrayList();
        position = in.readInt();
    }

    public static final Creator<ImageViewEvent> CREATOR = new Creator<ImageViewEvent>() {
        @Override
        public ImageViewEvent createFromParcel(Parcel in) {
            return new ImageViewEvent(in);
        }

        @Override
        public ImageViewEvent[] newArray(int size) {
            return new ImageViewEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(images);
        dest.writeInt(position);
    }

    public List<String> getImages() {
        return images;
    }

    public int getPosition() {
        return position;
    }
}
