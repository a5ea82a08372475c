package br.com.velvilor.app.models;

/**
 * Gson model of a reply whose body the app does not read; only the HTTP outcome counts.
 */
public class MainResponse {
}
