package br.com.velvilor.app.events;

/**
 * Posted after offers of the chosen categories were hidden from the timeline.
 */
public class OfferSuccessfullyHiddenEvent {
}
