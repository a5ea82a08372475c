package br.com.velvilor.app.models.ratings;

/**
 * Gson model of the reply to adding or removing a rating; its body is not read.
 */
public class RatingResponse {
}
