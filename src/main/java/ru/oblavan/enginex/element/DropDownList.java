/*
 * Builds a select box: a carved header that shows the chosen string and an arrow, plus a mask
 * panel below it that holds a scrolling vertical column of clickable row buttons. Gaining focus
 * expands the panel by animating its height up and turning the arrow. Losing focus animates both
 * back and disables the panel once the shrink finishes. Clicking a row makes it the selection and
 * writes its name into the header text. setColor and setSize are overridden to push colors and
 * widths down into the panel, its top strip, the scroll view and every row, so the constructor
 * must build those parts before calling them.
 */
package ru.oblavan.enginex.element;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.enginex.util.sound.Sound;
import ru.oblavan.enginex.util.sound.SoundPlayer;

/**
 * Drop-down list of strings which can be selected and used
 */
public class DropDownList extends CarvedRectangle {

    private Image arrow;
    protected final Text selectedElementText;

    private Mask mask;
    private Rectangle maskOutlineHider;

    private VerticalScrollView<VerticalLayout> scrollView;

    private boolean isExpanded;
    private Color baseColor;
    private Color hoverColor;

    protected DropDownElement selectedElement;
    protected List<BiConsumer<DropDownList, DropDownElement>> onSelectListeners;

    /**
     * Uses the blue palette color. cloneElement calls it with two placeholder strings, and the
     * zero-length check in the main constructor still applies.
     */
    private DropDownList(String... elements) {
        this(Palette.BLUE, elements);
    }

    /**
     * Standard constructor which will use {@link Color} from specified {@link Palette}
     * @param palette Palette to use
     * @param elements Drop-down list elements text. Must contain at least one element
     */
    public DropDownList(Palette palette, String... elements) {
        this(palette.getColor(), elements);
    }

