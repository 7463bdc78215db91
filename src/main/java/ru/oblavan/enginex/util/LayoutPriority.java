package ru.oblavan.enginex.util;

/**
 * The axis a layout fills first.
 */
public enum LayoutPriority {

    HORIZONTAL,
    VERTICAL,

}
