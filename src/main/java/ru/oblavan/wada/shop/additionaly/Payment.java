/*
 * Holds a product's price: amount, currency id, emoji and a label that is fixed at construction.
 * The menu buttons read it to build their bottom text.
 */
package ru.oblavan.wada.shop.additionaly;

import ru.oblavan.wada.util.NumberFormatter;

public final class Payment {

    private final double value;
    private final String currencyId;
    private final String displayText;
    private final String currencyEmoji;

    public Payment(final double value, final String currencyId, final String currencyEmoji, final String displayText) {

        this.value = value;
        this.currencyId = currencyId;
        this.currencyEmoji = currencyEmoji;

        // Unlike CapabilityPayment, an empty displayText always gets the emoji prefix, even when
        // currencyId is empty. An empty emoji therefore leaves a leading space before the number.
        if (!displayText.isEmpty()) {
            this.displayText = displayText;
        } else {
            this.displayText = currencyEmoji + " " + NumberFormatter.formatLargeNumber(value);
        }

    }

    public final double getValue() {
        return this.value;
    }

    public final String getCurrencyId() {
        return this.currencyId;
    }

    public final String getDisplayText() {
        return this.displayText;
    }

    public final String getCurrencyEmoji() {
        return this.currencyEmoji;
    }
}
