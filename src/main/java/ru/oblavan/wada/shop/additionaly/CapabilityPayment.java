/*
 * Holds one way to pay for a capability. Each instance has its own UUID, so a click can name
 * exactly which option was chosen, and its label is fixed when it is built. CapabilityElement
 * turns each instance into a button that sends this UUID.
 */
package ru.oblavan.wada.shop.additionaly;

import java.util.UUID;

import ru.oblavan.wada.util.NumberFormatter;

public final class CapabilityPayment {

    private final UUID uuid;

    private final double value;
    private final String currencyId;
    private final String displayText;
    private final String currencyEmoji;

    public CapabilityPayment(final UUID uuid, final double value,
                             final String currencyId, final String currencyEmoji,
                             final String displayText) {

        this.uuid = uuid;

        this.value = value;
        this.currencyId = currencyId;
        this.currencyEmoji = currencyEmoji;

        // A non-empty displayText wins. Otherwise the emoji prefix is added only when currencyId
        // is non-empty, so an empty id shows just the formatted number. A null displayText throws
        // here.
        if (!displayText.isEmpty()) {
            this.displayText = displayText;
        } else if (!currencyId.isEmpty()) {
            this.displayText = currencyEmoji + " " + NumberFormatter.formatLargeNumber(value);
        } else {
            this.displayText = NumberFormatter.formatLargeNumber(value);
        }

    }

    public final UUID getUuid() {
        return this.uuid;
    }

    public final String getDisplayText() {
        return this.displayText;
    }
}
