/*
 * A progress bar for one booster, showing the icon and booster name on the left and the player's
 * name on the right. A player name wider than the space left over goes into a mask and scrolls as
 * a two-copy marquee; a shorter one is pinned 8 units from the right edge. When progress falls to
 * zero, the bar asks its BoosterManager to remove it by UUID. While it is hovered with no screen
 * or only chat open, it shows a tooltip with the remaining time, which calcTime builds from the
 * inherited end time.
 */
package ru.oblavan.wada.booster;

import dev.xdark.clientapi.gui.Screen;
import dev.xdark.clientapi.gui.ingame.ChatScreen;
import dev.xdark.clientapi.language.Locale;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.element.ProgressBar;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.i18n.I18n;

public final class BoosterElement extends ProgressBar {

    private final UUID uuid;

    public BoosterElement(
            BoosterManager boosterManager,
            UUID uuid,
            String icon,
            String name,
            String player,
            Color color
    ) {
        super(0, 0, color);
        this.uuid = uuid;

        setCarveSize(2);
        setSize(new V3(287 - 6, 32));
        // Starts full, and the manager then either sets a timer or holds it at 1.
        setProgress(1);

        setInteractive(true);
        onPostRender(element -> {
            Screen screen = Enginex.getScreen();
            // The tooltip needs a nonzero timer start.
            if (isHover && (screen == null || screen instanceof ChatScreen) && getTimerStart() != 0L) {
                Enginex.getCustomTooltip().render(I18n.of("wada.booster.tooltip", calcTime()));
            }
        });

        text
                .setValue(I18n.of("wada.booster.name", icon, name))
                .setOrigin(Relative.LEFT)
                .setAlign(Relative.LEFT)
                .setPos(new V3(8, 0));

        onChangeProgress((element, value) -> {
            // Only progress of exactly 0.0 triggers removal.
            if (value != 0.0) return;
            boosterManager.removeBooster(uuid);
        });

        Text playerText = new Text(Enginex.clearAmpCodes(player));
        // The player name gets whatever is left of 257 units after the booster label.
        double maxSize = 257 - text.getSize().getX();

        if (playerText.getSize().getX() > maxSize) {
            Mask playerMask = new Mask(false);
            playerMask
                    .setOrigin(Relative.RIGHT)
                    .setAlign(Relative.RIGHT)
                    .setPos(new V3(-8, 0))
                    .setSize(new V3(maxSize, 32));
            addChild(playerMask);

            playerText.setOrigin(Relative.RIGHT).setAlign(Relative.RIGHT);
            playerMask.addChild(playerText);
            // The cycle length is the name's scaled width plus a 32-unit gap. The second copy
            // starts one cycle behind the first.
            final double end = playerText.getSize().getX() * playerText.getAbsoluteScale().getX() + 32;

            Text secondPlayerText = new Text(Enginex.clearAmpCodes(player));
            secondPlayerText
                    .setOrigin(Relative.RIGHT)
                    .setAlign(Relative.RIGHT)
                    .setPos(new V3(-end, 0));

            playerMask.addChild(secondPlayerText);

            // Two copies of the name scroll one after another and wrap around to form a marquee
            onPreRender(element -> {
                double delta = Enginex.getPartialTicks() * 1.25D;
                playerText.getPos().add(delta, 0, 0);
                secondPlayerText.getPos().add(delta, 0, 0);

                if (playerText.getPos().getX() > end) {
                    // Jumping back two cycles puts a copy one cycle behind the other. With end
                    // 100, the first copy passing 101 goes to -99 while the second is near 1.
                    playerText.getPos().subtract(end * 2.0, 0, 0);
                }

                if (secondPlayerText.getPos().getX() > end) {
                    secondPlayerText.getPos().subtract(end * 2.0D, 0, 0);
                }
            });
        } else {
            playerText.setOrigin(Relative.RIGHT).setAlign(Relative.RIGHT).setPos(new V3(-8, 0));
            addChild(playerText);
        }
    }

    private String calcTime() {
        // Whole seconds left, truncated by integer division; zero gives an empty string.
        int time = (int)((endTime - Instant.now().toEpochMilli()) / 1000);
        if (time == 0) return "";

        // Splits the seconds into units, so 90061 s becomes 1 day, 1 hour, 1 minute and 1 second.
        int day = (int)Math.floor(time / 86400.0F);
        int hour = (int)Math.floor((time - 86400.0F * day) / 3600.0F);
        int min = (int)Math.floor((time - 86400.0F * day - hour * 3600) / 60.0F);
        int sec = time % 60;

        List<Object> list = new ArrayList<>();
        Locale locale = Enginex.getClientApi().languageManager().getCurrentLocale();

        if (day > 0) {
            list.add(locale.formatMessage(I18n.of("wada.booster.time.day", day), new Object[0]));
        }

        // Once a larger unit appears, every smaller one is listed too, so 3600 s lists hour 1, min
        // 0 and sec 0. A negative time lists nothing.
        if (hour > 0 || day > 0) {
            list.add(locale.formatMessage(I18n.of("wada.booster.time.hour", hour), new Object[0]));
        }

        if (min > 0 || hour > 0 || day > 0) {
            list.add(locale.formatMessage(I18n.of("wada.booster.time.min", min), new Object[0]));
        }

        if (sec > 0 || min > 0 || hour > 0 || day > 0) {
            list.add(locale.formatMessage(I18n.of("wada.booster.time.sec", sec), new Object[0]));
        }

        return I18n.of("wada.booster.time", list.toArray());
    }

}
