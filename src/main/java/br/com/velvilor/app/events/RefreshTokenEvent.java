package br.com.velvilor.app.events;

/**
 * Asks the main screen to refresh the session token.
 */
public class RefreshTokenEvent {
}
