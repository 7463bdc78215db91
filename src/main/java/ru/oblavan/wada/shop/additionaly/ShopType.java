/*
 * Lists the three shop kinds: CATEGORY, PRODUCT and LISTED.
 */
package ru.oblavan.wada.shop.additionaly;

public enum ShopType {
    CATEGORY,
    PRODUCT,
    LISTED
}
