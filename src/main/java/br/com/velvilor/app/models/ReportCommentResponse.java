package br.com.velvilor.app.models;

/**
 * Gson model of the comment report reply; its body is not read.
 */
public class ReportCommentResponse {
}
