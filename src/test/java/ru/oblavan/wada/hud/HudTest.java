package ru.oblavan.wada.hud;

import org.junit.Test;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * wada:hud: with id 0 the worn armour shows as a row and follows the equipment.
 */
public class HudTest extends ModTest {

    @Test
    public void armourRowFollowsEquipmentAndPacket() {
        play("slot 39 310 1 0", "slot 37 312 1 0", "send wada:hud int:7 int:0", "wait 2");
        AbstractElement row = Overlay.get().getChilds().get(0);
        assertTrue(row.isEnabled());
        assertEquals(2, row.getChilds().size());
        play("slot 36 313 1 0", "wait 2");
        assertEquals(3, row.getChilds().size());
        // Nothing worn: no row.
        play("slot 39 0 0 0", "slot 37 0 0 0", "slot 36 0 0 0", "wait 2");
        assertFalse(row.isEnabled());
        // A packet without id 0 takes the row away even with armour worn.
        play("slot 38 311 1 0", "wait 2");
        assertTrue(row.isEnabled());
        play("send wada:hud int:5", "wait 2");
        assertFalse(row.isEnabled());
    }
}
