/*
 * Backs the offer detail screen's single scrolling list. Each row is a ListDetailData whose type
 * picks its view holder: the offer header, a related offers carousel, a wishlist suggestion, a
 * comment/review header with tabs, comments or reviews, empty placeholders and a progress bar.
 * Callers build the list by calling setOffer first, which clears everything and puts the offer row
 * at index 0, then the add/set methods. Bind code and setWishlistTerms read the offer from index
 * 0. Several mutators change the rows without notifying RecyclerView, so callers must follow them
 * with notifyChanges. Like and dislike ids are kept here and shared with comment holders, while
 * the holders post user actions (tab switch, sort, new comment, related offer tap) on
 * EventBusUtil.
 */
package br.com.velvilor.app.ui.offer.detail.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import br.com.velvilor.app.R;
import br.com.velvilor.app.business.ReferencePriceBusiness;
import br.com.velvilor.app.components.CircleView;
import br.com.velvilor.app.components.MyLinearSnapHelper;
import br.com.velvilor.app.enums.OptionsSortCommentEnum;
import br.com.velvilor.app.events.AuthErrorEvent;
import br.com.velvilor.app.events.CreateCommentEvent;
import br.com.velvilor.app.events.RelatedOfferEvent;
import br.com.velvilor.app.events.SortCommentEvent;
import br.com.velvilor.app.events.TabCommentEvent;
import br.com.velvilor.app.events.TabReviewsEvent;
import br.com.velvilor.app.firebase.FirebaseUtil;
import br.com.velvilor.app.firebase.OfferClosedEvent;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.models.OfferObject;
import br.com.velvilor.app.models.RelatedOffer;
import br.com.velvilor.app.models.offer.ReferencePrices;
import br.com.velvilor.app.repository.HawkUtil;
import br.com.velvilor.app.testab.OfferSeeTooAdapterTestAB;
import br.com.velvilor.app.ui.adapters.viewHolders.OfferHeaderItem;
import br.com.velvilor.app.ui.adapters.viewHolders.ProgressBarItem;
import br.com.velvilor.app.ui.adapters.viewHolders.ReviewViewHolder;
import br.com.velvilor.app.ui.offer.detail.ListDetailData;
import br.com.velvilor.app.ui.offer.detail.enums.ListTypeEnum;
import br.com.velvilor.app.ui.offer.filtered.FilteredOffersActivity;
import br.com.velvilor.app.ui.search.WishlistTerm;
import br.com.velvilor.app.utils.EventBusUtil;
import br.com.velvilor.app.utils.FormatterUtil;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OfferDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Rows in display order, wrapped by Collections.synchronizedList. Filtering methods build a
     * filtered copy, clear this list and re-add the copy, so the same list object is kept
     * throughout.
     */
    private List<ListDetailData> items;
    /**
     * Numeric ids of comments and replies marked as liked. The same list object is handed to every
     * CommentViewHolder on bind, so changes here are seen by those holders.
     */
    private List<Integer> likedIds;
    /**
     * Numeric ids of comments and replies marked as disliked. It is shared with CommentViewHolder
     * in the same way as likedIds.
     */
    private List<Integer> dislikedIds;
    private ReferencePriceBusiness referencePriceBusiness;
    private FirebaseUtil firebaseUtil;
    private boolean hideTopLine = false;
    private OfferClosedEvent offerClosedEvent;
    /**
     * Whether the comment section currently lists reviews. setComments and appendComments set it
     * to false, setReviews sets it to true, and CommentHeaderItem reads it to decide whether to
     * show the filter group.
     */
    private boolean showingReviews;

    public OfferDetailAdapter(Activity activity, OfferClosedEvent offerClosedEvent) {
        this.activity = activity;
        this.showingReviews = false;
        this.offerClosedEvent = offerClosedEvent;
        // initLists passes the activity field to ReferencePriceBusiness.getInstance, so the field
        // must be assigned before this call.
        initLists(activity);
    }

    /**
     * Drops every comment header row, so addCommentHeader ends with exactly one header however
     * often it runs. It rebuilds the list without notifying RecyclerView.
     */
    private void removeCommentPlaceholders() {
        List<ListDetailData> copy = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isCommentHeader())
                copy.add(items.get(i));
        }
        clearItems();
        items.addAll(copy);
    }

    /**
     * Drops every review row by rebuilding the list from the non-review rows. It does not notify
     * RecyclerView.
     */
    private void removeReviewPlaceholders() {
        List<ListDetailData> copy = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isReview())
                copy.add(items.get(i));
        }
        clearItems();
        items.addAll(copy);
    }

    /**
     * Parses the like count from its string form and lowers it by one, stopping at zero: "3"
     * becomes "2" and "0" stays "0". A count that is not a number makes Integer.parseInt throw
     * NumberFormatException.
     */
    private static void undoLike(Comment comment) {
        int likes = Integer.parseInt(comment.getLikes());
        likes = likes > 0 ? --likes : likes;
        comment.setLikes(String.valueOf(likes));
        comment.setLiked(false);
    }

    /**
     * Raises a parsed like count by one, so "0" becomes "1". A negative count is written back
     * unchanged, but the comment is still marked liked.
     */
    private static void applyLike(Comment comment) {
        int likes = Integer.parseInt(comment.getLikes());
        likes = likes >= 0 ? ++likes : likes;
        comment.setLikes(String.valueOf(likes));
        comment.setLiked(true);
    }

    private void initLists(Context context) {
        firebaseUtil = new FirebaseUtil(context);
        likedIds = Collections.synchronizedList(new ArrayList<>());
        dislikedIds = Collections.synchronizedList(new ArrayList<>());
        items = Collections.synchronizedList(new ArrayList<>());
        referencePriceBusiness = ReferencePriceBusiness.getInstance(activity);
    }

    /**
     * Passes copies because restoreLikes and restoreDislikes clear their target list before
     * calling addAll(ids). If the field itself were passed, the clear would empty the argument and
     * every stored vote would be lost.
     */
    public void restoreVotes() {
        restoreLikes(new ArrayList<>(likedIds));
        restoreDislikes(new ArrayList<>(dislikedIds));
    }

    /**
     * Clears the loading flag on the comment at the given adapter position and redraws. The row
     * must hold a comment, because getComment() is called on it without a check.
     */
    public void setItemLoading(int position) {
        if (items.isEmpty())
            return;
        items.get(position).getComment().setLoading(false);
        notifyChanges();
    }

    /**
     * Removes the first top-level COMMENT row whose id matches, ignoring case. Replies are not
     * searched, and the adapter is not notified.
     */
    public void removeCommentById(String id) {
        for (int i = 0; i < items.size(); i++) {
            ListDetailData item = items.get(i);
            if (item.getType() == ListTypeEnum.COMMENT
                    && item.getComment().getId().equalsIgnoreCase(id)) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Acts only when the id is in dislikedIds. It removes the id by index, then clears the
     * disliked flag on the matching comment or reply and redraws. An id that cannot be parsed
     * throws NumberFormatException before anything changes.
     */
    public void removeDislike(String id) {
        int pos = dislikedIds.indexOf(Integer.parseInt(id));
        if (pos > -1) {
            dislikedIds.remove(pos);
            for (int i = 0; i < items.size(); i++) {
                ListDetailData detailData = items.get(i);
                if (detailData.isComment() || detailData.isReview()) {
                    Comment comment = items.get(i).getComment();
                    if (comment.getId().equals(id)) {
                        comment.setDisliked(false);
                        // A top-level match ends the whole scan.
                        break;
                    } else {
                        for (Comment reply : comment.getReplies()) {
                            if (reply.getId().equals(id)) {
                                reply.setDisliked(false);
                                // This break only leaves the reply loop, so the scan goes on
                                // through the later rows.
                                break;
                            }
                        }
                    }
                }
            }
            notifyChanges();
        }
    }

    /**
     * Keeps every row that is neither a comment nor an empty placeholder. Headers, reviews, the
     * offer and the progress bar all survive. RecyclerView is not notified.
     */
    public void removeNonEmptyCommentItems() {
        List<ListDetailData> copy = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isComment() && !items.get(i).isEmptyPlaceholder())
                copy.add(items.get(i));
        }
        clearItems();
        items.addAll(copy);
    }

    /**
     * Removes only the first EMPTY placeholder row found from the top. It does not notify
     * RecyclerView.
     */
    public void removeFirstPlaceholder() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isEmptyPlaceholder()) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Removes the first row reporting isLoading, scanning from the top. It does not notify
     * RecyclerView.
     */
    public void removeFirstLoadingItem() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isLoading()) {
                items.remove(i);
                break;
            }
        }
    }

    /**
     * Mirror of removeDislike, but undoLike also lowers the displayed count. For example, a
     * comment showing "5" likes shows "4" once its id leaves likedIds.
     */
    public void removeLike(String id) {
        int pos = likedIds.indexOf(Integer.parseInt(id));
        if (pos > -1) {
            likedIds.remove(pos);
            for (int i = 0; i < items.size(); i++) {
                ListDetailData detailData = items.get(i);
                if (detailData.isComment() || detailData.isReview()) {
                    Comment comment = items.get(i).getComment();
                    if (comment.getId().equals(id)) {
                        undoLike(comment);
                        break;
                    } else {
                        for (Comment reply : comment.getReplies()) {
                            if (reply.getId().equals(id)) {
                                undoLike(reply);
                                break;
                            }
                        }
                    }
                }
            }
            notifyChanges();
        }
    }

    /**
     * Removes a reply whose id matches, ignoring case, from COMMENT rows only. The break leaves
     * only the inner loop, so a matching reply is removed under every comment that has one.
     * RecyclerView is not notified.
     */
    public void removeReplyById(String id) {
        for (int i = 0; i < items.size(); i++) {
            ListDetailData item = items.get(i);
            if (item.getType() != ListTypeEnum.COMMENT)
                continue;
            for (int j = 0; j < item.getComment().getReplies().size(); j++) {
                Comment innerItem = item.getComment().getReplies().get(j);
                if (innerItem.getId().equalsIgnoreCase(id)) {
                    items.get(i).getComment().getReplies().remove(j);
                    break;
                }
            }
        }
    }

    public void refreshOfferState() {
        for (int i = 0; i < items.size(); i++) {
            ListDetailData item = items.get(i);
            if (item.getType() == ListTypeEnum.OFFER) {
                OfferObject offer = item.getOffer();
                offer.setFollowNewCommentOnOffer(offer.isFollowNewCommentOnOffer());
            }
        }
        notifyChanges();
    }

    /**
     * Rebuilds the row list with the same rows in the same order. It does not notify RecyclerView.
     */
    public void reloadItems() {
        List<ListDetailData> temp = new ArrayList<>(items);
        items.clear();
        items.addAll(temp);
    }

    /**
     * Replaces the stored ids, then marks every comment or review row whose id matches, ignoring
     * case, as disliked. Replies are not checked, and flags already set are never cleared here.
     */
    public void restoreDislikes(List<Integer> ids) {
        dislikedIds.clear();
        dislikedIds.addAll(ids);
        for (int i = 0; i < items.size(); i++) {
            ListDetailData detailData = items.get(i);
            if (detailData.isComment() || detailData.isReview()) {
                Comment comment = detailData.getComment();
                for (int j = 0; j < ids.size(); j++) {
                    String id = String.valueOf(ids.get(j));
                    if (comment.getId().equalsIgnoreCase(id))
                        comment.setDisliked(true);
                }
            }
        }
    }

    /**
     * Marks matching top-level comment or review rows as liked without changing their like counts,
     * since the counts are assumed to already include the user's vote. Replies are not checked,
     * and like removeDislike's counterpart it never unmarks rows.
     */
    public void restoreLikes(List<Integer> ids) {
        likedIds.clear();
        likedIds.addAll(ids);
        for (int i = 0; i < items.size(); i++) {
            ListDetailData detailData = items.get(i);
            if (detailData.isComment() || detailData.isReview()) {
                Comment comment = detailData.getComment();
                for (int j = 0; j < ids.size(); j++) {
                    String id = String.valueOf(ids.get(j));
                    if (comment.getId().equalsIgnoreCase(id)) {
                        if (!comment.isLiked()) {
                            comment.setLiked(true);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Stores the count only on the first COMMENT_HEADER row. CommentHeaderItem uses it for the
     * comments tab title and to hide the filter group when it is 0. Without a header row, nothing
     * happens and there is no redraw.
     */
    public void setCommentsCount(int numberOfComments) {
        for (int i = 0; i < items.size(); i++) {
            ListDetailData item = items.get(i);
            if (item.getType() == ListTypeEnum.COMMENT_HEADER) {
                item.setCommentsCount(numberOfComments);
                notifyChanges();
                break;
            }
        }
    }

    /**
     * Same lookup as setCommentsCount; the stored value feeds the reviews tab title.
     */
    public void setReviewsCount(int numberOfReviews) {
        for (int i = 0; i < items.size(); i++) {
            ListDetailData item = items.get(i);
            if (item.getType() == ListTypeEnum.COMMENT_HEADER) {
                item.setReviewsCount(numberOfReviews);
                notifyChanges();
                break;
            }
        }
    }

    /**
     * Flips the follow-new-comments flag on every OFFER row, then redraws even when no offer row
     * exists.
     */
    public void toggleOfferFlag() {
        for (int i = 0; i < items.size(); i++) {
            ListDetailData item = items.get(i);
            if (item.getType() == ListTypeEnum.OFFER) {
                OfferObject offer = item.getOffer();
                offer.setFollowNewCommentOnOffer(!offer.isFollowNewCommentOnOffer());
            }
        }
        notifyChanges();
    }

    /**
     * A null offer is ignored. Otherwise only the first offer row is replaced and the list
     * redrawn.
     */
    public void updateOffer(OfferObject offer) {
        if (offer == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isOffer()) {
                items.get(i).setOffer(offer);
                notifyChanges();
                break;
            }
        }
    }

    /**
     * Replaces the comment section. removeEmptyPlaceholders drops all comment rows,
     * removeReviewPlaceholders drops all review rows, and the new comments are appended after the
     * remaining rows, such as the offer and the header. An empty list leaves no comment rows
     * behind.
     */
    public void setComments(List<Comment> comments) {
        showingReviews = false;
        removeEmptyPlaceholders();
        removeReviewPlaceholders();
        List<ListDetailData> list = Collections.synchronizedList(new ArrayList<>());
        for (Comment item : comments) {
            ListDetailData data = new ListDetailData();
            data.setComment(item);
            data.setType(ListTypeEnum.COMMENT);
            list.add(data);
        }
        items.addAll(list);
        notifyChanges();
    }

    /**
     * Must be called first when building the list, because it clears every row and adds the offer
     * row at index 0. Later bind code and setWishlistTerms read the offer from getItem(0). A null
     * offer still gets an OFFER row.
     */
    public void setOffer(OfferObject offer) {
        clearItems();
        if (offer != null) {
            // Images are turned into links before the URLs are pulled, so extractImageUrls reads
            // the converted text. The suggestions then become the detail terms, and the suggestion
            // list is emptied.
            offer.setOfferInstructions(FormatterUtil.convertImagesToLinks(offer.getOfferInstructions()));
            offer.setLinksImages(FormatterUtil.extractImageUrls(offer.getOfferInstructions()));
            offer.setOfferDetailTerms(offer.getOfferSuggestions());
            offer.setOfferSuggestions(new ArrayList<>());
        }
        ListDetailData data = new ListDetailData();
        data.setOffer(offer);
        data.setType(ListTypeEnum.OFFER);
        items.add(data);
    }

    /**
     * Like setComments, this swaps the comment or review rows for review rows and switches the
     * header into review mode. It does not notify RecyclerView, so the caller must call
     * notifyChanges.
     */
    public void setReviews(List<Comment> reviews) {
        showingReviews = true;
        removeEmptyPlaceholders();
        removeReviewPlaceholders();
        List<ListDetailData> list = Collections.synchronizedList(new ArrayList<>());
        for (Comment item : reviews) {
            ListDetailData data = new ListDetailData();
            data.setComment(item);
            data.setType(ListTypeEnum.REVIEW);
            list.add(data);
        }
        items.addAll(list);
    }

    /**
     * Adds a further page of comments after the current rows without removing anything. A comment
     * that is already listed would appear twice.
     */
    public void appendComments(List<Comment> comments) {
        showingReviews = false;
        List<ListDetailData> list = Collections.synchronizedList(new ArrayList<>());
        for (Comment item : comments) {
            ListDetailData data = new ListDetailData();
            data.setComment(item);
            data.setType(ListTypeEnum.COMMENT);
            list.add(data);
        }
        items.addAll(list);
        notifyChanges();
    }

    /**
     * The id is recorded even when no row matches, and repeated calls add it again. Only the first
     * top-level match ends the scan. A reply match stops only the reply loop, so the later rows
     * are still checked.
     */
    public void addDislike(String id) {
        dislikedIds.add(Integer.parseInt(id));
        for (int i = 0; i < items.size(); i++) {
            ListDetailData detailData = items.get(i);
            if (detailData.isComment() || detailData.isReview()) {
                Comment comment = detailData.getComment();
                if (comment.getId().equals(id)) {
                    comment.setDisliked(true);
                    break;
                } else {
                    for (Comment reply : comment.getReplies()) {
                        if (reply.getId().equals(id)) {
                            reply.setDisliked(true);
                            break;
                        }
                    }
                }
            }
        }
        notifyChanges();
    }

    /**
     * Appends an EMPTY_PLACEHOLDER row, which binds to EmptyCommentItem. It does not notify
     * RecyclerView.
     */
    public void addEmptyPlaceholder() {
        ListDetailData placeholder = new ListDetailData();
        placeholder.setType(ListTypeEnum.EMPTY_PLACEHOLDER);
        items.add(placeholder);
    }

    /**
     * Appends an EMPTY_PLACEHOLDER_REVIEWS row. That type has no case in onCreateViewHolder, so it
     * reaches the fallback there and gets an EmptyReviewsItem.
     */
    public void addEmptyReviewsPlaceholder() {
        ListDetailData placeholder = new ListDetailData();
        placeholder.setType(ListTypeEnum.EMPTY_PLACEHOLDER_REVIEWS);
        items.add(placeholder);
    }

    /**
     * Clears any existing header first, then appends the new one at the end of the current rows.
     * It does not notify RecyclerView.
     */
    public void addCommentHeader() {
        removeCommentPlaceholders();
        ListDetailData placeholder = new ListDetailData();
        placeholder.setType(ListTypeEnum.COMMENT_HEADER);
        items.add(placeholder);
    }

    /**
     * Same scan as addDislike, but applyLike also raises the count: a comment at "2" likes shows
     * "3". Repeated calls for one id raise the count each time and add the id again.
     */
    public void addLike(String id) {
        likedIds.add(Integer.parseInt(id));
        for (int i = 0; i < items.size(); i++) {
            ListDetailData detailData = items.get(i);
            if (detailData.isComment() || detailData.isReview()) {
                Comment comment = detailData.getComment();
                if (comment.getId().equals(id)) {
                    applyLike(comment);
                    break;
                } else {
                    for (Comment reply : comment.getReplies()) {
                        if (reply.getId().equals(id)) {
                            applyLike(reply);
                            break;
                        }
                    }
                }
            }
        }
        notifyChanges();
    }

    /**
     * Attaches the prices to the first OFFER row and redraws. A null value, or a list with no
     * offer row, changes nothing.
     */
    public void setReferencePrices(ReferencePrices prices) {
        if (prices == null)
            return;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == ListTypeEnum.OFFER) {
                items.get(i).getOffer().setReferencePrices(prices);
                notifyChanges();
                break;
            }
        }
    }

    /**
     * Stores the terms on the offer at index 0 only when that row is the offer. Empty or null
     * terms, or an empty list, are ignored. No WISHLIST row is added and no redraw happens here.
     */
    public void setWishlistTerms(List<String> terms) {
        if (terms == null || terms.isEmpty() || isItemsEmpty())
            return;
        if (items.get(0).getType() != ListTypeEnum.OFFER)
            return;

        WishlistTerm data = new WishlistTerm();
        data.setTerms(terms);
        items.get(0).getOffer().setWishlistData(data);
    }

    /**
     * Checks for comment rows only: a list holding just reviews still counts as having no comments
     * and gets the placeholder.
     */
    public void addEmptyPlaceholderIfNoComments() {
        if (isCommentsEmpty())
            addEmptyPlaceholder();
    }

    /**
     * Hiding removes only the last progress-bar row, scanning from the end. Showing appends a new
     * one each call, so two show calls need two hide calls. Neither case notifies RecyclerView.
     */
    public void setProgressBarVisible(boolean visible) {
        if (!visible) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).getType() == ListTypeEnum.PROGRESS_BAR) {
                    items.remove(i);
                    return;
                }
            }
        } else {
            ListDetailData progressBar = new ListDetailData();
            progressBar.setType(ListTypeEnum.PROGRESS_BAR);
            items.add(progressBar);
        }
    }

    /**
     * Checks each holder type produced by onCreateViewHolder and binds the row at this position.
     * Related offer and comment rows also read the offer from index 0, so they depend on setOffer
     * having run first.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof OfferHeaderItem) {
            OfferHeaderItem viewHolder = ((OfferHeaderItem) holder);
            OfferObject offer = getItem(position).getOffer();
            viewHolder.bindOfferHeader(viewHolder, activity, offer, offerClosedEvent);
        }
        if (holder instanceof RelatedOfferItem) {
            RelatedOfferItem viewHolder = ((RelatedOfferItem) holder);
            viewHolder.bindOffers(viewHolder, activity, getItem(position).getRelatedOffers(), getItem(0).getOffer(), hideTopLine);
        }
        if (holder instanceof CommentViewHolder) {
            CommentViewHolder viewHolder = (CommentViewHolder) holder;
            // The live likedIds and dislikedIds lists and this adapter are handed over. The
            // comment holder can then see current votes and call back into methods such as addLike
            // or setItemLoading.
            viewHolder.onBindView(viewHolder, position, getItem(position).getComment(), OfferDetailAdapter.this, getItem(0).getOffer(), likedIds, dislikedIds);
        }
        if (holder instanceof CommentHeaderItem) {
            CommentHeaderItem viewHolder = ((CommentHeaderItem) holder);
            viewHolder.bindHeader(viewHolder, activity, ListTypeEnum.COMMENT_HEADER, getItem(position));
        }
        if (holder instanceof ReviewViewHolder) {
            ReviewViewHolder viewHolder = ((ReviewViewHolder) holder);
            // Review rows get fresh empty vote lists, so none of the likes or dislikes tracked
            // here reach them.
            viewHolder.bindComment(activity, position, viewHolder, new ArrayList<>(), new ArrayList<>(), getItem(position).getComment());
        }
        if (holder instanceof WishlistSuggestionViewHolder) {
            WishlistSuggestionViewHolder viewHolder = ((WishlistSuggestionViewHolder) holder);
            viewHolder.bind(viewHolder, getItem(position).getOffer().getWishlistData());
        }
        if (holder instanceof EmptyCommentItem) {
            // This analytics event is logged on every bind, so it fires again each time the
            // placeholder scrolls back into view.
            FirebaseUtil.getInstance(activity).logEvent(activity.getApplicationContext().getString(R.string.event_offer__comment_appear_no_comments), referencePriceBusiness.toBundle());
            EmptyCommentItem viewHolder = ((EmptyCommentItem) holder);
            viewHolder.bindClickListener(viewHolder, activity);
        }
        if (holder instanceof EmptyReviewsItem) {
            EmptyReviewsItem viewHolder = ((EmptyReviewsItem) holder);
            viewHolder.bind();
        }
        if (holder instanceof ProgressBarItem) {
            ((ProgressBarItem) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        ListTypeEnum type = ListTypeEnum.getById(viewType);
        View view;
        switch (type) {
            case OFFER:
                view = LayoutInflater.from(activity).inflate(R.layout.view_offer_header_item, parent, false);
                return new OfferHeaderItem(view, activity);
            case COMMENT:
                view = LayoutInflater.from(activity).inflate(R.layout.new_design_comments, parent, false);
                return new CommentViewHolder(view, activity);
            case COMMENT_HEADER:
                view = LayoutInflater.from(activity).inflate(R.layout.view_comments_info, parent, false);
                return new CommentHeaderItem(view);
            case EMPTY_PLACEHOLDER:
                view = LayoutInflater.from(activity).inflate(R.layout.view_empty_comments_item, parent, false);
                return new EmptyCommentItem(view);
            case RELATED_OFFER:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_offer_suggestion, parent, false);
                return new RelatedOfferItem(view);
            case WISHLIST:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.content_offer_suggestion, parent, false);
                return new WishlistSuggestionViewHolder(view, activity);
            case REVIEW:
                view = LayoutInflater.from(activity).inflate(R.layout.view_comment_list_item, parent, false);
                return new ReviewViewHolder(view);
            case PROGRESS_BAR:
                view = LayoutInflater.from(activity).inflate(R.layout.view_progress_bar_item, parent, false);
                return new ProgressBarItem(view);
        }
        view = LayoutInflater.from(activity).inflate(R.layout.view_empty_reviews_item, parent, false);
        return new EmptyReviewsItem(view);
    }

    /**
     * Keeps every row that is not a comment. Placeholders, headers, reviews and the offer all
     * survive. It does not notify RecyclerView.
     */
    public void removeEmptyPlaceholders() {
        List<ListDetailData> copy = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isComment())
                copy.add(items.get(i));
        }
        clearItems();
        items.addAll(copy);
    }

    /**
     * Drops every RELATED_OFFER row. It does not notify RecyclerView.
     */
    public void removeRelatedOffers() {
        List<ListDetailData> copy = Collections.synchronizedList(new ArrayList<>());
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() != ListTypeEnum.RELATED_OFFER)
                copy.add(items.get(i));
        }
        clearItems();
        items.addAll(copy);
    }

    /**
     * Collects only COMMENT rows, in list order, into a new list. Reviews and replies are not
     * included.
     */
    public List<Comment> getComments() {
        List<Comment> copy = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getType() == ListTypeEnum.COMMENT)
                copy.add(items.get(i).getComment());
        }
        return copy;
    }

    /**
     * Paging cursor for the next page of comments: the id of the last comment row, or null when
     * no comment is listed.
     */
    public String getPaginationCursor() {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isComment()) {
                return items.get(i).getComment().getId();
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of the matching comment row, counting every row before it, not
     * its index among comments. It returns -1 when there is no match.
     */
    public int indexOfComment(String commentId) {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ListDetailData item = items.get(i);
            if (item.isComment()) {
                if (item.getComment().getId().equals(commentId))
                    return i;
            }
        }
        return -1;
    }

    /**
     * Builds the comment list just to test its size, so it costs a full scan of the rows.
     */
    public boolean isCommentsEmpty() {
        return getComments().isEmpty();
    }

    public boolean isItemsEmpty() {
        return items == null || items.isEmpty();
    }

    /**
     * Redraws every row. Methods that change items without calling this rely on the caller to call
     * it.
     */
    public void notifyChanges() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's view type is the id that onCreateViewHolder turns back into a ListTypeEnum
        // with getById.
        return getItem(position).getViewType();
    }

    public void clearItems() {
        items.clear();
    }

    public ListDetailData getItem(int index) {
        return items.get(index);
    }

    /**
     * Placeholder shown when there are no comments. Its button either asks the visitor to sign in
     * or starts a new comment.
     */
    public static class EmptyCommentItem extends RecyclerView.ViewHolder {
        private final MaterialButton emptyMessageButton;

        EmptyCommentItem(@NonNull View itemView) {
            super(itemView);
            this.emptyMessageButton = itemView.findViewById(R.id.emptyMessage);
        }

        public void bindClickListener(EmptyCommentItem viewHolder, Activity context) {
            viewHolder.emptyMessageButton.setOnClickListener((view) -> {
                // Visitors must sign in before they can comment
                if (HawkUtil.get("auth_visitor", Boolean.FALSE)) {
                    AuthErrorEvent event = new AuthErrorEvent("");
                    EventBusUtil.getInstance().post(event);
                } else {
                    // Signed-in users get a click analytics event with the reference price bundle,
                    // then a CreateCommentEvent for whoever handles comment creation.
                    FirebaseUtil.getInstance(context).logEvent(context.getApplicationContext().getString(R.string.event_offer__comment_appear_no_comments_click),
                            ReferencePriceBusiness.getInstance(context).toBundle());
                    EventBusUtil.getInstance().post(new CreateCommentEvent());
                }
            });
        }

    }

    /**
     * Non-static so that it can read the adapter's showingReviews and firebaseUtil fields. The
     * header shows two tabs with counts and a sort button.
     */
    public class CommentHeaderItem extends RecyclerView.ViewHolder {
        private final AppCompatImageView optionsMenu;
        private final TextView answersTitle;
        private final TextView numberOfComments;
        private final TabLayout tabLayout;
        private final Group commentsTabGroup;
        private final Group commentsGroup;
        private final Group filterGroup;
        private final View bottomLine;
        private final ConstraintLayout optionsFilter;
        /**
         * Last tab this holder reacted to. It starts at -1, so the first tab selection always
         * posts an event.
         */
        private int selectedTab = -1;

        CommentHeaderItem(View itemView) {
            super(itemView);
            this.numberOfComments = itemView.findViewById(R.id.number_of_comments);
            this.answersTitle = itemView.findViewById(R.id.answers_title);
            this.optionsMenu = itemView.findViewById(R.id.iv_options_menu);
            this.tabLayout = itemView.findViewById(R.id.tabLayoutId);
            this.commentsTabGroup = itemView.findViewById(R.id.group_comments_tab);
            this.commentsGroup = itemView.findViewById(R.id.group_comments);
            this.filterGroup = itemView.findViewById(R.id.group_filter_by);
            this.bottomLine = itemView.findViewById(R.id.view_bottom_number_comments);
            this.optionsFilter = itemView.findViewById(R.id.container_options_filter);
        }

        /**
         * The type check passes only for COMMENT_HEADER, which is what onBindViewHolder sends. In
         * review mode the filter group is hidden. In comment mode it is shown only when the stored
         * comments count is above 0.
         */
        public void bindHeader(CommentHeaderItem viewHolder, Activity context, ListTypeEnum type, ListDetailData data) {
            if (type == ListTypeEnum.COMMENT_HEADER) {
                viewHolder.answersTitle.setText(R.string.offer_detail_comments);
                viewHolder.commentsTabGroup.setVisibility(View.VISIBLE);
                viewHolder.commentsGroup.setVisibility(View.GONE);
                viewHolder.filterGroup.setVisibility(showingReviews
                        ? View.GONE
                        : View.VISIBLE
                );
                if (!showingReviews)
                    viewHolder.filterGroup.setVisibility(data.getCommentsCount() == 0
                            ? View.GONE
                            : View.VISIBLE
                    );
                viewHolder.bottomLine.setVisibility(View.GONE);
            }
            TabLayout.Tab tabComentarios = viewHolder.tabLayout.getTabAt(0);
            TabLayout.Tab tabAvaliacoes = viewHolder.tabLayout.getTabAt(1);
            // Tab titles are formatted with the counts set by setCommentsCount and
            // setReviewsCount. For example, a count of 12 goes into the comments_count string.
            if (tabComentarios != null && tabAvaliacoes != null) {
                String title = context.getString(R.string.comments_count, data.getCommentsCount());
                tabComentarios.setText(title);
                title = context.getString(R.string.reviews_count, data.getReviewsCount());
                tabAvaliacoes.setText(title);
            }
            // Posts a TabCommentEvent for tab 0 or a TabReviewsEvent for tab 1, but only when the
            // tab differs from selectedTab. Selecting the same tab twice in a row therefore posts
            // once.
            viewHolder.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    int pos = tab.getPosition();
                    if (pos == 0 && viewHolder.selectedTab != 0) {
                        viewHolder.selectedTab = 0;
                        EventBusUtil.getInstance().post(new TabCommentEvent(pos));
                    } else if (pos == 1 && viewHolder.selectedTab != 1) {
                        viewHolder.selectedTab = 1;
                        EventBusUtil.getInstance().post(new TabReviewsEvent(pos));
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) { }

                @Override
                public void onTabReselected(TabLayout.Tab tab) { }
            });
            viewHolder.optionsFilter.setVisibility(View.VISIBLE);
            viewHolder.optionsFilter.setOnClickListener(view -> onSortClick(data, view));
        }

        /**
         * Logs the filter click, then posts a sort request for OLDEST. The second argument is true
         * when the header's comments count is 0.
         */
        private void onSortClick(ListDetailData data, View view) {
            firebaseUtil.logEvent("offer__comment_filter_by", new Bundle());
            EventBusUtil.getInstance().post(new SortCommentEvent(OptionsSortCommentEnum.OLDEST, !(data.getCommentsCount() > 0)));
        }

    }

    /**
     * Holder for the empty reviews layout, and the fallback holder for any view type without its
     * own case. Binding it changes nothing.
     */
    public static class EmptyReviewsItem extends RecyclerView.ViewHolder {

        public EmptyReviewsItem(@NonNull View itemView) {
            super(itemView);
        }

        public void bind() {
        }
    }

    /**
     * Horizontal carousel of related offers with page dots, a "see more" button to a filtered
     * list, and scroll analytics.
     */
    public static class RelatedOfferItem extends RecyclerView.ViewHolder {

        /**
         * Static, so one scroll state ("start", "middle" or "finish") is shared by every related
         * offer row in the process. Each analytics event therefore fires once until another state
         * replaces it.
         */
        public static String lastScrollState = "";
        private final RecyclerView offersRecycler;
        private final AppCompatTextView seeTooTitle;
        /**
         * Not attached to any RecyclerView; the scroll listener uses it only to find the child
         * nearest the center. The attached helper below controls the actual snapping.
         */
        private final SnapHelper linearSnapHelper;
        private final MyLinearSnapHelper pagerSnapHelper;
        private RecyclerView.OnScrollListener scrollListener;
        private final View marginTop;
        private final LinearLayout dotsContainer;
        private final Button seeMoreButton;
        private View topLine;
        private OfferSeeTooAdapterTestAB seeTooAdapter;
        private int currentPosition = 0;
        /**
         * Position last used to highlight a dot. The scroll listener changes it only when the
         * first visible item moves.
         */
        private int lastPosition;

        public RelatedOfferItem(@NonNull View itemView) {
            super(itemView);
            seeTooTitle = itemView.findViewById(R.id.tv_see_too);
            topLine = itemView.findViewById(R.id.view_line_top);
            offersRecycler = itemView.findViewById(R.id.rv_offer_suggestion);
            dotsContainer = itemView.findViewById(R.id.dots);
            linearSnapHelper = new LinearSnapHelper();
            pagerSnapHelper = new MyLinearSnapHelper();
            pagerSnapHelper.attachToRecyclerView(offersRecycler);
            seeMoreButton = itemView.findViewById(R.id.btn_see_more_offers);
            marginTop = itemView.findViewById(R.id.view_margin_top);
        }

        // Creates the page indicator dots on first use, then highlights the one at the given position
        public void updateDots(int position, int quantDots, Context context, RelatedOfferItem viewHolder) {
            // Dots are built only when the container is empty. Afterwards the existing children
            // are reused and recolored, so a later call with a different quantDots keeps the first
            // dot count.
            CircleView[] dots;
            int dotsContainerCount = dotsContainer.getChildCount();
            // Out-of-range positions are ignored. With quantDots of 0 nothing is drawn at all.
            if (position >= quantDots) return;
            if (dotsContainerCount == 0) {
                dots = new CircleView[quantDots];
                dotsContainer.removeAllViews();

                // Each dot is 12dp square with a 4dp margin on every side, converted to pixels for
                // this context.
                int dotHeight = (int) CircleView.convertDpToPixel(context, 12);
                int dotWidth = (int) CircleView.convertDpToPixel(context, 12);
                int dotMargin = (int) CircleView.convertDpToPixel(context, 4);

                for (int index = 0; index < quantDots; index++) {
                    dots[index] = new CircleView(context, R.color.circle_indicator_bg);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
                    params.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
                    dots[index].setLayoutParams(params);
                    dotsContainer.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
                    dotsContainer.setOrientation(LinearLayout.HORIZONTAL);
                    dotsContainer.addView(dots[index]);
                }
            } else {
                dots = new CircleView[dotsContainerCount];
                for (int i = 0; i < dotsContainerCount; i++) {
                    dots[i] = (CircleView) dotsContainer.getChildAt(i);
                    dots[i].setColor(R.color.circle_indicator_bg);
                }
            }

            if (dots.length > 0)
                dots[position].setColor(R.color.circle_indicator_position);
        }

        private void logScrollEvent(FirebaseAnalytics firebaseAnalytics) {
            firebaseAnalytics.logEvent("offer__related_offer_scroll", new Bundle());
        }

        private void logMiddleEvent(FirebaseAnalytics firebaseAnalytics) {
            firebaseAnalytics.logEvent("offer__related_offer_scroll", new Bundle());
        }

        private void logEndEvent(FirebaseAnalytics firebaseAnalytics) {
            firebaseAnalytics.logEvent("offer__related_offer_end", new Bundle());
        }

        /**
         * Shows the top line unless hideLine is set, and shows "see more" only when the offer has
         * a category or subcategory id. It sets up the carousel adapter, dots and scroll
         * analytics. Each bind builds a new adapter and layout manager.
         */
        public void bindOffers(RelatedOfferItem viewHolder, Activity context, List<RelatedOffer> offers, OfferObject offer, boolean hideLine) {
            topLine.setVisibility(hideLine
                    ? View.GONE
                    : View.VISIBLE);
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (StringUtils.isEmpty(offer.getCategoryId()) && StringUtils.isEmpty(offer.getSubcategoryId())) {
                viewHolder.seeMoreButton.setVisibility(View.GONE);
            } else {
                viewHolder.seeMoreButton.setVisibility(View.VISIBLE);
            }
            viewHolder.seeMoreButton.setOnClickListener(view -> {
                Intent intent = new Intent(context, FilteredOffersActivity.class);
                // A subcategory takes priority: it sends type 2 with the subcategory id. A
                // category alone sends type 3. The category name is the title in both cases.
                if (StringUtils.isNotEmpty(offer.getSubcategoryId())) {
                    intent.putExtra("type", 2);
                    intent.putExtra("section", offer.getSubcategoryId());
                    intent.putExtra("title", offer.getCategoryName());
                    context.startActivity(intent);
                } else if (StringUtils.isNotEmpty(offer.getCategoryId())) {
                    intent.putExtra("type", 3);
                    intent.putExtra("section", offer.getCategoryId());
                    intent.putExtra("title", offer.getCategoryName());
                    context.startActivity(intent);
                }
            });
            viewHolder.seeTooTitle.setText(R.string.voce_tambem_pode_gostar);
            // Taps on related offers with a non-empty id become a RelatedOfferEvent. Offers
            // without an id are ignored.
            viewHolder.seeTooAdapter = new OfferSeeTooAdapterTestAB(data -> {
                if (!TextUtils.isEmpty(data.getId()))
                    EventBusUtil.getInstance().post(new RelatedOfferEvent(data.getId()));
            });
            // Two fewer dots than offers: 5 offers give 3 dots. A null or empty list gives 0 dots,
            // which makes updateDots return without drawing.
            int quantDots = (offers != null && !offers.isEmpty()) ? offers.size() - 2 : 0;
            viewHolder.updateDots(viewHolder.lastPosition, quantDots, context, viewHolder);
            // Replaces the listener of an earlier bind, so a rebound row keeps only one.
            if (viewHolder.scrollListener != null) {
                viewHolder.offersRecycler.removeOnScrollListener(viewHolder.scrollListener);
            }
            viewHolder.scrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    RecyclerView.LayoutManager layoutManager = viewHolder.offersRecycler.getLayoutManager();
                    RecyclerView.Adapter adapter = viewHolder.offersRecycler.getAdapter();

                    LinearLayoutManager llm = (LinearLayoutManager) viewHolder.offersRecycler.getLayoutManager();

                    // While scrolling, log start/middle/end of the carousel once each
                    if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE && llm != null) {
                        int lastPosition = llm.getItemCount();
                        int first = llm.findFirstVisibleItemPosition();
                        int visibleItems = llm.findLastVisibleItemPosition() - first + 1;
                        // Finds the visible child closest to the screen's horizontal middle. For a
                        // 1080px-wide screen the center is 540, and a child spanning 100 to 500
                        // scores 440 + 40 = 480; the lowest score wins.
                        int scrollCenter = recyclerView.getContext().getResources().getDisplayMetrics().widthPixels / 2;
                        int currentFocus = 0;
                        int offDistance = Integer.MAX_VALUE;
                        View child;
                        for (int count = 0; count < visibleItems; count++) {
                            child = llm.getChildAt(count);
                            // A missing child ends this scroll callback early, including the dot
                            // update below.
                            if (child == null) return;
                            int left = child.getLeft();
                            int right = child.getRight();
                            int distance = Math.abs(left - scrollCenter)
                                    + Math.abs(right - scrollCenter);
                            if (offDistance > distance) {
                                offDistance = distance;
                                currentFocus = count + first;
                            }
                        }
                        View snapView = viewHolder.linearSnapHelper.findSnapView(layoutManager);
                        if (snapView == null) return;

                        // When the snapped item changes, its position is recorded. "start" is
                        // logged only when that item is at position 0 or 1. The return then skips
                        // the dot update for this callback.
                        int currentItem = llm.getPosition(snapView);
                        if (viewHolder.currentPosition != currentItem
                                && !lastScrollState.equalsIgnoreCase("start")) {
                            viewHolder.currentPosition = currentItem;
                            if (viewHolder.currentPosition <= 1
                                    && !lastScrollState.equalsIgnoreCase("start")) {
                                lastScrollState = "start";
                                viewHolder.logScrollEvent(firebaseAnalytics);
                            }
                            return;
                        } else if (llm.findLastCompletelyVisibleItemPosition() == lastPosition - 1
                                && !lastScrollState.equalsIgnoreCase("finish")) {
                            lastScrollState = "finish";
                            viewHolder.logEndEvent(firebaseAnalytics);
                            return;
                        } else if (currentFocus == lastPosition / 2
                                && !lastScrollState.equalsIgnoreCase("middle")) {
                            lastScrollState = "middle";
                            viewHolder.logMiddleEvent(firebaseAnalytics);
                            return;
                        }
                    }
                    // Recolors the dots only when the first visible position changes. The dot
                    // count is recomputed from the adapter as item count minus 2, matching the
                    // count used in bindOffers.
                    if (layoutManager != null && adapter != null) {
                        View snapView = viewHolder.linearSnapHelper.findSnapView(layoutManager);
                        if (snapView == null) return;
                        int currentPosition = llm.findFirstVisibleItemPosition();
                        int newQuantDots = adapter.getItemCount() - 2;
                        if (viewHolder.lastPosition != currentPosition) {
                            viewHolder.updateDots(currentPosition, newQuantDots, context, viewHolder);
                            viewHolder.lastPosition = currentPosition;
                        }
                    }
                }
            };
            // The listener is added before the adapter and layout manager are replaced, so the
            // scroll callbacks apply to the fresh adapter set below.
            viewHolder.offersRecycler.addOnScrollListener(viewHolder.scrollListener);
            viewHolder.seeTooAdapter.setOffers(offers);
            viewHolder.offersRecycler.setHasFixedSize(true);
            viewHolder.offersRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            viewHolder.offersRecycler.setAdapter(viewHolder.seeTooAdapter);
        }
    }

}
