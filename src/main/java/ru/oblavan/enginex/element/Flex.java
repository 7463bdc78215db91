package ru.oblavan.enginex.element;

import ru.oblavan.enginex.util.LayoutPriority;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * Lays out enabled children in rows (HORIZONTAL) or in columns (VERTICAL), starting a new row or
 * column when the running length would exceed sizeLimit.
 */
public class Flex extends AbstractLayout {

    private LayoutPriority priority;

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

        // The layout itself has a transparent background.
        this.getColor().setA(0D);
    }

    @Override
    public final void rescale() {
        V3 offset = this.inset.clone();
        V3 size = new V3();

        if (this.priority == LayoutPriority.HORIZONTAL) {
            double maxYInRow = 0D;

            double reset = 0D;
            for (AbstractElement c : this.childs) {
                // Disabled children take no space and keep their previous offset.
                if (!c.isEnabled())
                    continue;

                double sizeX = c.getSize().getX();
                // This is the running length of the current row, with spacing added only between
                // items. With a limit of 100 and widths 40, 40, 40, the third gives 120, wraps,
                // and the row restarts at 40.
                reset += sizeX + (reset != 0 ? this.horizontalSpacing : 0D);

                if (reset > this.sizeLimit) {
                    reset = sizeX;
                    offset.set(this.inset.getX(), offset.getY() + maxYInRow + this.verticalSpacing, 0D);
                    maxYInRow = 0D;
                }

                // Adding size times origin puts the child's top-left corner at the cursor whatever
                // its origin. Align is forced to top-left to match.
                V3 currentOffset = c.getSize().clone().multiply(c.getOrigin());
                c.setOffset(new V3(offset.getX() + currentOffset.getX(), offset.getY() + currentOffset.getY()));
                c.align = Relative.TOP_LEFT.V3();

                offset.add(c.getSize().getX() + this.horizontalSpacing, 0D, 0D);
                maxYInRow = Math.max(maxYInRow, c.getSize().getY());

                // The reported width is always sizeLimit, not the widest row.
                size.set(this.sizeLimit, Math.max(size.getY(), offset.getY() + maxYInRow), 0D);
            }
        } else if (this.priority == LayoutPriority.VERTICAL) {
            double maxXInRow = 0D;

            double reset = 0D;
            for (AbstractElement c : this.childs) {
                if (!c.isEnabled())
                    continue;

                double sizeY = c.getSize().getY();
                reset += sizeY + (reset != 0 ? this.verticalSpacing : 0D);

                if (reset > this.sizeLimit) {
                    reset = sizeY;
                    offset.set(offset.getX() + maxXInRow + this.horizontalSpacing, this.inset.getY(), 0D);
                    maxXInRow = 0D;
                }

                V3 currentOffset = c.getSize().clone().multiply(c.getOrigin());
                c.setOffset(new V3(offset.getX() + currentOffset.getX(), offset.getY() + currentOffset.getY()));
                c.align = Relative.TOP_LEFT.V3();

                offset.add(0D, c.getSize().getY() + this.verticalSpacing, 0D);
                maxXInRow = Math.max(maxXInRow, c.getSize().getX());

                size.set(Math.max(size.getX(), offset.getX() + maxXInRow), this.sizeLimit, 0D);
            }
        }

        // The inset is added again to leave the same margin on the far side.
        this.setSize(size.add(this.inset));
    }

    private Flex copyInto(AbstractElement a) {
        super.copy(a);

        Flex c = (Flex) a;

        c.verticalSpacing = this.verticalSpacing;
        c.rescale();
        c.horizontalSpacing = this.horizontalSpacing;
        c.rescale();
        c.priority = this.priority;
        c.rescale();
        c.sizeLimit = this.sizeLimit;
        c.rescale();

        return c;
    }

    private Flex cloneElement() {
        return this.copyInto(new Flex(this.priority, this.sizeLimit));
    }

    @Override
    public final AbstractLayout copy(AbstractElement a) {
        return this.copyInto(a);
    }

    @Override
    public final CarvedRectangle clone() {
        return cloneElement();
    }
}
