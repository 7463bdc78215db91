/*
 * Clickable rounded rectangle with a centered text label and a four-color palette: default, hover,
 * pressed and disabled. Hover events and setActive stop any running "interactive" animation, then
 * updateColor fades to the color for the current state. A left click plays a click sound and fades
 * to the pressed color. After a 0.07 animation with no per-frame work, it fades back to the state
 * color. copy and clone both go through copyButton, which transfers flags, palette and label onto
 * a target button.
 */
package ru.oblavan.enginex.element;

import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.util.ButtonColor;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.enginex.util.sound.Sound;
import ru.oblavan.enginex.util.sound.SoundPlayer;

/**
 * Класс стандартной кнопки.
 */
public class Button extends CarvedRectangle {

    protected Text text;

    /**
     * This is separate from the inherited enabled flag. When false, the button fades to
     * disableColor and mouseClick returns false without delegating.
     */
    private boolean isActive = true;
    private boolean playSound = true;

    protected Color defaultColor;
    protected Color hoverColor;
    protected Color activeColor;
    protected Color disableColor;

    public Button() {
        this("");
    }

    public Button(ButtonColor color) {
        this("", color);
    }

    public Button(String text) {
        this(text, ButtonColor.BLUE);
    }

    public Button(String text, ButtonColor color) {
        setButtonColor(color);
        this.text = new Text(text);
        this.text.setOrigin(Relative.CENTER).setAlign(Relative.CENTER);
        addChild(this.text);
        // Width is the label width plus 32 and height is fixed at 38, so a 60-wide label gives a
        // 92 by 38 button.
        setSize(new V3(this.text.getSize().getX() + 32, 38));
        onHover((e, hover) -> {
            // Inactive buttons ignore hover, so they stay in the disabled color.
            if (!isActive)
                return;
            // Cancels a pending click fade so the hover state is applied at once.
            Animation.stop(this, "interactive");
            updateColor();
        });
        onLeftClick(e -> {
            SoundPlayer.play(Sound.RANDOM_CLICK, 1F, 1F);
            smoothChangeColor(activeColor, 0.07);
            // The empty step callback makes this a 0.07 timer keyed "interactive" on the event
            // element. Its completion restores the state color.
            Animation.play(e, "interactive", 0.07, (el, d) -> {
            }).onComplete((ee) -> updateColor());
        });
    }

    public final Text getText() {
        return text;
    }

    public final Button setText(String text) {
        this.text.setValue(text);
        return this;
    }

    public final Button setActive(boolean status) {
        // The early return keeps a repeated call from cancelling a click animation that is in
        // progress.
        if (isActive == status)
            return this;
        isActive = status;
        Animation.stop(this, "interactive");
        updateColor();
        return this;
    }

    @Override
    public final AbstractElement setEnabled(boolean enabled) {
        // Repeated calls are skipped. A real change sets color straight to defaultColor with no
        // fade.
        if (this.enabled == enabled) return this;
        super.setEnabled(enabled);
        color = defaultColor;
        return this;
    }

    public void updateColor() {
        if (!isActive) {
            smoothChangeColor(disableColor, 0.15);
            return;
        }
        if (isHover) {
            smoothChangeColor(hoverColor, 0.15);
        } else {
            smoothChangeColor(defaultColor, 0.15);
        }
    }

    /**
     * Если цвет соответствует одному из ButtonColor, у кнопки выставляются все его цвета,
     * иначе меняется только основной цвет {@code defaultColor}.
     */
    @Override
    public AbstractElement setColor(Color color) {
        // When only defaultColor is replaced, the hover, active and disabled colors keep their
        // previous values.
        ButtonColor buttonColor = ButtonColor.getByColor(color);
        if (buttonColor != null) {
            setButtonColor(buttonColor);
        } else {
            defaultColor = color;
        }
        // The element receives a clone, so later changes to its color cannot alter defaultColor.
        super.setColor(defaultColor.clone());
        updateColor();
        return this;
    }

    public final Button setButtonColor(ButtonColor color) {
        // Palette colors are stored as returned, and only the default one is cloned before it is
        // applied.
        defaultColor = color.getDefaultColor();
        hoverColor = color.getHoverColor();
        activeColor = color.getActiveColor();
        disableColor = color.getDisableColor();
        super.setColor(defaultColor.clone());
        updateColor();
        return this;
    }

    @Override
    public boolean mouseClick(int mouseButton) {
        if (!isActive)
            return false;
        return super.mouseClick(mouseButton);
    }

    private Button copyButton(final AbstractElement element) {
        super.copy(element);

        // The cast throws ClassCastException when the target is not a Button.
        Button button = (Button) element;

        // Данные
        button.setActive(isActive);
        // Assigned directly, since no setter exists for this flag.
        button.playSound = playSound;

        // Цвета
        button.hoverColor = hoverColor;
        button.updateColor();
        button.activeColor = activeColor;
        button.updateColor();
        button.disableColor = disableColor;
        button.updateColor();

        // Текст
        text.copy(button.text);

        return button;
    }

    private Button cloneButton() {
        // A fresh Button starts with the blue palette and an empty label before this button's
        // state is copied onto it.
        return copyButton(new Button());
    }

    @Override
    public final CarvedRectangle clone() {
        return cloneButton();
    }

    @Override
    public final CarvedRectangle copy(AbstractElement element) {
        return copyButton(element);
    }

}
