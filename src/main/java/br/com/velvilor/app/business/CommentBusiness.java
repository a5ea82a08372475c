/*
 * Decides which comments and replies the current user sees and prepares their text for display.
 * processComments filters the top-level list in place by moderation status and by whether the
 * author matches CustomRestAdapter.getUserId(), then runs filterComments on the replies of each
 * comment it kept. formatComments and formatReplies normalise content through FormatterUtil and
 * set the sender type id, and markLastAsReply flags the final item of a list whose size
 * CommentReplyEnum accepts. Ownership checks compare ids ignoring case.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.enums.CommentReplyEnum;
import br.com.velvilor.app.enums.CommentStatusEnum;
import br.com.velvilor.app.enums.UserTypeEnum;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.models.Comment;
import br.com.velvilor.app.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CommentBusiness {

    /**
     * Filters one reply list: removed-for-all and removed-by-admin replies survive only for their
     * author, approved ones are cleared of removed state, waiting or processing ones are
     * author-only, removed-by-user ones stay for everyone as removed, and useless or partially
     * removed ones stay for everyone but are marked removed only for other users. Any other status
     * is dropped.
     */
    private List<Comment> filterComments(List<Comment> comments) {
        List<Comment> model = new ArrayList<>();
        for (Comment reply : comments) {
            final boolean isOwnUser = isOwnUser(String.valueOf(reply.getUserId()));
            final CommentStatusEnum status = CommentStatusEnum.getByStatus(reply.getStatus());
            if (status == CommentStatusEnum.REMOVED_FOR_ALL) {
                if (isOwnUser) {
                    model.add(reply);
                }
            } else if (status == CommentStatusEnum.REMOVED_BY_ADMIN) {
                if (isOwnUser) {
                    model.add(reply);
                }
            }

            // This chain is separate from the one above, but the two removal statuses match none
            // of its branches, so no reply is added twice.
            if (status == CommentStatusEnum.APPROVED) {
                reply.setRemovedStatus(false, null);
                model.add(reply);
            } else if (status == CommentStatusEnum.WAITING ||
                    status == CommentStatusEnum.PROCESSING) {
                if (isOwnUser) {
                    model.add(reply);
                }
            } else if (status == CommentStatusEnum.REMOVED_BY_USER) {
                reply.setRemovedStatus(true, status.getDescription());
                model.add(reply);
            } else if (status == CommentStatusEnum.USELESS) {
                reply.setRemovedStatus(!isOwnUser, CommentStatusEnum.USELESS.getDescription());
                model.add(reply);
            } else if (status == CommentStatusEnum.REMOVED_PARCIAL) {
                reply.setRemovedStatus(!isOwnUser, CommentStatusEnum.REMOVED_PARCIAL.getDescription());
                model.add(reply);
            }
        }

        return model;
    }

    /**
     * Applies the same status rules as filterComments when the comment has no replies. With
     * replies, removed-for-all and removed-by-admin comments are kept for everyone so the thread
     * still has a parent; other users see them flagged removed, while the author's copy is left as
     * received.
     */
    private void addFilteredComment(Comment comment, List<Comment> model) {
        final boolean isOwnUser = isOwnUser(comment.getUserId());
        final boolean hasReplies = hasReplies(comment);
        final CommentStatusEnum status = CommentStatusEnum.getByStatus(comment.getStatus());
        if (!hasReplies) {
            if (status == CommentStatusEnum.REMOVED_FOR_ALL) {
                if (isOwnUser) {
                    model.add(comment);
                }
            } else if (status == CommentStatusEnum.REMOVED_BY_ADMIN) {
                if (isOwnUser) {
                    model.add(comment);
                }
            } else if (status == CommentStatusEnum.APPROVED) {
                comment.setRemovedStatus(false, null);
                model.add(comment);
            } else if (status == CommentStatusEnum.WAITING ||
                    status == CommentStatusEnum.PROCESSING) {
                if (isOwnUser) {
                    model.add(comment);
                }
            } else if (status == CommentStatusEnum.REMOVED_BY_USER) {
                comment.setRemovedStatus(true, status.getDescription());
                model.add(comment);
            } else if (status == CommentStatusEnum.USELESS) {
                comment.setRemovedStatus(!isOwnUser, CommentStatusEnum.USELESS.getDescription());
                model.add(comment);
            } else if (status == CommentStatusEnum.REMOVED_PARCIAL) {
                comment.setRemovedStatus(!isOwnUser, CommentStatusEnum.REMOVED_PARCIAL.getDescription());
                model.add(comment);
            }
        }
        else {
            if (status == CommentStatusEnum.REMOVED_FOR_ALL) {
                if (!isOwnUser) {
                    comment.setRemovedStatus(true, status.getDescription());
                }
                model.add(comment);
            } else if (status == CommentStatusEnum.REMOVED_BY_ADMIN) {
                if (!isOwnUser) {
                    comment.setRemovedStatus(true, status.getDescription());
                }
                model.add(comment);
            } else if (status == CommentStatusEnum.APPROVED) {
                comment.setRemovedStatus(false, null);
                model.add(comment);
            } else if (status == CommentStatusEnum.WAITING ||
                    status == CommentStatusEnum.PROCESSING) {
                if (isOwnUser) {
                    model.add(comment);
                }
            } else if (status == CommentStatusEnum.REMOVED_BY_USER) {
                comment.setRemovedStatus(true, status.getDescription());
                model.add(comment);
            } else if (status == CommentStatusEnum.USELESS) {
                comment.setRemovedStatus(!isOwnUser, CommentStatusEnum.USELESS.getDescription());
                model.add(comment);
            } else if (status == CommentStatusEnum.REMOVED_PARCIAL) {
                comment.setRemovedStatus(!isOwnUser, CommentStatusEnum.REMOVED_PARCIAL.getDescription());
                model.add(comment);
            }
        }
    }

    public List<Comment> processComments(List<Comment> comments) {
        List<Comment> model = new ArrayList<>();
        for (int index = 0; index < comments.size(); index++) {
            Comment comment = comments.get(index);
            // Comments whose user id is exactly "0" bypass status filtering; the emptiness check
            // comes first so a null id never reaches equals.
            if (StringUtils.isNotEmpty(comment.getUserId()) &&
                comment.getUserId().equals("0")) {
                model.add(comment);
            } else {
                addFilteredComment(comment, model);
            }
        }

        // The caller's list is cleared and refilled, so the list passed in is also the one
        // returned.
        comments.clear();
        comments.addAll(model);

        for (int index = 0; index < comments.size(); index++) {
            Comment comment = comments.get(index);
            // A kept comment with a null reply list is left as is, since filterComments iterates
            // it directly.
            if (comment.getReplies() != null) {
                comment.setReplies(filterComments(comment.getReplies()));
            }
        }

        return comments;
    }

    public void formatComments(List<Comment> comments) {
        for (Comment comment : comments) {
            if (StringUtils.isEmpty(comment.getContent())) {
                comment.setContent("");
            }

            try {
                // The first space-separated word becomes the first name; a null name throws and is
                // ignored, leaving the first name unchanged.
                comment.setUserFirstName(comment.getUserName().split(" ")[0]);
            } catch (Exception e) {
                // Ignore
            }

            // Images are turned into links before their URLs are extracted, and image links are
            // removed only after that, so the extracted list still sees them; the remaining
            // content then has user URLs formatted and line breaks collapsed.
            comment.setContent(FormatterUtil.convertImagesToLinks(comment.getContent()));
            comment.setImageUrls(FormatterUtil.extractImageUrls(comment.getContent()));
            comment.setContent(FormatterUtil.collapseLineBreaks(FormatterUtil.removeImageLinks(FormatterUtil.formatUserUrl(comment.getContent()))));
            // Passes back the comment's own sender name, so in effect only the sender type id
            // changes, taken from UserTypeEnum.
            setUserData(comment, comment.getSenderName(), comment.getSenderType());
        }
    }

    public List<Comment> markLastAsReply(List<Comment> comments) {
        // Only the size decides; the last element gets the flag and the same list is returned.
        if (CommentReplyEnum.equals(comments.size())) {
            final int lastIndex = (comments.size() - 1);
            Comment reply = comments.get(lastIndex);
            reply.setLastReply(true);
            comments.set(lastIndex, reply);
        }

        return comments;
    }

    /**
     * Each reply gets the same formatting as formatComments; nested replies go through
     * formatComments, which does not descend further, so only one nested level is formatted.
     */
    public void formatReplies(List<Comment> replies) {
        for (Comment reply : replies) {
            if (StringUtils.isEmpty(reply.getContent())) {
                reply.setContent("");
            }

            try {
                reply.setUserFirstName(reply.getUserName().split(" ")[0]);
            } catch (Exception e) {
                // Ignore
            }

            reply.setContent(FormatterUtil.convertImagesToLinks(reply.getContent()));
            reply.setImageUrls(FormatterUtil.extractImageUrls(reply.getContent()));
            reply.setContent(FormatterUtil.collapseLineBreaks(FormatterUtil.removeImageLinks(FormatterUtil.formatUserUrl(reply.getContent()))));
            this.setUserData(reply, reply.getSenderName(), reply.getSenderType());
            // Nested replies are flagged before formatting. A null nested list is skipped.
            if (reply.getReplies() != null) {
                formatComments(markLastAsReply(reply.getReplies()));
            }
        }
    }

    public void setUserData(Comment comment, String senderName, String senderType) {
        comment.setSenderName(senderName);
        comment.setSenderTypeId(UserTypeEnum.getByType(senderType).getTypeId());
    }

    private boolean hasReplies(Comment comment) {
        // Null and empty reply lists both count as having no replies, which routes the comment
        // through the stricter branch.
        return (comment.getReplies() != null && !comment.getReplies().isEmpty());
    }

    /**
     * A null id becomes empty text so equalsIgnoreCase can be called on it; it then matches only
     * an empty current user id.
     */
    private boolean isOwnUser(String senderUserId) {
        if (senderUserId == null) {
            senderUserId = "";
        }
        return senderUserId.equalsIgnoreCase(CustomRestAdapter.getUserId());
    }
}
