package br.com.velvilor.app.models.pushs;

/**
 * Gson model of the reply to a new review; its body is not read.
 */
public class ReviewResponse {
}
