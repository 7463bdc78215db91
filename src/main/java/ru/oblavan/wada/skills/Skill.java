/*
 * Draws one 56×80 skill slot, with a masked 48×48 icon at the top, the key label at the bottom and
 * a hidden stack-count badge at the top right. Behind them, a progress bar rotated -90 degrees
 * serves as a vertical cooldown fill. activate sets the bar to full, starts its timer and greys
 * out the icon and key label. The progress callback then shows the whole seconds left in place of
 * the key. When the count reaches zero, it restores the key text and colors and fades the tile
 * from green to its normal black.
 */
package ru.oblavan.wada.skills;

import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.Mask;
import ru.oblavan.enginex.element.ProgressBar;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class Skill extends CarvedRectangle {

    private final String key;
    private final ProgressBar progressBar;
    private final Image image;

    private final Text keyText;
    private final Text countText;

    public Skill(String texture, String key) {
        super(2);

        setSize(new V3(56, 80));
        setColor(Palette.BLACK.alpha(0.62));
        setOutlineColor(Palette.GREY.alpha(0.62));
        setOutline(2);

        this.key = key;

        this.progressBar = new ProgressBar(0);
        // The bar is sized 80×56, the tile's height and width swapped, because the -90 degree
        // rotation makes it fill along the tile's height; its track color is fully transparent.
        progressBar.setCarveSize(2).setSize(new V3(80, 56)).setColor(new Color(0, 0, 0, 0));
        progressBar.setRotation(new V3(0, 0, -90)).setAlign(Relative.BOTTOM_LEFT);

        progressBar.getBar().setOutline(2).setColor(Palette.RED.alpha(0.62));

        addChild(progressBar);

        Mask mask = new Mask();
        mask.setCarveSize(2).setOrigin(Relative.TOP).setAlign(Relative.TOP).setPos(new V3(0, 4)).setSize(new V3(48, 48));
        addChild(mask);

        image = new Image(texture);
        image.setSize(new V3(48, 48));
        mask.addChild(image);

        keyText = new Text("[" + key + "]");
        keyText.setOrigin(Relative.BOTTOM).setAlign(Relative.BOTTOM).setPos(new V3(0, -6)).setColor(new Color("FFCA42")).setRenderLayer(1);
        addChild(keyText);

        countText = new Text("");
        countText.setShadow(true).setOriginAndAlign(Relative.TOP_RIGHT).setPos(new V3(-4, 4)).setColor(Palette.GREY_LIGHT).setEnabled(false);
        addChild(countText);

        // Cooldown finished: restore the key label and flash the background; otherwise show remaining seconds
        progressBar.onChangeProgress(((element, remaining) -> {
            // Only an exact 0 counts as finished; any positive remainder takes the countdown path
            // below.
            if (remaining == 0) {
                keyText.setValue("[" + key + "]").setColor(Palette.YELLOW_LIGHT);
                image.setColor(Palette.WHITE);
                Animation.play(this, "play",
                        0.75,
                        (target, progress) -> setColor(Palette.GREEN_LIGHT.alpha(0.82).progressTo(Palette.BLACK.alpha(0.62), progress))
                );
                return;
            }
            // Seconds left = timer length in ms × remaining fraction ÷ 1000, rounded up: a 5000 ms
            // timer at 0.41 gives 2050 ms and shows 3, so a running cooldown never displays 0.
            long seconds = (long) Math.ceil(((progressBar.getTimerEnd() - progressBar.getTimerStart()) * remaining) / (double) 1000);
            keyText.setValue(String.valueOf(seconds));
        }));
    }

    public void setCount(int count) {
        // A count of 1 or less hides the badge; 2 and up shows "x2", "x3" and so on.
        if (count <= 1) {
            countText.setEnabled(false);
            return;
        }
        countText.setValue("x" + count).setEnabled(true);
    }

    public void activate(double duration) {
        // Progress is set to full before the timer starts so the countdown runs down from 1; the
        // duration in seconds becomes milliseconds, with 1.5 turning into 1500 ms.
        progressBar.setProgressInstant(1);
        progressBar.setTimer((long) (duration * 1000));

        keyText.setColor(Palette.GREY_LIGHT);
        image.setColor(Palette.GREY.alpha(0.82));

        // The bar flashes from light red to translucent red over 0.75 s.
        Animation.play(this, "play",
                0.75,
                (element, progress) -> progressBar.getBar().setColor(Palette.RED_LIGHT.getColor().progressTo(
                        Palette.RED.alpha(0.62), progress))
        );
    }
}
