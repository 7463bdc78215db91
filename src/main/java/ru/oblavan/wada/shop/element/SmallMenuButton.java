/*
 * Builds a compact grid tile 108 high whose width grows with elementSize, up to 7 columns. An
 * image or item shown above a bottom label, and the tags it was given are returned by getTags. The
 * label is the payment's display text when that is non-empty. Otherwise it is a currency amount
 * when the caller's text is empty and the payment has a currency. Otherwise it is the caller's
 * text.
 */
package ru.oblavan.wada.shop.element;

import dev.xdark.clientapi.item.ItemStack;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.shop.additionaly.Payment;
import ru.oblavan.wada.util.NumberFormatter;

public final class SmallMenuButton extends BaseElement {

    /**
     * A copy of the tags passed in, so later changes to the caller's list do not reach it. getTags
     * returns this same list, not a copy.
     */
    private final ArrayList tagList = new ArrayList<>();
    private final Payment payment;

    public SmallMenuButton(final UUID elementUUID, final int elementSize, String text, final double discount,
                           final ArrayList tags, final Payment payment) {
        super(elementUUID);

        final int maxElementSize = elementSize > 7 ? 7 : elementSize;
        // Width covers columns of 114 with 14 px gaps between them. elementSize 3 gives 3*114 +
        // 2*14 = 370, and anything above 7 is capped at 7, giving 882.
        this.setSize(new V3(maxElementSize * 114.0 + (maxElementSize - 1) * 14, 108));

        this.setButtonColor(ButtonColor.GREY);

        this.tagList.addAll(tags);

        this.payment = payment;

        // A null payment leaves the caller's text unchanged.
        if (payment != null) {
            final String displayText = payment.getDisplayText();
            if (!displayText.isEmpty()) {
                text = displayText;
            } else if (text.isEmpty() && !payment.getCurrencyId().isEmpty()) {
                text = payment.getCurrencyEmoji() + " " + NumberFormatter.formatLargeNumber(payment.getValue());
            }
        }

        this.setTextElement(text);

        if (discount != 0) this.addDiscount(discount);

    }

    @Override
    public final void updateHoverState(final double mouseX, final double mouseY,
                                       final boolean shouldBeCall) {
        // Hover is on only when the tile is interactive, the caller allows it and the mouse is
        // inside the 2D bounds; if any of these is false, hover is cleared.
        this.setHoverState(this.isInteractive() && shouldBeCall && this.getHover2d(mouseX, mouseY));
    }

    @Override
    public final void setImage(final String imagePath, final int imageSize) {
        super.setImage(imagePath, imageSize);
        // Raises the image by a quarter of (height - 48), which is 15 px for a height of 108.
        // Inserting at index 0 places it before the existing children.
        this.image.setPos(new V3(0, - (super.getSize().getY() - 48) / 4));
        this.addChild(0, image);
    }

    @Override
    public final void setItem(final ItemStack itemStack, final int size,
                              final boolean renderOverlay, final boolean renderTooltip) {
        super.setItem(itemStack, size, renderOverlay, renderTooltip);
        this.item.setPos(new V3(0, - (super.getSize().getY() - 48) / 4));
        this.addChild(0, item);
    }

    @Override
    public final void setTextElement(final String textStr) {
        super.setTextElement(textStr);
        this.text.setOriginAndAlign(Relative.BOTTOM)
                .setPos(new V3(0, -14));
        // Anchored to the bottom centre, 14 px above the edge. It is appended after any image or
        // item inserted at index 0.
        this.addChild(text);
    }

    public final List<String> getTags() {
        return this.tagList;
    }

}
