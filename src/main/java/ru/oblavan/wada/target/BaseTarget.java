/*
 * One row in the goals panel: a wrapped description on the left and a progress label at the top
 * right. The row's width comes from TargetManager.width. setProgress, setSteps and the constructor
 * all go through updateSize, which first refreshes the texts through the overridable
 * updateProgress and then recomputes the wrap width and size. Subclasses change only how the
 * progress label and colours look.
 */
package ru.oblavan.wada.target;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.Context;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public class BaseTarget extends Context {
    private TargetManager targetManager;
    protected final Text description;
    protected final Text progressText;
    protected final String text;
    protected int steps;
    protected int progress = 0;

    public BaseTarget(TargetManager targetManager, String text, int steps) {
        this.targetManager = targetManager;
        this.text = text;
        this.steps = steps;

        description = new Text(text);
        description.setLineHeight(24);
        addChild(description);

        progressText = new Text();
        progressText.setOrigin(Relative.TOP_RIGHT).setAlign(Relative.TOP_RIGHT);
        addChild(progressText);

        updateSize();
    }

    public final BaseTarget setProgress(int progress) {
        // Progress is clamped to 0..steps. With 3 steps, 5 becomes 3 and -1 becomes 0.
        this.progress = Math.max(Math.min(progress, steps), 0);
        updateSize();
        return this;
    }

    public final BaseTarget setSteps(int steps) {
        this.steps = steps;
        updateSize();
        return this;
    }

    public final boolean isCompleted() {
        // A target with 0 steps counts as complete straight away.
        return progress >= steps;
    }

    public void updateProgress() {
        if (isCompleted()) {
            // A "(progress/steps)" counter appears only when there is more than one step;
            // single-step targets show just the icon.
            if (steps > 1) progressText.setValue("(" + progress + "/" + steps + ") \ue3f2");
            else progressText.setValue("\ue3f2");
            progressText.setColor(Palette.GREEN_LIGHT);

            // The completed description has ampersand codes removed, so the row shows in plain
            // green.
            description.setValue(Enginex.clearAmpCodes(text)).setColor(Palette.GREEN_LIGHT);
        } else {
            if (steps > 1) progressText.setValue("(\u00a8ffca42" + progress + "§r/" + steps + ") \ue3fb");
            else progressText.setValue("\ue3fb");
            progressText.setColor(Palette.WHITE);

            description.setValue(text).setColor(Palette.WHITE);
        }
    }

    public void updateSize() {
        updateProgress();

        // The description wraps in the space left after the progress label and a 10-unit gap. For
        // example, 270 − 40 − 10 = 220. The label must be updated first, which is why
        // updateProgress runs before this.
        double sizeX = targetManager.width - progressText.getSize().getX() - 10;

        description.setAutoSkip(sizeX);
        setSize(new V3(targetManager.width, description.getSize().getY()));
    }
}
