/*
 * Tests the name tag packets. Without them the game draws a multi-line name as one string. Once
 * enabled, each line is drawn on its own, and twice when the see-through flag is true. The flag's
 * effect through the ground is measured with dark pixels.
 */
package ru.oblavan.wada.customnametag;

import dev.xdark.clientapi.entity.EntityLivingBase;

import java.util.function.IntPredicate;

import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static java.util.Arrays.asList;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CustomNameTagTest extends WorldTest {

    @Test
    public void enabledTagsDrawEachLineInPlaceOfTheGamesTag() {
        EntityLivingBase entity = client.spawnLiving(9, 0.5, 64, 4.5, 20, 20);
        entity.setCustomNameTag("Bob\nLvl 3");
        play("frames 1");
        assertEquals(singletonList("Bob\nLvl 3"), client.drawnStrings());

        // See-through: a faint pass through walls, then the opaque one
        play("send wada:name_tag_enable boolean:true", "frames 1");
        // With see-through on, the lines are drawn in two passes, so each appears twice.
        assertEquals(asList("Bob", "Lvl 3", "Bob", "Lvl 3"), client.drawnStrings());
        entity.setSneaking(true);
        play("frames 1");
        // A sneaking entity gets only the single pass.
        assertEquals(asList("Bob", "Lvl 3"), client.drawnStrings());
        entity.setSneaking(false);
        play("send wada:name_tag_enable boolean:false", "frames 1");
        // With the flag false, a single pass is drawn.
        assertEquals(asList("Bob", "Lvl 3"), client.drawnStrings());

        play("send wada:name_tag_disable", "frames 1");
        // Disabling hands the tag back to the game's one-string form.
        assertEquals(singletonList("Bob\nLvl 3"), client.drawnStrings());
    }

    @Test
    public void seeThroughWallsShowsTheBackdropOfATagBehindTheGround() {
        // The entity stands inside the ground, its tag below the ground's top, 3 blocks ahead.
        client.spawnLiving(9, 0.5, 60, 3.5, 20, 20).setCustomNameTag("Bob");
        // Neither the grey ground nor the sky passes this test, as the first assertion confirms,
        // so only the tag's backdrop counts.
        IntPredicate darkened = rgb -> red(rgb) < 100;
        play("player 0.5 64 0.5 0 47.7", "send wada:name_tag_enable boolean:false", "wait 1");
        // Without see-through, the ground hides the tag completely.
        assertEquals(0, match(shot(), darkened)[0], 0);
        play("send wada:name_tag_enable boolean:true");
        double[] backdrop = match(shot(), darkened);
        assertTrue(backdrop[0] > 500);
        // The backdrop sits on the centre column, within 10 pixels.
        assertEquals(427, backdrop[1], 10);
    }
}
