package ru.oblavan.enginex.element;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ru.oblavan.enginex.util.LayoutPriority;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * Sizes and child placement of the layouts, checked through the transform pass without drawing.
 */
public class LayoutTest {

    static Rectangle rect(double x, double y) {
        Rectangle r = new Rectangle();
        r.setSize(new V3(x, y));
        return r;
    }

    /** Runs the placement of the whole tree, as transformAndRender does before drawing. */
    static void place(AbstractElement element, AbstractElement parent) {
        element.transform(parent);
        for (AbstractElement child : element.childs) place(child, element);
    }

    @Test
    public void horizontalAndVerticalLayoutsStackEnabledChildren() {
        HorizontalLayout row = new HorizontalLayout(5);
        Rectangle a = rect(10, 6), b = rect(20, 8), hidden = rect(50, 50);
        hidden.setEnabled(false);
        row.setInset(2);
        row.addChild(a, hidden, b);
        // 10 + 5 + 20 + 2 * 2 inset wide, the tallest child plus insets high
        assertEquals(new V3(39, 12), row.getSize());
        place(row, null);
        assertEquals(new V3(2, 2), a.getAbsolutePos());
        assertEquals(new V3(17, 2), b.getAbsolutePos());
        // Showing a child lays the row out again at once.
        hidden.setEnabled(true);
        assertEquals(94, row.getSize().getX(), 1e-9);

        VerticalLayout column = new VerticalLayout(5);
        Rectangle c = rect(10, 10), d = rect(30, 20);
        column.setInset(2);
        column.setOrigin(Relative.TOP);
        column.addChild(c, d);
        assertEquals(new V3(34, 39), column.getSize());
        place(column, null);
        // The column's origin is top-centre, so the narrower child is centred under it.
        assertEquals(new V3(-5, 2), c.getAbsolutePos());
        assertEquals(new V3(-15, 17), d.getAbsolutePos());
    }

    @Test
    public void gridAndFlexWrap() {
        GridLayout grid = new GridLayout(LayoutPriority.HORIZONTAL, -1, 2, 1);
        Rectangle g1 = rect(10, 10), g2 = rect(10, 10), g3 = rect(10, 10);
        grid.addChild(g1, g2, g3);
        assertEquals(new V3(21, 21), grid.getSize());
        place(grid, null);
        assertEquals(new V3(11, 0), g2.getAbsolutePos());
        assertEquals(new V3(0, 11), g3.getAbsolutePos());

        Flex flex = new Flex(LayoutPriority.HORIZONTAL, 100);
        Rectangle f1 = rect(40, 10), f2 = rect(40, 12), f3 = rect(40, 10);
        f3.setOrigin(Relative.CENTER);
        flex.addChild(f1, f2, f3);
        assertEquals(new V3(100, 22), flex.getSize());
        place(flex, null);
        // The third child wraps under the tallest of the first row, whatever its origin.
        assertEquals(new V3(0, 12), f3.getAbsolutePos());
    }
}
