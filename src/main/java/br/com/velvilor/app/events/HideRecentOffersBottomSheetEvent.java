package br.com.velvilor.app.events;

/**
 * Asks the recent offers screen to open its hide-offers bottom sheet.
 */
public class HideRecentOffersBottomSheetEvent {
}
