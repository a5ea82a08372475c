package br.com.velvilor.app.events;

/**
 * Posted when the user taps to write a comment on the offer detail screen.
 */
public class CreateCommentEvent {
}
