/*
 * Draws tooltips as a dark text panel beside the mouse on the post overlay. init builds the panel
 * and attaches it hidden. Each render call fills in the text, scales and places the panel, and
 * enables it. The panel's post-render hook hides it again, so a tooltip shows only in frames where
 * render was called. init must run before render, because panel and text start out null.
 */
package ru.oblavan.enginex.renderer;

import com.google.common.collect.Lists;

import dev.xdark.clientapi.event.render.ItemTooltipRender;
import dev.xdark.clientapi.opengl.GlStateManager;

import java.util.List;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;

public final class TooltipRender {

    private static boolean enableCustomTooltip = false;

    private static VerticalLayout panel;
    private static Text text;

    public static void init() {
        // A later load replaces the panel of the one before.
        if (TooltipRender.panel != null) PostOverlayRenderHandler.getOverlay().removeChild(TooltipRender.panel);
        TooltipRender.panel = new VerticalLayout();
        TooltipRender.panel.setInset(new V3(10.0D, 10.0D))
                .setOutline(2.0D)
                .setCarveSize(4.0D)
                .setSize(new V3(26.0D, 26.0D, 0.0D))
                .setColor(Palette.DARKEST_GREY)
                .setEnabled(false);
        PostOverlayRenderHandler.getOverlay().addChild(TooltipRender.panel);
        TooltipRender.text = new Text();
        TooltipRender.text.setShadow(true)
                .setLineHeight(24.0D);
        TooltipRender.panel.addChild(TooltipRender.text);
        // Depth testing and lighting are off while the panel draws, so the scene does not cover
        // it; depth is turned back on afterwards.
        TooltipRender.panel.onPreRender(element -> {
            GlStateManager.disableDepth();
            GlStateManager.disableLighting();
        });
        TooltipRender.panel.onPostRender(element -> {
            GlStateManager.enableDepth();
            element.setEnabled(false);
        });
        ItemTooltipRender.BUS.register(Enginex.getListener(), event -> {}, 1);
        dev.xdark.clientapi.event.render.TooltipRender.BUS.register(Enginex.getListener(), event -> {}, 1);
    }

    public static void render(String line) {
        String[] parts;
        // split drops trailing empty strings, so "" yields [""] and is still shown, while "\n\n"
        // yields an empty array and is ignored.
        if ((parts = line.split("\n")).length != 0) {
            render(Lists.newArrayList(parts));
        }
    }

    public static void render(List<String> lines) {
        if (lines.size() == 0) {
            return;
        }
        doRender(lines.toArray(new String[0]));
    }

    private static void doRender(String... lines) {
        TooltipRender.text.setValue(lines);
        V3 mouse = SimpleDrawer.getMousePos();
        AbstractElement overlay = PostOverlayRenderHandler.getOverlay();
        GuiScreen guiScreen;
        if ((guiScreen = Enginex.getCurrentScreen()) != null) {
            TooltipRender.panel.setScale(guiScreen.getScale().clone().multiply(2.0D));
        } else {
            TooltipRender.panel.setScale(new V3(1.0D, 1.0D, 1.0D));
        }
        // Mouse coordinates are doubled, then offset by 24 on X and -24 on Y per scale unit. For
        // example, mouse (100, 50) at scale 1 gives (224, 76).
        TooltipRender.panel.setPos(mouse.multiply(2.0D).add(TooltipRender.panel.getScale().clone().multiply(new V3(24.0D, -24.0D))));
        V3 pos = TooltipRender.panel.getPos();
        V3 size = TooltipRender.panel.getSize().clone().multiply(TooltipRender.panel.getScale());
        // If the panel would come within 8 of the right edge, it flips to the left of the cursor.
        // For example, at mouse X 200 with width 100, 224 minus 148 gives 76, which is 200 minus
        // 24 minus 100.
        if (pos.getX() + size.getX() + 8.0D > overlay.getSize().getX()) {
            pos.subtract(size.getX() + 48.0D * TooltipRender.panel.getScale().getX(), 0.0D, 0.0D);
        }
        // The clamp keeps the panel 8 inside the overlay on every side. Max is applied last, so a
        // panel larger than the overlay sticks to the top-left margin.
        V3 maxPos = overlay.getSize().clone().subtract(size).subtract(8.0D, 8.0D, 0.0D);
        pos.setX(Math.max(Math.min(pos.getX(), maxPos.getX()), 8.0D))
           .setY(Math.max(Math.min(pos.getY(), maxPos.getY()), 8.0D));
        TooltipRender.panel.setEnabled(true);
    }
}