    /**
     * Main constructor of DropDownList element
     * @param color {@link Color} to use
     * @param elements Drop-down list elements text. Must contain at least one element
     */
    private DropDownList(Color color, String... elements) {
        // Zero elements are rejected before anything is built, because setElements selects the
        // child at index 0.
        if (elements.length <= 0)
            throw new IllegalArgumentException("The DropDownList must contain at least one element");

        (mask = new Mask())
                .setCarveCorners(false, false, true, true)
                .setOrigin(new V3(0.5, 0))
                .setAlign(new V3(0.5, 1))
                .setColor(Palette.BLUE.alpha(0.62))
                .setSize(new V3(197, 0))
                .setEnabled(false)
                .setPos(new V3(0, -6))
                .setRenderLayer(1);
        // The panel hangs from the header's bottom edge with a top-center origin and is offset by
        // (0, -6). It starts at zero height and disabled, and only the focus animations change its
        // height.
        addChild(mask);

        (maskOutlineHider = new Rectangle())
                .setOriginAndAlign(Relative.TOP)
                .setPos(new V3(0, -1))
                .setSize(new V3(193, 4))
                .setColor(Palette.BLUE.alpha(0.62));
        // A thin strip across the mask's top, 4 narrower than the mask (setSize keeps it at width
        // - 4), given the same color as the mask by setColor.
        mask.addChild(maskOutlineHider);

        (arrow = new Image("enginex:textures/drop_down_arrow"))
                .setOrigin(Relative.CENTER)
                .setAlign(Relative.RIGHT)
                .setPos(new V3(-20, 0))
                .setSize(new V3(16, 16))
                .setRotation(new V3(0, 0, 180));
        // The arrow starts rotated 180, its collapsed pose; the focus animations turn it to 0 when
        // the list opens and back again when it closes.
        addChild(arrow);

        (selectedElementText = new Text())
                .setOriginAndAlign(Relative.LEFT)
                .setPos(new V3(12, 0));
        addChild(selectedElementText);

        (scrollView = new VerticalScrollView<>(VerticalLayout.class))
                .setDisableBarOnInactive(true)
                .setOriginAndAlign(Relative.TOP)
                .setPos(new V3(0, 6));
        // Zero spacing makes the layout height the plain sum of the row heights, so 3 rows of 38
        // give 114, which rescaleScrollView then caps at 190.
        scrollView.getLayout()
                .setSpacing(0D)
                .setOriginAndAlign(Relative.TOP);
        scrollView.getBar()
                .setColor(Palette.BLACK.alpha(0.28))
                .getPos().setX(-12);
        mask.addChild(scrollView);

        // Rows are created here at whatever width the header has before setSize runs; the setSize
        // call below then resets every row to width - 4.
        setElements(elements);

        // setSize and setColor are overridden to update mask, maskOutlineHider and scrollView, so
        // they can only be called once those are built.
        setSize(new V3(197, 38));
        setColor(color);

        // isExpanded guards both branches, so repeated focus events don't restart the animations;
        // the click sound still plays on every focus gain.
        this.onFocused((element, isFocused) -> {
            if (isFocused) {
                if (!this.isExpanded) {
                    this.isExpanded = true;
                    this.setInteractive(false);

                    // Makes the hover controller record this list as the focused element when it
                    // does not already.
                    if (Enginex.getHoverController().getFocusedElement() != this)
                        Enginex.getHoverController().setFocusedElement(this);

                    // Rotation is 180 - 180 * p as p runs from 0 to 1, so it is 90 at p = 0.5 and
                    // ends at 0.
                    Animation.play(this.arrow, "rotate", 0.1,
                            (e, p) -> this.arrow.getRotation().setZ(180 - 180 * p));

                    // The mask is enabled first so it shows while growing. Its height is sizeY *
                    // p, where sizeY is 6 plus the scroll view height, read on each step; a
                    // 114-tall view grows the mask to 120. The 6 matches the scroll view's 6-unit
                    // offset inside the mask.
                    this.mask.setEnabled(true);
                    Animation.play(this.mask, "play", 0.1, (e, p) -> {
                        double sizeY = 6 + this.scrollView.getSize().getY();
                        this.mask.getSize().setY(sizeY * p);
                    });
                }

                SoundPlayer.play(Sound.RANDOM_CLICK, 1f, 1.3f);
            }
            else {
                if (this.isExpanded) {
                    this.isExpanded = false;
                    this.setInteractive(true);

                    // Reverse turn: 180 * p brings the arrow from 0 back to 180.
                    Animation.play(this.arrow, "rotate", 0.1,
                            (e, p) -> this.arrow.getRotation().setZ(180 * p));

                    // Shrinks the mask from 6 + view height down to 0. It is disabled only on
                    // completion, so it stays visible while closing.
                    Animation.play(this.mask, "play", 0.1, (e, p) -> {
                        double sizeY = 6 + this.scrollView.getSize().getY();
                        this.mask.getSize().setY(sizeY - sizeY * p);
                    }).onComplete(e -> e.setEnabled(false));
                }
            }
        });

        // Hover blends the header from baseColor toward hoverColor. Leaving starts the reverse
        // blend at full hover, regardless of how far the entering blend got.
        this.onHover((element, isHover) -> {
            if (isHover)
                Animation.play(element, "interactive", 0.1, (e, p) -> element.getColor().set(baseColor.progressTo(hoverColor, p)));
            else
                Animation.play(element, "interactive", 0.1, (e, p) -> element.getColor().set(baseColor.progressTo(hoverColor, 1 - p)));
        });
    }

    /**
     * Replaces every row with a fresh DropDownElement whose index is its position, resizes the
     * scroll view to the new content and selects row 0. Any previous selection is dropped.
     */
    private void setElements(String... elements) {
        if (elements.length <= 0)
            throw new IllegalArgumentException("The DropDownList must contain at least one element");

        scrollView.clearChilds();
        for (int i = 0; i < elements.length; i++) {
            String element = elements[i];
            scrollView.addChild(new DropDownElement(element, i));
        }
        this.rescaleScrollView();

        // The scroll view's children are the rows just added, so the first one becomes the
        // selection.
        this.setSelected((DropDownElement) this.scrollView.getChilds().get(0));
    }

    /**
     * A call with the current selection, compared by identity, returns at once. Otherwise the
     * element is stored and its name written to the header. The element must be non-null because
     * getName is called on it.
     */
    public DropDownList setSelected(DropDownElement element) {
        if (element == this.selectedElement)
            return this;

        this.selectedElement = element;

        this.selectedElementText.setValue(element.getName());

        return this;
    }

