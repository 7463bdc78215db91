package ru.oblavan.enginex.animation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;

/**
 * Progress and completion rules of Animation, driven through its clock without a window. The
 * elements are never attached to any rendered tree.
 */
public class AnimationTest {

    @After
    public void tearDown() {
        Animation.unload();
    }

    @Test
    public void progressChainsReplaceStopAndCompletion() {
        AbstractElement el = new Container();
        List<Double> values = new ArrayList<>();
        List<AbstractElement> done = new ArrayList<>();

        // Eased progress, then exactly 1 at the end even when the frame overshoots.
        Animation.play(el, "a", 1, EasingFunc.EASE_IN_CUBIC, (e, p) -> values.add(p)).onComplete(done::add);
        Animation.tick(0.5);
        assertEquals(0.125, values.get(0), 1e-9);
        Animation.tick(0.9);
        assertEquals(Double.valueOf(1), values.get(1));
        assertEquals(2, values.size());
        assertEquals(1, done.size());
        assertFalse(Animation.hasAnimation(el, "a"));

        // A chain keeps its name through every step and completes once, after its last step.
        values.clear();
        done.clear();
        List<Double> last = new ArrayList<>();
        Animation.play(el, "chain", 0.3, (e, p) -> values.add(p))
                .playAfter(0.6, (e, p) -> {})
                .playAfter(0.3, (e, p) -> last.add(p))
                .onComplete(done::add);
        Animation.tick(0.5);
        assertEquals(Double.valueOf(1), values.get(values.size() - 1));
        assertTrue(Animation.hasAnimation(el, "chain"));
        assertTrue(last.isEmpty());
        Animation.tick(0.6);
        assertEquals(0.2 / 0.3, last.get(0), 1e-9);
        assertTrue(done.isEmpty());
        Animation.tick(0.2);
        assertEquals(Double.valueOf(1), last.get(1));
        assertEquals(1, done.size());
        assertFalse(Animation.hasAnimation(el, "chain"));

        // A new play under the same key replaces the running one, whose onComplete never fires;
        // stop cancels without onComplete.
        done.clear();
        values.clear();
        Animation.play(el, "k", 1, (e, p) -> values.add(-p)).onComplete(done::add);
        Animation.play(el, "k", 1, (e, p) -> values.add(p));
        Animation.play(el, "s", 1, (e, p) -> values.add(-p)).onComplete(done::add);
        Animation.stop(el, "s");
        assertFalse(Animation.hasAnimation(el, "s"));
        Animation.tick(2);
        assertEquals(1, values.size());
        assertEquals(Double.valueOf(1), values.get(0));
        assertTrue(done.isEmpty());

        // Zero duration still completes with 1; a repeating animation loops and never completes.
        values.clear();
        Animation.play(el, "zero", 0, (e, p) -> values.add(p)).onComplete(done::add);
        Animation.play(el, "loop", 1, (e, p) -> values.add(p + 10)).setRepeat(true);
        Animation.tick(0);
        assertTrue(values.contains(1.0));
        assertEquals(1, done.size());
        Animation.tick(2.5);
        assertEquals(10.5, values.get(values.size() - 1), 1e-9);
        assertTrue(Animation.hasAnimation(el, "loop"));
    }
}
