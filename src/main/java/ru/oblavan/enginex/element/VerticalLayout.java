package ru.oblavan.enginex.element;

import ru.oblavan.enginex.util.V3;

/**
 * Rectangle with flowed vertical objects inside, similar to VBox
 * and considering all origins and offsets
 */
public class VerticalLayout extends AbstractLayout {

    private double spacing;

    public VerticalLayout() {
        this(0d);
    }

    public VerticalLayout(double spacing) {
        this.spacing = spacing;
        getColor().setA(0);
    }

    @Override
    public final void rescale() {
        if (childs.isEmpty()) {
            // No children, the layout only keeps its insets
            setSize(inset.clone().multiply(2));
            return;
        }

        // current pointer on Y-axis
        double y = 0;
        // current max width of the children
        double x = 0;
        for (AbstractElement child : childs) {
            // Disabled children take no height and keep their previous offset and align.
            if (!child.isEnabled()) continue;

            double yOriginOffset = child.size.getY() * child.getOrigin().getY(); // transform child origin to layout's origin's point of view
            // Shifts by inset.x * 2 * (0.5 - origin.x): +inset.x at origin 0, nothing at 0.5,
            // -inset.x at 1.
            double xInsetOffset = inset.getX() * 2 * (.5 - getOrigin().getX()); // additional x offset for inset
            double xOriginOffset = (child.getOrigin().getX() - getOrigin().getX()) * child.size.getX()
                    + xInsetOffset; // and X too
            child.setOffset(new V3(xOriginOffset, y + yOriginOffset + inset.getY(), 0));
            // Align Y is forced to 0 so every child starts from the layout's top edge and is
            // placed only by its Y offset.
            child.align = getOrigin().clone().setY(0);
            if (child.size.getX() > x) {
                x = child.size.getX();
            }
            y += child.size.getY() + spacing;
        }
        // Height drops the spacing added after the last child, if any, and adds the inset on both
        // sides; width is the widest enabled child plus both insets. E.g. heights 10 and 20,
        // spacing 5, inset 2x2 give 10+5+20+5-5+4 = 39 high.
        setSize(new V3(x + inset.getX() * 2D, Math.max(y - spacing, 0) + inset.getY() * 2D));
    }

    public final VerticalLayout setSpacing(double spacing) {
        this.spacing = spacing;
        // Changing spacing lays the children out again at once.
        rescale();
        return this;
    }

    @Override
    public final VerticalLayout clone() {
        return copyElement(new VerticalLayout());
    }

    private VerticalLayout copyElement(AbstractElement copyTo) {
        super.copy(copyTo);
        VerticalLayout copied = (VerticalLayout) copyTo;
        return copied.setSpacing(this.spacing);
    }

    @Override
    public final AbstractLayout copy(AbstractElement copyTo) {
        return copyElement(copyTo);
    }

}
