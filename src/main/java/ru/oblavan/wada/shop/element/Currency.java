/*
 * Shows a currency as a horizontal row with 8 px spacing: emoji first, then an amount. The amount
 * starts empty until setValue fills it. The id is only stored and returned.
 */
package ru.oblavan.wada.shop.element;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Text;

public final class Currency extends HorizontalLayout {

    private final String id;
    private final Text emoji;
    private final Text value;

    public Currency(final String id, final String emoji) {
        this.id = id;

        this.setSpacing(8);

        this.emoji = new Text(emoji);
        this.emoji.setLineHeight(24);

        this.value = new Text();
        this.value.setLineHeight(24);

        // The order of the array sets the display order: emoji, then amount.
        this.addChild(new AbstractElement[]{this.emoji, this.value});
    }

    public final String getCurrencyId() {
        return id;
    }

    public final String getEmoji() {
        return this.emoji.getText();
    }

    /**
     * Replaces only the amount; the emoji set at construction stays.
     */
    public final void setValue(final String value) {
        this.value.setValue(value);
    }
}
