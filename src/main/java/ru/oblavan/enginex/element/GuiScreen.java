/*
 * Root element for a full-window client screen: it builds a client API Screen whose draw, close,
 * init, resize, update and key callbacks all route back to this object. Drawing renders the
 * element tree inside a frame-helper bracket, and updates run a pre and post tick. Resizing picks
 * a scale that grows in steps with the window size. Opening and closing keep Enginex's
 * current-screen reference in step, and close listeners run on both close paths; the first
 * listener clears hover state on the whole tree.
 */
package ru.oblavan.enginex.element;

import dev.xdark.clientapi.game.Minecraft;
import dev.xdark.clientapi.gui.Screen;
import dev.xdark.clientapi.gui.ScreenCloseHandler;
import dev.xdark.clientapi.gui.ScreenDrawHandler;
import dev.xdark.clientapi.gui.ScreenInitHandler;
import dev.xdark.clientapi.gui.ScreenKeyTypedHandler;
import dev.xdark.clientapi.gui.ScreenResizeHandler;
import dev.xdark.clientapi.gui.ScreenUpdateHandler;
import dev.xdark.clientapi.render.ScaledResolution;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.V3;

public class GuiScreen extends Rectangle implements ScreenCloseHandler, ScreenDrawHandler, ScreenInitHandler, ScreenKeyTypedHandler, ScreenResizeHandler, ScreenUpdateHandler {

    private Screen screen;
    /**
     * Run in order on each close; the constructor adds disableHover first.
     */
    private ArrayList<Consumer<GuiScreen>> closeListeners;

    public GuiScreen() {
        this.closeListeners = new ArrayList<>();
        this.screen = Screen.Builder.builder()
                .draw(this)
                .close(this)
                .init(this)
                .resize(this)
                .update(this)
                .keyTyped(this)
                .build();

        this.setColor(new Color(0, 0, 0, 0.86));
        // This scale is replaced by resize on the next line.
        this.setScale(new V3(0.5, 0.5, 0.5));

        // Runs resize once so size and scale are set before the screen is first shown.
        this.resize(screen, Enginex.getMinecraft(), 1, 1);

        closeListeners.add(this::disableHover);
    }

    /**
     * Recursively clears hover state on an element and every descendant, so nothing stays hovered
     * after closing.
     */
    private void disableHover(AbstractElement element) {
        element.setHoverState(false);
        for (AbstractElement child : element.getChilds())
            this.disableHover(child);
    }

    public final Screen getScreen() {
        return this.screen;
    }

    public void open() {
        // Recomputes scale in case the window changed while the screen was closed, then shows it
        // and records it as the current screen.
        this.resize(screen, Enginex.getMinecraft(), 1, 1);
        Enginex.getMinecraft().displayScreen(this.screen);
        Enginex.setCurrentScreen(this);
    }

    public void close() {
        // Closing from code hides the screen, runs the listeners, then clears the current screen
        // reference.
        Enginex.getMinecraft().displayScreen(null);

        for (Consumer<GuiScreen> listener : closeListeners)
            listener.accept(this);
        Enginex.setCurrentScreen(null);
    }

    @Override
    public void drawScreen(Screen screen, int mouseX, int mouseY, float partialTicks) {
        // transformAndRender gets a null parent because this is the tree root; the start and end
        // calls bracket each frame.
        Enginex.getFrameHelper().startDrawFrame();

        this.transformAndRender(null, partialTicks, mouseX, mouseY);

        Enginex.getFrameHelper().endDrawFrame();
    }

    @Override
    public void close(Screen screen) {
        for (Consumer<GuiScreen> listener : this.closeListeners)
            listener.accept(this);
        Enginex.setCurrentScreen(null);
    }

    @Override
    public void init(Screen screen) {
        Enginex.setCurrentScreen(this);

        this.resize(screen, Enginex.getMinecraft(), 1, 1);
    }

    @Override
    public void resize(Screen screen, Minecraft mc, int newWidth, int newHeight) {
        // The resize arguments are not read; window size and scale factor come from Enginex's
        // client.
        ScaledResolution res = Enginex.getClientApi().resolution();
        double windowWidth = Enginex.getMinecraft().getDisplayWidth();
        double windowHeight = Enginex.getMinecraft().getDisplayHeight();

        double guiScale = 0;
        // Scale rises in 0.25 steps while the window exceeds guiScale times 1920x1080 by at least
        // 480 in width and 270 in height. A 1920x1080 window stops at 1.0, and an 800x600 window
        // stops at 0.25.
        while (windowWidth - guiScale * 1920 >= 120 * 4 && windowHeight - guiScale * 1080 >= 90 * 3) {
            guiScale += 0.25;
        }

        // Only one step is added below 1, so the 800x600 case ends at 0.5.
        if (guiScale < 1)
            guiScale += 0.25;

        V3 scale = new V3(guiScale, guiScale, guiScale);
        // Dividing by the resolution's scale factor cancels the game's GUI scale factor in the
        // element scale.
        scale.divide(res.getScaleFactor());
        this.setScale(scale);

        // Size is the scaled screen divided by this element's scale. At scale factor 2 and
        // guiScale 1, a scaled width of 960 gives 1920 units.
        this.setSize(new V3(res.getScaledWidth_double() * (1 / scale.getX()),
                res.getScaledHeight_double() * (1 / scale.getY()), 0));
    }

    @Override
    public void update(Screen screen) {
        // Each client update ticks the tree, preTick before postTick.
        this.preTick();
        this.postTick();
    }

    @Override
    public void keyTyped(Screen screen, char typedChar, int keyCode) {
        // Escape closes the screen through close(). Other keys go to the focused element, if
        // there is one.
        if (keyCode == Keyboard.KEY_ESCAPE) {
            this.close();
            return;
        }

        // Only the key code is forwarded; typedChar is not passed on.
        AbstractElement focusedElement = Enginex.getHoverController().getFocusedElement();
        if (focusedElement != null)
            focusedElement.keyPress(keyCode);
    }

    /**
     * Copies only the base element state.
     */
    private GuiScreen copyInto(AbstractElement copyTo) {
        super.copy(copyTo);

        return (GuiScreen) copyTo;
    }

    private GuiScreen cloneElement() {
        // The fresh GuiScreen builds its own Screen and its own close listener list.
        return this.copyInto(new GuiScreen());
    }

    @Override
    public final Rectangle clone() {
        return cloneElement();
    }

    @Override
    public final Rectangle copy(AbstractElement copyTo) {
        return this.copyInto(copyTo);
    }

}
