/*
 * Drives the health bars and damage numbers through script packets and spawned entities. Each test
 * then checks the strings drawn in the last frame or counts coloured pixels in a screenshot.
 * wada:entity_health takes an on/off boolean, a double, then int flags. In these tests, flag 1
 * adds the maximum to the text, 2 colours the bar by health, 3 turns off the fill animation and 4
 * keeps bars off players. wada:entity_damage takes an entity id and a text.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.entity.EntityLivingBase;
import dev.xdark.clientapi.entity.EntityPlayer;

import java.awt.image.BufferedImage;

import org.junit.Test;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.wada.elements.WorldDamageText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Health bars (wada:entity_health) and damage numbers (wada:entity_damage). */
public class EntityHealthManagerTest extends WorldTest {

    /**
     * HALF_RED_HALF_GREEN is counted in the test that sends flag 2, and RED in the test that
     * leaves flag 2 out.
     */
    private static final int RED = 0xE0443A, HALF_RED_HALF_GREEN = 0x8E7743;

    @Test
    public void barsShowTheHealthOfOtherLivingEntitiesColouredByHealth() {
        // The local player sits at 4 of 20 health, which is below full, so it is left without a
        // bar only because it is the local player.
        client.getPlayer().setHealth(4);
        // Each "entity" line gives id, x, y, z, health and maximum. Entity 8 is at full health, so
        // it gets no bar.
        play("entity 7 0.5 64 4.5 10 20", "entity 8 2.5 64 5.5 20 20",
                "send wada:entity_health boolean:true double:0 int:0 int:1 int:2",
                // Spawned after the packet
                "entity 9 -1.5 64 5.5 15 20", "wait 20");

        assertTrue(drawn("10/20"));
        assertTrue(drawn("15/20"));
        // Not at full health, nor for the local player
        assertFalse(drawn("20/20"));
        assertFalse(drawn("4/20"));
        assertTrue(count(shot(), HALF_RED_HALF_GREEN) > 100);
    }

    @Test
    public void flagsLeaveOutMaxHealthColourAndPlayers() {
        // A player entity is spawned directly at 12 health. Without flag 1, its text is just "12".
        EntityPlayer other = new EntityPlayer(client.world());
        other.setEntityId(8);
        other.setPositionAndLast(2.5, 64, 5.5);
        other.setHealth(12);
        client.world().spawnEntity(other);
        play("entity 7 0.5 64 4.5 10 20", "send wada:entity_health boolean:true double:0 int:0", "wait 5");
        assertTrue(drawn("12"));
        // Mobs only: the player's bar goes.
        play("send wada:entity_health boolean:true double:0 int:0 int:4", "wait 20");

        // This is an exact match, unlike drawn's substring test, so it proves the text is "10"
        // with no "/20" after it.
        assertTrue(client.drawnStrings().contains("10"));
        assertFalse(drawn("/"));
        assertFalse(drawn("12"));
        BufferedImage shot = shot();
        assertTrue(count(shot, RED) > 100);
        assertEquals(0, count(shot, HALF_RED_HALF_GREEN));
    }

    @Test
    public void barsFollowHealthGoWhenTheirEntityDiesAndWhenSwitchedOff() {
        String on = "send wada:entity_health boolean:true double:0 int:0 int:1";
        // The "health" line changes entity 7 after the packet, and its bar follows it to 15.
        play("entity 7 0.5 64 4.5 10 20", "entity 8 2.5 64 5.5 12 20", on, "health 7 15", "wait 5");
        assertTrue(drawn("15/20"));
        assertFalse(drawn("10/20"));
        assertTrue(drawn("12/20"));

        // The off packet carries no flags and removes every bar.
        play("send wada:entity_health boolean:false double:0", "wait 5");
        assertFalse(drawn("/20"));
        play(on, "wait 5");
        assertTrue(drawn("15/20"));
        assertTrue(drawn("12/20"));

        // At 0 health, entity 7's bar goes, while entity 8's bar stays.
        play("health 7 0", "wait 5");
        assertFalse(drawn("0/20"));
        assertTrue(drawn("12/20"));
    }

    @Test
    public void healedBarFillsBeforeItHidesUnlessAnimationIsOff() {
        // spawnLiving returns the mob, so its health can be set directly between frames.
        EntityLivingBase mob = client.spawnLiving(7, 0.5, 64, 4.5, 10, 20);
        play("send wada:entity_health boolean:true double:0 int:0", "wait 5");
        // Still filling two ticks after the heal, hidden once full
        mob.setHealth(20);
        play("wait 2");
        assertTrue(drawn("20"));
        play("wait 60");
        assertFalse(drawn("20"));

        mob.setHealth(10);
        // With flag 3, a bar healed to full hides within two ticks instead of filling first.
        play("send wada:entity_health boolean:true double:0 int:0 int:3", "wait 5");
        assertTrue(drawn("10"));
        mob.setHealth(20);
        play("wait 2");
        assertFalse(drawn("20"));
    }

    @Test
    public void damageRisesOverTheEntityThenRemovesItself() {
        // No entity has id 99, so no damage text is added.
        play("entity 7 0.5 64 4.5 20 20", "send wada:entity_damage long:99 string:-1", "wait 2");
        assertTrue(WorldPostContext.get().getChilds().isEmpty());

        play("send wada:entity_damage long:7 string:-4", "wait 2");
        assertTrue(drawn("-4"));
        AbstractElement text = WorldPostContext.get().getChilds().get(0);
        assertTrue(text instanceof WorldDamageText);
        double y = text.getPos().getY();
        // The text starts over the entity at 0.5, 4.5, within 0.3 sideways.
        assertEquals(0.5, text.getPos().getX(), 0.3);
        assertEquals(4.5, text.getPos().getZ(), 0.3);
        assertTrue(y > 64 && y < 66);
        play("wait 6");
        assertTrue(text.getPos().getY() > y);

        // After 28 ticks in all, the text has gone from both the frame and the context.
        play("wait 20");
        assertFalse(drawn("-4"));
        assertTrue(WorldPostContext.get().getChilds().isEmpty());
    }
}
