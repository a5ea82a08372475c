/*
 * Wraps one HawkUtil boolean behind a shared instance; isFirstComment reads true while the key is
 * absent, so clear() restores the first-comment state until setFirstComment stores a value.
 */
package br.com.velvilor.app.business;

import br.com.velvilor.app.repository.HawkUtil;

public final class FirstCommentBusiness {
    private static FirstCommentBusiness instance;
    public static FirstCommentBusiness getInstance() {
        if (instance == null) {
            instance = new FirstCommentBusiness();
        }
        return instance;
    }

    private FirstCommentBusiness() {
    }

    public void clear() {
        HawkUtil.delete("br.com.key.FIRST_COMMENT_BUSINESS");
    }

    public boolean isFirstComment() {
        return HawkUtil.get("br.com.key.FIRST_COMMENT_BUSINESS", Boolean.TRUE);
    }

    public void setFirstComment(boolean value) {
        HawkUtil.put("br.com.key.FIRST_COMMENT_BUSINESS", value);
    }
}
