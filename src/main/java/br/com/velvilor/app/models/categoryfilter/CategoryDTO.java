package br.com.velvilor.app.models.categoryfilter;

import android.os.Parcel;
import android.view.View;

import br.com.velvilor.app.enums.CheckBoxStateEnum;
import br.com.velvilor.app.enums.ViewTypeEnum;
import br.com.velvilor.app.models.BaseModelCustomize;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A category of the timeline filter with its subcategories. Besides the selection it keeps how
 * its row is drawn: expanded or not, and, for a search result row, the view type and whether the
 * row stands for a subcategory.
 */
public class CategoryDTO extends BaseModelCustomize {

    @SerializedName("subcategories")
    @Expose
    private List<SubcategoryDTO> subcategories;
    private transient boolean expanded;
    private transient boolean subcategory;
    private transient ViewTypeEnum viewType = ViewTypeEnum.CATEGORY;

    public CategoryDTO() {
    }

    protected CategoryDTO(Parcel in) {
        super(in);
        subcategories = in.createTypedArrayList(SubcategoryDTO.CREATOR);
        expanded = in.readByte() != 0;
        subcategory = in.readByte() != 0;
        viewType = ViewTypeEnum.getById(in.readInt());
    }

    /**
     * Never null; a category sent without subcategories has an empty list.
     */
    public List<SubcategoryDTO> getSubcategories() {
        if (subcategories == null) {
            subcategories = new ArrayList<>();
        }
        return subcategories;
    }

    public void setSubcategories(List<SubcategoryDTO> subcategories) {
        this.subcategories = subcategories;
    }

    /**
     * Some but not all subcategories are selected: the category itself is not checked and its box
     * shows the indeterminate state.
     */
    public void markPartial() {
        setChecked(false);
        setState(CheckBoxStateEnum.INDETERMINATE);
    }

    public void checkPartially() {
        markPartial();
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggleExpanded() {
        expanded = !expanded;
    }

    public int getSubcategoriesVisibility() {
        return expanded ? View.VISIBLE : View.GONE;
    }

    public boolean isSubcategory() {
        return subcategory;
    }

    public void setSubcategory(boolean subcategory) {
        this.subcategory = subcategory;
    }

    public void setViewType(ViewTypeEnum viewType) {
        this.viewType = viewType;
    }

    public int getViewTypeId() {
        return viewType.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(subcategories);
        dest.writeByte((byte) (expanded ? 1 : 0));
        dest.writeByte((byte) (subcategory ? 1 : 0));
        dest.writeInt(viewType.getType());
    }

    public static final Creator<CategoryDTO> CREATOR = new Creator<CategoryDTO>() {
        @Override
        public CategoryDTO createFromParcel(Parcel in) {
            return new CategoryDTO(in);
        }

        @Override
        public CategoryDTO[] newArray(int size) {
            return new CategoryDTO[size];
        }
    };
}
