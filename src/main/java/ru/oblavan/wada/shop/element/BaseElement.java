/*
 * Base for shop tiles: a grey Button that carries the element's UUID. Its shared click handler
 * sends the menu UUID followed by the element UUID on wada:shop_click, but only while a ShopMenu
 * is the current screen. Helper methods create a discount badge, an image, an item render or a
 * text. Image and text are only created here; subclasses position them and add them as children.
 */
package ru.oblavan.wada.shop.element;

import dev.xdark.clientapi.item.ItemStack;

import java.util.UUID;
import java.util.function.Consumer;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Button;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.ItemRender;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.shop.ShopMenu;

public class BaseElement extends Button {

    protected Image image;
    protected Text text;
    protected ItemRender item;

    protected UUID elementUUID;

    /**
     * The lambda reads elementUUID when it runs, not when it is created. It therefore sees the
     * value set in the constructor, even though this field initialiser runs before the constructor
     * body.
     */
    protected Consumer<AbstractElement> consumer = element -> {
        final GuiScreen currentScreen = Enginex.getCurrentScreen();
        if (currentScreen instanceof ShopMenu) {
            new ModTransfer()
                    .writeUUID(((ShopMenu) currentScreen).getUuid())
                    .writeUUID(this.elementUUID)
                    .send("wada:shop_click");
        }
    };

    public BaseElement(final UUID elementUUID) {
        super(ButtonColor.GREY);

        this.elementUUID = elementUUID;

        this.onLeftClick(consumer);
    }

    /**
     * The badge is a red rounded rectangle sized to its text plus 12 on each axis, anchored to the
     * top and raised by 6. The label concatenates the raw double, so 15 shows as "15.0%".
     */
    public final void addDiscount(final double value) {
        final Text discount = new Text(value + "%");
        discount.setLineHeight(24)
                .setOriginAndAlign(Relative.CENTER);

        final CarvedRectangle discBack = new CarvedRectangle(2);
        discBack.setSize(discount.getSize().clone().add(new V3(12, 12)))
                .setColor(Palette.RED)
                .setOriginAndAlign(Relative.TOP)
                .setPos(new V3(0, -6))
                .addChild(discount);

        this.addChild(discBack);
    }

    public void setImage(final String imagePath, final int imageSize) {
        this.image = new Image(imagePath);
        this.image.setOriginAndAlign(Relative.CENTER)
                .setSize(new V3(imageSize, imageSize));

    }

    public void setItem(final ItemStack itemStack, final int size,
                        final boolean renderOverlay, final boolean renderTooltip) {
        this.item = new ItemRender(itemStack, renderOverlay, renderTooltip);
        this.item.setOriginAndAlign(Relative.CENTER)
                .setSize(new V3(size, size, size));
        // The item render gets the same handler, so clicking the item itself also sends the click
        // message.
        this.item.onLeftClick(consumer);

    }

    /**
     * Only creates the Text. Overriding subclasses style it and attach it to the layout.
     */
    public void setTextElement(final String textStr) {
        this.text = new Text(textStr);
    }

}
