/*
 * Tests, through the scripted client steps of ModTest, the order in which the render contexts draw
 * within a frame and how a mouse press and release travel across the open screen, PostOverlay and
 * Overlay. index finds where a label falls among the drawn strings, and probe hangs a large
 * rectangle that writes its clicks and releases into the shared log. The tests then compare that
 * drawn order or that log.
 */
package ru.oblavan.enginex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.renderer.PostOverlayRenderHandler;
import ru.oblavan.enginex.renderer.contexts.InventoryContext;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.PostOverlay;
import ru.oblavan.enginex.renderer.contexts.TabContext;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.ModTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The render contexts drawn by the client's render events, and clicks dispatched across them.
 */
public class ContextsTest extends ModTest {

    /**
     * JUnit makes a new test instance per test, so each test starts with an empty log.
     */
    private final List<String> log = new ArrayList<>();

    private int index(String text) {
        List<String> strings = client.drawnStrings();
        // Returns the first match, or -1 when the text was never drawn.
        for (int i = 0; i < strings.size(); i++) if (strings.get(i).contains(text)) return i;
        return -1;
    }

    @Test
    public void packetsDrawInTheirContextsEveryFrame() {
        InventoryContext.add(new Text("inventory"));
        TabContext.add(new Text("tab"));
        play("send wada:booster_make_perm uuid:11111111-1111-1111-1111-111111111111 string:I string:Boost"
                        + " string:Alice string:FF0000",
                "send wada:wtext_init uuid:22222222-2222-2222-2222-222222222222 string:WorldHello double:0.5"
                        + " double:66 double:4 double:0 double:0 double:1 boolean:true boolean:true int:16777215",
                "entity 5 1.5 64 4 20",
                "send wada:entity_damage long:5 string:DMG42",
                "wait 1");
        // Before TAB is held and before the confirm request arrives, neither of these contexts
        // draws its text.
        assertFalse(drawn("inventory") || drawn("tab"));
        play("send wada:confirm_request uuid:33333333-3333-3333-3333-333333333333 string:Sure? string:Yes string:No",
                "key hold TAB", "wait 1");
        // World pass (WorldContext, then WorldPostContext), HUD pass (Overlay, TabContext), then
        // after the frame (PostOverlay and, with a screen open, InventoryContext).
        int[] order = {index("WorldHello"), index("DMG42"), index("Boost"), index("tab"), index("Sure?"), index("inventory")};
        // Each index must exceed the one before it, and the first must exceed -1, so a label that
        // never drew fails the check. The failure message prints all six indices.
        for (int i = 0; i < order.length; i++) assertTrue(Arrays.toString(order), order[i] > (i == 0 ? -1 : order[i - 1]));
        play("key release TAB");
    }

    private Rectangle probe(AbstractElement parent, String name) {
        Rectangle probe = new Rectangle() {
            @Override
            public void mouseRelease(int button) {
                log.add(name + " release");
            }
        };
        // Large enough to cover the point (100, 100) that the tests move the mouse to, in any of
        // these contexts.
        probe.setSize(new V3(2000, 2000));
        probe.onLeftClick(element -> log.add(name));
        parent.addChild(probe);
        return probe;
    }

    @Test
    public void pressesStopAtTheFirstConsumerAndReleasesReachAll() {
        Rectangle post = probe(PostOverlay.get(), "post");
        probe(Overlay.get(), "overlay").setTooltip("Tip");
        play("mouse 100 100", "click 0");
        // PostOverlay is asked first and consumes the press, so the overlay's click listener never
        // runs, yet both probes see the release.
        assertEquals(Arrays.asList("post", "post release", "overlay release"), log);

        // Not consumed by PostOverlay, the press goes on to the Overlay.
        post.setInteractive(false);
        log.clear();
        play("click 0");
        assertEquals(Arrays.asList("overlay", "post release", "overlay release"), log);

        // The open screen gets the press first.
        GuiScreen screen = new GuiScreen();
        probe(screen, "screen");
        screen.open();
        post.setInteractive(true);
        log.clear();
        play("mouse 100 100", "click 0");
        // The screen's release comes first, then the releases of the other two contexts, in the
        // same order as before.
        assertEquals(Arrays.asList("screen", "screen release", "post release", "overlay release"), log);
        screen.close();
    }

    @Test
    public void tooltipPanelFitsItsLines() {
        probe(Overlay.get(), "overlay").setTooltip("Tooltip text");
        play("mouse 100 100");
        assertTrue(drawn("Tooltip text"));
        List<AbstractElement> roots = PostOverlayRenderHandler.getOverlay().getChilds();
        // The tooltip panel is the last child of the post-overlay root.
        AbstractElement panel = roots.get(roots.size() - 1);
        // The panel is 20 wider than its first child, so 100-wide text gives a 120-wide panel.
        assertEquals(panel.getChilds().get(0).getSize().getX() + 20, panel.getSize().getX(), 0);
    }
}
