/*
 * Builds a shop card button with a 116-unit top area and a 44-unit bottom strip. The top area
 * shows a background texture under a faint grey overlay, clipped by a mask, and the bottom strip
 * holds the centered label. The card's width grows with a size count that is capped at four. Both
 * constructors end in init, and the second first works out the label text from an optional
 * payment. Hover scales the background up by 15% and shifts the strip's color, and images, items
 * and text set through the base class are placed in the mask or the strip.
 */
package ru.oblavan.wada.shop.element;

import dev.xdark.clientapi.item.ItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.shop.additionaly.Payment;
import ru.oblavan.wada.util.NumberFormatter;

public final class StyledMenuButton extends BaseElement {

    /**
     * Holds a copy of the constructor's tags; getTags hands out this internal list itself, so
     * callers can change it.
     */
    private final ArrayList<String> tags = new ArrayList<>();
    private Payment payment = null;

    private Mask mask;
    private Image background;
    private Color backgroundTextureColor;
    private CarvedRectangle overImage;
    private CarvedRectangle bottomRectangle;

    public StyledMenuButton(UUID elementUUID, int elementSize, String text, double discount,
                            String backgroundTexturePath, Color backgroundTextureColor, int backgroundTextureSizeX, int backgroundTextureSizeY) {
        super(elementUUID);

        init(elementSize, text, discount, backgroundTexturePath, backgroundTextureColor, backgroundTextureSizeX, backgroundTextureSizeY);
    }

    /**
     * tags must not be null, because addAll is called on it; it and the payment are stored before
     * init because the label text is worked out from the payment first.
     */
    public StyledMenuButton(UUID elementUUID, int elementSize, String text, double discount, ArrayList<String> tags, Payment payment,
                            String backgroundTexturePath, Color backgroundTextureColor, int backgroundTextureSizeX, int backgroundTextureSizeY) {
        super(elementUUID);

        this.tags.addAll(tags);
        this.payment = payment;

        // A non-empty payment display text always wins; otherwise the payment fills the label only
        // when the given text is empty and the currency id is not, giving the emoji, a space and
        // the formatted value.
        if (payment != null) {
            String paymentDisplayText;
            if (!(paymentDisplayText = payment.getDisplayText()).isEmpty()) {
                text = paymentDisplayText;
            } else if (text.isEmpty() && !payment.getCurrencyId().isEmpty()) {
                text = payment.getCurrencyEmoji() + " " + NumberFormatter.formatLargeNumber(payment.getValue());
            }
        }

        init(elementSize, text, discount, backgroundTexturePath, backgroundTextureColor, backgroundTextureSizeX, backgroundTextureSizeY);
    }

    private void init(int elementSize, String text, double discount,
                      String backgroundTexturePath, Color backgroundTextureColor, int backgroundTextureSizeX, int backgroundTextureSizeY) {
        this.backgroundTextureColor = backgroundTextureColor;

        // Only an upper bound is applied; a size of 0 or less passes through and gives zero or
        // negative width.
        if (elementSize > 4) {
            elementSize = 4;
        }

        // Width is one 210-unit slot per size step plus a 14-unit gap between slots: size 1 gives
        // 210, size 2 gives 434, size 4 gives 840 + 42 = 882.
        double X = (elementSize * 210) + ((elementSize - 1) * 14);

        // Height 160 is the 116-unit mask stacked over the 44-unit bottom strip by the vertical
        // layout.
        setSize(new V3(X, 160));

        VerticalLayout layout = new VerticalLayout();

        mask = new Mask(4);
        // Only the top two corners are carved here and only the bottom two on the strip, so the
        // stacked pair reads as one rounded card.
        mask.setCarveCorners(true, true, false, false).setSize(new V3(X, 116));
        layout.addChild(mask);

        background = new Image(backgroundTexturePath);
        // The background is centered on the mask so that, when hover scales it past 116 units, the
        // excess is clipped by the mask bounds.
        background
                .setTextureSize(new V3(backgroundTextureSizeX, backgroundTextureSizeY))
                .setOriginAndAlign(Relative.CENTER)
                .setSize(new V3(X, 116));
        mask.addChild(background);

        overImage = new CarvedRectangle(4);
        overImage
                .setCarveCorners(true, true, false, false)
                .setColor(Palette.GREY.alpha(0.01))
                .setSize(new V3(X, 116));
        mask.addChild(overImage);

        bottomRectangle = new CarvedRectangle(4);
        bottomRectangle
                .setCarveCorners(false, false, true, true)
                .setSize(new V3(X, 44))
                .setColor(ButtonColor.GREY.getDefaultColor());
        layout.addChild(bottomRectangle);

        addChild(layout);
        // This must come after bottomRectangle is assigned, because the override adds the text to
        // it and would otherwise hit a null field.
        setTextElement(text);

        // A discount of exactly 0 skips addDiscount entirely.
        if (discount != 0) {
            addDiscount(discount);
        }

        background.setColor(backgroundTextureColor);

        // At this point isHover is normally false, so the first call runs the shrink ramp,
        // animating the scale from 1.15 down to 1.
        updateColor();
    }

    @Override
    public void updateColor() {
        // This is a no-op until init has set all four fields, or when the texture color passed in
        // was null.
        if (backgroundTextureColor != null && overImage != null && bottomRectangle != null && background != null) {
            // The ramps start from fixed values, not the current scale: entering goes 1.0 to 1.15
            // and leaving goes 1.15 to 1.0, each over 0.15 s, so a quick toggle jumps to the start
            // value.
            if (isHover) {
                Animation.play(background, "play",
                        0.15,
                        (element, progress) -> background.getScale().set(1 + (0.15 * progress))
                );

                bottomRectangle.smoothChangeColor(ButtonColor.GREY.getHoverColor(), 0.15);
            } else {
                Animation.play(background, "play",
                        0.15,
                        (element, progress) -> background.getScale().set(1.15 - (0.15 * progress))
                );

                bottomRectangle.smoothChangeColor(ButtonColor.GREY.getDefaultColor(), 0.15);
            }
        }
    }

    @Override
    public void updateHoverState(double mouseX, double mouseY, boolean isInteractive) {
        // Hover holds only when this element is interactive, the caller allows interaction and the
        // pointer lies inside the 2D bounds.
        setHoverState(isInteractive() && isInteractive && getHover2d(mouseX, mouseY));
    }

    @Override
    public void setImage(String imagePath, int imageSize) {
        super.setImage(imagePath, imageSize);
        // Needs mask, so it is only valid after construction; the image joins the top area after
        // the background and overlay children.
        mask.addChild(image);
    }

    @Override
    public void setItem(ItemStack itemStack, int size, boolean renderOverlay, boolean renderTooltip) {
        super.setItem(itemStack, size, renderOverlay, renderTooltip);
        mask.addChild(item);
    }

    @Override
    public void setTextElement(String textStr) {
        super.setTextElement(textStr);
        text.setOriginAndAlign(Relative.CENTER);
        // The label is centered inside the bottom strip rather than on the whole card.
        bottomRectangle.addChild(text);
    }

    public List<String> getTags() {
        return tags;
    }
}
