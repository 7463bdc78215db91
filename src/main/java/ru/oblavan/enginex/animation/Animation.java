package ru.oblavan.enginex.animation;

import dev.xdark.clientapi.event.render.RenderTickPre;

import java.util.ArrayList;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;

/**
 * Named timed animations. The static methods start, stop and query them by element and name; an
 * instance is one running chain of steps. Every frame advances all chains by the real time passed,
 * whether or not their elements are drawn. Durations are in seconds.
 */
public class Animation {

    private static final ArrayList<Animation> running = new ArrayList<>();
    private static long lastFrame;

    private final AbstractElement element;
    private final String name;
    private final ArrayList<Step> steps = new ArrayList<>();
    private Consumer<AbstractElement> onComplete;
    private boolean repeat;
    private boolean active = true;
    private int index;
    private double elapsed;

    private Animation(AbstractElement element, String name) {
        this.element = element;
        this.name = name;
    }

    public static Animation play(AbstractElement element, String name, double seconds, BiConsumer<AbstractElement, Double> step) {
        return play(element, name, seconds, EasingFunc.LINEAR, step);
    }

    /**
     * A running animation under the same element and name is replaced, and its onComplete does not
     * run.
     */
    public static Animation play(AbstractElement element, String name, double seconds, Function<Double, Double> easing, BiConsumer<AbstractElement, Double> step) {
        stop(element, name);
        Animation animation = new Animation(element, name);
        animation.steps.add(new Step(element, name, seconds, easing, step));
        running.add(animation);
        return animation;
    }

    /**
     * Adds a step that starts when the previous one ends. The chain keeps the name it was started
     * with, so hasAnimation stays true until its last step ends.
     */
    public Animation playAfter(double seconds, BiConsumer<AbstractElement, Double> step) {
        return addStep(element, name, seconds, EasingFunc.LINEAR, step);
    }

    public Animation playAfter(String name, double seconds, Function<Double, Double> easing, BiConsumer<AbstractElement, Double> step) {
        return addStep(element, name, seconds, easing, step);
    }

    public Animation playAfter(AbstractElement element, String name, double seconds, BiConsumer<AbstractElement, Double> step) {
        return addStep(element, name, seconds, EasingFunc.LINEAR, step);
    }

    private Animation addStep(AbstractElement element, String name, double seconds, Function<Double, Double> easing, BiConsumer<AbstractElement, Double> step) {
        steps.add(new Step(element, name, seconds, easing, step));
        return this;
    }

    /**
     * Runs once, with the element the chain was started on, after the last step ends.
     */
    public void onComplete(Consumer<AbstractElement> onComplete) {
        this.onComplete = onComplete;
    }

    /**
     * A repeating chain starts over after its last step and never completes.
     */
    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
    }

    /**
     * Cancels the animation without running its onComplete.
     */
    public static void stop(AbstractElement element, String name) {
        running.removeIf(animation -> {
            if (animation.element != element || !animation.name.equals(name)) return false;
            animation.active = false;
            return true;
        });
    }

    public static boolean hasAnimation(AbstractElement element, String name) {
        for (Animation animation : running) {
            Step step = animation.steps.get(animation.index);
            if (animation.element == element && animation.name.equals(name)
                    || step.element == element && step.name.equals(name)) return true;
        }
        return false;
    }

    public static void registerEvents() {
        lastFrame = System.nanoTime();
        Enginex.registerEvent(RenderTickPre.class, e -> {
            long now = System.nanoTime();
            tick((now - lastFrame) / 1e9);
            lastFrame = now;
        });
    }

    public static void unload() {
        for (Animation animation : running) animation.active = false;
        running.clear();
    }

    /**
     * Advances every running chain. A copy is walked, so steps and onComplete may start or stop
     * animations.
     */
    static void tick(double seconds) {
        for (Animation animation : new ArrayList<>(running)) animation.advance(seconds);
    }

    private void advance(double seconds) {
        elapsed += seconds;
        while (active) {
            Step step = steps.get(index);
            if (elapsed < step.seconds) {
                step.action.accept(step.element, step.easing.apply(elapsed / step.seconds));
                return;
            }
            // A finished step, even one of zero length, always gets exactly 1 last.
            elapsed -= step.seconds;
            step.action.accept(step.element, 1.0);
            if (!active) return;
            if (++index < steps.size()) continue;
            index = 0;
            if (repeat) {
                double total = steps.stream().mapToDouble(s -> s.seconds).sum();
                if (total <= 0) return;
                elapsed %= total;
                continue;
            }
            active = false;
            running.remove(this);
            if (onComplete != null) onComplete.accept(element);
        }
    }

    private static final class Step {
        private final AbstractElement element;
        private final String name;
        private final double seconds;
        private final Function<Double, Double> easing;
        private final BiConsumer<AbstractElement, Double> action;

        private Step(AbstractElement element, String name, double seconds, Function<Double, Double> easing, BiConsumer<AbstractElement, Double> action) {
            this.element = element;
            this.name = name;
            this.seconds = seconds;
            this.easing = easing;
            this.action = action;
        }
    }
}
