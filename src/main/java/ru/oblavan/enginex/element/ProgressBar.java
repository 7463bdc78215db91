/*
 * Shows a bar inside a dark carved rectangle, with a centred text child. needProgress is the
 * target and progress is the value drawn: every preRender moves progress toward the target, and
 * updateSize sets the bar width from it. While a timer runs, preRender sets the target to the
 * remaining share of the time and passes whole seconds left to the tick listeners. Once the end
 * time passes, progress drops to 0 a single time. Change listeners get the new clamped value each
 * time the drawn progress changes.
 */
package ru.oblavan.enginex.element;

import java.time.Instant;
import java.util.ArrayList;
import java.util.function.BiConsumer;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.MathUtil;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * Carved rectangle rendering progress bar
 * and timer support
 */
public class ProgressBar extends CarvedRectangle {

	private CarvedRectangle bar;
	protected final Text text;
	private ArrayList<BiConsumer<ProgressBar, Double>> onChangeProgressListeners = new ArrayList<>();
	private ArrayList<BiConsumer<ProgressBar, Integer>> onTimerTickListeners = new ArrayList<>();
	private double progress;
	private double needProgress;
	/**
	 * Gap kept around the bar on each side. It shifts the bar right by the inset and takes twice
	 * the inset off both width and height.
	 */
	private double inset;

	private double changeSpeed = 0.45;
	private long startTime;
	/**
	 * Stays 0 until a timer is set, so now < endTime is false for a bar without a timer.
	 */
	protected long endTime;
	private boolean timer;
	private boolean autoTextOnTimer = false;

	public ProgressBar() {
		this(0);
	}

	public ProgressBar(double progress) {
		this(progress, 0);
	}

	private ProgressBar(double progress, double inset) {
		this(progress, inset, Palette.BLUE.getColor());
	}

	public ProgressBar(double progress, double inset, Color barColor) {
		this.inset = inset;
		this.setColor(new Color(0, 0, 0, 0.62d));

		this.bar = new CarvedRectangle();
		this.bar.setOrigin(Relative.LEFT)
				.setAlign(Relative.LEFT)
				.setColor(barColor);

		this.addChild(bar);

		this.text = new Text();
		this.text.setOrigin(Relative.CENTER)
				.setAlign(Relative.CENTER);
		this.addChild(text);
		// Sets both the drawn value and the target, so a new bar starts without animating.
		setProgressInstant(progress);
	}

	/**
	 * @return inner bar that describes progress's progress
	 */
	public final CarvedRectangle getBar() {
		return bar;
	}

	/**
	 * @return inner text that in most scenars must show progress's status
	 */
	public final Text getText() {
		return text;
	}

	public final double getRenderProgress() {
		return progress;
	}

	public final double getProgress() {
		return needProgress;
	}

	/**
	 * Sets next progress for bar, but not instantly, will be interpolated
	 * @param progress value in [0; 1]
	 */
	@SuppressWarnings("unchecked")
	public final ProgressBar setProgress(double progress) {
		// Clamps to [0, 1]: 1.5 becomes 1, and -0.2 becomes 0.
		this.needProgress = Math.min(Math.max(progress, 0), 1);
		return this;
	}

	@SuppressWarnings("unchecked")
	public final ProgressBar setChangeSpeed(double changeSpeed) {
		this.changeSpeed = changeSpeed;
		return this;
	}

	/**
	 * Sets timer or modifies if present
	 * @param ms timer duration in ms
	 */
	public final void setTimer(long ms) {
		long now = Instant.now().toEpochMilli();
		setTimer(now, now + ms);
	}

	public final void setTimer(long start, long end) {
		this.startTime = start;
		this.endTime = end;
		// The flag lets preRender reset progress to 0 once, on the first frame after the end time.
		this.timer = true;
	}

	public final long getTimerStart() {
		return this.startTime;
	}

	public final long getTimerEnd() {
		return this.endTime;
	}

