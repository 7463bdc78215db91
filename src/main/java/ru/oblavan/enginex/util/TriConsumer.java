/*
 * Callback interface taking three typed values and returning nothing.
 */
package ru.oblavan.enginex.util;

public interface TriConsumer<T, U, V> {

    /**
     * Single abstract method, so a lambda can implement it.
     */
    void accept(T first, U second, V third);

}
