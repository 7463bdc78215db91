/*
 * Shows a modal confirmation overlay with a message and two buttons, fills it from a ModTransfer
 * packet in open, and sends the choice back on "wada:confirm_request" as the request UUID plus a
 * boolean. The whole overlay is built once in the instance initializer and is shown or hidden only
 * through the background's enabled flag. isEnabled marks a pending request, and while it is set
 * every screen display event is cancelled and counted as a cancel. An invisible screen is opened
 * only when no screen is shown, and close shuts it only if it is still the current screen.
 */
package ru.oblavan.wada.confirm;

import dev.xdark.clientapi.event.gui.ScreenDisplay;

import java.util.UUID;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.Button;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.renderer.contexts.PostOverlay;
import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class ConfirmRequest extends AbstractModule {

    private final Rectangle background;
    private final VerticalLayout layout;
    private final HorizontalLayout buttonLayout;
    private final Text text;
    private final Button confirmButton;
    private final Button cancelButton;

    private final GuiScreen emptyScreen;
    private boolean isEnabled;

    private UUID requestUUID;

    {
        background = new Rectangle();
        // Starts hidden on render layer 10; open enables it and close disables it again.
        background.setColor(Palette.BLACK.alpha(0.86)).setRenderLayer(10).setEnabled(false);
        // Before each transform the dimmed backdrop is sized to a clone of the overlay size, so it
        // keeps covering the overlay after a resize.
        background.onPreTransform(element -> background.setSize(PostOverlay.get().getSize().clone()));
        PostOverlay.add(background);

        layout = new VerticalLayout(24);
        layout.setInset(14).setColor(Palette.GREY_MIDDLE.alpha(0.62)).setOriginAndAlign(Relative.CENTER);
        background.addChild(layout);

        text = new Text();
        text.setLineHeight(24).setOrigin(Relative.CENTER);
        layout.addChild(text);

        buttonLayout = new HorizontalLayout(10);
        layout.addChild(buttonLayout);

        confirmButton = new Button(ButtonColor.BLUE);
        // Confirm replies true and cancel replies false, both with the UUID read in open, and both
        // then hide the overlay.
        confirmButton.onLeftClick(element -> {
            new ModTransfer().writeUUID(requestUUID).writeBoolean(true).send("wada:confirm_request");
            close();
        });
        buttonLayout.addChild(confirmButton);

        cancelButton = new Button(ButtonColor.RED);
        cancelButton.onLeftClick(element -> cancel());
        buttonLayout.addChild(cancelButton);

        emptyScreen = new GuiScreen();
        // Alpha 0 keeps this screen invisible behind the overlay.
        emptyScreen.getColor().setA(0);

        // Any other screen opening while the request is shown counts as a cancel
        Enginex.registerEvent(ScreenDisplay.class, event -> {
            // Nothing happens when no request is pending, so other screens open normally.
            if (isEnabled) {
                event.setCancelled(true);
                cancel();
            }
        });
    }

    @Override
    public final void unload() {
    }

    public final void open(ModTransfer data) {
        // Fields are read in a fixed order (UUID, message, confirm label, cancel label), and the
        // sender must write them in that same order.
        requestUUID = data.readUUID();
        String text = data.readString();
        String confirmText = data.readString();
        String cancelText = data.readString();

        setButtonText(confirmButton, confirmText);
        setButtonText(cancelButton, cancelText);

        // The button labels are set first, because the button row's width is read here and passed
        // to setAutoSkip.
        this.text.setValue(text).setAutoSkip(buttonLayout.getSize().getX());
        background.setEnabled(true);

        // isEnabled is set only after this, so a ScreenDisplay event raised by this open is not
        // turned into an immediate cancel.
        if (Enginex.getScreen() == null) emptyScreen.open();
        isEnabled = true;

        // Over 0.15 the backdrop fades in while the layout shrinks from scale 1.2 at progress 0 to
        // 1.0 at progress 1.
        Animation.play(background, "play", 0.15, ((element, progress) -> {
            background.setAlpha(progress);
            layout.getScale().set(1.2 - 0.2 * progress);
        }));
    }

    /**
     * Width is the label width plus 32 with a minimum of 200, so a 120-wide label gives 200 and a
     * 190-wide label gives 222; the height is kept.
     */
    private static void setButtonText(Button button, String text) {
        button.setText(text);
        button.setSize(new V3(
                Math.max(button.getText().getSize().getX() + 32, 200),
                button.getSize().getY()));
    }

    private void cancel() {
        new ModTransfer().writeUUID(requestUUID).writeBoolean(false).send("wada:confirm_request");
        close();
    }

    private void close() {
        isEnabled = false;

        // A screen that has since replaced the empty screen is left open.
        if (Enginex.getScreen() == emptyScreen.getScreen()) emptyScreen.close();
        background.setEnabled(false);
    }
}
