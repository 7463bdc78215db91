/*
 * Sends wada:target_* packets and checks the goals panel, the first child of the Overlay: which
 * targets it lists, the progress counters drawn and how target_view switches it between a
 * left-anchored view and a centred one shown while Tab is held. The same panel element is read
 * after each batch, so its enabled flag and origin reflect every packet sent before.
 */
package ru.oblavan.wada.target;

import org.junit.Test;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * wada:target_*: the goals panel with its counter and per-target progress.
 */
public class TargetTest extends ModTest {

    @Test
    public void panelCountsTargetsAndFollowsTheView() {
        // Each target_add carries an id, a type, a title and a step count; target_progress names
        // the target by id, and the unknown id zz must leave the counts below unchanged.
        play("send wada:target_add string:a int:0 string:Boss int:1",
                "send wada:target_add string:b int:1 string:Crystals int:3",
                "send wada:target_add string:c int:2 string:Flag int:1",
                // Another type adds nothing.
                "send wada:target_add string:d int:7 string:Nothing int:1",
                "send wada:target_progress string:b int:2",
                "send wada:target_progress string:a int:1",
                "send wada:target_progress string:zz int:1",
                "wait 1");
        AbstractElement panel = Overlay.get().getChilds().get(0);
        assertTrue(panel.isEnabled());
        assertEquals(Relative.LEFT.V3(), panel.getOrigin());
        // One of three done; two of three crystals.
        assertTrue(drawn("1§r/3)") && drawn("2§r/3)"));
        // §r is the text-style reset code, so the counters are drawn with a reset before the
        // slash.
        assertTrue(drawn("Boss") && drawn("Crystals") && drawn("Flag"));
        assertFalse(drawn("Nothing"));
        // Progress is clamped to the steps.
        play("send wada:target_progress string:b int:9", "send wada:target_progress string:c int:1", "wait 1");
        // Progress 9 on Crystals is clamped to its 3 steps, and Flag reaches 1 of 1.
        assertTrue(drawn("(3/3)"));

        // Tab view only: shown centred while Tab is held.
        play("send wada:target_view boolean:false boolean:true", "wait 1");
        // The first flag switches the always-on view off and the second switches the Tab view on,
        // so the panel hides until Tab is held.
        assertFalse(panel.isEnabled());
        // Two ticks let the held key be seen before the panel is checked.
        play("key hold KEY_TAB", "wait 2");
        assertTrue(panel.isEnabled());
        assertEquals(Relative.CENTER.V3(), panel.getOrigin());
        play("key release KEY_TAB", "wait 2");
        assertFalse(panel.isEnabled());

        play("send wada:target_view boolean:true boolean:false",
                "send wada:target_remove string:a", "send wada:target_remove string:b", "wait 1");
        // With the always-on view back and Flag still listed, the panel stays shown.
        assertTrue(panel.isEnabled());
        assertFalse(drawn("Boss"));
        play("send wada:target_remove string:c", "wait 1");
        // Removing the last target hides the panel even though its view is on.
        assertFalse(panel.isEnabled());
    }
}
