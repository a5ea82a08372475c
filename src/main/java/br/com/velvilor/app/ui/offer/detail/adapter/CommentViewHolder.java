/*
 * Binds one offer comment into its row: author name, handle, level, specialist tag, relative date,
 * avatar, text, attached images, like and dislike state, and a nested list of replies. The owning
 * adapter calls onBindView with the comment, the ids of comments the user liked and disliked, and
 * the offer. showCommentStatus runs first to set the removed banner, and later steps refine
 * visibility from there. Clicks change no data here except the collapsed flag: likes, dislikes,
 * replies, reports, profile and image taps are posted as events on the shared event bus, while
 * expand or collapse flips the comment's flag and calls the adapter's notifyChanges.
 */
package br.com.velvilor.app.ui.offer.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;

import androidx.annotation.NonNull;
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
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.CommentEditEvent;
import br.com.velvilor.app.events.CommentReplyClickedEvent;
import br.com.velvilor.app.events.DislikeCommentClickedEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.LikeCommentClickedEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.ImageAdapter;
import br.com.velvilor.app.utils.ContextUtil;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;
import br.com.velvilor.app.utils.PicassoUtil;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds references to its child views, looked up once in the constructor, so each bind only sets
 * properties. The holder is reused for different comments, so every bind must reset each view it
 * changes.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    private final AppCompatTextView nameView;
    private final RecyclerView childCommentList;
    private final AppCompatTextView dateView;
    private final AppCompatTextView levelAuthorView;
    private final AppCompatTextView commentView;
    private final RecyclerView imageList;
    private final AppCompatTextView likeLabelView;
    private final Activity activity;
    /**
     * Pool for reply rows, owned by this holder and attached to the reply list once, so reply
     * views can be reused when the reply adapter is replaced on each bind.
     */
    private final RecyclerView.RecycledViewPool childViewPool;
    private final AppCompatTextView removedView;
    private final AppCompatTextView showCommentView;
    private final ConstraintLayout removedLayout;
    private final AppCompatImageView likeIcon;
    private final AppCompatTextView collapseView;
    private final AppCompatImageView dislikeIcon;
    private final AppCompatTextView userNameView;
    private final AppCompatImageView replyIcon;
    private final ConstraintLayout specialistLayout;
    private final AppCompatTextView specialistView;
    private final AppCompatImageView authorIcon;
    private final AppCompatImageView moreIcon;
    private final ConstraintLayout adminLayout;
    /**
     * Pool for image rows, attached to the image list whenever images are bound, so image views
     * can be reused across rebinds of this holder.
     */
    private final RecyclerView.RecycledViewPool imageViewPool;
    /**
     * Banner text as inflated from the layout, captured before any bind so a recycled row can
     * restore it after showing a comment-specific removal message.
     */
    private final CharSequence defaultRemovedText;

    /**
     * Looks up all views from itemView; activity supplies the context for drawables, analytics and
     * layout managers.
     */
    public CommentViewHolder(@NonNull View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        childViewPool = new RecyclerView.RecycledViewPool();
        childCommentList = itemView.findViewById(R.id.rv_comment_child);
        childCommentList.setRecycledViewPool(childViewPool);
        imageViewPool = new RecyclerView.RecycledViewPool();
        imageList = itemView.findViewById(R.id.rv_image);
        nameView = itemView.findViewById(R.id.tv_name);
        specialistView = itemView.findViewById(R.id.tv_specialist);
        userNameView = itemView.findViewById(R.id.tv_user_name);
        dateView = itemView.findViewById(R.id.tv_date);
        levelAuthorView = itemView.findViewById(R.id.tv_level_author);
        commentView = itemView.findViewById(R.id.tv_comment);
        likeLabelView = itemView.findViewById(R.id.tv_like_label);
        removedView = itemView.findViewById(R.id.tv_comment_removed);
        defaultRemovedText = removedView.getText();
        showCommentView = itemView.findViewById(R.id.tv_show_comment);
        collapseView = itemView.findViewById(R.id.tv_collapse_text_price);
        likeIcon = itemView.findViewById(R.id.iv_like);
        dislikeIcon = itemView.findViewById(R.id.iv_dislike);
        replyIcon = itemView.findViewById(R.id.iv_reply);
        authorIcon = itemView.findViewById(R.id.iv_author);
        moreIcon = itemView.findViewById(R.id.iv_more);

        removedLayout = itemView.findViewById(R.id.constraint_comment_removed);
        specialistLayout = itemView.findViewById(R.id.constraint_specialist);
        adminLayout = itemView.findViewById(R.id.container_tv_admin);
    }

    /**
     * Arrow points down while replies are collapsed and up while they are shown.
     */
    private Drawable getArrowDrawable(Comment comment) {
        return comment.isCollapsed() ? ContextUtil.getDrawable(activity, R.drawable.baseline_keyboard_arrow_down_24) : ContextUtil.getDrawable(activity, R.drawable.baseline_keyboard_arrow_up_24);
    }

    /**
     * Label offers to show the answers while collapsed and to close them while expanded.
     */
    @NonNull
    private String getToggleText(Comment comment) {
        return comment.isCollapsed() ? getAppContext().getString(R.string.answers_comment) : getAppContext().getString(R.string.close_answers);
    }

    /**
     * Logs expand or retract based on the state before the toggle, then flips the collapsed flag
     * and redraws the label, reply list and arrow from the new state; the order matters because
     * all three helpers read the flag. Example: collapsed is true, so the expand event is logged,
     * the flag becomes false, the reply list turns VISIBLE and the arrow points up. The flag lives
     * on the Comment, so the state holds when the row is rebound.
     */
    private void onExpandClicked(Comment comment, CommentViewHolder holder, OfferDetailAdapter adapter, View v) {
        if (comment.isCollapsed()) {
            FirebaseUtil.getInstance(getActivity()).logEvent(getAppContext().getString(R.string.event_offer_comment_expand));
        } else {
            FirebaseUtil.getInstance(getActivity()).logEvent(getAppContext().getString(R.string.event_offer_comment_retract));
        }
        comment.setCollapsed(!comment.isCollapsed());
        holder.collapseView.setText(getToggleText(comment));
        holder.childCommentList.setVisibility(getChildVisibility(comment));
        holder.collapseView.setCompoundDrawablesWithIntrinsicBounds(null, null, getArrowDrawable(comment), null);
        // Tells the owning adapter that this row's state changed.
        adapter.notifyChanges();
    }

    private void onReplyClicked(Comment comment, View v) {
        if (HawkUtil.get("auth_visitor", Boolean.FALSE).booleanValue()) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            return;
        }
        FirebaseUtil.getInstance(getActivity()).logEvent(activity.getString(R.string.event_offer_comment_reply));
        EventBusUtil.getInstance().post(new CommentReplyClickedEvent(comment.getParentId(), comment.getId(), comment.getId(), String.format("@%s ", comment.getUserName())));
    }

    /**
     * Posts a CommentEditEvent for the menu: a reply is addressed by its parent id and a top-level
     * comment by its content id; the offer alias id is null when no offer was given.
     */
    private void onReportClicked(OfferObject offer, Comment comment, View v) {
        FirebaseUtil.getInstance(activity).logEventWithParams("offer__report_comment", new Bundle());
        String offerId = null;
        if (offer != null) {
            offerId = offer.getOfferAliasId();
        }

        if (comment.getParentId() != null) {
            EventBusUtil.getInstance().post(new CommentEditEvent(comment.getId(), comment.getParentId(), comment.getUserId(), offerId));
        } else {
            EventBusUtil.getInstance().post(new CommentEditEvent(comment.getId(), comment.getContentId(), comment.getUserId(), offerId));
        }
    }

    /**
     * Removed comments show the banner with the server message, or with the layout default when
     * that message is null or empty, and hide the text. Only a USELESS status also shows the
     * button that reveals the hidden text; the reveal does not change the Comment, so a later bind
     * hides it again. Comments that are not removed hide the banner and clear the reveal listener,
     * so a recycled row keeps no stale handler.
     */
    private void showCommentStatus(CommentViewHolder holder, Comment comment) {
        if (comment.isRemoved()) {
            holder.removedLayout.setVisibility(View.VISIBLE);
            if (StringUtils.isNotEmpty(comment.getRemovedMessage())) {
                holder.removedView.setText(comment.getRemovedMessage());
            } else {
                holder.removedView.setText(holder.defaultRemovedText);
            }
            holder.commentView.setVisibility(View.GONE);
            holder.dateView.setVisibility(View.VISIBLE);

            if (CommentStatusEnum.getByStatus(comment.getStatus()) == CommentStatusEnum.USELESS) {
                holder.showCommentView.setVisibility(View.VISIBLE);
            } else {
                holder.showCommentView.setVisibility(View.GONE);
            }

            holder.showCommentView.setOnClickListener(v -> {
                FirebaseUtil.getInstance(holder.getActivity()).logEventWithParams("offer__comment_see_blocked", new Bundle());

                holder.removedLayout.setVisibility(View.GONE);
                holder.commentView.setVisibility(View.VISIBLE);
            });
        } else {
            holder.removedLayout.setVisibility(View.GONE);
            holder.commentView.setVisibility(View.VISIBLE);
            holder.showCommentView.setOnClickListener(null);
            holder.dateView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every view set here is set on every path, because the holder may carry state from a previous
     * comment. likes and dislikes hold ids of comments the current user reacted to. Comment ids
     * and like counts must be decimal strings, or Integer.parseInt throws NumberFormatException.
     */
    public void onBindView(CommentViewHolder holder, int position, Comment comment, OfferDetailAdapter adapter, OfferObject offer, List<Integer> likes, List<Integer> dislikes) {
        holder.showCommentStatus(holder, comment);
        holder.nameView.setText(comment.getAuthorName());
        holder.nameView.setMaxLines(1);
        holder.levelAuthorView.setText(comment.getAuthorLevel());
        // A zero count shows an empty label instead of 0.
        if (Integer.parseInt(comment.getLikes()) == 0) {
            holder.likeLabelView.setText("");
        } else {
            holder.likeLabelView.setText(comment.getLikes());
        }

        holder.likeIcon.setColorFilter(
                ResourcesCompat.getColor(getAppContext().getResources(), likes.contains(Integer.valueOf(Integer.parseInt(comment.getId()))) ? R.color.cerulean : R.color.brownish_grey, null)
        );

        holder.likeLabelView.setTextColor(
                ResourcesCompat.getColor(getAppContext().getResources(), !likes.contains(Integer.valueOf(Integer.parseInt(comment.getId()))) ? R.color.brownish_grey : R.color.cerulean, null)
        );

        holder.dislikeIcon.setColorFilter(
                ResourcesCompat.getColor(getAppContext().getResources(), dislikes.contains(Integer.valueOf(Integer.parseInt(comment.getId()))) ? R.color.red : R.color.brownish_grey, null)
        );

        // Reacting one way disables the opposite icon. If the id is in both lists, liked wins and
        // only dislike is disabled; with neither, both stay enabled.
        boolean liked = likes.contains(Integer.valueOf(Integer.parseInt(comment.getId())));
        boolean disliked = dislikes.contains(Integer.valueOf(Integer.parseInt(comment.getId())));
        if (liked) {
            holder.likeIcon.setEnabled(true);
            holder.dislikeIcon.setEnabled(false);
        } else if (disliked) {
            holder.likeIcon.setEnabled(false);
            holder.dislikeIcon.setEnabled(true);
        } else {
            holder.likeIcon.setEnabled(true);
            holder.dislikeIcon.setEnabled(true);
        }

        // Taps only post events; the icons are recolored only by a later bind with updated lists.
        holder.likeIcon.setOnClickListener(v -> EventBusUtil.getInstance().post(new LikeCommentClickedEvent(comment.getId(), ContentAdapterViewTypeEnum.COMMENT)));
        holder.dislikeIcon.setOnClickListener(v -> EventBusUtil.getInstance().post(new DislikeCommentClickedEvent(comment.getId(), ContentAdapterViewTypeEnum.COMMENT)));

        // INVISIBLE rather than GONE keeps the toggle's space in the layout when there are no
        // replies.
        if (comment.getReplies().isEmpty()) {
            holder.collapseView.setVisibility(View.INVISIBLE);
        } else {
            holder.collapseView.setVisibility(View.VISIBLE);
        }

        holder.collapseView.setCompoundDrawablesWithIntrinsicBounds(null, null, getArrowDrawable(comment), null);
        holder.collapseView.setText(getToggleText(comment));
        holder.childCommentList.setVisibility(getChildVisibility(comment));
        holder.collapseView.setOnClickListener(v -> onExpandClicked(comment, holder, adapter, v));
        // Text that is empty after line breaks are removed hides the body. Otherwise the body is
        // shown only when the comment is not removed, so the earlier status step keeps a removed
        // comment's text hidden. Example: text "\n\n" reduces to empty, so the body is GONE even
        // for a live comment.
        if (FormatterUtil.removeLineBreaks(comment.getText()).isEmpty()) {
            holder.commentView.setVisibility(View.GONE);
        } else {
            if (!comment.isRemoved()) {
                holder.commentView.setVisibility(View.VISIBLE);
            }
        }

        // Text is parsed as HTML; the LinkMovementMethod set further down makes its links
        // tappable.
        holder.commentView.setText(Html.fromHtml(comment.getText()));
        if (StringUtils.isNotEmpty(comment.getUserType()) && comment.getUserType().equals(UserTypeEnum.ADMIN.getTypeId())) {
            holder.adminLayout.setVisibility(View.VISIBLE);
        } else {
            holder.adminLayout.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(comment.getUserName())) {
            holder.userNameView.setVisibility(View.VISIBLE);
            // Handle is shown lower-cased with an @ prefix, e.g. "ABC" becomes "@abc".
            holder.userNameView.setText(String.format("@%s", comment.getUserName().toLowerCase()));
        } else {
            holder.userNameView.setVisibility(View.GONE);
        }

        // A specialist value gets the localized specialist_in prefix unless it already contains
        // that text, so the prefix is never doubled. Example: value "X" is shown as the
        // specialist_in string, a space, then "X".
        if (StringUtils.isNotBlank(comment.getSpecialist())) {
            String specialist = comment.getSpecialist();
            holder.specialistLayout.setVisibility(StringUtils.isNotEmpty(specialist) ? View.VISIBLE : View.GONE);
            if (StringUtils.isNotEmpty(specialist)) {
                if (!specialist.contains(getAppContext().getString(R.string.specialist_in))) {
                    specialist = String.format("%s %s", getAppContext().getString(R.string.specialist_in), specialist);
                }
                holder.specialistView.setText(String.format("%s", specialist));
            }
        } else {
            holder.specialistLayout.setVisibility(View.GONE);
        }

        // The literal "agora" maps to the posted_now resource; any other date goes through
        // getTimeAgo and is parsed as HTML.
        if (comment.getDate().equals("agora")) {
            holder.dateView.setText(R.string.posted_now);
        } else {
            holder.dateView.setText(Html.fromHtml(FormatterUtil.getTimeAgo(comment.getDate())));
        }

        // The avatar URL is normalized first, then given the user-avatar size as a path segment.
        String avatarUrl = FormatterUtil.insertPathSegment(FormatterUtil.fixImageUrl(comment.getAvatar()), SizeImageEnum.USER_AVATAR.getSize());
        PicassoUtil.getInstance().load(avatarUrl, holder.authorIcon);
        // Avatar, handle and name share one listener that opens the author's profile by user id.
        View.OnClickListener userProfileClick = v -> EventBusUtil.getInstance().post(new UserProfileEvent(comment.getUserId()));
        holder.authorIcon.setOnClickListener(userProfileClick);
        holder.authorIcon.setContentDescription(getAppContext().getString(R.string.imagem_de_perfil_de, comment.getAuthorName()));
        holder.userNameView.setOnClickListener(userProfileClick);
        holder.nameView.setOnClickListener(userProfileClick);
        holder.replyIcon.setOnClickListener(v -> onReplyClicked(comment, v));
        holder.moreIcon.setOnClickListener(v -> onReportClicked(offer, comment, v));

        // A fresh horizontal layout manager and image adapter are made on each bind, with prefetch
        // sized to the image count. Tapping an image posts the full image list and the tapped
        // index.
        if (!comment.getImages().isEmpty()) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            layoutManager.setInitialPrefetchItemCount(comment.getImages().size());
            ImageAdapter imageAdapter = new ImageAdapter((strings, position1) -> EventBusUtil.getInstance().post(new ImageViewEvent(comment.getImages(), position1)));
            imageAdapter.replaceImages(comment.getImages());
            holder.imageList.setLayoutManager(layoutManager);
            holder.imageList.setVisibility(View.VISIBLE);
            holder.imageList.setAdapter(imageAdapter);
            holder.imageList.setRecycledViewPool(holder.imageViewPool);
        } else {
            holder.imageList.setVisibility(View.GONE);
        }

        holder.commentView.setMovementMethod(LinkMovementMethod.getInstance());

        // Replies get a new child adapter on each bind, with the same like and dislike lists so
        // nested rows color reactions the same way. The reply list's visibility was already set
        // from the collapsed flag; an empty reply list is hidden outright.
        if (!comment.getReplies().isEmpty()) {
            CommentChildAdapter adapterChild = new CommentChildAdapter(getActivity(), offer);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            childCommentList.setLayoutManager(layoutManager);
            childCommentList.setHasFixedSize(true);
            childCommentList.setAdapter(adapterChild);
            adapterChild.setLikes(likes);
            adapterChild.setDislikes(dislikes);
            adapterChild.setComments(comment.getReplies());
            adapterChild.notifyDataSetChanged();
        } else {
            holder.childCommentList.setVisibility(View.GONE);
        }

        // An admin comment whose user name equals one fixed literal gets no like, dislike, more or
        // reply icons. Every other comment shows all four, which also resets a row recycled from
        // such a comment.
        if (StringUtils.isNotEmpty(comment.getUserType()) && comment.getUserType().equals(UserTypeEnum.ADMIN.getTypeId()) && comment.getUserName().equals("genio")) {
            holder.likeIcon.setVisibility(View.GONE);
            holder.dislikeIcon.setVisibility(View.GONE);
            holder.moreIcon.setVisibility(View.GONE);
            holder.replyIcon.setVisibility(View.GONE);
        } else {
            holder.likeIcon.setVisibility(View.VISIBLE);
            holder.dislikeIcon.setVisibility(View.VISIBLE);
            holder.moreIcon.setVisibility(View.VISIBLE);
            holder.replyIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Application context of the holder's activity, used here for strings and colors.
     */
    private Context getAppContext() {
        return getActivity().getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Replies are shown only while the comment is not collapsed.
     */
    private static int getChildVisibility(Comment comment) {
        return comment.isCollapsed() ? View.GONE : View.VISIBLE;
    }
}
