/*
 * Holds one rating row's views, looked up once in the constructor, and fills them from a Rating in
 * bind.
 */
package br.com.velvilor.app.ui.bottomsheet;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.RatingTypeEnum;
import br.com.velvilor.app.models.ratings.Rating;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;

public class ListRatingViewHolder extends RecyclerView.ViewHolder {

    private final AppCompatTextView userNameText;
    private final AppCompatImageView userPhotoImage;
    private final AppCompatImageView ratingTypeImage;


    public ListRatingViewHolder(@NonNull View itemView) {
        super(itemView);
        this.userNameText = itemView.findViewById(R.id.tv_user_name);
        this.userPhotoImage = itemView.findViewById(R.id.iv_user_photo);
        this.ratingTypeImage = itemView.findViewById(R.id.rating_type);
    }

    public void bind(Rating rating, Activity activity) {
        this.userNameText.setText(rating.getUserName());
        // The rating id is mapped through RatingTypeEnum.getRatingById to its adaptive drawable,
        // which ContextUtil loads with the given activity.
        this.ratingTypeImage.setImageDrawable(ContextUtil.getDrawable(activity, RatingTypeEnum.getRatingById(rating.getRatingId()).getResImageAdaptive()));
        // The photo URL goes through FormatterUtil.fixImageUrl before Picasso loads it. fit scales
        // the image to the view's measured size, waiting for layout if needed, and the transform
        // rounds its corners by 32dp without making it oval.
        Picasso.get()
                .load(FormatterUtil.fixImageUrl(rating.userPhoto))
                .fit()
                .transform(new RoundedTransformationBuilder()
                        .cornerRadiusDp(32.0F)
                        .oval(false)
                        .build())
                .into(this.userPhotoImage);
    }


}
