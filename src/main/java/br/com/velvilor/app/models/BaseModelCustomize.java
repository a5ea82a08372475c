/*
 * Gson fills the id, name and slug, while the transient selection fields are set by the screen
 * through check, uncheck and the setters. All seven fields are written to a Parcel, so the whole
 * object, selection included, can be rebuilt from it. writeToParcel and the Parcel constructor
 * must list the fields in the same order and with the same types, because a Parcel is read back by
 * position. A concrete subclass supplies the CREATOR that calls the protected Parcel constructor.
 */
package br.com.velvilor.app.models;

import android.os.Parcel;
import android.os.Parcelable;

import br.com.velvilor.app.enums.CheckBoxStateEnum;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What categories and subcategories of the timeline filter share: the id, name and slug the server
 * sends, plus the selection on screen (checked and the tri-state of the check box) and the item's
 * place in the category list.
 */
public abstract class BaseModelCustomize implements Parcelable {

    @SerializedName("id")
    @Expose
    private int id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("slug")
    @Expose
    private String slug;
    /**
     * checked and state are kept in step by check and uncheck, but setChecked and setState each
     * change only one of them, so a caller using those can leave them disagreeing.
     */
    private transient boolean checked;
    private transient CheckBoxStateEnum state = CheckBoxStateEnum.UNCHECKED;
    private transient int categoryPosition;
    private transient int subcategoryPosition;

    protected BaseModelCustomize() {
    }

    protected BaseModelCustomize(Parcel in) {
        id = in.readInt();
        name = in.readString();
        slug = in.readString();
        // The flag travels as a byte written as 1 or 0, so any non-zero byte reads back as true.
        checked = in.readByte() != 0;
        // The state travels as its numeric id and is mapped back through
        // CheckBoxStateEnum.getById, so the two must agree on every id.
        state = CheckBoxStateEnum.getById(in.readInt());
        categoryPosition = in.readInt();
        subcategoryPosition = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public CheckBoxStateEnum getState() {
        return state;
    }

    public void setState(CheckBoxStateEnum state) {
        this.state = state;
    }

    /**
     * Sets the flag and the tri-state together; uncheck below is its mirror.
     */
    public void check() {
        checked = true;
        state = CheckBoxStateEnum.CHECKED;
    }

    public void uncheck() {
        checked = false;
        state = CheckBoxStateEnum.UNCHECKED;
    }

    public int getCategoryPosition() {
        return categoryPosition;
    }

    public void setCategoryPosition(int categoryPosition) {
        this.categoryPosition = categoryPosition;
    }

    public int getSubcategoryPosition() {
        return subcategoryPosition;
    }

    public void setSubcategoryPosition(int subcategoryPosition) {
        this.subcategoryPosition = subcategoryPosition;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(slug);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeInt(state.getId());
        dest.writeInt(categoryPosition);
        dest.writeInt(subcategoryPosition);
    }
}
