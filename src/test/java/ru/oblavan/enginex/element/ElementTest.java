package ru.oblavan.enginex.element;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * Placement by origin and align, the hover test, click routing and ticks, without drawing.
 */
public class ElementTest {

    @Test
    public void originAlignScaleAndHover() {
        // A half-scale root like the overlays: children use doubled units.
        Rectangle root = LayoutTest.rect(200, 100);
        root.setScale(new V3(0.5, 0.5, 0.5));
        Rectangle corner = LayoutTest.rect(20, 10);
        corner.setOriginAndAlign(Relative.BOTTOM_RIGHT).setPos(new V3(-4, -2));
        Rectangle centre = LayoutTest.rect(20, 10);
        centre.setOriginAndAlign(Relative.CENTER).setScale(new V3(2, 2, 2));
        root.addChild(corner, centre);
        LayoutTest.place(root, null);

        assertEquals(new V3(88, 44), corner.getAbsolutePos());
        // Scaled about its placement point, the centre of the root
        assertEquals(new V3(40, 20), centre.getAbsolutePos());
        assertEquals(new V3(1, 1, 1), centre.getAbsoluteScale());

        List<Boolean> changes = new ArrayList<>();
        corner.onHover((e, hover) -> changes.add(hover));
        corner.updateHoverState(97, 48, true);
        corner.updateHoverState(98, 49, true);
        assertTrue(corner.isHover());
        corner.updateHoverState(99, 48, true);
        corner.updateHoverState(90, 48, true);
        corner.updateHoverState(90, 48, false);
        corner.setInteractive(false);
        corner.updateHoverState(90, 48, true);
        assertFalse(corner.isHover());
        // Listeners run only on changes: in, out (outside), in, out (caller forbids)
        assertEquals("[true, false, true, false]", changes.toString());
    }

    @Test
    public void clicksGoToTheTopmostHoveredListener() {
        Container root = new Container();
        root.setSize(new V3(100, 100));
        Rectangle top = LayoutTest.rect(50, 50), below = LayoutTest.rect(50, 50);
        top.setRenderLayer(1);
        root.addChild(top, below);
        LayoutTest.place(root, null);
        List<String> clicks = new ArrayList<>();
        top.onLeftClick(e -> clicks.add("top"));
        below.onLeftClick(e -> clicks.add("below"));
        below.onMouseClick((e, button) -> clicks.add("below " + button));
        for (AbstractElement e : new AbstractElement[]{root, top, below}) e.updateHoverState(10, 10, true);

        // The higher layer is on top although it was added first.
        assertTrue(root.mouseClick(0));
        assertEquals("[top]", clicks.toString());
        // A hovered element without a listener for the button passes the click on.
        assertTrue(root.mouseClick(1));
        assertEquals("[top, below 1]", clicks.toString());
        top.setInteractive(false);
        assertTrue(root.mouseClick(0));
        assertEquals("[top, below 1, below, below 0]", clicks.toString());
        below.setEnabled(false);
        assertFalse(root.mouseClick(0));
    }

    @Test
    public void preTickListenersRunWhileDisabled() {
        Container parent = new Container();
        Container child = new Container();
        parent.addChild(child);
        List<String> ticks = new ArrayList<>();
        parent.onPreTick(e -> ticks.add("parent " + e.isEnabled()));
        child.onPreTick(e -> ticks.add("child"));
        parent.setEnabled(false);
        parent.preTick();
        // The hook of a hidden element can show it again; its children tick only while it is shown.
        parent.onPreTick(e -> e.setEnabled(true));
        parent.preTick();
        assertEquals("[parent false, parent false, child]", ticks.toString());
    }
}
