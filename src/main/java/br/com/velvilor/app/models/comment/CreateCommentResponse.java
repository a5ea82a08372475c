package br.com.velvilor.app.models.comment;

/**
 * Gson model of the reply to a new comment; its body is not read.
 */
public class CreateCommentResponse {
}
