package ru.oblavan.enginex.element;

import java.util.List;

import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * Clipped view of a layout that scrolls vertically with the mouse wheel while hovered. Children
 * added to the view go into its layout; a bar with a handle on the right shows the position.
 */
public class ScrollView<T extends AbstractLayout> extends CarvedRectangle {

    // Units scrolled by one wheel notch
    private static final double SCROLL_STEP = 40D;

    protected final T layout;
    private final CarvedRectangle bar;
    private final CarvedRectangle handle;

    private double scroll;
    private boolean disableBarOnInactive;
    private boolean scissor;

    /**
     * A view of a new VerticalLayout.
     */
    @SuppressWarnings("unchecked")
    public ScrollView() {
        this((T) new VerticalLayout());
    }

    protected ScrollView(T layout) {
        this.layout = layout;
        // The view itself is transparent until a colour is set.
        color.setA(0);

        bar = new CarvedRectangle(2);
        bar.setOrigin(Relative.RIGHT).setAlign(Relative.RIGHT)
                .setSize(new V3(4, 0))
                .setColor(Palette.BLACK.alpha(0.28));
        handle = new CarvedRectangle(2);
        handle.setOrigin(Relative.TOP).setAlign(Relative.TOP)
                .setColor(Palette.BLUE);
        bar.addChild(handle);

        // The view's own parts, added past the overridden addChild
        super.addChild(layout, bar);
    }

    public final T getLayout() {
        return layout;
    }

    /**
     * The track of the scroll bar; its height follows the view's until it is set after setSize.
     */
    public final CarvedRectangle getBar() {
        return bar;
    }

    public final CarvedRectangle getHandle() {
        return handle;
    }

    /**
     * With true the bar is hidden while the whole content fits in the view.
     */
    public final ScrollView<T> setDisableBarOnInactive(boolean disableBarOnInactive) {
        this.disableBarOnInactive = disableBarOnInactive;
        return this;
    }

    @Override
    public AbstractElement setSize(V3 size) {
        super.setSize(size);
        bar.getSize().setY(size.getY());
        return this;
    }

    @Override
    public void render(double partialTicks, double mouseX, double mouseY) {
        super.render(partialTicks, mouseX, mouseY);

        // The scroll stays within the content: 0 at the top, content minus view height at most.
        double content = layout.getSize().getY() * layout.getScale().getY();
        double maxScroll = Math.max(0, content - size.getY());
        scroll = Math.min(Math.max(scroll, 0), maxScroll);
        layout.setOffset(new V3(0, -scroll));

        if (disableBarOnInactive && bar.isEnabled() != maxScroll > 0)
            bar.setEnabled(maxScroll > 0);
        // The handle covers the visible share of the bar and moves along the rest of it.
        double barHeight = bar.getSize().getY();
        double handleHeight = content > size.getY() ? barHeight * size.getY() / content : barHeight;
        handle.getSize().setX(bar.getSize().getX()).setY(handleHeight);
        handle.getPos().setY(maxScroll > 0 ? (barHeight - handleHeight) * scroll / maxScroll : 0);

        // Children are cut to the view; the region is in GUI units, so world views are not cut.
        scissor = !isInWorld();
        if (scissor) SimpleDrawer.enableScissor(new V3(), size.clone().multiply(getAbsoluteScale()));
    }

    @Override
    public void postRender(double partialTicks, double mouseX, double mouseY, boolean isInteractive) {
        if (scissor) SimpleDrawer.disableScissor();
        super.postRender(partialTicks, mouseX, mouseY, isInteractive);
    }

    /**
     * Content scrolled out of the view cannot be hovered.
     */
    @Override
    boolean isChildHoverAllowed(double mouseX, double mouseY) {
        return getHover2d(mouseX, mouseY);
    }

    /**
     * One notch (120) scrolls SCROLL_STEP units, and smaller deltas still scroll one notch.
     */
    @Override
    public void wheel(int dWheel) {
        super.wheel(dWheel);
        if (!enabled || !isHover || dWheel == 0) return;
        scroll -= Math.signum(dWheel) * Math.max(1, Math.abs(dWheel) / 120D) * SCROLL_STEP;
    }

    //<editor-fold desc="Children of the layout" defaultstate="collapsed">
    @Override
    public AbstractElement addChild(AbstractElement... child) {
        layout.addChild(child);
        return this;
    }

    @Override
    public AbstractElement addChild(int index, AbstractElement child) {
        layout.addChild(index, child);
        return this;
    }

    @Override
    public AbstractElement removeChild(AbstractElement... children) {
        layout.removeChild(children);
        return this;
    }

    @Override
    public AbstractElement clearChilds() {
        layout.clearChilds();
        return this;
    }

    @Override
    public List<AbstractElement> getChilds() {
        return layout.getChilds();
    }
    //</editor-fold>

}
