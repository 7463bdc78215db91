/*
 * Holds a resource path and a boolean per-pixel render array, with Lombok getters and setters.
 */
package ru.oblavan.wada.aura;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public final class TextureData {

    private String resourcePath;
    private boolean[] renderPixels;

}
