package ru.oblavan.enginex.test.mod;

/**
 * Type of Enginex's debug screen field, which nothing assigns.
 */
public class DebugScreen {
}
