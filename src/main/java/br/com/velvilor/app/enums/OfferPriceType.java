/*
 * Four bare offer price kinds, carrying no fields, ids or lookup method.
 */
package br.com.velvilor.app.enums;

public enum OfferPriceType {
  NORMAL,
  STARTING_AT,
  FREE,
  COUPON
}
