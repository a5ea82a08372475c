/*
 * Two bare constants, COMMENT and REVIEW, for the kinds of row in a content list.
 */
package br.com.velvilor.app.enums;

public enum ContentAdapterViewTypeEnum {

    COMMENT,
    REVIEW
}
