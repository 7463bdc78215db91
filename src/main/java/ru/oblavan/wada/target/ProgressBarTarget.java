/*
 * Adds a row of bar segments under a target's text, one per step, with completed steps coloured
 * green. The segments are rebuilt from scratch every time the size is recomputed.
 */
package ru.oblavan.wada.target;

import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class ProgressBarTarget extends BaseTarget {
    private HorizontalLayout layout = new HorizontalLayout(4);

    public ProgressBarTarget(TargetManager targetManager, String text, int steps) {
        super(targetManager, text, steps);

        layout.setOrigin(Relative.BOTTOM_LEFT).setAlign(Relative.BOTTOM_LEFT);
        addChild(layout);

        updateSize();
    }

    @Override
    public final void updateSize() {
        // The super constructor calls updateSize before this class's field initialiser runs, so
        // layout is still null on that first call. The constructor calls updateSize again once
        // layout exists.
        if (layout == null) return;

        if (layout.getChilds() != null) layout.getChilds().clear();
        super.updateSize();

        // One step or fewer gets no bars; earlier segments were already cleared above.
        if (steps <= 1) return;

        getSize().add(0, 7, 0);
        // Segments fill the width minus the 4-unit gaps between them. For example, width 270 with
        // 4 steps gives (270 − 12) / 4 = 64.5 per segment.
        double partSizeX = (getSize().getX() - ((steps - 1) << 2)) / steps;

        for (int i = 0; i < steps; i++) {
            Rectangle rect = new Rectangle();
            rect.setSize(new V3(partSizeX, 2)).setColor(i < progress ? Palette.GREEN_LIGHT : Palette.WHITE);

            layout.addChild(rect);
        }
    }
}
