package br.com.velvilor.app.repository;

import br.com.velvilor.app.gateways.ApiResource;
import br.com.velvilor.app.gateways.CustomRestAdapter;
import br.com.velvilor.app.gateways.interfaces.CommentApiInterface;
import br.com.velvilor.app.listeners.OnFinishedListener;
import br.com.velvilor.app.models.CommentResponse;

/**
 * Comments on the server.
 */
public class CommentRepository {

    private static final CommentRepository INSTANCE = new CommentRepository();

    private CommentRepository() {
    }

    public static CommentRepository getInstance() {
        return INSTANCE;
    }

    /**
     * The users who took part in a content's comments (type "offer" or "forum"), for tagging.
     */
    public void getTagUsers(String type, String contentId, OnFinishedListener<CommentResponse> listener) {
        ApiResource.enqueue(CustomRestAdapter.getRetrofit().create(CommentApiInterface.class).getTag(type, contentId), listener);
    }
}
