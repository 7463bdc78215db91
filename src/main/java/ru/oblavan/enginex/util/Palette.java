package ru.oblavan.enginex.util;

/**
 * The interface's named colours, all opaque.
 */
public enum Palette {

    BLACK(0x000000),
    WHITE(0xFFFFFF),
    DARKEST_GREY(0x121316),
    GREY_DARK(0x1B1D22),
    WORLD_GREY(0x23262C),
    GREY_MIDDLE(0x2C2F36),
    GREY(0x454952),
    GREY_LIGHT(0xA8A8A8),
    BLUE(0x2F80ED),
    RED(0xE0443A),
    RED_LIGHT(0xFF7A70),
    GREEN(0x3DAA4C),
    GREEN_LIGHT(0x6BDB7A),
    YELLOW(0xFFB020),
    YELLOW_LIGHT(0xFFCA42),
    ORANGE_LIGHT(0xFFA55C),;

    /**
     * Share of the way to white that the lighter variant goes.
     */
    private static final double LIGHTEN = 0.25D;

    private final Color color;

    Palette(int rgb) {
        this.color = new Color(rgb);
    }

    /**
     * A fresh copy each call, so the caller may change it.
     */
    public Color getColor() {
        return color.clone();
    }

    /**
     * A fresh copy with the given alpha.
     */
    public Color alpha(double a) {
        return color.alpha(a);
    }

    /**
     * A new colour a quarter of the way from the given one to white, with the same alpha; the
     * given colour is unchanged.
     */
    public static Color getBrighterColor(Color color) {
        return color.progressTo(WHITE.getColor().setA(color.getA()), LIGHTEN);
    }

    /**
     * The hover variant of a colour, which is its brighter colour.
     */
    public static Color getHoverColor(Color color) {
        return getBrighterColor(color);
    }

}
