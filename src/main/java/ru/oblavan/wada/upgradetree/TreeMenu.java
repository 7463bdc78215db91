/*
 * Shows one tree in a full-screen view. A draggable, zoomable context holds the UpgradeElements,
 * with an animated dot grid behind it and a bottom-right panel holding the description, an
 * upgraded counter, and reset and close buttons. The constructor builds all of this and fixes the
 * drag bounds from element positions. The screen's pre-render hook handles dragging, then draws
 * the background and the grid. The context's pre-render draws the parent lines. TreeData calls
 * setDescription, updateSecondDescription and updateResetButton while this screen is current. open
 * plays a fade-in, during which open and close are ignored.
 */
package ru.oblavan.wada.upgradetree;

import dev.xdark.clientapi.gui.Screen;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.GL11;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Button;
import ru.oblavan.enginex.element.Context;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.renderer.SimpleDrawer;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class TreeMenu extends GuiScreen {

    private static final Color BACKGROUND_COLOR = Palette.BLACK.alpha(0.86);
    private static final Color FOREGROUND_COLOR = Palette.GREY_MIDDLE.alpha(0.62);
    private final TreeData data;
    private final AbstractElement context;

    /**
     * Mouse and context position captured at the moment of the press; dragging is computed from
     * these, not frame to frame.
     */
    private V3 pressOffset = new V3(), pressMousePos = new V3();
    private V3 minPos, maxPos;
    private boolean isPressed = false;

    /**
     * Line animation phase passed to renderParentLines; it decreases each frame and is wrapped
     * back up by 1, staying within (0, 1].
     */
    double offset = 0;

    private final VerticalLayout sideLayout;
    private final Text description;
    private final Context secondDescriptionContext;
    private final Text secondDescription;
    private final Button resetButton;
    /**
     * Vertical position of the grid's sweeping highlight as a fraction of screen height; starting
     * at 0 makes the first frame reset it to 1.
     */
    private double animationHeight;

    public TreeMenu(TreeData data) {
        this.data = data;

        this.getColor().setA(0.0);

        // This element draws nothing itself; its render only advances the line phase, e.g.
        // partialTicks 1 lowers it by 0.02, so one cycle takes 50 ticks.
        this.context = new AbstractElement() {

            @Override
            public final void render(double partialTicks, double mouseX, double mouseY) {
                TreeMenu.this.offset -= partialTicks * 0.02;
                if (TreeMenu.this.offset <= 0)
                    TreeMenu.this.offset += 1;
            }

        };
        this.context.setAlign(Relative.CENTER).setScale(new V3(0.8, 0.8, 0.8));
        this.addChild(context);

        // Lines are drawn in the context's pre-render step, ahead of the element children.
        this.context.onPreRender(__ ->
            context.getChilds().forEach(
                    child -> {
                        if (child instanceof UpgradeElement)
                            ((UpgradeElement) child).renderParentLines(this.offset);
            })
        );

        // All elements live inside the context, so one position and scale change pans and zooms
        // them together.
        this.context.addChild(data.getElements().values().toArray(new AbstractElement[0]));

        // Starting at ±150 guarantees some drag range even for a tiny tree.
        this.minPos = new V3(-150, -150, 0);
        this.maxPos = new V3(150, 150, 0);

        for (AbstractElement element : context.getChilds()) {
            V3 pos = element.getPos();
            minPos.setX(Math.min(pos.getX(), minPos.getX()));
            minPos.setY(Math.min(pos.getY(), minPos.getY()));

            maxPos.setX(Math.max(pos.getX(), maxPos.getX()));
            maxPos.setY(Math.max(pos.getY(), maxPos.getY()));
        }
        // Extents are divided by the initial scale 0.8 and padded by 50; they are not recomputed
        // when the wheel changes the scale.
        double inv = 1.0 / context.getScale().getX();
        minPos.multiply(inv).add(-50, -50, 0);
        maxPos.multiply(inv).add(50, 50, 0);

        // To bring an element at x into view, the context must move to −x, so extent [min, max]
        // becomes position range [−max, −min]; elements spanning −150..400 give context x clamped
        // to [−550, 237.5].
        V3 temp = minPos.clone();
        minPos = maxPos.clone().multiply(-1);
        maxPos = temp.clone().multiply(-1);

        this.onPreRender(__ -> {
            V3 mouse = SimpleDrawer.getMousePos();

            V3 absoluteScale = context.getAbsoluteScale();
            V3 invAbsoluteScale = new V3(1, 1, 1).divide(absoluteScale);

            // Snapshots are taken only on the press transition, not while the button is held.
            if (Mouse.isButtonDown(0) && !isPressed) {
                isPressed = true;
                pressMousePos = mouse.clone();
                pressOffset = context.getPos().clone();
            } else if (!Mouse.isButtonDown(0) && isPressed)
                isPressed = false;

            if (isPressed) {
                // The mouse delta is divided by the absolute scale and multiplied by the context's
                // own scale to get parent units, then added to the press-time position and clamped
                // per axis.
                V3 target = mouse.subtract(pressMousePos).multiply(invAbsoluteScale).multiply(context.getScale()).add(pressOffset);
                target.setX(Math.max( Math.min(target.getX(),  maxPos.getX()), minPos.getX()));
                target.setY(Math.max( Math.min(target.getY(),  maxPos.getY()), minPos.getY()));
                context.setPos(target);
            }

            double sizeX = this.size.getX(), sizeY = this.size.getY();

            // Background alpha follows the screen alpha, so it fades in with the open animation.
            SimpleDrawer.drawRect(0, 0, sizeX, sizeY, BACKGROUND_COLOR.setAlphaMultiplier(this.alpha), this.is3dRender);

            GlStateManager.pushMatrix();

            double partialTicks = Enginex.getPartialTicks(); // для анимации с учётом fps
            // Grid step is 50 units; the extra 1 covers a partial cell, e.g. width 1920 gives
            // 39.4, so columns −1 to 39.
            double ccWid = sizeX / 50 + 1, ccHei = sizeY / 50 + 1; // количество клеточек
            // The highlight moves up by 1% of screen height per tick and wraps to the bottom at 0.
            animationHeight -= partialTicks * 0.01;
            if (animationHeight <= 0)
                animationHeight = 1;

            double animY = animationHeight * sizeY;

            GlStateManager.enableBlend();
            GlStateManager.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GlStateManager.disableTexture2D();

            Tessellator tessellator = Enginex.getClientApi().tessellator();
            BufferBuilder buf = tessellator.getBufferBuilder();

            // Stencil для эффекта "дырок" вокруг элементов

            GlStateManager.enableStencil();
            // First pass: write 1 into the stencil over a 160×160 square around each element, with
            // colour writes off so nothing visible is drawn.
            GlStateManager.stencilMask(0xFF);
            GlStateManager.clearStencil(0);
            GlStateManager.clear(GL11.GL_STENCIL_BUFFER_BIT);

            GlStateManager.stencilFunc(GL11.GL_ALWAYS, 1, -1);
            GlStateManager.stencilOp(GL11.GL_REPLACE, GL11.GL_REPLACE, GL11.GL_REPLACE);
            GlStateManager.colorMask(false, false, false, false);

            Palette.WHITE.getColor().apply();
            V3 contextPos = context.getPos();

            GlStateManager.pushMatrix();
            GlStateManager.translate(sizeX / 2.0D, sizeY / 2.0D, 0);

            buf.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION);

            for (AbstractElement element : data.getElements().values()) {
                // Square centred on the element's position relative to screen centre: context
                // position plus scaled element position, minus half the size.
                V3 pos1 = contextPos.clone().add(element.getPos().clone().multiply(context.getScale())).subtract(80, 80, 0);
                V3 pos2 = pos1.clone().add(160, 160, 0);
                buf.pos(pos1.getX(), pos2.getY(), 0.0D).endVertex();
                buf.pos(pos2.getX(), pos2.getY(), 0.0D).endVertex();
                buf.pos(pos2.getX(), pos1.getY(), 0.0D).endVertex();
                buf.pos(pos1.getX(), pos1.getY(), 0.0D).endVertex();
            }

            tessellator.draw();
            GlStateManager.popMatrix();

            // Second pass: draw only where the stencil is not 1, cutting grid dots out around
            // elements; mask 0 keeps the stencil unchanged.
            GlStateManager.colorMask(true, true, true, true);
            GlStateManager.stencilFunc(GL11.GL_NOTEQUAL, 1, -1);
            GlStateManager.stencilOp(GL11.GL_KEEP, GL11.GL_KEEP, GL11.GL_KEEP);
            GlStateManager.stencilMask(0);

            FOREGROUND_COLOR.setAlphaMultiplier(this.alpha).apply();

            // Shifting by position modulo 50 makes the grid follow panning, e.g. context x 130
            // shifts dots by 30, since whole 50-unit steps look identical.
            GlStateManager.translate(this.context.getPos().getX() % 50, this.context.getPos().getY() % 50, 0); //линии нормально смещаются относительно position контекста

            // Starting at −1 keeps the top and left edges covered after the shift.
            for (int y = -1; y <= ccHei; y++) {
                double y2 = y * 50;
                // Point size is 8 on the highlight row and shrinks linearly to 4 at 100 units
                // away, e.g. 50 units gives 6.
                GL11.glPointSize((float) ((2.0D - Math.min(Math.abs(animY - y2) / 100.0D, 1.0D)) * 4.0F));
                buf.begin(GL11.GL_POINTS, DefaultVertexFormats.POSITION);
                for (int x = -1; x < ccWid; x++) {
                        double x2 = x * 50;
                        buf.pos(x2, y2, 0.0D).endVertex();
                }
                tessellator.draw();
            }


            // Restores blend, texture and white colour so later rendering is unaffected.
            GlStateManager.disableStencil();
            GlStateManager.disableBlend();
            GlStateManager.enableTexture2D();
            GlStateManager.color(1.0F, 1.0F, 1.0F, 1.0F);


            GlStateManager.popMatrix();
        });

        this.sideLayout = new VerticalLayout(14);
        // Render layer 100 plus depth test ALWAYS during its render draws the panel over the tree;
        // depth func is restored to LEQUAL afterwards.
        this.sideLayout.setRenderLayer(100L).setOriginAndAlign(Relative.BOTTOM_RIGHT).setPos(new V3(-16, -16));
        this.addChild(sideLayout);

        this.sideLayout.onPreRender(__ -> GL11.glDepthFunc(GL11.GL_ALWAYS));
        this.sideLayout.onPostRender(__ -> GL11.glDepthFunc(GL11.GL_LEQUAL));

        VerticalLayout descriptionLayout = new VerticalLayout(24);
        descriptionLayout.setInset(new V3(14, 14)).setOutlineColor(Palette.GREY.alpha(0.28))
                .setColor(Palette.GREY_MIDDLE.alpha(0.62));

        sideLayout.addChild(descriptionLayout);

        this.description = new Text();
        this.description.setAutoSkip(372).setLineHeight(24);
        descriptionLayout.addChild(description);
        this.setDescription(data.getDescription());

        // Wrapped in a fixed-width container whose height updateSecondDescription syncs to the
        // text.
        this.secondDescriptionContext = new Context();
        this.secondDescriptionContext.setSize(new V3(372, 0));
        descriptionLayout.addChild(this.secondDescriptionContext);

        this.secondDescription = new Text();
        this.secondDescription.setAutoSkip(372).setLineHeight(24);
        this.secondDescriptionContext.addChild(this.secondDescription);

        this.updateSecondDescription();

        resetButton = new Button("\uE0F1 Сбросить");
        resetButton.setSize(new V3(400, 38)).setColor(Palette.BLUE);
        sideLayout.addChild(resetButton);

        // Sends the reset request with the tree id and disables the button until the "wait"
        // animation of length 1 completes, then restores it from TreeData flags, which the server
        // may have updated by then.
        resetButton.onLeftClick(__ -> {
            new ModTransfer().writeUUID(data.getId()).send("tree:reset");
            resetButton.setActive(false);
            Animation.play(resetButton, "wait", 1, (context, delta) -> {})
                    .onComplete(element -> updateResetButton());
        });
        this.updateResetButton();

        Button exit = new Button("\uE416 Закрыть");
        exit.setSize(new V3(400, 38)).setColor(Palette.RED);
        exit.onLeftClick(__ -> close());
        sideLayout.addChild(exit);

    }

    /**
     * Ignored while dragging, because the drag formula uses the current scale; each wheel unit of
     * 120 adds 0.1, clamped to 0.2..1.5.
     */
    @Override
    public final void wheel(int dWheel) {
        if (isPressed)
            return;
        double currentScale = context.getScale().getX();
        double newScale = currentScale + dWheel / 1200D;
        newScale = Math.min(Math.max(newScale, 0.2), 1.5);

        context.getScale().set(newScale);
    }

    /**
     * Re-entry is blocked during the fade-in; alpha rises from 0.05 to 1 over 0.4.
     */
    @Override
    public final void open() {
        if (Animation.hasAnimation(this, "play"))
            return;

        super.open();

        this.setAlpha(0.05);
        Animation.play(this, "play", 0.4, (context, delta) -> this.setAlpha(0.05 + 0.95 * delta));
    }

    /**
     * Closing is ignored until the fade-in finishes.
     */
    @Override
    public final void close() {
        if (Animation.hasAnimation(this, "play"))
            return;

        super.close();
    }

    @Override
    public final void keyTyped(Screen gui, char typedChar, int keyCode) {
        if (keyCode == Keyboard.KEY_ESCAPE)
            this.close();
    }

    public final void setDescription(String text) {
        this.description.setValue(text).setEnabled(!text.isEmpty());
    }

    /**
     * Counts upgraded elements; the text turns green when all are upgraded, which includes an
     * empty tree (0 of 0).
     */
    public final void updateSecondDescription() {
        int all = data.getElements().size(), open = 0;
        for (UpgradeElement element : data.getElements().values())
            open += element.isUpgraded() ? 1 : 0;
        this.secondDescription.setValue("Открыто " + open + " из " + all)
                .setColor( all == open ? Palette.GREEN_LIGHT : Palette.GREY_LIGHT);
        // The container height follows the text so the layout reserves the right space.
        this.secondDescriptionContext.setSize(this.secondDescriptionContext.getSize().setY(this.secondDescription.getSize().getY()));
    }

    public final void updateResetButton() {
        resetButton.setActive(data.isResetButtonActive()).setEnabled(data.isResetButtonEnabled());
    }

}
