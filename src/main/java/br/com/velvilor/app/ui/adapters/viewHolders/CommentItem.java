/*
 * Binds one comment row of a RecyclerView list. onBindComment reads the comment at the adapter
 * position minus two and fills in the avatar, the first name, the username with its specialty, the
 * time, the level, the admin tag, the HTML text, an optional horizontal image strip, the indent
 * and the like/dislike state. showCommentStatus runs first and sets the blocked-banner state, and
 * later steps keep that state when they set the text's visibility. The row changes no data itself:
 * each tap posts an event on the shared EventBusUtil bus, and some taps also log a
 * FirebaseAnalytics event. Every listener is set again on each bind, so a recycled row never keeps
 * an old comment's handlers.
 */
package br.com.velvilor.app.ui.adapters.viewHolders;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.CommentStatusEnum;
import br.com.velvilor.app.enums.ContentAdapterViewTypeEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.enums.UserTypeEnum;
import br.com.velvilor.app.events.CommentEditEvent;
import br.com.velvilor.app.events.CommentReplyClickedEvent;
import br.com.velvilor.app.events.DislikeCommentClickedEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.LikeCommentClickedEvent;
import br.com.velvilor.app.events.LoadMoreCommentEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.ImageAdapter;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommentItem extends RecyclerView.ViewHolder {
    private final ImageView authorImage;
    private final AppCompatTextView levelAuthorText;
    private final AppCompatImageView specialityBadge;
    private final AppCompatTextView authorNameText;
    private final AppCompatTextView usernameText;
    private final AppCompatTextView commentRemovedText;
    private final ConstraintLayout commentRemovedLayout;
    private final AppCompatTextView authorText;
    private final RecyclerView imagesRecycler;
    private final AppCompatTextView timeAgoText;
    private final ConstraintLayout likeDislikeContainer;
    private final AppCompatImageView replyIcon;
    private final AppCompatImageView likeIcon;
    private final AppCompatImageView dislikeIcon;
    private final AppCompatImageView moreIcon;
    private final AppCompatTextView showCommentText;
    private final AppCompatTextView loadMoreButton;
    private final View loadMoreLine;
    private final View commentIndent;
    private final View indentVerticalLine;
    private final View commentIndentLine;
    private final AppCompatTextView likeLabelText;
    private final View commentSeparator;
    private final ConstraintLayout adminContainer;
    /**
     * Holds the banner text from the inflated layout, captured before any bind changes it, so a
     * blocked comment without its own message can restore it.
     */
    private final CharSequence defaultRemovedText;
    /**
     * Holds the item view's context, which getContext returns and showCommentStatus uses for
     * analytics; onBindComment uses the context passed to it instead.
     */
    private final Context context;
    /**
     * Each holder has one pool, and it is attached to imagesRecycler on each bind that shows
     * images, so image item views can be reused when this row is bound again.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();

    public CommentItem(View view) {
        super(view);
        context = view.getContext();
        authorImage = (ImageView) view.findViewById(R.id.iv_author);
        levelAuthorText = (AppCompatTextView) view.findViewById(R.id.tv_level_author);
        specialityBadge = (AppCompatImageView) view.findViewById(R.id.iv_user_speciality_badge);
        authorNameText = (AppCompatTextView) view.findViewById(R.id.tv_author_name);
        usernameText = (AppCompatTextView) view.findViewById(R.id.tv_username);
        commentRemovedText = (AppCompatTextView) view.findViewById(R.id.tv_comment_removed);
        commentRemovedLayout = (ConstraintLayout) view.findViewById(R.id.constraint_comment_removed);
        defaultRemovedText = commentRemovedText.getText();
        authorText = (AppCompatTextView) view.findViewById(R.id.tv_author_text);
        imagesRecycler = (RecyclerView) view.findViewById(R.id.rv_image);
        timeAgoText = (AppCompatTextView) view.findViewById(R.id.tv_time_ago);
        likeDislikeContainer = (ConstraintLayout) view.findViewById(R.id.container_like_dislike);
        replyIcon = (AppCompatImageView) view.findViewById(R.id.iv_reply);
        likeIcon = (AppCompatImageView) view.findViewById(R.id.iv_like);
        dislikeIcon = (AppCompatImageView) view.findViewById(R.id.iv_dislike);
        moreIcon = (AppCompatImageView) view.findViewById(R.id.iv_more);
        showCommentText = (AppCompatTextView) view.findViewById(R.id.tv_show_comment);
        loadMoreButton = (AppCompatTextView) view.findViewById(R.id.bt_load_more);
        loadMoreLine = view.findViewById(R.id.view_line_load_more);
        commentIndent = view.findViewById(R.id.comment_indent);
        indentVerticalLine = view.findViewById(R.id.indent_vertical_line_comment);
        commentIndentLine = view.findViewById(R.id.comment_indent_line);
        likeLabelText = (AppCompatTextView) view.findViewById(R.id.tv_like_label);
        commentSeparator = view.findViewById(R.id.comment_separator);
        adminContainer = (ConstraintLayout) view.findViewById(R.id.container_tv_admin);
    }

    /**
     * For a blocked comment, the removed banner shows, the text and the like/dislike bar hide, and
     * the "show comment" link appears only for USELESS status. Tapping that link hides the banner
     * and reveals the text. For a comment that is not blocked, the banner is hidden, the text and
     * bar are shown, and the link's listener is cleared.
     */
    private void showCommentStatus(CommentItem holder, Comment comment) {
        if (comment.isBlocked()) {
            holder.commentRemovedLayout.setVisibility(View.VISIBLE);
            // The blocked message replaces the banner text only when non-empty. Otherwise the text
            // view shows the layout's default banner text.
            if (StringUtils.isNotEmpty(comment.getBlockedMessage())) {
                holder.commentRemovedText.setText(comment.getBlockedMessage());
            } else {
                holder.commentRemovedText.setText(holder.defaultRemovedText);
            }
            holder.authorText.setVisibility(View.GONE);
            holder.likeDislikeContainer.setVisibility(View.GONE);
            holder.timeAgoText.setVisibility(View.VISIBLE);
            if (CommentStatusEnum.getByStatus(comment.getStatus()) == CommentStatusEnum.USELESS) {
                holder.showCommentText.setVisibility(View.VISIBLE);
            } else {
                holder.showCommentText.setVisibility(View.GONE);
            }
            // The listener is attached even when the link is hidden, and it only reveals the text;
            // the like/dislike bar stays hidden.
            holder.showCommentText.setOnClickListener(v -> {
                FirebaseAnalytics.getInstance(holder.getContext()).logEvent("offer__comment_see_blocked", new Bundle());
                holder.commentRemovedLayout.setVisibility(View.GONE);
                holder.authorText.setVisibility(View.VISIBLE);
            });
        } else {
            holder.commentRemovedLayout.setVisibility(View.GONE);
            holder.likeDislikeContainer.setVisibility(View.VISIBLE);
            holder.authorText.setVisibility(View.VISIBLE);
            // Clears a listener left by an earlier blocked comment that was bound to this recycled
            // row.
            holder.showCommentText.setOnClickListener(null);
            holder.timeAgoText.setVisibility(View.VISIBLE);
        }
    }

    public void onBindComment(CommentItem holder,
                              final int position,
                              List<Comment> comments,
                              List<Integer> likeList,
                              List<Integer> dislikeList,
                              Context context,
                              OfferObject offerObject,
                              boolean isShowReplyAction) {
        // Adapter positions are offset by two from the comments list, so position 2 is the first
        // comment; for example, position 5 reads comments.get(3).
        final Comment comment = comments.get(position - 2);

        holder.showCommentStatus(holder, comment);

        // Dislike is shown only when an offer is given, and the visibility block at the end leaves
        // this choice as it is.
        if (offerObject == null) {
            holder.dislikeIcon.setVisibility(View.GONE);
        } else {
            holder.dislikeIcon.setVisibility(View.VISIBLE);
        }

        holder.loadMoreButton.setOnClickListener(v -> {
            FirebaseAnalytics.getInstance(context).logEvent("offer__comment_see_more", new Bundle());
            // Posts the comment's list index (position minus two), not the adapter position.
            EventBusUtil.getInstance().post(new LoadMoreCommentEvent(position - 2));
        });

        if (comment.isShowLoadMore()) {
            holder.loadMoreButton.setVisibility(View.VISIBLE);
            holder.loadMoreLine.setVisibility(View.VISIBLE);
        } else {
            holder.loadMoreButton.setVisibility(View.GONE);
            holder.loadMoreLine.setVisibility(View.GONE);
        }

        // Comment ids must parse as decimal integers because the like and dislike lists hold
        // Integer ids; a non-numeric id makes parseInt throw. A liked comment gets a cerulean icon
        // and label, and a disliked one gets a red icon.
        int likeColor = likeList.contains(Integer.parseInt(comment.getId()))
                ? R.color.cerulean : R.color.brownish_grey;
        holder.likeIcon.setColorFilter(ResourcesCompat.getColor(context.getResources(), likeColor, null));

        int likeLabelColor = !likeList.contains(Integer.parseInt(comment.getId()))
                ? R.color.brownish_grey : R.color.cerulean;
        holder.likeLabelText.setTextColor(ResourcesCompat.getColor(context.getResources(), likeLabelColor, null));

        int dislikeColor = dislikeList.contains(Integer.parseInt(comment.getId()))
                ? R.color.red : R.color.brownish_grey;
        holder.dislikeIcon.setColorFilter(ResourcesCompat.getColor(context.getResources(), dislikeColor, null));

        boolean isLiked = likeList.contains(Integer.parseInt(comment.getId()));
        boolean isDisliked = dislikeList.contains(Integer.parseInt(comment.getId()));
        // A liked comment disables dislike, and a disliked one disables like. If the id is in both
        // lists, the liked branch wins.
        if (isLiked) {
            holder.likeIcon.setEnabled(true);
            holder.dislikeIcon.setEnabled(false);
        } else if (isDisliked) {
            holder.likeIcon.setEnabled(false);
            holder.dislikeIcon.setEnabled(true);
        } else {
            holder.likeIcon.setEnabled(true);
            holder.dislikeIcon.setEnabled(true);
        }

        holder.dislikeIcon.setOnClickListener(v -> EventBusUtil.getInstance().post(new DislikeCommentClickedEvent(comment.getId(),
                ContentAdapterViewTypeEnum.COMMENT)));

        holder.likeIcon.setImageResource(R.drawable.icon_like_vector);
        holder.dislikeIcon.setImageResource(R.drawable.icon_dislike_vector);
        // A zero count shows an empty label instead of "0", and the count string must parse as an
        // integer.
        if (Integer.parseInt(comment.getLikeCount()) == 0) {
            holder.likeLabelText.setText("");
        } else {
            holder.likeLabelText.setText(comment.getLikeCount());
        }

        // Shows only the first space-separated word, so "Ana Maria" becomes "Ana". Any exception,
        // such as a null name, leaves the field blank.
        try {
            String firstName = comment.getAuthorName().split(" ")[0];
            holder.authorNameText.setText(firstName);
        } catch (Exception ignored) {
            holder.authorNameText.setText("");
        }
        holder.authorNameText.setMaxLines(1);

        // The username is lowercased and prefixed with @. A non-empty specialty adds the badge and
        // a bullet-separated suffix, so "Joao" with "Python" gives "@joao • <specialist_in>
        // Python".
        if (StringUtils.isNotEmpty(comment.getUsername())) {
            holder.usernameText.setVisibility(View.VISIBLE);
            String usernameTag = comment.getUsername().toLowerCase();
            String specialtyString = comment.getSpeciality();
            boolean hasSpecialty = StringUtils.isNotEmpty(specialtyString);
            holder.specialityBadge.setVisibility(hasSpecialty ? View.VISIBLE : View.GONE);

            if (hasSpecialty) {
                // The specialist_in prefix is added only when the specialty does not already
                // contain it, so the prefix never appears twice.
                String theSpecialty = specialtyString.contains(context.getString(R.string.specialist_in))
                        ? specialtyString : String.format("%s %s", context.getString(R.string.specialist_in), specialtyString);
                String username = String.format("%s \u2022 %s", usernameTag, theSpecialty);
                holder.usernameText.setText(String.format("@%s", username));
            } else {
                holder.usernameText.setText(String.format("@%s", usernameTag));
            }
        } else {
            holder.specialityBadge.setVisibility(View.GONE);
            holder.usernameText.setVisibility(View.GONE);
        }
        holder.usernameText.setMaxLines(1);

        // The literal date "agora" maps to the posted_now string; any other value goes through
        // FormatterUtil.getTimeAgo and is rendered as HTML.
        if (comment.getDate().equals("agora")) {
            holder.timeAgoText.setText(R.string.posted_now);
        } else {
            String result = FormatterUtil.getTimeAgo(comment.getDate());
            holder.timeAgoText.setText(Html.fromHtml(result));
        }

        holder.levelAuthorText.setText(comment.getLevel());
        holder.adminContainer.setVisibility(View.GONE);
        // The admin tag shows only when the user type is non-empty and equals the ADMIN type id.
        if (StringUtils.isNotEmpty(comment.getUserType()) && comment.getUserType().equals(UserTypeEnum.ADMIN.getTypeId())) {
            holder.adminContainer.setVisibility(View.VISIBLE);
        } else {
            holder.adminContainer.setVisibility(View.GONE);
        }
        // User URLs are formatted, image links are stripped when the Hawk flag
        // br.com.velvilor.IMAGES (default true) is on, and repeated line breaks are collapsed. A
        // copy with every line break removed decides whether there is any visible text.
        String textWithoutImage = FormatterUtil.formatUserUrl(comment.getText());

        if (HawkUtil.get("br.com.velvilor.IMAGES", Boolean.TRUE)) {
            textWithoutImage = FormatterUtil.removeImageLinks(textWithoutImage);
        }

        textWithoutImage = FormatterUtil.collapseLineBreaks(textWithoutImage);
        String textWithoutLines = FormatterUtil.removeLineBreaks(textWithoutImage);
        if (textWithoutLines.isEmpty()) {
            holder.authorText.setVisibility(View.GONE);
        } else if (!comment.isBlocked()) {
            holder.authorText.setVisibility(View.VISIBLE);
        }
        holder.authorText.setText(Html.fromHtml(textWithoutImage));

        // The same Hawk flag gates the image strip, and when the flag is off the strip is hidden
        // even if the comment has images.
        if (HawkUtil.get("br.com.velvilor.IMAGES", Boolean.TRUE)) {
            if (!comment.getImages().isEmpty()) {
                // A new horizontal layout manager and a new adapter are built on every bind, and
                // the prefetch count equals the image count. Tapping an image posts an
                // ImageViewEvent with the comment's full image list and the tapped index.
                LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                        LinearLayoutManager.HORIZONTAL, false);
                layoutManager.setInitialPrefetchItemCount(comment.getImages().size());

                ImageAdapter adapter = new ImageAdapter((images, selectedPosition) ->
                        EventBusUtil.getInstance().post(new ImageViewEvent(comment.getImages(), selectedPosition)));
                adapter.replaceImages(comment.getImages());
                holder.imagesRecycler.setLayoutManager(layoutManager);
                holder.imagesRecycler.setVisibility(View.VISIBLE);
                holder.imagesRecycler.setAdapter(adapter);
                holder.imagesRecycler.setRecycledViewPool(holder.recycledViewPool);
            } else {
                holder.imagesRecycler.setVisibility(View.GONE);
            }
        } else {
            holder.imagesRecycler.setVisibility(View.GONE);
        }
        // LinkMovementMethod makes links in the HTML text tappable.
        holder.authorText.setMovementMethod(LinkMovementMethod.getInstance());

        // The first comment (position 2) gets a white separator, and every later one gets
        // very_light_pink.
        if (position == 2) {
            holder.commentSeparator.setBackgroundColor(context.getResources().getColor(R.color.white));
        } else {
            holder.commentSeparator.setBackgroundColor(context.getResources().getColor(R.color.very_light_pink));
        }

        // Highlighted comments get a golden_rod vertical line.
        if (comment.isHighlighted()) {
            holder.indentVerticalLine.setVisibility(View.VISIBLE);
            holder.indentVerticalLine.setBackgroundColor(context.getResources().getColor(R.color.golden_rod));
        } else {
            holder.indentVerticalLine.setVisibility(View.GONE);
        }

        String replyId;
        // A parent id that is non-null and not "0" marks a reply: the row is indented and the
        // reply action targets the parent id. Top-level comments use their own id.
        if (comment.getParentId() != null && !comment.getParentId().equals("0")) {
            holder.commentIndent.setVisibility(View.VISIBLE);
            holder.commentIndentLine.setVisibility(View.VISIBLE);
            replyId = comment.getParentId();
        } else {
            holder.commentIndent.setVisibility(View.GONE);
            holder.commentIndentLine.setVisibility(View.GONE);
            replyId = comment.getId();
        }

        // The reply event carries the offer id when it is set and the content id otherwise, then
        // the thread id, this comment's id and an "@username " mention with a trailing space.
        holder.replyIcon.setOnClickListener(v -> {
            String userName = "@" + comment.getUsername() + " ";
            if (comment.getOfferId() != null) {
                EventBusUtil.getInstance().post(new CommentReplyClickedEvent(comment.getOfferId(), replyId, comment.getId(), userName));
            } else {
                EventBusUtil.getInstance().post(new CommentReplyClickedEvent(comment.getContentId(), replyId, comment.getId(), userName));
            }
        });

        holder.likeIcon.setOnClickListener(v -> EventBusUtil.getInstance().
                post(new LikeCommentClickedEvent(comment.getId(), ContentAdapterViewTypeEnum.COMMENT)));

        // Logs analytics and posts a CommentEditEvent. offerAliasId stays empty when no offer was
        // given, and the target id falls back from the offer id to the content id, as for replies.
        holder.moreIcon.setOnClickListener(v -> {
            FirebaseAnalytics.getInstance(context).logEvent("offer__report_comment", new Bundle());
            String offerAliasId = "";
            if (offerObject != null) {
                offerAliasId = offerObject.getOfferAliasId();
            }

            if (comment.getOfferId() != null) {
                EventBusUtil.getInstance().post(new CommentEditEvent(comment.getId(), comment.getOfferId(), comment.getUserId(), offerAliasId));
            } else {
                EventBusUtil.getInstance().post(new CommentEditEvent(comment.getId(), comment.getContentId(), comment.getUserId(), offerAliasId));
            }
        });

        // The avatar URL is normalized and given the USER_AVATAR size segment before Picasso loads
        // it. Tapping either the avatar or the name opens the author's profile.
        String imageUrl = FormatterUtil.fixImageUrl(comment.getAuthorImage());
        imageUrl = FormatterUtil.insertPathSegment(imageUrl, SizeImageEnum.USER_AVATAR.getSize());
        PicassoUtil.getInstance().loadImage(imageUrl, holder.authorImage);
        View.OnClickListener onUserImageClick = view -> EventBusUtil.getInstance().post(new UserProfileEvent(comment.getUserId()));
        holder.authorImage.setOnClickListener(onUserImageClick);
        holder.authorImage.setContentDescription("Imagem de perfil de " + comment.getAuthorName());
        holder.authorNameText.setOnClickListener(onUserImageClick);

        // Admin comments from the username "genio" hide every action icon. Otherwise like, more
        // and reply are shown, and dislike keeps the visibility chosen earlier from offerObject.
        if (StringUtils.isNotEmpty(comment.getUserType()) && comment.getUserType().equals(UserTypeEnum.ADMIN.getTypeId())
                && comment.getUsername().equals("genio")) {
            holder.likeIcon.setVisibility(View.GONE);
            holder.dislikeIcon.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.GONE);
            holder.replyIcon.setVisibility(View.GONE);
        } else {
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.replyIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the context captured from the item view at construction.
     */
    public Context getContext() {
        return context;
    }
}
