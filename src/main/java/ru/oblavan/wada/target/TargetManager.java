/*
 * Runs the goals overlay: a panel with a title row counting completed goals, and a list of goal
 * rows keyed by string id. Server messages update progress and the display mode, and every change
 * ends in updateView. updateView picks the panel's position and the shared width field, then
 * resizes each row to match. The Tab key is watched both by a key event and by per-tick polling,
 * so the panel can follow the key being held.
 */
package ru.oblavan.wada.target;

import dev.xdark.clientapi.event.input.KeyPress;

import java.util.HashMap;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class TargetManager extends AbstractModule {
    private final VerticalLayout panel;
    private final VerticalLayout targetsLayout;
    private final TargetWithoutCheckBox titleTarget;
    private final HashMap<String, BaseTarget> targets = new HashMap<>();
    /**
     * Each target reads this width in updateSize. It is 270 when docked to the left and 456 when
     * centred for Tab.
     */
    public double width = 270;
    private boolean isLeftSide = true;
    private boolean isTab = false;
    private boolean isTabPressed;

    public TargetManager() {
        panel = new VerticalLayout(32);
        panel.setInset(new V3(14, 14))
                .setOutline(2)
                .setOutlineColor(Palette.GREY.alpha(0.68))
                .setColor(Palette.BLACK.alpha(0.68))
                .setOrigin(Relative.LEFT).setAlign(Relative.LEFT)
                .setPos(new V3(16, 0));
        panel.setEnabled(false);

        Overlay.add(panel);

        // The title row's steps and progress hold the number of goals and the number completed.
        titleTarget = new TargetWithoutCheckBox(this, "Достигните целей", 0);    // Конструктор с 0 шагов
        panel.addChild(titleTarget);
        titleTarget.updateSize();

        targetsLayout = new VerticalLayout(14);
        panel.addChild(targetsLayout);

        Enginex.registerEvent(KeyPress.class, (event) -> {
            int key = event.getKey();

            if (key == Keyboard.KEY_TAB) updateView();
        });

        // Polling the key state each tick catches a change of Tab state, including a release, and
        // redraws the view whenever it flips.
        panel.onPreTick(e -> {
            boolean isTabPressed = Keyboard.isKeyDown(Keyboard.KEY_TAB);

            if (this.isTabPressed != isTabPressed) {
                this.isTabPressed = isTabPressed;
                updateView();
            }
        });
    }

    @Override
    public final void unload() {}

    public final void progress(ModTransfer data) {
        String id = data.readString();
        // An unknown id returns before the progress int is read.
        if (!targets.containsKey(id)) return;

        BaseTarget target = targets.get(id);
        target.setProgress(data.readInt());

        updateTotalCompleted();
    }

    public final void view(ModTransfer data) {
        isLeftSide = data.readBoolean();
        isTab = data.readBoolean();
        updateView();
    }

    public final void addTarget(String id, BaseTarget target) {
        targets.put(id, target);
        targetsLayout.addChild(target);

        updateTotalCompleted();
        updateView();
    }

    public final void removeTarget(String id) {
        if (!targets.containsKey(id)) return;

        targetsLayout.removeChild(targets.remove(id));
        updateTotalCompleted();
        updateView();
    }

    private void updateTotalCompleted() {
        int completed = 0;

        // With 3 targets and 2 complete, the title's progress becomes 2 of 3.
        for (BaseTarget target : targets.values()) completed += target.isCompleted() ? 1 : 0;

        titleTarget.setSteps(targets.size()).setProgress(completed);
    }

    private void updateView() {
        panel.setEnabled(false);

        // With no targets the panel stays hidden.
        if (targets.size() == 0) return;

        // Holding Tab in Tab mode centres the panel. Otherwise it docks left only when left side
        // is set. If neither applies, the panel stays hidden, so Tab-only mode shows it only while
        // Tab is held.
        if (isTab && Keyboard.isKeyDown(Keyboard.KEY_TAB)) {
            panel.setOrigin(Relative.CENTER).setAlign(Relative.CENTER).setPos(new V3());
            width = 456;
            panel.setEnabled(true);
        } else if (isLeftSide) {
            panel.setOrigin(Relative.LEFT).setAlign(Relative.LEFT).setPos(new V3(16, 0));
            width = 270;
            panel.setEnabled(true);
        }

        // Rows are resized after width changes, so that wrapping and bar widths use the new panel
        // width before the layouts rescale.
        for (BaseTarget target : targets.values()) target.updateSize();

        titleTarget.updateSize();
        targetsLayout.rescale();
        panel.rescale();
    }
}
