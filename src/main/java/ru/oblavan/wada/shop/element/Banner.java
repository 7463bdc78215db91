/*
 * Builds an 882 by 160 banner tile. An image sits inside a rounded mask, a translucent outlined
 * rectangle lies over the image, a scaled title sits top left and a coloured button sits bottom
 * left. The button reuses the inherited click handler, so it sends the same shop_click message,
 * with the banner's UUID, as the base element. The banner calls setActive(false) and overrides
 * mouseClick so that only its children respond to clicks.
 */
package ru.oblavan.wada.shop.element;

import java.util.UUID;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Button;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class Banner extends BaseElement {

    private CarvedRectangle overImage;
    private Text titleText;
    private final Mask mask;
    private final Button bannerButton;

    public Banner(final UUID elementUUID, final String text, final String buttonText,
                  final int buttonColor, final String imagePath,
                  final int imageSizeX, final int imageSizeY) {
        super(elementUUID);

        this.setActive(false);

        this.setSize(new V3(882, 160));

        this.mask = new Mask(4);
        mask.setSize(new V3(882, 160));
        this.addChild(mask);

        Image image = new Image(imagePath);
        image.setSize(new V3(imageSizeX, imageSizeY));
        mask.addChild(image);

        // The overlay, and with it the title and the button, is a child of the image rather than
        // the mask, so all three are positioned relative to the image.
        this.overImage = new CarvedRectangle(4);
        overImage.setOutlineColor(Palette.GREY_MIDDLE)
                .setColor(Palette.GREY_MIDDLE.alpha(0.1))
                .setSize(new V3(882, 160));
        image.addChild(overImage);

        this.setTextElement(text);

        this.bannerButton = new Button();
        // getByColor can return null when the int colour has no matching ButtonColor; BLUE is then
        // used instead.
        final ButtonColor bannerButtonColor = ButtonColor.getByColor(new Color(buttonColor));
        bannerButton.setText(buttonText)
                .setButtonColor(bannerButtonColor == null ? ButtonColor.BLUE : bannerButtonColor)
                .setAlign(Relative.BOTTOM_LEFT)
                .setOrigin(Relative.BOTTOM_LEFT)
                .setPos(new V3(26, - 38));
        // The button's size comes from its label: text size plus 48 in width and 24 in height,
        // which gives 24 px of padding on each side and 12 px above and below.
        final V3 textSize = bannerButton.getText().getSize().clone();
        bannerButton.setSize(textSize.clone().add(new V3(48, 24)));
        bannerButton.onLeftClick(this.consumer);


        this.overImage.addChild(bannerButton);

    }

    @Override
    public final boolean mouseClick(int button) {
        // Children are tried in order, and the first one that handles the click ends the loop.
        // super.mouseClick is never called, so the banner's own handler is not triggered through
        // this path.
        if (!this.enabled) {
            return false;
        }

        for (AbstractElement child : this.childs) {
            if (child.mouseClick(button)) {
                return true;
            }
        }

        return false;

    }

    @Override
    public final void setTextElement(final String textStr) {
        // Called from the constructor once overImage exists. A later call adds a second title,
        // because the old Text is not removed.
        this.titleText = new Text(textStr);
        titleText.setLineHeight(24)
                .setAlign(Relative.TOP_LEFT)
                .setOrigin(Relative.TOP_LEFT)
                .setScale(new V3(2, 2))
                .setPos(new V3(26, 38));
        overImage.addChild(titleText);
    }
}
