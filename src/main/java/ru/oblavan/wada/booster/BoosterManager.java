/*
 * Shows boosters as a stack in the top-left of the overlay, keyed by UUID, with a thank button
 * last. makeBooster and makePermanentBooster decode a ModTransfer message, build a BoosterElement
 * and insert it at the top, so the newest booster comes first. A timed booster whose flag is false
 * reveals the button. Clicking it, or pressing O with no screen open, sends /thx once and hides
 * it. A pre-tick check also hides it when no booster is enabled. Elements remove themselves
 * through removeBooster when their progress runs out.
 */
package ru.oblavan.wada.booster;

import dev.xdark.clientapi.event.input.KeyPress;

import java.util.HashMap;
import java.util.UUID;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class BoosterManager extends AbstractModule {

    private final VerticalLayout layout;
    private final HorizontalLayout thxLayout;

    /**
     * Maps each booster UUID to its element so removal can find it in the layout.
     */
    private final HashMap<UUID, BoosterElement> boosters = new HashMap<>();

    public BoosterManager() {
        this.layout = new VerticalLayout(8);
        this.layout.setPos(new V3(16, 16));
        Overlay.add(layout);

        this.thxLayout = new HorizontalLayout(8);
        this.thxLayout
                .setOrigin(Relative.CENTER)
                .setAlign(Relative.CENTER)
                .setEnabled(false);
        // The button row is added first, and boosters are later inserted at index 0, so it stays
        // at the bottom.
        this.layout.addChild(thxLayout);

        CarvedRectangle thxKey = new CarvedRectangle(2);
        thxKey
                .setSize(new V3(38, 26, 1))
                .setColor(Palette.BLACK.alpha(0.62))
                .setInteractive(false);
        this.thxLayout.addChild(thxKey);

        Text textKey = new Text("&6[O]");
        textKey.setOrigin(Relative.CENTER).setAlign(Relative.CENTER).setPos(new V3(1, 0));
        thxKey.addChild(textKey);

        Text textThx = new Text("Поблагодарить");
        textThx.setInteractive(false);
        this.thxLayout.addChild(textThx);

        // A click, or the O key with no screen open, sends "/thx" and hides the button.
        this.thxLayout.onLeftClick(element -> thx(true));

        Enginex.registerEvent(KeyPress.class, event -> {
            if (event.getKey() == Keyboard.KEY_O && Enginex.getScreen() == null) thx(true);
        });

        // Checked only while the button is shown. An empty map also hides it.
        this.layout.onPreTick(element -> {
            if (!thxLayout.isEnabled()) return;

            boolean any = false;

            for (BoosterElement booster : boosters.values()) {
                if (booster.isEnabled()) {
                    any = true;
                    break;
                }
            }

            this.thxLayout.setEnabled(any);
        });
    }

    @Override
    public final void unload() {
        Overlay.remove(layout);
        // Hides the button without sending the command.
        thx(false);
    }

    /**
     * Field order must match the message: UUID, icon, name, player, colour string, start, end,
     * then the flag.
     */
    public final void makeBooster(ModTransfer info) {
        UUID uuid = info.readUUID();
        String icon = info.readString();
        String name = info.readString();
        String player = info.readString();
        Color color = new Color(info.readString());
        long start = info.readLong();
        long end = info.readLong();

        // When false, the button is revealed once the booster is added.
        boolean any = info.readBoolean();

        final BoosterElement booster = new BoosterElement(
                this,
                uuid,
                icon,
                name,
                player,
                color.alpha(0.62)
        );
        boosters.put(uuid, booster);

        this.layout.addChild(0, booster);
        booster.setTimer(start, end);

        if (!any) thxLayout.setEnabled(true);
    }

    public final void makePermanentBooster(ModTransfer info) {
        UUID uuid = info.readUUID();
        String icon = info.readString();
        String name = info.readString();
        String player = info.readString();
        Color color = new Color(info.readString());

        // The message carries no timer and no flag, so the bar is held full and the button is left
        // as it is.
        final BoosterElement booster = new BoosterElement(
                this,
                uuid,
                icon,
                name,
                player,
                color.alpha(0.62)
        );
        booster.setProgressInstant(1);
        boosters.put(uuid, booster);

        this.layout.addChild(0, booster);
    }


    public final void removeBooster(UUID uuid) {
        if (!boosters.containsKey(uuid)) return;
        // Returns early for an unknown UUID, so a repeat call for the same booster does nothing.
        this.layout.removeChild(boosters.remove(uuid));
    }

    public final void thx(boolean sendCommand) {
        // The early return limits the command to one send each time the button is shown.
        if (!thxLayout.isEnabled()) return;
        if (sendCommand) Enginex.getChat().sendChatMessage("/thx");
        thxLayout.setEnabled(false);
    }

}
