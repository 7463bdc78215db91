package ru.oblavan.enginex.element;

import dev.xdark.clientapi.opengl.GlStateManager;

import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;

/**
 * Rectangle with carved (cut off) corners and an optional outline.
 */
public class CarvedRectangle extends AbstractElement {

    protected double carveSize;
    // left-top, right-top, right-bottom, left-bottom
    protected boolean[] carveCorners = {true, true, true, true};

    // Outline thickness, 0 draws none
    private double outline;
    private Color outlineColor = Palette.GREY.getColor();

    public CarvedRectangle() {
        this(4D);
    }

    public CarvedRectangle(double carveSize) {
        this.carveSize = carveSize;
    }

    @Override
    public void render(double partialTicks, double mouseX, double mouseY) {
        Color fill = absoluteColor(color);
        // Nothing to draw: a transparent body without an outline
        if (fill.getA() * fill.getAlphaMultiplier() <= 0 && outline <= 0) return;

        GlStateManager.enableBlend();
        GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        // The drawer changes the corner array it is given, so it always gets a copy.
        if (outline > 0) {
            SimpleDrawer.drawOutlinedCarvedRect(new V3(), size.clone(), carveSize, is3dRender, carveCorners.clone(),
                    fill, absoluteColor(outlineColor), outline, isInWorld());
        } else {
            SimpleDrawer.drawCarvedRect(0, 0, size.getX(), size.getY(), carveSize, is3dRender, carveCorners.clone(), fill);
        }
        GlStateManager.disableBlend();
    }

    public CarvedRectangle setCarveSize(double carveSize) {
        this.carveSize = carveSize;
        return this;
    }

    public final double getCarveSize() {
        return carveSize;
    }

    /**
     * (true, true, false, false) carves only the top corners.
     */
    public CarvedRectangle setCarveCorners(boolean leftTop, boolean rightTop, boolean rightBottom, boolean leftBottom) {
        this.carveCorners = new boolean[]{leftTop, rightTop, rightBottom, leftBottom};
        return this;
    }

    /**
     * A copy, so drawing with it leaves the element's corners as they are.
     */
    public final boolean[] getCarveCorners() {
        return carveCorners.clone();
    }

    public CarvedRectangle setOutline(double outline) {
        this.outline = outline;
        return this;
    }

    public CarvedRectangle setOutlineColor(Color outlineColor) {
        this.outlineColor = outlineColor;
        return this;
    }

    public CarvedRectangle setOutlineColor(Palette outlineColor) {
        return setOutlineColor(outlineColor.getColor());
    }

    /**
     * Fades the colour to target over the given seconds. The element gets a colour of its own
     * first, so a colour object it shared (a button's preset) is never changed by the fade.
     */
    public void smoothChangeColor(Color target, double seconds) {
        Color from = color.clone();
        Color to = target.clone();
        Color animated = color = from.clone();
        Animation.play(this, "color", seconds, (e, p) -> animated.set(from.progressTo(to, p)));
    }

    @Override
    public CarvedRectangle copy(AbstractElement copyTo) {
        super.copy(copyTo);
        CarvedRectangle copied = (CarvedRectangle) copyTo;
        copied.setCarveSize(carveSize);
        copied.carveCorners = carveCorners.clone();
        copied.setOutline(outline);
        copied.setOutlineColor(outlineColor.clone());
        return copied;
    }

    @Override
    public CarvedRectangle clone() {
        return copy(new CarvedRectangle());
    }

}
