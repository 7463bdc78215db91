/*
 * Wrapping flow layout: enabled children are laid out one after another along the priority axis,
 * and a new row or column starts once the accumulated length would exceed sizeLimit. rescale
 * positions each child through its offset, forces its align to top-left, and sets the layout's own
 * size from the rows it filled. The layout's own color is made fully transparent at construction.
 * Copies take the source's spacing, priority and limit.
 */
package ru.oblavan.enginex.element;

import ru.oblavan.enginex.util.LayoutPriority;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public class Flex extends AbstractLayout {

    private LayoutPriority priority;

    /**
     * Maximum row length along the priority axis. It is also the layout's width in horizontal mode
     * and its height in vertical mode.
     */
    private double sizeLimit;
    private double verticalSpacing;
    private double horizontalSpacing;

    public Flex(LayoutPriority priority, double sizeLimit) {
        this(priority, sizeLimit, 0D, 0D);
    }

    private Flex(LayoutPriority priority, double sizeLimit, double verticalSpace, double horizontalSpace) {
        this.priority = priority;
        this.sizeLimit = sizeLimit;
        this.verticalSpacing = 0D;
        this.horizontalSpacing = 0D;

        // Sets the layout's own color to zero alpha.
        this.getColor().setA(0D);
    }

    @Override
    public final void rescale() {
        // Placement starts at the inset corner, and the final size adds the inset again, padding
        // both sides.
        V3 offset = this.inset.clone();
        V3 size = new V3();

        if (this.priority == LayoutPriority.HORIZONTAL) {
            double maxYInRow = 0D;

            double rowLength = 0D;
            for (AbstractElement child : this.childs) {
                if (!child.isEnabled())
                    continue;

                double sizeX = child.getSize().getX();
                // rowLength sums child sizes plus the spacing between them, with no spacing before
                // the first child in a row. With limit 100, widths 40, 40, 40 and no spacing, it
                // goes 40, 80, then 120, which wraps, so the third child starts a new row at
                // length 40.
                rowLength += sizeX + (rowLength != 0 ? this.horizontalSpacing : 0D);

                if (rowLength > this.sizeLimit) {
                    rowLength = sizeX;
                    // A wrap returns x to the inset and moves y below the tallest child of the
                    // finished row. A first child wider than the limit also wraps at once, which
                    // moves it down only by verticalSpacing because maxYInRow is still 0.
                    offset.set(this.inset.getX(), offset.getY() + maxYInRow + this.verticalSpacing, 0D);
                    maxYInRow = 0D;
                }

                // size * origin shifts the child so its top-left corner lands on offset; a 40x20
                // child with origin (0.5, 0.5) is placed 20, 10 further. Align is forced to
                // top-left so offsets count from the layout's corner.
                V3 currentOffset = child.getSize().clone().multiply(child.getOrigin());
                child.setOffset(new V3(offset.getX() + currentOffset.getX(), offset.getY() + currentOffset.getY()));
                child.align = Relative.TOP_LEFT.V3();

                offset.add(child.getSize().getX() + this.horizontalSpacing, 0D, 0D);
                maxYInRow = Math.max(maxYInRow, child.getSize().getY());

                // Width is always sizeLimit; height grows to the lowest row bottom seen.
                size.set(this.sizeLimit, Math.max(size.getY(), offset.getY() + maxYInRow), 0D);
            }
        } else if (this.priority == LayoutPriority.VERTICAL) {
            double maxXInRow = 0D;

            double rowLength = 0D;
            for (AbstractElement child : this.childs) {
                if (!child.isEnabled())
                    continue;

                double sizeY = child.getSize().getY();
                rowLength += sizeY + (rowLength != 0 ? this.verticalSpacing : 0D);

                // Vertical mode mirrors this: columns wrap on the height limit, x moves past the
                // widest child of the finished column, and y returns to the inset.
                if (rowLength > this.sizeLimit) {
                    rowLength = sizeY;
                    offset.set(offset.getX() + maxXInRow + this.horizontalSpacing, this.inset.getY(), 0D);
                    maxXInRow = 0D;
                }

                V3 currentOffset = child.getSize().clone().multiply(child.getOrigin());
                child.setOffset(new V3(offset.getX() + currentOffset.getX(), offset.getY() + currentOffset.getY()));
                child.align = Relative.TOP_LEFT.V3();

                offset.add(0D, child.getSize().getY() + this.verticalSpacing, 0D);
                maxXInRow = Math.max(maxXInRow, child.getSize().getX());

                // Height is always sizeLimit; width grows to the rightmost column edge seen.
                size.set(Math.max(size.getX(), offset.getX() + maxXInRow), this.sizeLimit, 0D);
            }
        }

        this.setSize(size.add(this.inset));
    }

    private Flex copyInto(AbstractElement copyTo) {
        super.copy(copyTo);

        Flex copied = (Flex) copyTo;

        // rescale runs after each assignment, so the last call sees all four settings.
        copied.verticalSpacing = this.verticalSpacing;
        copied.rescale();
        copied.horizontalSpacing = this.horizontalSpacing;
        copied.rescale();
        copied.priority = this.priority;
        copied.rescale();
        copied.sizeLimit = this.sizeLimit;
        copied.rescale();

        return copied;
    }

    private Flex cloneElement() {
        return this.copyInto(new Flex(this.priority, this.sizeLimit));
    }

    @Override
    public final AbstractLayout copy(AbstractElement copyTo) {
        return this.copyInto(copyTo);
    }

    @Override
    public final CarvedRectangle clone() {
        return cloneElement();
    }
}
