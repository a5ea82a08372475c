/*
 * Backs a RecyclerView that shows a thread or offer screen: a header row at position 0, a
 * comments-info row with tabs at position 1, and from position 2 either comments, reviews, a
 * single empty-state row or a loading row. getItemCount and getItemViewType turn the shared state
 * (headerMode, showingReviews, loading and the comments list) into row types, onCreateViewHolder
 * inflates a holder per type, and onBindViewHolder hands each holder the same state. User actions
 * in the header and tabs are mostly posted to the app's event bus; follow and topic-follow actions
 * call the REST API directly and repaint the header from the reply. Comment text is run through
 * the image-URL extraction step as it enters the adapter, so binders see it already processed.
 */
package br.com.velvilor.app.ui.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.velvilor.app.R;
import br.com.velvilor.app.enums.OptionsSortCommentEnum;
import br.com.velvilor.app.enums.SizeImageEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.ImageViewEvent;
import br.com.velvilor.app.events.LikeThreadEvent;
import br.com.velvilor.app.events.SortCommentEvent;
import br.com.velvilor.app.events.TabCommentEvent;
import br.com.velvilor.app.events.TabReviewsEvent;
import br.com.velvilor.app.events.UserFollowEvent;
import br.com.velvilor.app.events.UserProfileEvent;
import br.com.velvilor.app.firebase.OfferClosedEvent;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.FollowApiInterface;
import br.com.velvilor.app.gateways.interfaces.ForumApiInterface;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.FollowResponse;
import br.com.velvilor.app.models.FollowTopicResponse;
import br.com.velvilor.app.models.ListForum;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.ui.adapters.viewHolders.CommentItem;
import br.com.velvilor.app.ui.adapters.viewHolders.OfferHeaderItem;
import br.com.velvilor.app.ui.adapters.viewHolders.ProgressBarItem;
import br.com.velvilor.app.ui.adapters.viewHolders.ReviewViewHolder;
import br.com.velvilor.app.ui.offer.detail.adapter.WishlistSuggestionViewHolder;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedTransformationBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Pool for the header's horizontal image list, kept for the lifetime of this adapter.
     */
    private final RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();

    /**
     * Host screen; used for resources, string formatting, analytics and passed to every holder
     * binder.
     */
    final Activity activity;
    /**
     * Thread shown in the forum header; may be null at construction, but bindForumHeader reads it
     * without a null check, so it must be set before a type 2 row is bound.
     */
    ListForum forum;
    /**
     * Offer handed to offer-header, comment and wishlist binders; the shown code only reads it.
     */
    private OfferObject offer;
    private OfferClosedEvent offerClosedEvent;
    /**
     * Rows from adapter position 2 onward; list index i is shown at adapter position i + 2.
     */
    private final List<Comment> comments = new ArrayList<>();
    /**
     * Ids of comments the user has liked, kept as integers parsed from the string comment ids, and
     * passed to comment and review binders.
     */
    private final List<Integer> likedCommentIds = new ArrayList<>();
    /**
     * Passed through to comment and review binders alongside the liked ids.
     */
    private final List<Integer> reviewIds = new ArrayList<>();
    /**
     * When true, rows from position 2 use the review types (5 or 6) instead of the comment types
     * (0 or 4).
     */
    private boolean showingReviews = false;
    /**
     * Only consulted when the list is empty: then position 2 shows the progress row (type 7)
     * instead of an empty-state row.
     */
    private boolean loading = false;
    /**
     * Totals shown in the two tab labels; the count beside the title comes from comments.size()
     * instead.
     */
    private int commentsTotal = 0;
    private int reviewsTotal = 0;

    /**
     * View type of the row at position 0: 1 for the offer header, 2 for the forum header; 0 makes
     * getItemCount return 0 so nothing is shown.
     */
    private int headerMode;
    /**
     * Boxed flag read by bindForumHeader and onLikeClicked with automatic unboxing, so it must be
     * non-null before the forum header binds.
     */
    private Boolean liked;
    private int likeCount;
    /**
     * Starts true and flips on each expand-button click; while true, the next click lifts the line
     * limit, while false it restores the 8-line limit.
     */
    private boolean expanded = true;
    /**
     * Assigned in onCreateViewHolder, which runs before any holder exists, so click handlers that
     * log events can rely on it being set.
     */
    FirebaseAnalytics analytics;

    /**
     * Holds the forum header views; the follow button and topic switch are package-visible while
     * the rest are private to the adapter.
     */
    public class ForumHeaderItem extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView text;
        private final TextView user;
        private final ImageView userPhoto;
        private final Button expandButton;
        private final TextView likesText;
        private final ImageButton likeButton;
        private final TextView adminLabel;
        private final RecyclerView imagesList;
        final Button followButton;
        final Switch followingSwitch;
        private final TextView userLevel;

        ForumHeaderItem(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.topic_detail_title);
            text = itemView.findViewById(R.id.topic_detail_text);
            user = itemView.findViewById(R.id.topic_detail_user);
            userPhoto = itemView.findViewById(R.id.topic_detail_userphoto);
            expandButton = itemView.findViewById(R.id.topic_detail_expand);
            likesText = itemView.findViewById(R.id.topic_likes);
            likeButton = itemView.findViewById(R.id.topic_like_button);
            followingSwitch = itemView.findViewById(R.id.followingTopic);
            userLevel = itemView.findViewById(R.id.userLevel);
            followButton = itemView.findViewById(R.id.followButton);
            adminLabel = itemView.findViewById(R.id.userAdmin);
            imagesList = itemView.findViewById(R.id.rv_image);
        }
    }

    /**
     * Holds the comments-info row: title, count, comment/review tabs and the sort option area.
     */
    public class CommentHeaderItem extends RecyclerView.ViewHolder {
        private final TextView commentsCountText;
        private final TextView answersTitle;
        private final AppCompatImageView optionsMenu;
        private final TabLayout tabLayout;
        private final Group tabGroup;
        private final Group commentsGroup;
        private final Group filterGroup;
        private final View bottomDivider;
        private final ConstraintLayout optionsContainer;
        /**
         * Last tab for which an event was posted; -1 means none yet, so the first selection of
         * either tab always posts.
         */
        private int selectedTab = -1;

        CommentHeaderItem(View itemView) {
            super(itemView);

            commentsCountText = itemView.findViewById(R.id.number_of_comments);
            answersTitle = itemView.findViewById(R.id.answers_title);
            optionsMenu = itemView.findViewById(R.id.iv_options_menu);
            tabLayout = itemView.findViewById(R.id.tabLayoutId);
            tabGroup = itemView.findViewById(R.id.group_comments_tab);
            commentsGroup = itemView.findViewById(R.id.group_comments);
            filterGroup = itemView.findViewById(R.id.group_filter_by);
            bottomDivider = itemView.findViewById(R.id.view_bottom_number_comments);
            optionsContainer = itemView.findViewById(R.id.container_options_filter);
        }

        /**
         * Sets up the info row by headerMode: mode 1 shows the tabs and hides the plain comments
         * group, with the filter hidden (but still taking space) while reviews are shown; mode 2
         * shows the plain comments group and hides tabs and filter. Any other mode leaves
         * visibility as it was. The tab labels are only set when the layout has both tabs.
         */
        public void bindHeader(CommentHeaderItem item, Activity activity, List<Comment> comments) {
            switch (headerMode) {
                case 1:
                    item.answersTitle.setText(R.string.offer_detail_comments);
                    item.tabGroup.setVisibility(View.VISIBLE);
                    item.commentsGroup.setVisibility(View.GONE);
                    item.filterGroup.setVisibility(showingReviews ? View.INVISIBLE : View.VISIBLE);
                    item.bottomDivider.setVisibility(View.GONE);
                    break;
                case 2:
                    item.answersTitle.setText(R.string.comments_header_answers);
                    item.tabGroup.setVisibility(View.GONE);
                    item.commentsGroup.setVisibility(View.VISIBLE);
                    item.filterGroup.setVisibility(View.GONE);
                    break;
            }
            // Shows the loaded list size in brackets, for example 3 comments give " (3)".
            item.commentsCountText.setText(String.format(" (%s)", comments.size()));

            TabLayout.Tab commentsTab = item.tabLayout.getTabAt(0);
            TabLayout.Tab reviewsTab = item.tabLayout.getTabAt(1);

            if (commentsTab != null && reviewsTab != null) {
                commentsTab.setText(activity.getString(R.string.comments_count, commentsTotal));
                reviewsTab.setText(activity.getString(R.string.reviews_count, reviewsTotal));
            }

            // Tab changes are reported only when the tab differs from selectedTab, so selecting
            // the comments tab twice in a row without visiting reviews posts a single
            // TabCommentEvent; position 0 posts TabCommentEvent, position 1 posts TabReviewsEvent.
            item.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int pPos = tab.getPosition();

                    if (pPos == 0) {
                        if (item.selectedTab != 0) {
                            item.selectedTab = 0;
                            EventBusUtil.getInstance().post(new TabCommentEvent(pPos));
                        }
                    } else if (pPos == 1) {
                        if (item.selectedTab != 1) {
                            item.selectedTab = 1;
                            EventBusUtil.getInstance().post(new TabReviewsEvent(pPos));
                        }
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });

            item.optionsContainer.setVisibility(View.VISIBLE);
            // The click listener captures the list passed to this bind, so its empty check
            // reflects the list at the time the row was bound.
            item.optionsContainer.setOnClickListener(v -> onFilterClicked(comments, v));
        }

        /**
         * Logs the filter tap and asks listeners to sort by oldest first, telling them whether the
         * bound list was empty.
         */
        private void onFilterClicked(List<Comment> comments, View v) {
            analytics.logEvent("offer__comment_filter_by", new Bundle());
            EventBusUtil.getInstance().post(new SortCommentEvent(OptionsSortCommentEnum.OLDEST, comments.isEmpty()));
        }
    }

    /**
     * Replaces the whole list and switches back to comment mode. Each comment's text is rewritten
     * in place on the caller's objects before being copied in. The adapter is not notified here,
     * so the caller must refresh the view for the change to appear.
     */
    public void setComments(List<Comment> comments) {
        showingReviews = false;
        this.comments.clear();

        for (Comment comment : comments) {
            comment.setText(FormatterUtil.extractImageUrls(comment.getText()));
        }
        this.comments.addAll(comments);
    }

    /**
     * Appends after the last comment, at adapter position size + 2 before the add; no notify call
     * is made.
     */
    public void addComment(Comment comment) {
        comment.setText(FormatterUtil.extractImageUrls(comment.getText()));
        comments.add(comment);
    }

    /**
     * Takes a list index, not an adapter position: the comment at adapter position 5 is removed
     * with index 3.
     */
    public void removeComment(int position) {
        comments.remove(position);
    }


    /**
     * Records the like and raises that comment's stored count by one, e.g. "4" becomes "5"; a
     * negative count is written back unchanged. Both the id and the count are parsed as integers,
     * so non-numeric values throw NumberFormatException. The id is added even if it is already
     * present, and the whole list is redrawn.
     */
    public void onCommentLiked(String id) {
        likedCommentIds.add(Integer.parseInt(id));
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getId().equals(id)) {
                int likeCount = Integer.parseInt(comments.get(i).getLikeCount());
                if (likeCount >= 0) {
                    likeCount = likeCount + 1;
                }
                comments.get(i).setLikeCount(String.valueOf(likeCount));
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Acts only if the id is in the liked list: removes one occurrence, lowers that comment's
     * count by one but not below zero ("1" becomes "0", "0" stays "0"), and redraws. An id that
     * was never liked leaves counts and views untouched.
     */
    public void onCommentDeleted(String id) {
        int position = likedCommentIds.indexOf(Integer.parseInt(id));
        if (position > -1) {
            likedCommentIds.remove(position);
            for (int i = 0; i < comments.size(); i++) {
                Comment comment = comments.get(i);
                if (comment.getId().equals(id)) {
                    int likeCount = Integer.parseInt(comments.get(i).getLikeCount());
                    if (likeCount > 0) {
                        likeCount = likeCount - 1;
                    }
                    comment.setLikeCount(String.valueOf(likeCount));
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Empty-state row for the comments tab; the shown binding code does not change its texts.
     */
    public class EmptyCommentItem extends RecyclerView.ViewHolder {
        private final TextView emptyContent;
        private final TextView emptyMessage;

        EmptyCommentItem(View itemView) {
            super(itemView);

            emptyContent = itemView.findViewById(R.id.tv_empty_content);
            emptyMessage = itemView.findViewById(R.id.emptyMessage);
        }
    }

    /**
     * Empty-state row for the reviews tab, a plain inflated layout.
     */
    public class EmptyReviewsItem extends RecyclerView.ViewHolder {

        public EmptyReviewsItem(@NonNull View itemView) {
            super(itemView);
        }
    }

    /**
     * Defaults to the forum header (mode 2) in comment mode. A non-null thread has its text
     * rewritten in place by the image-URL extraction so later binds start from the processed text.
     */
    public ContentAdapter(Activity activity, ListForum forum) {
        this.activity = activity;
        this.forum = forum;

        if (forum != null) {
            this.forum.setText(FormatterUtil.extractImageUrls(forum.getText()));
        }
        this.headerMode = 2;
        this.showingReviews = false;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Fills the forum header from the thread and the like state, and wires its buttons. The body
     * text goes through line-break, user-link and (when the images setting is on) image-link
     * removal steps before being rendered as HTML, and the avatar is loaded with rounded corners.
     */
    private void bindForumHeader(ForumHeaderItem item) {
        item.title.setText(forum.getTitle());
        item.userLevel.setText(forum.getUserLevel());

        // One API instance is created per bind and shared by the follow button's click handler.
        FollowApiInterface mAPInterface = CustomRestAdapter.getInstance().create(FollowApiInterface.class);
        // The initial follow button style and label come from the thread's stored following flag;
        // after a click, the button is restyled from the API reply, not from this flag.
        if (forum.isFollowing()) {
            item.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.very_light_pink)));
            item.followButton.setTextColor(activity.getResources().getColorStateList(R.color.brownish_grey));
            item.followButton.setText(R.string.following_title);
        } else {
            item.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.cerulean)));
            item.followButton.setTextColor(activity.getResources().getColorStateList(R.color.white));
            item.followButton.setText(R.string.follow_dialog_follow);
        }

        item.followButton.setOnClickListener((btn) -> onFollowClicked(item, mAPInterface, btn));
        // Role "99" swaps the level label for the admin label; other roles leave both views as
        // they were, so a recycled header can keep an earlier state.
        if (forum.getUserRole() != null && forum.getUserRole().equals("99")) {
            item.adminLabel.setVisibility(View.VISIBLE);
            item.userLevel.setVisibility(View.GONE);
        }

        item.followingSwitch.setChecked(forum.isFollowingTopic());
        item.followingSwitch.setOnClickListener((v) -> onFollowTopicClicked(item, v));

        // Newlines become <br/> before the HTML formatting so line breaks survive Html.fromHtml.
        String text = FormatterUtil.formatUserUrl(this.forum.getText().replace("\n", "<br/>"));
        // With the images setting on (the default), image links are taken out of the text because
        // the images are shown in the horizontal list below instead.
        if (HawkUtil.get("br.com.velvilor.IMAGES", true)) {
            text = FormatterUtil.removeImageLinks(text);
        }

        text = FormatterUtil.collapseLineBreaks(text);

        // The text view is hidden when nothing but line breaks remains, so an image-only post
        // shows no empty text block.
        if (FormatterUtil.removeLineBreaks(text).isEmpty()) {
            item.text.setVisibility(View.GONE);
        } else {
            item.text.setVisibility(View.VISIBLE);
        }

        item.text.setText(Html.fromHtml(text));

        // When the images setting is off this block is skipped, leaving the image list's
        // visibility as it was.
        if (HawkUtil.get("br.com.velvilor.IMAGES", true)) {
            if (!this.forum.getImages().isEmpty()) {
                LinearLayoutManager layoutManager =
                        new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);

                // Prefetches as many items as there are images so the whole row can be laid out
                // ahead of scrolling.
                layoutManager.setInitialPrefetchItemCount(this.forum.getImages().size());
                ImageAdapter adapter = new ImageAdapter(this::onImageClicked);
                adapter.replaceImages(this.forum.getImages());
                item.imagesList.setLayoutManager(layoutManager);
                item.imagesList.setVisibility(View.VISIBLE);
                item.imagesList.setAdapter(adapter);
                // All bound headers share the adapter's pool, so image views can be reused between
                // them.
                item.imagesList.setRecycledViewPool(recycledPool);
            } else {
                item.imagesList.setVisibility(View.GONE);
            }
        }

        item.text.setMovementMethod(LinkMovementMethod.getInstance());

        // Builds the author line as the bold first word of the name, a line break, then the
        // relative time; an author "A B" gives "<b>A</b><br />" followed by the time text. With no
        // name only the time text is shown.
        String authorName = (StringUtils.isNotEmpty(this.forum.getAuthorName()) ? "<b>" + this.forum.getAuthorName().split(" ")[0] + "</b><br />" : "") +
                FormatterUtil.getTimeAgo(this.forum.getDate());


        item.user.setText(Html.fromHtml(authorName));

        // The line count is only known after layout, so the check runs in a posted task; text
        // shorter than 8 lines hides the expand button, longer text leaves it as it was.
        item.text.post(() -> {
            if (item.text.getLineCount() < 8) {
                item.expandButton.setVisibility(View.GONE);
            }
        });

        item.expandButton.setOnClickListener(btn -> onToggleExpand(item, btn));
        item.userPhoto.setOnClickListener(this::onAuthorClicked);
        item.user.setOnClickListener(this::onAvatarClicked);

        // Green when liked, the secondary colour otherwise; the button tint below uses the same
        // mapping.
        item.likesText.setTextColor(ResourcesCompat.getColor(activity.getResources(), liked ?
                R.color.boring_green : R.color.secondary_action, null));
        item.likeButton.setColorFilter(ResourcesCompat.getColor(activity.getResources(), !liked ?
                R.color.secondary_action : R.color.boring_green, null));

        // Shows the count given through setLikeCount, not a value from the thread.
        item.likesText.setText(String.format("%d", likeCount));
        item.likeButton.setOnClickListener(btn -> onLikeClicked(item, btn));

        // Corner radius 30dp without the oval shape gives a rounded-square avatar.
        Transformation transformation = new RoundedTransformationBuilder()
                .cornerRadiusDp(30)
                .oval(false)
                .build();
        // The photo URL is normalised and then gets the avatar size segment inserted; Picasso
        // shows avatar_hd if loading fails.
        String url = FormatterUtil.fixImageUrl(forum.getUserPhoto());
        url = FormatterUtil.insertPathSegment(url, SizeImageEnum.USER_AVATAR.getSize());

        Picasso.get()
                .load(Uri.parse(url))
                .error(R.drawable.avatar_hd)
                .fit()
                .transform(transformation)
                .into(item.userPhoto);
    }

    /**
     * Posts the like request for the thread and repaints button and count using the current liked
     * value; neither liked nor likeCount is changed here.
     */
    private void onLikeClicked(ForumHeaderItem item, View btn) {
        EventBusUtil.getInstance().post(new LikeThreadEvent(this.forum.getId()));
        item.likeButton.setColorFilter(ResourcesCompat.getColor(activity.getResources(), liked ?
                R.color.boring_green : R.color.secondary_action, null));
        item.likesText.setTextColor(ResourcesCompat.getColor(activity.getResources(), !liked ?
                R.color.secondary_action : R.color.boring_green, null));
    }

    /**
     * Toggles between the full text and the 8-line limit, updates the button label and logs the
     * action.
     */
    private void onToggleExpand(ForumHeaderItem item, View btn) {
        if (expanded) {
            item.text.setMaxLines(Integer.MAX_VALUE);
            item.expandButton.setText(R.string.retract_text);
            analytics.logEvent("topic_retract", new Bundle());
        } else {
            item.text.setMaxLines(8);
            item.expandButton.setText(R.string.expand_text);
            analytics.logEvent("topic_expand", new Bundle());
        }
        expanded = !expanded;
    }

    /**
     * Opens the image viewer with the thread's full image list and the tapped index; the list
     * passed by the image adapter is not used.
     */
    private void onImageClicked(List images, int index) {
        EventBusUtil.getInstance().post(new ImageViewEvent(this.forum.getImages(), index));
    }

    /**
     * Visitors get an auth error event and no request is made. Otherwise the topic follow endpoint
     * is called and the switch follows its reply.
     */
    private void onFollowTopicClicked(ForumHeaderItem item, View btn) {

        if (HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            return;
        }

        ForumApiInterface forumApiInterface = CustomRestAdapter.getInstance().create(ForumApiInterface.class);
        forumApiInterface.followTopic(forum.getId()).enqueue(new Callback<FollowTopicResponse>() {
            @Override
            public void onResponse(Call<FollowTopicResponse> call, Response<FollowTopicResponse> response) {

                // The switch follows the server's returned status, not the click. A response
                // without a body puts the switch back to the topic's stored state.
                if (response.body() != null) {
                    // Any status other than "follow" is treated as unfollowed, and the resulting
                    // switch state is stored back on the thread so later binds show it.
                    if (response.body().getStatus().equals("follow")) {
                        item.followingSwitch.setChecked(true);
                        analytics.logEvent("topic_notification_follow", new Bundle());
                    } else {
                        item.followingSwitch.setChecked(false);
                        analytics.logEvent("topic_notification_unfollow", new Bundle());
                    }

                    if (forum != null) {
                        forum.setFollowingTopic(item.followingSwitch.isChecked());
                    }
                } else if (forum != null) {
                    item.followingSwitch.setChecked(forum.isFollowingTopic());
                }

            }

            @Override
            public void onFailure(Call<FollowTopicResponse> call, Throwable t) {
                // On a network failure the switch is put back to the thread's stored state,
                // undoing the change the click made.
                if (forum != null) {
                    item.followingSwitch.setChecked(forum.isFollowingTopic());
                }
            }
        });
    }

    /**
     * Same visitor check as the topic switch. The current label decides the action: text equal to
     * "Seguindo" unfollows the author, any other text follows them. Each reply restyles the button
     * and posts a UserFollowEvent; a failed call leaves the button unchanged.
     */
    private void onFollowClicked(ForumHeaderItem item, FollowApiInterface mAPInterface, View btn) {

        if (HawkUtil.get("auth_visitor", false)) {
            EventBusUtil.getInstance().post(new AuthErrorEvent(""));
            return;
        }
        // This compares against a fixed string, so the label set from R.string.following_title has
        // to read exactly "Seguindo" for an unfollow to be sent.
        if (item.followButton.getText().equals("Seguindo")) {
            Call<FollowResponse> followResponseCall = mAPInterface.unfollowUser(forum.getUserId());
            followResponseCall.enqueue(new Callback<FollowResponse>() {
                @Override
                public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                    item.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.cerulean)));
                    item.followButton.setTextColor(activity.getResources().getColorStateList(R.color.white));
                    item.followButton.setText(R.string.follow_dialog_follow);

                    // The extra true argument marks this event as an unfollow; the follow branch
                    // posts the event without it.
                    EventBusUtil.getInstance().post(new UserFollowEvent(forum.getUserId(), true));
                }

                @Override
                public void onFailure(Call<FollowResponse> call, Throwable t) {

                }
            });
        } else {
            Call<FollowResponse> followResponseCall = mAPInterface.followUser(forum.getUserId());
            followResponseCall.enqueue(new Callback<FollowResponse>() {
                @Override
                public void onResponse(Call<FollowResponse> call, Response<FollowResponse> response) {
                    item.followButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.very_light_pink)));
                    item.followButton.setTextColor(activity.getResources().getColorStateList(R.color.brownish_grey));

                    EventBusUtil.getInstance().post(new UserFollowEvent(forum.getUserId()));

                    item.followButton.setText(R.string.following_title);

                }

                @Override
                public void onFailure(Call<FollowResponse> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Two fixed rows plus one row per comment, or one empty-state row when there are none: 3
     * comments give 5 rows, an empty list gives 3. headerMode 0 hides everything.
     */
    @Override
    public int getItemCount() {
        int count = comments.size();

        if (comments.isEmpty()) {
            count = 1;
        }

        if (headerMode == 0) {
            return 0;
        }

        return count + 2;
    }

    // View types: 0 comment, 1 offer header, 2 forum header, 3 comments info,
    // 4 empty comments, 5 review, 6 empty reviews, 7 loading
    @Override
    public int getItemViewType(int position) {
        // Position 0 returns headerMode and position 1 is always the info row. Position 2 carries
        // the empty and loading cases: with items it is a review (5) or comment (0); when empty it
        // is loading (7), empty reviews (6) or empty comments (4), in that order of checks.
        switch (position) {
            case 0:
                return headerMode;
            case 1:
                return 3;
            case 2:
                if (!comments.isEmpty()) {
                    if (showingReviews) {
                        return 5;
                    } else {
                        return 0;
                    }
                } else {
                    if (loading) {
                        return 7;
                    } else {
                        if (showingReviews) {
                            return 6;
                        } else {
                            return 4;
                        }
                    }
                }
        }

        // Positions past 2 only exist when the list has items, so they are always a review or a
        // comment row.
        if (showingReviews) {
            return 5;
        }
        return 0;

    }

    @SuppressLint({"SetTextI18n", "ResourceAsColor"})
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bound with the offer's wishlist data, so a holder of this type needs a non-null offer.
        if (holder instanceof WishlistSuggestionViewHolder) {
            ((WishlistSuggestionViewHolder) holder).bind(((WishlistSuggestionViewHolder) holder), offer.getWishlistData());
        }

        // Comment holders receive the adapter position and the whole list, so they must subtract
        // the two header rows themselves.
        if (holder instanceof CommentItem) {
            ((CommentItem) holder).onBindComment((CommentItem) holder, position, comments, likedCommentIds, reviewIds, activity, offer, showingReviews);
        } else if (holder instanceof ForumHeaderItem) {
            bindForumHeader((ForumHeaderItem) holder);

        } else if (holder instanceof CommentHeaderItem) {
            ((CommentHeaderItem) holder).bindHeader((CommentHeaderItem) holder, activity, comments);
        }

        // The offer header gets the offer and the offer-closed event together, each of which may
        // still be null.
        if (holder instanceof OfferHeaderItem) {
            ((OfferHeaderItem) holder).bindOfferHeader((OfferHeaderItem) holder, activity, offer, offerClosedEvent);
        }

        // Reviews are taken from the list directly, position - 2, which relies on the two fixed
        // rows above them.
        if (holder instanceof ReviewViewHolder) {
            ((ReviewViewHolder) holder).bindComment((activity), position, ((ReviewViewHolder) holder), likedCommentIds, reviewIds, comments.get(position - 2));
        }

        // Empty-state and progress rows show static layouts, so nothing is bound for them.
        if (holder instanceof EmptyCommentItem) {

        }

        if (holder instanceof EmptyReviewsItem) {

        }

        if (holder instanceof ProgressBarItem) {

        }
    }

    /**
     * Avatar and name taps both open the thread author's profile.
     */
    private void onAuthorClicked(View v) {
        EventBusUtil.getInstance().post(new UserProfileEvent(forum.getUserId()));
    }

    private void onAvatarClicked(View v) {
        EventBusUtil.getInstance().post(new UserProfileEvent(forum.getUserId()));
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The analytics instance is fetched again on each holder creation and then shared by all
        // click handlers.
        analytics = FirebaseAnalytics.getInstance(activity);
        switch (viewType) {
            case 1:
                View offerHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_offer_header_item, parent, false);
                return new OfferHeaderItem(offerHeader, activity);
            case 2:
                View forumHeader = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_forum_header_item, parent, false);
                return new ForumHeaderItem(forumHeader);
            case 3:
                View commentInfo = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comments_info, parent, false);
                return new CommentHeaderItem(commentInfo);
            case 0:
                View comment = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_list_item, parent, false);
                return new CommentItem(comment);
            case 4:
                View emptyComments = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.view_empty_comments_item, parent, false);
                return new EmptyCommentItem(emptyComments);
            // Reviews reuse the comment list-item layout but get a different holder type.
            case 5:
                View reviewItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comment_list_item, parent, false);
                return new ReviewViewHolder(reviewItem);
            case 6:
                View emptyVIew = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_empty_reviews_item, parent, false);
                return new EmptyReviewsItem(emptyVIew);
            case 7:
                View progressView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_progress_bar_item, parent, false);
                return new ProgressBarItem(progressView);
            // Any type not produced by getItemViewType, such as a headerMode other than 1 or 2,
            // ends here with an exception.
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + viewType + " + make sure your using types correctly");
        }
    }

    /**
     * Linear scan by comment id; returns the list index (adapter position minus 2) or -1 when
     * absent.
     */
    public int indexOfComment(String id) {
        for (int i = 0, max = comments.size(); i < max; i++) {
            if (id.equals(comments.get(i).getId())) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Replaces the owned liked-id list in place with the given ids; no refresh is triggered.
     */
    public void setLikedCommentIds(List<Integer> likedCommentIds) {
        this.likedCommentIds.clear();
        this.likedCommentIds.addAll(likedCommentIds);
    }
}