    @Override
    public final AbstractElement setColor(Color color) {
        // The base color keeps a clone and the hover color is a brighter variant; the hover blend
        // uses both. The mask, strip and scroll handle each get separate clones.
        this.baseColor = color.clone();
        this.hoverColor = Palette.getBrighterColor(color);

        mask.setColor(color.clone());
        maskOutlineHider.setColor(color.clone());
        scrollView.getHandle().setColor(this.hoverColor.clone());

        // Rows receive the brighter color, and DropDownElement.setColor makes it their hover
        // color.
        Color childColor = Palette.getBrighterColor(color);
        for (AbstractElement child : scrollView.getChilds())
            child.setColor(childColor.clone());

        return super.setColor(color);
    }

    @Override
    public final AbstractElement setSize(V3 size) {
        // Mask and scroll view take the full width, while the strip and each row take width - 4,
        // so 197 gives 193. The header keeps the height; rescaleScrollView then recomputes the
        // view's height.
        double sizeX = size.getX();

        this.mask.getSize().setX(sizeX);
        this.maskOutlineHider.getSize().setX(sizeX - 4);
        this.scrollView.setSize(this.scrollView.getSize().setX(sizeX));
        for (AbstractElement child : this.scrollView.getChilds())
            child.getSize().setX(sizeX - 4);

        this.rescaleScrollView();

        return super.setSize(size);
    }

    private void rescaleScrollView() {
        // View height is the layout height capped at 190, and the bar is 8 shorter. 10 rows of 38
        // (380) give a 190 view and a 182 bar; 3 rows give 114 and 106.
        VerticalLayout layout = this.scrollView.getLayout();
        double sizeY = Math.min(layout.getSize().getY(), 190d);

        this.scrollView.setSize(this.scrollView.getSize().setY(sizeY));
        this.scrollView.getBar().getSize().setY(sizeY - 8);
    }

    /**
     * One row of the list: a borderless button 38 tall with left-aligned text that remembers its
     * position from setElements. A left click selects it in the enclosing list.
     */
    public final class DropDownElement extends Button {

        private final int index;

        private DropDownElement(String value, int index) {
            super(value);
            this.index = index;

            // Width and color come from the enclosing list at creation time; the list's setSize
            // and setColor overwrite them later.
            this.setOutline(0D)
                    .setOrigin(Relative.CENTER)
                    .setSize(new V3(DropDownList.this.getSize().getX() - 4, 38))
                    .setColor(Palette.getBrighterColor(DropDownList.this.getColor()));
            this.getText()
                    .setOriginAndAlign(Relative.LEFT)
                    .setPos(new V3(12, 0));

            this.onLeftClick(e -> {
                DropDownList.this.setSelected(this);
            });
        }

        @Override
        public final AbstractElement setColor(Color color) {
            // Only the hover color keeps the given color. The default, active, disabled and
            // current colors all receive its zero-alpha version, and super is not called.
            this.hoverColor = color;
            color = color.alpha(0D);
            this.defaultColor = color;
            this.activeColor = color;
            this.disableColor = color;
            this.color = color;
            return this;
        }

        /**
         * This method return name of the element in the list
         * @return Elements name
         */
        public final String getName() {
            // The name is read back from the button text, and copyInto rebuilds the rows from
            // these labels.
            return this.text.getText();
        }

        /**
         * This method return index of the element in the list
         * @return Index
         */
        public final int getIndex() {
            return this.index;
        }
    }

    /**
     * Copies base state, then rebuilds the target's rows from this list's row names. setElements
     * selects row 0, so the copy's selection is its first row, not this list's selection.
     */
    private DropDownList copyInto(AbstractElement copyTo) {
        super.copy(copyTo);

        DropDownList copied = (DropDownList) copyTo;

        List<String> elements = new ArrayList<>();
        for (AbstractElement element : this.scrollView.getChilds())
            elements.add(((DropDownElement) element).getName());
        copied.setElements(elements.toArray(new String[0]));

        return copied;
    }

    private DropDownList cloneElement() {
        // The two placeholder strings only pass the non-empty check; copyInto replaces them.
        return this.copyInto(new DropDownList("...", "..."));
    }

    @Override
    public final CarvedRectangle clone() {
        return cloneElement();
    }

    @Override
    public final CarvedRectangle copy(AbstractElement copyTo) {
        return this.copyInto(copyTo);
    }
}
