/*
 * Row used for the panel title: it shows a "(progress/steps)" counter with no icon. It always
 * starts with 0 steps, whatever steps value is passed in, and so counts as complete until
 * TargetManager sets real counts through setSteps and setProgress.
 */
package ru.oblavan.wada.target;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Palette;

public final class TargetWithoutCheckBox extends BaseTarget {
    public TargetWithoutCheckBox(TargetManager targetManager, String text, int steps) {
        super(targetManager, text, 0);
    }

    @Override
    public final void updateProgress() {
        if (isCompleted()) {
            // Green is used once every goal counts as complete. This includes the empty case of 0
            // of 0.
            progressText.setValue("(" + progress + "/" + steps + ")").setColor(Palette.GREEN_LIGHT);
            description.setValue(Enginex.clearAmpCodes(text)).setColor(Palette.GREEN_LIGHT);
        } else {
            progressText.setValue("(\u00a8ffca42" + progress + "§r/" + steps + ")").setColor(Palette.WHITE);
            description.setValue(text).setColor(Palette.WHITE);
        }
    }
}
