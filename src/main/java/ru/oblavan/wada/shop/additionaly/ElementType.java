/*
 * Lists the four kinds of shop element: category, banner, product and capability.
 */
package ru.oblavan.wada.shop.additionaly;

public enum ElementType {
    CATEGORY,
    BANNER,
    PRODUCT,
    CAPABILITY
}
