package ru.oblavan.enginex.util;

import dev.xdark.clientapi.opengl.GlStateManager;
import lombok.Getter;

/**
 * Mutable RGBA colour with channels in 0..1. Brightness scales the three colour channels and the
 * alpha multiplier scales alpha when the colour is applied, so an element can fade or darken a
 * colour without losing its own values.
 */
@Getter
public class Color {

    private double r;
    private double g;
    private double b;
    private double a;
    private double alphaMultiplier = 1D;
    private double brightness = 1D;

    public Color(double r, double g, double b, double a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /**
     * A packed ARGB integer, as the server sends colours. An alpha byte of 0 counts as opaque, as
     * in the client's font renderer, so a plain RGB value such as 0xFFCA42 is fully visible.
     */
    public Color(int decimal) {
        setDecimal(decimal);
    }

    /**
     * Hex digits with an optional leading '#': "FFCA42" and "#FFCA42" are the same opaque colour.
     */
    public Color(String hex) {
        this(Integer.parseUnsignedInt(hex.startsWith("#") ? hex.substring(1) : hex, 16));
    }

    public Color setA(double a) {
        this.a = a;
        return this;
    }

    public Color setAlphaMultiplier(double alphaMultiplier) {
        this.alphaMultiplier = alphaMultiplier;
        return this;
    }

    /**
     * Reads a packed ARGB integer; an alpha byte of 0 gives alpha 1 (see the int constructor).
     */
    public void setDecimal(int decimal) {
        int alpha = decimal >>> 24;
        this.a = alpha == 0 ? 1D : alpha / 255D;
        this.r = (decimal >> 16 & 255) / 255D;
        this.g = (decimal >> 8 & 255) / 255D;
        this.b = (decimal & 255) / 255D;
    }

    /**
     * The colour as drawn, packed as ARGB: channels times brightness, alpha times the alpha
     * multiplier, each clamped to 0..255.
     */
    public int getDecimal() {
        return toByte(a * alphaMultiplier) << 24 | toByte(r * brightness) << 16
                | toByte(g * brightness) << 8 | toByte(b * brightness);
    }

    private static int toByte(double value) {
        return (int) Math.round(Math.max(0D, Math.min(1D, value)) * 255D);
    }

    /**
     * Sets the GL colour to this colour, with brightness and alpha multiplier applied.
     */
    public void apply() {
        GlStateManager.color((float) (r * brightness), (float) (g * brightness), (float) (b * brightness),
                (float) (a * alphaMultiplier));
    }

    /**
     * A new colour equal to this one but with the given alpha; this colour is left unchanged.
     */
    public Color alpha(double a) {
        return clone().setA(a);
    }

    /**
     * A new colour between this one (progress 0) and target (progress 1); neither is changed.
     */
    public Color progressTo(Color target, double progress) {
        Color color = new Color(MathUtil.lerp(r, target.r, progress), MathUtil.lerp(g, target.g, progress),
                MathUtil.lerp(b, target.b, progress), MathUtil.lerp(a, target.a, progress));
        color.alphaMultiplier = MathUtil.lerp(alphaMultiplier, target.alphaMultiplier, progress);
        color.brightness = MathUtil.lerp(brightness, target.brightness, progress);
        return color;
    }

    /**
     * Copies every value of other into this colour.
     */
    public void set(Color other) {
        this.r = other.r;
        this.g = other.g;
        this.b = other.b;
        this.a = other.a;
        this.alphaMultiplier = other.alphaMultiplier;
        this.brightness = other.brightness;
    }

    @Override
    public Color clone() {
        Color color = new Color(r, g, b, a);
        color.set(this);
        return color;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Color)) return false;
        Color other = (Color) o;
        return r == other.r && g == other.g && b == other.b && a == other.a
                && alphaMultiplier == other.alphaMultiplier && brightness == other.brightness;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(r + 0D);
        result = 31 * result + Double.hashCode(g + 0D);
        result = 31 * result + Double.hashCode(b + 0D);
        result = 31 * result + Double.hashCode(a + 0D);
        result = 31 * result + Double.hashCode(alphaMultiplier + 0D);
        return 31 * result + Double.hashCode(brightness + 0D);
    }

}
