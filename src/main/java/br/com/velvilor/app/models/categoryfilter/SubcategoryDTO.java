package br.com.velvilor.app.models.categoryfilter;

import android.os.Parcel;

import br.com.velvilor.app.models.BaseModelCustomize;

/**
 * A subcategory of the timeline filter, as listed under its category or sent when hiding it.
 */
public class SubcategoryDTO extends BaseModelCustomize {

    public SubcategoryDTO() {
    }

    protected SubcategoryDTO(Parcel in) {
        super(in);
    }

    public void markChecked() {
        check();
    }

    public void markUnchecked() {
        uncheck();
    }

    public static final Creator<SubcategoryDTO> CREATOR = new Creator<SubcategoryDTO>() {
        @Override
        public SubcategoryDTO createFromParcel(Parcel in) {
            return new SubcategoryDTO(in);
        }

        @Override
        public SubcategoryDTO[] newArray(int size) {
            return new SubcategoryDTO[size];
        }
    };
}
