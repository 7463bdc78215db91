/*
 * Shows a fixed icon in place of a counter whatever the step count, and only its colour and the
 * description's colour change when the target completes.
 */
package ru.oblavan.wada.target;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Palette;

public final class FlagTarget extends BaseTarget {
    public FlagTarget(TargetManager targetManager, String text, int steps) {
        super(targetManager, text, steps);
    }

    @Override
    public final void updateProgress() {
        if (isCompleted()) {
            // The same icon is used in both states, so completion is marked by the green colour
            // and the plain description alone.
            progressText.setValue("\ue40a").setColor(Palette.GREEN_LIGHT);
            description.setValue(Enginex.clearAmpCodes(text)).setColor(Palette.GREEN_LIGHT);
        } else {
            progressText.setValue("\ue40a").setColor(Palette.WHITE);
            description.setValue(text).setColor(Palette.WHITE);
        }
    }
}
