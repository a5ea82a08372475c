package br.com.velvilor.app.events;

/**
 * Posted when the user has logged in successfully.
 */
public class LoginConfirmedEvent {
}
