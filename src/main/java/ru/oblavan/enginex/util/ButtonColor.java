package ru.oblavan.enginex.util;

/**
 * The colours of a button in each state. The default colours equal the Palette colours of the
 * same names, so a button given Palette.BLUE takes the whole BLUE set.
 */
public enum ButtonColor {

    BLUE(Palette.BLUE, 0x1F5FBF),
    RED(Palette.RED, 0xB02F27),
    GREY(Palette.GREY, 0x2C2F36),
    GREEN(Palette.GREEN, 0x2B7F37),;

    private final Color defaultColor;
    private final Color hoverColor;
    private final Color activeColor;
    private final Color disableColor;

    /**
     * Hover is the palette's brighter colour, active (pressed) a darker shade and disabled a
     * half-transparent grey, the same for every set.
     */
    ButtonColor(Palette palette, int active) {
        this.defaultColor = palette.getColor();
        this.hoverColor = Palette.getHoverColor(defaultColor);
        this.activeColor = new Color(active);
        this.disableColor = Palette.GREY.alpha(0.5D);
    }

    /**
     * The set whose default colour equals the given colour, or null if there is none.
     */
    public static ButtonColor getByColor(Color color) {
        for (ButtonColor buttonColor : values())
            if (buttonColor.defaultColor.equals(color))
                return buttonColor;
        return null;
    }

    /**
     * The getters return fresh copies, as buttons animate their colours in place.
     */
    public Color getDefaultColor() {
        return defaultColor.clone();
    }

    public Color getHoverColor() {
        return hoverColor.clone();
    }

    public Color getActiveColor() {
        return activeColor.clone();
    }

    public Color getDisableColor() {
        return disableColor.clone();
    }

}
