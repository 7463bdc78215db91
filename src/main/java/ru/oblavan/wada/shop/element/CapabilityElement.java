/*
 * Builds an 882-wide shop row for a capability. The title and description are stacked on the left,
 * one green button per CapabilityPayment sits on the right, and a discount badge is added when the
 * discount is non-zero. Each payment button sends the menu UUID, the element UUID and that
 * payment's UUID on wada:shop_click, one more UUID than the base handler sends. The row's height
 * follows the text column, so both texts must be added before setSize runs.
 */
package ru.oblavan.wada.shop.element;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Button;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.shop.ShopMenu;
import ru.oblavan.wada.shop.additionaly.CapabilityPayment;

public final class CapabilityElement extends BaseElement {

    private final List<CapabilityPayment> capabilityPayments;
    private final Text title;
    private final HorizontalLayout buttonsLayout;
    private final VerticalLayout textsLayout;

    public CapabilityElement(final UUID elementUUID, final String titleText, final String description,
                             final double discount, final ArrayList<CapabilityPayment> capabilityPayments) {
        super(elementUUID);

        // The caller's list is stored as passed and is read only during construction here.
        this.capabilityPayments = capabilityPayments;

        this.setActive(false);

        this.setButtonColor(ButtonColor.GREY);

        // textsLayout must exist before setTextElement is called below, because the override adds
        // the description to it.
        this.textsLayout = new VerticalLayout(40);
        textsLayout.setInset(14)
                .setOriginAndAlign(Relative.TOP_LEFT);
        this.buttonsLayout = new HorizontalLayout(14);
        buttonsLayout.setInset(14)
                .setOriginAndAlign(Relative.TOP_RIGHT);
        this.addChild(textsLayout,buttonsLayout);


        this.title = new Text(titleText);
        title.setLineHeight(32)
                .setAutoSkip(500)
                .setScale(new V3(1.5, 1.5));
        textsLayout.addChild(title);

        this.setTextElement(description);

        // Height is read from the text column after both title and description are in it. The
        // buttons row does not affect the height.
        this.setSize(new V3(882,textsLayout.getSize().clone().getY()));

        if (!capabilityPayments.isEmpty()) {
            for (final CapabilityPayment capabilityPayment : capabilityPayments) {
                // Each button is sized to its label plus 32 by 24. An empty payment list gives a
                // row with no buttons.
                final Button button = new Button(capabilityPayment.getDisplayText(), ButtonColor.GREEN);
                button.setSize(button.getText()
                        .getSize().clone()
                        .add(new V3(32, 24)))
                        .onLeftClick(element -> {
                            // The lambda captures this loop's payment, so each button sends its
                            // own payment UUID as the third value.
                            final GuiScreen currentScreen = Enginex.getCurrentScreen();
                            if (currentScreen instanceof ShopMenu) {
                                new ModTransfer()
                                        .writeUUID(((ShopMenu) currentScreen).getUuid())
                                        .writeUUID(this.elementUUID)
                                        .writeUUID(capabilityPayment.getUuid())
                                        .send("wada:shop_click");
                            }
                        });

                this.buttonsLayout.addChild(button);
            }
        }

        // A discount of exactly 0 means no badge; any other value, negative included, adds one.
        if (discount != 0) this.addDiscount(discount);

    }

    @Override
    public final boolean mouseClick(final int button) {
        if (!this.enabled) {
            return false;
        }

        // super.mouseClick is never called; the row reacts only through its payment buttons and
        // other children, and the first child that handles the click stops the loop.
        for (AbstractElement child : this.childs) {
            if (child.mouseClick(button)) {
                return true;
            }
        }

        return false;

    }

    @Override
    public final void setTextElement(final String textStr) {
        super.setTextElement(textStr);
        this.text.setLineHeight(32).setAutoSkip(854);
        textsLayout.addChild(text);
    }
}
