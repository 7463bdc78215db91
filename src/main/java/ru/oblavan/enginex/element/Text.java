package ru.oblavan.enginex.element;

import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.FontRenderer;

import java.util.ArrayList;
import java.util.List;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Color;

/**
 * One or several lines of text. Glyphs are scaled so a line is lineHeight units high: the font's
 * 9 pixels become 18 units by default, twice the GUI size, like the rest of the interface.
 */
public class Text extends AbstractElement {

    // Height of the client's font line in pixels
    private static final double FONT_HEIGHT = 9D;

    private String[] values;
    // Localised and wrapped lines, as drawn
    private final List<String> lines = new ArrayList<>();
    private boolean shadow;
    private double lineHeight = 18D;
    // Wrap width in the element's units, 0 keeps each line whole
    private double autoSkip;

    public Text() {
        this("");
    }

    /**
     * Each argument is a line: new Text("Выберите", "метку") shows two lines.
     */
    public Text(String... lines) {
        this.values = lines;
        updateLines();
    }

    @Override
    public void render(double partialTicks, double mouseX, double mouseY) {
        Color drawn = absoluteColor(color);
        // The font treats an alpha near 0 as opaque, so a faded text is skipped instead.
        if (drawn.getA() * drawn.getAlphaMultiplier() <= 0.05d) return;

        FontRenderer fr = Enginex.getClientApi().fontRenderer();
        double fontScale = lineHeight / FONT_HEIGHT;
        GlStateManager.enableBlend();
        GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GlStateManager.pushMatrix();
        GlStateManager.scale(fontScale, fontScale, fontScale);
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            // Lines shorter than the widest follow the origin: left, centred or right.
            double x = (size.getX() / fontScale - fr.getStringWidth(line)) * origin.getX();
            fr.drawString(line, (float) x, (float) (i * FONT_HEIGHT), drawn.getDecimal(), shadow);
        }
        GlStateManager.popMatrix();
        GlStateManager.disableBlend();
        GlStateManager.color(1f, 1f, 1f, 1f);
    }

    /**
     * The raw value, lines joined by "\n", before localisation and wrapping.
     */
    public final String getText() {
        return String.join("\n", values);
    }

    /**
     * Sets the lines (a "\n" inside a value also breaks the line); the size follows at once.
     */
    public final Text setValue(String... values) {
        this.values = values;
        updateLines();
        return this;
    }

    public final Text setShadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public final Text setLineHeight(double lineHeight) {
        this.lineHeight = lineHeight;
        updateLines();
        return this;
    }

    /**
     * Wraps lines at word boundaries so none is wider than the given width, in units.
     */
    public final Text setAutoSkip(double autoSkip) {
        this.autoSkip = autoSkip;
        updateLines();
        return this;
    }

    /**
     * Localises the values (I18n keys such as "i18n.key|!|arg"), splits and wraps them, and sets
     * the size: the widest line by the number of lines times lineHeight.
     */
    private void updateLines() {
        lines.clear();
        double fontScale = lineHeight / FONT_HEIGHT;
        double width = 0;
        for (String value : values) {
            if (value.startsWith("i18n."))
                value = Enginex.getClientApi().languageManager().getCurrentLocale().formatMessage(value);
            for (String line : value.split("\n", -1)) {
                if (autoSkip > 0) wrap(line, autoSkip / fontScale);
                else lines.add(line);
            }
        }
        for (String line : lines)
            width = Math.max(width, textWidth(line) * fontScale);
        setSize(size.setX(width).setY(lines.size() * lineHeight));
    }

    private void wrap(String line, double maxWidth) {
        StringBuilder current = new StringBuilder();
        for (String word : line.split(" ", -1)) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            // A word wider than the limit stays whole on its own line.
            if (current.length() > 0 && textWidth(candidate) > maxWidth) {
                lines.add(current.toString());
                current = new StringBuilder(word);
            } else {
                current = new StringBuilder(candidate);
            }
        }
        lines.add(current.toString());
    }

    private static int textWidth(String text) {
        return text.isEmpty() ? 0 : Enginex.getClientApi().fontRenderer().getStringWidth(text);
    }

    @Override
    public AbstractElement copy(AbstractElement copyTo) {
        super.copy(copyTo);
        Text copied = (Text) copyTo;
        copied.shadow = shadow;
        copied.lineHeight = lineHeight;
        copied.autoSkip = autoSkip;
        return copied.setValue(values.clone());
    }

    @Override
    public Text clone() {
        return (Text) copy(new Text());
    }

}
