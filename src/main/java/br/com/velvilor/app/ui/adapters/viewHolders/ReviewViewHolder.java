/*
 * Binds one review comment to a recycled row: indentation for replies, like and dislike state,
 * author avatar and name, username with optional speciality, time, admin badge, HTML body text and
 * a horizontal list of attached images. The constructor looks up every view once and hides the
 * reply, more, load-more and load-more-line views, which are never shown for this row. bindComment
 * then sets each view from the given Comment. Taps on the avatar, the name, the like and dislike
 * buttons and the images post events through EventBusUtil rather than acting directly. The
 * images-enabled flag read from HawkUtil decides both whether image links are stripped from the
 * text and whether the image list is set up.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.app.Activity;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.ContentAdapterViewTypeEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.enums.UserTypeEnum;
import br.com.velvilor.app.events.DislikeCommentClickedEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.LikeCommentClickedEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.ImageAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ReviewViewHolder extends RecyclerView.ViewHolder {

    private final ImageView authorAvatar;
    private final View topLine;
    private final AppCompatTextView levelLabel;
    private final AppCompatTextView authorName;
    private final AppCompatTextView authorText;
    private final AppCompatTextView username;
    private final AppCompatTextView timeAgo;
    private final RecyclerView imageList;
    private final AppCompatImageView likeButton;
    private final AppCompatImageView dislikeButton;
    private final AppCompatTextView likeLabel;
    private final View indentLine;
    private final AppCompatImageView specialityBadge;
    private final ConstraintLayout adminContainer;
    private final View separator;
    private final View indent;
    private final View indentVerticalLine;

    /**
     * One pool per holder, set on the nested image list at every bind, so image rows recycled from
     * this holder's earlier bind can be reused.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    public ReviewViewHolder(@NonNull View itemView) {
        super(itemView);

        authorAvatar = itemView.findViewById(R.id.iv_author);
        topLine = itemView.findViewById(R.id.view_line_top_review);
        levelLabel = itemView.findViewById(R.id.tv_level_author);
        authorName = itemView.findViewById(R.id.tv_author_name);
        specialityBadge = itemView.findViewById(R.id.iv_user_speciality_badge);
        adminContainer = itemView.findViewById(R.id.container_tv_admin);
        username = itemView.findViewById(R.id.tv_username);
        authorText = itemView.findViewById(R.id.tv_author_text);
        timeAgo = itemView.findViewById(R.id.tv_time_ago);
        imageList = itemView.findViewById(R.id.rv_image);
        likeButton = itemView.findViewById(R.id.iv_like);
        dislikeButton = itemView.findViewById(R.id.iv_dislike);
        likeLabel = itemView.findViewById(R.id.tv_like_label);
        indentLine = itemView.findViewById(R.id.comment_indent_line);
        separator = itemView.findViewById(R.id.comment_separator);
        indent = itemView.findViewById(R.id.comment_indent);
        indentVerticalLine = itemView.findViewById(R.id.indent_vertical_line_comment);

        itemView.findViewById(R.id.iv_reply).setVisibility(View.GONE);
        itemView.findViewById(R.id.iv_more).setVisibility(View.GONE);
        itemView.findViewById(R.id.bt_load_more).setVisibility(View.GONE);
        itemView.findViewById(R.id.view_line_load_more).setVisibility(View.GONE);
    }

    /**
     * Some views are read from this (indentVerticalLine, specialityBadge) and others from holder,
     * so holder is expected to be this same instance. commentsIds and selectedComments are not
     * read here.
     */
    public void bindComment(Activity activity,
                            int filterSelected,
                            ReviewViewHolder holder,
                            List<Integer> commentsIds,
                            List<Integer> selectedComments,
                            Comment reviewComment) {

        // Only the row at adapter position 0 shows the top line.
        holder.topLine.setVisibility((holder.getAdapterPosition() == 0) ? View.VISIBLE : View.GONE);
        indentVerticalLine.setBackgroundColor(activity.getResources().getColor(R.color.bg_indent_vertical_review));

        // A filterSelected value of 2 gives a white separator. Any other value gives very light
        // pink.
        if (filterSelected == 2) {
            holder.separator.setBackgroundColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.separator.setBackgroundColor(activity.getResources().getColor(R.color.very_light_pink));
        }

        // A parentId of null or "0" is treated as a top-level comment: no indent, and the name may
        // be as wide as the layout allows. Any other parentId is indented, and the name is capped
        // at 200 pixels. requestLayout makes the new width take effect on a recycled row.
        if (reviewComment.getParentId() == null || reviewComment.getParentId().equals("0")) {
            holder.indent.setVisibility(View.GONE);
            holder.indentLine.setVisibility(View.GONE);
            holder.authorName.setMaxWidth(Integer.MAX_VALUE);
            holder.authorName.requestLayout();
        } else {
            holder.indent.setVisibility(View.VISIBLE);
            holder.indentLine.setVisibility(View.VISIBLE);
            holder.authorName.setMaxWidth(200);
            holder.authorName.requestLayout();
        }

        // ativa por action
        if (reviewComment.isLiked()) {
            holder.likeButton.setEnabled(true);
            holder.dislikeButton.setEnabled(false);
        } else if (reviewComment.isDisliked()) {
            holder.likeButton.setEnabled(false);
            holder.dislikeButton.setEnabled(true);
        } else {
            holder.likeButton.setEnabled(true);
            holder.dislikeButton.setEnabled(true);
        }

        // getLikes is a numeric string. A zero count shows an empty label instead of "0", and a
        // non-numeric value throws NumberFormatException here.
        if (Integer.parseInt(reviewComment.getLikes()) == 0) {
            holder.likeLabel.setText("");
        } else {
            holder.likeLabel.setText(reviewComment.getLikes());
        }

        holder.likeButton.setImageResource(R.drawable.icon_like_vector);

        holder.likeButton.setColorFilter(ResourcesCompat.getColor(
                activity.getResources(),
                reviewComment.isLiked() ? R.color.cerulean : R.color.brownish_grey, null)
        );

        // Both buttons only post an event carrying the comment id and the REVIEW view type. The
        // new like or dislike state appears only when this row is bound again.
        holder.likeButton.setOnClickListener(
                view -> EventBusUtil.getInstance().post(
                        new LikeCommentClickedEvent(reviewComment.getId(), ContentAdapterViewTypeEnum.REVIEW)
                ));

        holder.dislikeButton.setImageResource(R.drawable.icon_dislike_vector);
        holder.dislikeButton.setColorFilter(ResourcesCompat.getColor(
                activity.getResources(),
                reviewComment.isDisliked() ? R.color.red : R.color.brownish_grey, null)
        );

        holder.dislikeButton.setOnClickListener(
                view -> EventBusUtil.getInstance().post(
                        new DislikeCommentClickedEvent(reviewComment.getId(), ContentAdapterViewTypeEnum.REVIEW)
                ));

        holder.likeLabel.setTextColor(ResourcesCompat.getColor(
                activity.getResources(),
                reviewComment.isLiked() ? R.color.keep_blue : R.color.brownish_grey, null));

        // The raw avatar value goes through fixImageUrl, then gets the avatar-size path segment
        // inserted, before Picasso loads it.
        String avatarUrl = FormatterUtil.fixImageUrl(reviewComment.getUserAvatar());

        avatarUrl = FormatterUtil.insertPathSegment(avatarUrl, SizeImageEnum.USER_AVATAR.getSize());

        PicassoUtil
                .getInstance()
                .loadImage(avatarUrl, holder.authorAvatar);

        holder.authorAvatar
                .setOnClickListener(view ->
                        EventBusUtil.getInstance()
                                .post(new UserProfileEvent(reviewComment.getUserId())));

        // Tapping the name replays a click on the avatar, so both post the same UserProfileEvent.
        holder.authorName.setOnClickListener(this::clickAuthorAvatar);

        holder.authorName.setMaxLines(1);

        // Shows only the first space-separated word of the name, e.g. "First Last" becomes
        // "First". The catch leaves the name blank when getName throws, for example on a null
        // name.
        try {
            holder.authorName.setText(reviewComment.getName().split(" ")[0]);
        } catch (Exception e) {
            holder.authorName.setText("");
        }

        holder.username.setMaxLines(1);

        int visibilityVef = View.VISIBLE;

        // The username is lower-cased and prefixed with "@". When a speciality exists, the badge
        // is shown and the text becomes, e.g., "@userx • <specialist_in> Cardiology". The
        // specialist_in prefix is added only if the speciality does not already contain it, so it
        // is never doubled.
        if (StringUtils.isNotEmpty(reviewComment.getUsername())) {
            holder.username.setVisibility(View.VISIBLE);

            String username = reviewComment.getUsername().toLowerCase();

            String speciality = reviewComment.getSpeciality();

            if (StringUtils.isNotEmpty(speciality)) {
                visibilityVef = View.VISIBLE;
            } else {
                visibilityVef = View.GONE;
            }

            this.specialityBadge
                    .setVisibility(visibilityVef);

            if (visibilityVef == View.VISIBLE) {
                speciality = speciality.contains(activity.getString(R.string.specialist_in)) ?
                        speciality : String.format("%s %s", activity.getString(R.string.specialist_in), speciality);
                username = String.format("%s • %s", username, speciality);
            }

            username = String.format("@%s", username);

            holder.username.setText(username);

        } else {
            holder.specialityBadge.setVisibility(View.GONE);
            holder.username.setVisibility(View.GONE);
        }

        // A time value equal to the fixed marker shows the posted_now string. Any other value is
        // formatted by FormatterUtil and parsed as HTML, so the result may carry markup.
        if (reviewComment.getTimeAgo().equals("agora")) {
            holder.timeAgo.setText(R.string.posted_now);
        } else {

            String timeAgo = FormatterUtil.getTimeAgo(reviewComment.getTimeAgo());

            holder.timeAgo.setText(Html.fromHtml(timeAgo));
        }

        holder.levelLabel.setText(reviewComment.getLevel());

        // The admin container is shown only when the user type is non-empty and equals the ADMIN
        // type id.
        if (StringUtils.isNotEmpty(reviewComment.getUserType()) && reviewComment.getUserType().equals(UserTypeEnum.ADMIN.getTypeId())) {
            holder.adminContainer.setVisibility(View.VISIBLE);
        } else {
            holder.adminContainer.setVisibility(View.GONE);
        }

        // Newlines become <br /> because Html.fromHtml collapses raw line breaks like any HTML
        // whitespace.
        String formattedComment = FormatterUtil.formatUserUrl(reviewComment.getText()).replace("\n", "<br />");

        // With images enabled (the default when the key is absent), image links are removed from
        // the text, since those images appear in the list below instead.
        if (HawkUtil.getOrDefault("br.com.velvilor.IMAGES", true)) {
            formattedComment = FormatterUtil.removeImageLinks(formattedComment);
        }

        // The text view is hidden when nothing visible remains after stripping tags, e.g. a body
        // that held only an image link. The text is still set either way.
        if (FormatterUtil.stripHtml(formattedComment).isEmpty()) {
            holder.authorText.setVisibility(View.GONE);
        } else {
            holder.authorText.setVisibility(View.VISIBLE);
        }

        holder.authorText.setText(Html.fromHtml(formattedComment));
        // LinkMovementMethod makes the links in the parsed HTML respond to taps.
        holder.authorText.setMovementMethod(LinkMovementMethod.getInstance());

        if(HawkUtil.getOrDefault("br.com.velvilor.IMAGES", true)) {
            if (!reviewComment.getImages().isEmpty()) {

                // Horizontal layout, with prefetch sized to the number of images so they can all
                // be laid out ahead. A fresh ImageAdapter is built on every bind. A tap posts the
                // full image list together with the tapped position.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
                linearLayoutManager.setInitialPrefetchItemCount(reviewComment.getImages().size());

                ImageAdapter imageAdapter = new ImageAdapter((images, position) -> EventBusUtil.getInstance().post(new ImageViewEvent(reviewComment.getImages(), position)));
                imageAdapter.replaceImages(reviewComment.getImages());

                holder.imageList.setLayoutManager(linearLayoutManager);
                holder.imageList.setVisibility(View.VISIBLE);
                holder.imageList.setAdapter(imageAdapter);
                holder.imageList.setRecycledViewPool(recycledViewPool);
            } else {
                holder.imageList.setVisibility(View.GONE);
            }
        }
    }

    private void clickAuthorAvatar(View view) {
        authorAvatar.performClick();
    }

}