	/**
	 * Sets progress instantly without interpolation
	 * @param progress value in [0; 1]
	 */
	@SuppressWarnings("unchecked")
	public final ProgressBar setProgressInstant(double progress) {
		internalSetProgress(progress);
		this.needProgress = this.progress;
		return this;
	}

	private void internalSetProgress(double progress) {
		this.progress = Math.min(Math.max(progress, 0), 1);
		updateSize();
		for (BiConsumer<ProgressBar, Double> listener : onChangeProgressListeners) {
			listener.accept(this, this.progress);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public final AbstractElement setSize(V3 size) {
		super.setSize(size);
		updateSize();
		return this;
	}

	private void updateSize() {
		// Example: width 100, inset 2 and progress 0.5 give a bar 48 wide and 4 shorter than the
		// outer height, placed at x = 2.
		this.bar.getSize()
				.setX((this.size.getX() - inset * 2) * this.progress)
				.setY(this.size.getY() - inset * 2);
		// The bar's existing Z is kept; only its X and Y are reset.
		this.bar.setPos(new V3(inset, 0, this.bar.getPos().getZ()));
	}

	@Override
	@SuppressWarnings("unchecked")
	public final CarvedRectangle setCarveSize(double carveSize) {
		super.setCarveSize(carveSize);
		this.bar.setCarveSize(carveSize);
		return this;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void preRender(double partialTicks, double mouseX, double mouseY) {
		super.preRender(partialTicks, mouseX, mouseY);
		long now = Instant.now().toEpochMilli();
		if (now < endTime) {
			// Example: a 10000 ms timer with 3000 ms left gives target 0.3. Less than 50 ms left
			// counts as 0, so the target reaches 0 before the timer ends.
			double time = (double) this.endTime - this.startTime;
			double left = (double) this.endTime - now;
			if (left <= 50) {
				left = 0;
			}
			setProgress(left / time);
			// Seconds are truncated, so 2999 ms left reports 2.
			int seconds = (int) (left / 1000d);
			if (autoTextOnTimer) {
				text.setValue(Enginex.formatSeconds(seconds));
			}
			for (BiConsumer<ProgressBar, Integer> listener : this.onTimerTickListeners) {
				listener.accept(this, seconds);
			}
		} else if (this.timer) {
			this.timer = false;
			setProgressInstant(0.0d);
		}
		// Each frame moves by changeSpeed times the partial ticks, so a larger changeSpeed makes
		// the bar catch up faster.
		double result = MathUtil.lerp(this.progress, this.needProgress, this.changeSpeed * Enginex.getPartialTicks());
		// A step too small to move the value any more lands on the target, so it is reached.
		if (result == this.progress) result = this.needProgress;
		// When nothing changed, the method returns before resizing the bar or calling the
		// listeners.
		if (result == this.progress)
			return;
		internalSetProgress(result);
	}

	public final void onChangeProgress(BiConsumer<ProgressBar, Double> listener) {
		// Listeners are only ever added and are run in the order they were added.
		onChangeProgressListeners.add(listener);
	}

	@SuppressWarnings("unchecked")
	private ProgressBar copyElement(AbstractElement copyTo) {
		super.copy(copyTo);
		ProgressBar copied = (ProgressBar) copyTo;
		copied.changeSpeed = this.changeSpeed;
		copied.autoTextOnTimer = this.autoTextOnTimer;
		// State is copied into the copy's own text and bar children, so the references set in its
		// constructor stay valid.
		this.text.copy(copied.text);
		this.bar.copy(copied.bar);
		// The copy jumps straight to the target progress, after the bar copy so its width fits it.
		// Timer state and listeners are not copied.
		copied.setProgressInstant(this.needProgress);
		return copied;
	}

	private ProgressBar cloneElement() {
		return copyElement(new ProgressBar());
	}

	@Override
	public final CarvedRectangle copy(AbstractElement copyTo) {
		return copyElement(copyTo);
	}

	@Override
	public final CarvedRectangle clone() {
		return cloneElement();
	}
}
