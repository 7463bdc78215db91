/*
 * Arranges enabled children in a grid by count rather than by size. In horizontal priority each
 * row takes up to columns children; in vertical priority each column takes up to rows. A count of
 * 0 or less never wraps. rescale places each child by offset from its top-left corner, forces
 * top-left align, and grows the layout's size to the farthest extent reached plus the inset. Row
 * height and column width follow the largest child in that row or column.
 */
package ru.oblavan.enginex.element;

import ru.oblavan.enginex.util.LayoutPriority;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * This element performs grid-like layout of its elements.
 * Depending on {@link #priority}, {@link #columns} or {@link #rows} specify how many elements are placed
 * in a row or a column before wrapping. A value of -1 disables wrapping.
 * You can also specify spaces between elements with {@link #horizontalSpacing} and {@link #verticalSpacing}.
 */
public class GridLayout extends AbstractLayout {

    private LayoutPriority priority;

    private int rows;
    private int columns;

    private double verticalSpacing;
    private double horizontalSpacing;

    /**
     * Used by cloneElement. It passes -1 for both counts, so nothing wraps until copyInto
     * overwrites them.
     */
    private GridLayout(LayoutPriority priority) {
        this(priority, -1, -1);
    }

    private GridLayout(LayoutPriority priority, int rows, int columns) {
        this(priority, -1, -1, 0D);
    }

    /**
     * Main constructor of {@link GridLayout}
     */
    public GridLayout(LayoutPriority priority, int rows, int columns, double space) {
        // One spacing value is used for both directions.
        this(priority, rows, columns, space, space);
    }

    /**
     * Constructor with separate vertical and horizontal spacing.
     */
    private GridLayout(LayoutPriority priority, int rows, int columns, double verticalSpace, double horizontalSpace) {
        this.priority = priority;
        this.rows = rows;
        this.columns = columns;
        this.verticalSpacing = verticalSpace;
        this.horizontalSpacing = horizontalSpace;

        this.getColor().setA(0D);
    }

    @Override
    public final void rescale() {
        // Placement starts at the inset corner, and the inset is added again at the end for
        // padding on the far side.
        V3 offset = this.inset.clone();
        V3 size = new V3();

        if (this.priority == LayoutPriority.HORIZONTAL) {
            double maxYInRow = 0D;

            int itemsInRow = 0;
            for (AbstractElement child : this.childs) {
                if (!child.isEnabled())
                    continue;

                // Counts enabled children in the current row. With columns 3, the fourth child
                // makes itemsInRow 4, wraps to a new row and restarts the count at 1.
                itemsInRow++;

                if (this.columns > 0 && itemsInRow > this.columns) {
                    itemsInRow = 1;
                    // A new row starts at inset x, below the tallest child of the previous row
                    // plus verticalSpacing.
                    offset.set(this.inset.getX(), offset.getY() + maxYInRow + this.verticalSpacing, 0D);
                    maxYInRow = 0D;
                }

                // size times origin moves the child so its top-left sits at offset.
                V3 currentOffset = child.getSize().clone().multiply(child.getOrigin());
                child.setOffset(new V3(offset.getX() + currentOffset.getX(), offset.getY() + currentOffset.getY()));
                child.align = Relative.TOP_LEFT.V3();

                offset.add(child.getSize().getX() + this.horizontalSpacing, 0D, 0D);
                maxYInRow = Math.max(maxYInRow, child.getSize().getY());

                // offset.x has already stepped past the trailing spacing, so that spacing is
                // subtracted for the width. Two 50-wide children with spacing 10 leave offset.x at
                // inset + 120 and a width of inset + 110 before the final inset is added.
                size.set(Math.max(size.getX(), offset.getX() - this.horizontalSpacing), Math.max(size.getY(), offset.getY() + maxYInRow), 0D);
            }
        } else if (this.priority == LayoutPriority.VERTICAL) {
            double maxXInRow = 0D;

            int itemsInRow = 0;
            for (AbstractElement child : this.childs) {
                if (!child.isEnabled())
                    continue;

                itemsInRow++;

                // In vertical mode rows is the per-column count. A wrap moves x past the widest
                // child of the finished column and resets y to the inset.
                if (this.rows > 0 && itemsInRow > this.rows) {
                    itemsInRow = 1;
                    offset.set(offset.getX() + maxXInRow + this.horizontalSpacing, this.inset.getY(), 0D);
                    maxXInRow = 0D;
                }

                V3 currentOffset = child.getSize().clone().multiply(child.getOrigin());
                child.setOffset(new V3(offset.getX() + currentOffset.getX(), offset.getY() + currentOffset.getY()));
                child.align = Relative.TOP_LEFT.V3();

                offset.add(0D, child.getSize().getY() + this.verticalSpacing, 0D);
                maxXInRow = Math.max(maxXInRow, child.getSize().getX());

                // The same trailing-spacing correction is applied to the height.
                size.set(Math.max(size.getX(), offset.getX() + maxXInRow), Math.max(size.getY(), offset.getY() - this.verticalSpacing), 0D);
            }
        }

        this.setSize(size.add(this.inset));
    }

    private GridLayout copyInto(AbstractElement copyTo) {
        super.copy(copyTo);

        GridLayout copied = (GridLayout) copyTo;

        // rescale runs after each assignment, so the target's size reflects all five settings once
        // the last one is copied.
        copied.priority = this.priority;
        copied.rescale();
        copied.rows = this.rows;
        copied.rescale();
        copied.columns = this.columns;
        copied.rescale();
        copied.verticalSpacing = this.verticalSpacing;
        copied.rescale();
        copied.horizontalSpacing = this.horizontalSpacing;
        copied.rescale();

        return copied;
    }

    private GridLayout cloneElement() {
        // Placeholder layout; copyInto replaces its priority, counts and spacing.
        return this.copyInto(new GridLayout(LayoutPriority.VERTICAL));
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
