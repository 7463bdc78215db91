/*
 * Tests the aura packets by drawing frames and measuring strongly red pixels with match. Each test
 * writes a solid red 32x32 PNG under a random name and sends that name as the hash. It then waits
 * until the texture wada:aura/<name> is loaded before taking a screenshot. Every file or folder a
 * test creates is recorded in files and deleted after it, and the shared cache folders go only
 * when empty.
 */
package ru.oblavan.wada.aura;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import ru.oblavan.wada.WorldTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AuraTest extends WorldTest {

    private static final String ID = "uuid:00000000-0000-0000-0000-00000000a001";
    /**
     * The loose thresholds accept red that shading or blending has dimmed a little, while the grey
     * ground and light blue sky never pass.
     */
    private static final IntPredicate RED = rgb -> red(rgb) > 200 && green(rgb) < 60 && blue(rgb) < 60;
    /**
     * This is the same relative folder WorldTest's cacheFile writes to, resolved against the
     * working folder.
     */
    private static final Path CACHE = Paths.get("cache/textures");

    private final List<Path> files = new ArrayList<>();

    @After
    public void deleteFiles() throws IOException {
        // deleteIfExists is used because a path may never have been written if the test failed
        // early. Files go before folders, so a recorded temp folder is already empty when its turn
        // comes.
        for (Path file : files) Files.deleteIfExists(file);
        try {
            // CACHE is deleted before its parent, because a folder with content throws. If CACHE
            // still holds files, the jump to the catch also skips the parent.
            Files.deleteIfExists(CACHE);
            Files.deleteIfExists(CACHE.getParent());
        } catch (DirectoryNotEmptyException ignored) {
            // other cached files stay
        }
    }

    /** A red 32x32 PNG in the folder, under a fresh name. */
    private Path redTexture(Path dir) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB);
        // Walks the pixels row by row: i = 33 sets (1, 1), and i = 1023 sets (31, 31).
        for (int i = 0; i < 32 * 32; i++) image.setRGB(i % 32, i / 32, 0xFFFF0000);
        Files.createDirectories(dir);
        // A fresh name per call keeps one test from reusing a texture that an earlier test loaded
        // under the same hash.
        Path file = dir.resolve("aura-" + UUID.randomUUID());
        files.add(file);
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    /** wada:aura_add with the pulsing animation, on the ground or on an entity. */
    private static String add(String url, Path hash, String where) {
        // Only the file name goes out as the hash, since that is the name the loader looks up
        // under cache/textures. The where part is appended raw: a ground position or an entity id.
        return "send wada:aura_add " + ID + " string:\"" + url + "\" string:" + hash.getFileName()
                + " int:2 boolean:false boolean:false " + where;
    }

    /** Runs frames until the texture of the hash is loaded, then one more. */
    private void awaitTexture(Path hash) {
        waitForTextures("wada:aura/" + hash.getFileName());
        // Being in the loaded set does not yet mean a frame has drawn the texture, so one more
        // frame is run.
        client.runFrames(1);
    }

    @Test
    public void groundAuraShowsTheCachedTextureUntilRemoved() throws IOException {
        // The URL points at no file, so the red can only come from this cache file.
        Path cached = redTexture(CACHE);
        play("player 0.5 64 0.5 0 60",
                add("file:///nowhere/aura.png", cached, "boolean:false double:0.5 double:64 double:3.5"));
        awaitTexture(cached);
        double[] red = match(shot(), RED);
        assertTrue("decal drawn", red[0] > 2000);
        // At pitch 60 the decal 3 blocks ahead lands near the centre column, so the mean x of the
        // red pixels must fall within 427 ± 10.
        assertEquals("centred ahead", 427, red[1], 10);

        play("send wada:aura_remove " + ID);
        assertEquals(0, match(shot(), RED)[0], 0);
    }

    @Test
    public void withoutCacheFileTheTextureComesFromItsUrlAndIsCached() throws IOException {
        Path source = redTexture(Files.createTempDirectory("aura"));
        Path cached = CACHE.resolve(source.getFileName());
        // The cached copy does not exist yet; recording it and the temp folder has the download
        // cleaned up too.
        files.add(cached);
        files.add(source.getParent());
        play("player 0.5 64 0.5 0 60",
                add(source.toUri().toString(), source, "boolean:false double:0.5 double:64 double:3.5"));
        awaitTexture(source);
        assertTrue(match(shot(), RED)[0] > 2000);
        // The download must be written byte for byte into the cache, under the source's file name.
        assertArrayEquals(Files.readAllBytes(source), Files.readAllBytes(cached));
    }

    @Test
    public void playerAuraHiddenInFirstPersonWhenAsked() throws IOException {
        Path cached = redTexture(CACHE);
        // At pitch 90 the player looks straight down, where the aura would show in first person if
        // it were not hidden.
        play("player 0.5 64 0.5 0 90", "send wada:aura_add " + ID + " string:\"file:///nowhere/aura.png\" string:"
                + cached.getFileName() + " int:0 boolean:false boolean:true boolean:true int:0 boolean:true");
        awaitTexture(cached);
        assertEquals(0, match(shot(), RED)[0], 0);
        client.settings().setOptionValue("thirdPersonView", 1);
        play("wait 1");
        assertTrue(match(shot(), RED)[0] > 2000);
    }

    @Test
    public void entityAuraFollowsItsEntityAndHidesWithoutIt() throws IOException {
        Path cached = redTexture(CACHE);
        play("player 0.5 64 0.5 0 60", "entity 7 1.5 64 3.5 20",
                add("file:///nowhere/aura.png", cached, "boolean:true int:7"));
        awaitTexture(cached);
        double[] before = match(shot(), RED);
        assertTrue(before[0] > 1000);

        // Moves the entity 3 blocks towards -x.
        client.world().getEntity(7).setPositionAndLast(-1.5, 64, 3.5);
        play("wait 2");
        double[] after = match(shot(), RED);
        // +x is on the left when facing +z
        assertTrue(after[0] > 1000 && after[1] > before[1] + 100);

        // The aura is still registered here; only its entity goes.
        client.world().removeEntity(client.world().getEntity(7));
        play("wait 2");
        assertEquals(0, match(shot(), RED)[0], 0);
    }
}
