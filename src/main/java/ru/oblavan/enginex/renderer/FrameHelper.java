/*
 * Renders into an offscreen framebuffer split into numbered layers, each a screen-sized RGBA
 * texture, then composites them onto the main framebuffer. The constructor builds the framebuffer
 * with a combined depth/stencil renderbuffer, checks that it is complete, and subscribes to scale
 * and window-resize events that set needResize. Each frame the caller runs startDrawFrame, then
 * optionally setLayer to switch the target texture, then endDrawFrame, which draws the layers in
 * ascending key order as fullscreen quads and marks them all for clearing. Textures persist across
 * frames: a layer is cleared the first time it is selected again, and a layer not selected during
 * a frame is skipped when compositing.
 */
package ru.oblavan.enginex.renderer;

import dev.xdark.clientapi.event.render.ScaleChange;
import dev.xdark.clientapi.event.window.WindowResize;
import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.opengl.OpenGlHelper;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import ru.oblavan.enginex.Enginex;

public final class FrameHelper {

    /**
     * A value of -1 means no framebuffer exists; deleteFrameBuffer checks for values of at least
     * 0, and startDrawFrame treats -1 as disabled.
     */
    private int frameBufferObject = -1;
    private int depthBufferObject = -1;

    // Size
    private int width;
    private int height;

    /**
     * Maps a layer key to its texture; endDrawFrame replaces it with a copy sorted by key, so
     * iteration order is drawing order.
     */
    private LinkedHashMap<Long, LayerData> layers;

    /**
     * Key of the layer currently attached; setLayer returns early when asked for this same key.
     */
    private long layer = -1;
    /**
     * True between startDrawFrame and endDrawFrame; setLayer ignores calls while it is false.
     */
    private boolean isDrawing;
    /**
     * Set by the event listeners and consumed by the next startDrawFrame.
     */
    private boolean needResize;

    public FrameHelper() {
        this.layers = new LinkedHashMap<>();

        this.width = Enginex.getMinecraft().getDisplayWidth();
        this.height = Enginex.getMinecraft().getDisplayHeight();

        // On any failure below, the error is logged, the framebuffer is released and the resize
        // listeners are never registered.
        this.createFrameBuffer();

        try {
            this.bindFrameBuffer();

            int status;

            // Any status other than complete aborts, with a named message for the four known
            // incomplete codes and the raw number otherwise.
            if ((status = OpenGlHelper.glCheckFramebufferStatus(OpenGlHelper.GL_FRAMEBUFFER)) != OpenGlHelper.GL_FRAMEBUFFER_COMPLETE) {
                if (status == OpenGlHelper.GL_FB_INCOMPLETE_ATTACHMENT) {
                    throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_ATTACHMENT");
                }
                if (status == OpenGlHelper.GL_FB_INCOMPLETE_MISS_ATTACH) {
                    throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_MISSING_ATTACHMENT");
                }
                if (status == OpenGlHelper.GL_FB_INCOMPLETE_DRAW_BUFFER) {
                    throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_DRAW_BUFFER");
                }
                if (status == OpenGlHelper.GL_FB_INCOMPLETE_READ_BUFFER) {
                    throw new RuntimeException("GL_FRAMEBUFFER_INCOMPLETE_READ_BUFFER");
                }
                throw new RuntimeException("glCheckFramebufferStatus returned unknown status:" + status);
            }
            // The main target is restored before the listeners are registered, so they are added
            // only after a successful check.
            unbindFrameBuffer();

            Enginex.registerEvent(ScaleChange.class, e -> needResize = true);
            Enginex.registerEvent(WindowResize.class, e -> needResize = true);
        } catch (Exception exception) {
            Enginex.log("Disable UI Frame Buffer with error: " + exception.getMessage());
            this.unload();
        }
    }

    /**
     * Frees the framebuffer and every layer texture; afterwards frameBufferObject is -1, so
     * startDrawFrame returns early.
     */
    public final void unload() {
        this.deleteFrameBuffer();

        for (LayerData value : layers.values()) {
            GlStateManager.deleteTexture(value.textureId);
        }
        this.layers.clear();
    }

    /**
     * Rebuilds the framebuffer at the current width and height, and leaves it bound with layer 0's
     * texture attached.
     */
    private void createFrameBuffer() {
        GlStateManager.enableDepth();
        this.deleteFrameBuffer();

        this.frameBufferObject = OpenGlHelper.glGenFramebuffers();
        this.depthBufferObject = OpenGlHelper.glGenRenderbuffers();

        OpenGlHelper.glBindFramebuffer(OpenGlHelper.GL_FRAMEBUFFER, this.frameBufferObject);

        OpenGlHelper.glBindRenderbuffer(OpenGlHelper.GL_RENDERBUFFER, this.depthBufferObject);

        // Combined depth/stencil storage (GL_DEPTH24_STENCIL8)
        OpenGlHelper.glRenderbufferStorage(OpenGlHelper.GL_RENDERBUFFER, GL30.GL_DEPTH24_STENCIL8, this.width, this.height);

        // Attach the same renderbuffer as depth and stencil attachment
        OpenGlHelper.glFramebufferRenderbuffer(OpenGlHelper.GL_FRAMEBUFFER, GL30.GL_DEPTH_ATTACHMENT, OpenGlHelper.GL_RENDERBUFFER, this.depthBufferObject);
        OpenGlHelper.glFramebufferRenderbuffer(OpenGlHelper.GL_FRAMEBUFFER, GL30.GL_STENCIL_ATTACHMENT, OpenGlHelper.GL_RENDERBUFFER, this.depthBufferObject);

        // Create the base layer texture
        this.isDrawing = true;
        // Resetting to -1 stops setLayer(0) from returning early when layer 0 was already current.
        this.layer = -1;
        this.setLayer(0);
        this.isDrawing = false;
    }

    /**
     * Marks every layer for clearing without deleting its texture, then rebinds the main target.
     */
    private void deleteFrameBuffer() {
        this.clearFrameBuffer();

        if (this.frameBufferObject >= 0) {
            OpenGlHelper.glDeleteFramebuffers(this.frameBufferObject);
            this.frameBufferObject = -1;
        }
        if (this.depthBufferObject >= 0) {
            OpenGlHelper.glDeleteRenderbuffers(this.depthBufferObject);
            this.depthBufferObject = -1;
        }

        FrameHelper.unbindFrameBuffer();
    }

    private void bindFrameBuffer() {
        OpenGlHelper.glBindFramebuffer(OpenGlHelper.GL_FRAMEBUFFER, this.frameBufferObject);
        GlStateManager.viewport(0, 0, this.width, this.height);
    }

    /**
     * Returns to the game's main framebuffer when framebuffers are enabled, or to the default
     * framebuffer 0 otherwise.
     */
    private static void unbindFrameBuffer() {
        if (OpenGlHelper.isFramebufferEnabled()) {
            Enginex.getClientApi().framebuffer().bindFramebuffer(true);
        } else {
            OpenGlHelper.glBindFramebuffer(OpenGlHelper.GL_FRAMEBUFFER, 0);
        }
    }

    private void clearFrameBuffer() {
        for (LayerData value : this.layers.values()) {
            value.needClear = true;
        }
    }

    private static void bindTextureToFrameBuffer(final int texture) {
        OpenGlHelper.glFramebufferTexture2D(OpenGlHelper.GL_FRAMEBUFFER, OpenGlHelper.GL_COLOR_ATTACHMENT0, GL11.GL_TEXTURE_2D, texture, 0);
    }

    private static void clearBuffer() {
        GlStateManager.clearColor(0F, 0F, 0F, 0F);
        GlStateManager.clearDepth(1);
        GlStateManager.clear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
    }

    /**
     * Allocates an empty texture at the current size, attaches it to the bound framebuffer and
     * clears it. The framebuffer is left bound and texture unit 0 is unbound.
     */
    private int createBindLayerTexture() {
        final int textureId = GlStateManager.generateTexture();

        GlStateManager.bindTexture(textureId);

        // Nearest filtering, GL_CLAMP wrapping
        GlStateManager.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
        GlStateManager.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        GlStateManager.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_S, GL11.GL_CLAMP);
        GlStateManager.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_WRAP_T, GL11.GL_CLAMP);

        GlStateManager.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, this.width, this.height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);

        this.bindFrameBuffer();
        FrameHelper.bindTextureToFrameBuffer(textureId);
        FrameHelper.clearBuffer();

        GlStateManager.bindTexture(0);

        return textureId;
    }

    /**
     * If the engine instance is gone, everything is released. Depth testing is disabled even when
     * the method then returns early.
     */
    public final void startDrawFrame() {
        if (Enginex.getInstance() == null) {
            this.unload();
            return;
        }

        GlStateManager.disableDepth();

        if (!OpenGlHelper.isFramebufferEnabled() || this.isDrawing || this.frameBufferObject == -1) {
            return;
        }

        // Layer textures are reallocated first, because createFrameBuffer then sizes the
        // renderbuffer to match. deleteFrameBuffer inside it marks all layers for clearing.
        if (this.needResize) {
            this.needResize = false;

            this.width = Enginex.getMinecraft().getDisplayWidth();
            this.height = Enginex.getMinecraft().getDisplayHeight();

            // Reallocate every layer texture with the new size
            for (LayerData layer : this.layers.values()) {
                GlStateManager.bindTexture(layer.textureId);

                GlStateManager.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA8, this.width, this.height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, null);
            }
            this.createFrameBuffer();

            FrameHelper.unbindFrameBuffer();
        }

        this.isDrawing = true;

        this.bindFrameBuffer();

        // As in createFrameBuffer, resetting the key forces setLayer(0) to attach layer 0 at the
        // start of every frame.
        this.layer = -1;
        this.setLayer(0);
    }

    /**
     * Any long key is accepted, and composite order depends only on key value. For example, keys
     * selected as 5, -2, 0 are drawn as -2, 0, 5. The first selection of a new key creates a
     * texture that is already cleared. On later frames, the first selection clears the stale
     * content.
     */
    public final void setLayer(final long layer) {
        if (!this.isDrawing || this.layer == layer) return;

        this.layer = layer;

        this.bindFrameBuffer();

        LayerData layerData;

        if ((layerData = this.layers.getOrDefault(layer, null)) == null) {
            final int textureId = this.createBindLayerTexture();

            this.layers.put(layer, new LayerData(layer, textureId));
        } else {
            FrameHelper.bindTextureToFrameBuffer(layerData.textureId);

            if (layerData.needClear) {

                FrameHelper.clearBuffer();

                layerData.needClear = false;
            }
        }
    }

    /**
     * Does nothing unless startDrawFrame began a frame.
     */
    public final void endDrawFrame() {
        if (!this.isDrawing) return;

        if (Enginex.getInstance() == null) {
            this.unload();
            return;
        }

        FrameHelper.unbindFrameBuffer();

        // Draw layers in ascending order
        this.layers = this.layers.entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));

        // With depth writes off, the quads cannot affect depth state used by later rendering.
        GlStateManager.disableDepth();
        GlStateManager.depthMask(false);

        // Matrices
        GlStateManager.matrixMode(GL11.GL_PROJECTION);
        GlStateManager.pushMatrix();
        GlStateManager.loadIdentity();
        // The projection maps x from 0 to width and y from the top down. The near and far planes
        // are 1000 and 3000, so the -2000 translation places the quads at z=0 inside that range.
        GlStateManager.ortho(0, this.width, this.height, 0D, 1000, 3000);
        GlStateManager.matrixMode(GL11.GL_MODELVIEW);
        GlStateManager.pushMatrix();
        GlStateManager.loadIdentity();
        GlStateManager.translate(0F, 0F, -2000F);

        GlStateManager.viewport(0, 0, this.width, this.height);

        GlStateManager.enableTexture2D();
        GlStateManager.disableLighting();
        GlStateManager.enableColorMaterial();

        GlStateManager.enableBlend();
        // Color blends by source alpha, and alpha accumulates as one plus the inverse source
        // alpha. Each layer therefore composites over the previous ones and the screen.
        GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);

        GlStateManager.color(1F, 1F, 1F, 1F);

        final Tessellator tessellator = Enginex.getClientApi().tessellator();

        final BufferBuilder bufferBuilder = tessellator.getBufferBuilder();

        // Draw each non-empty layer as a fullscreen quad
        for (LayerData layer : this.layers.values()) {
            // needClear still being set means the layer was not selected this frame, so its old
            // content is skipped.
            if (layer.needClear) {
                continue;
            }
            GlStateManager.bindTexture(layer.textureId);

            bufferBuilder.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION_TEX_COLOR);
            // The v coordinate is 0 at the bottom row (y = height) because texture rows start at
            // the bottom while this projection's y grows downward, so the image is not flipped.
            bufferBuilder.pos(0, this.height, 0D).tex(0D, 0D).color(255, 255, 255, 255).endVertex();
            bufferBuilder.pos(this.width, this.height, 0D).tex(1D, 0D).color(255, 255, 255, 255).endVertex();
            bufferBuilder.pos(this.width, 0, 0D).tex(1D, 1D).color(255, 255, 255, 255).endVertex();
            bufferBuilder.pos(0, 0, 0D).tex(0D, 1D).color(255, 255, 255, 255).endVertex();

            tessellator.draw();
        }

        // Restores depth state, then pops the modelview and projection matrices in reverse order
        // of pushing and leaves modelview mode current.
        GlStateManager.depthMask(true);
        GlStateManager.enableDepth();

        GlStateManager.popMatrix();

        GlStateManager.matrixMode(GL11.GL_PROJECTION);
        GlStateManager.popMatrix();

        GlStateManager.matrixMode(GL11.GL_MODELVIEW);


        // Every layer is cleared on its next selection; layers left unselected are skipped next
        // frame.
        this.clearFrameBuffer();

        GlStateManager.bindTexture(0);

        this.isDrawing = false;
    }

    private static final class LayerData {
        /**
         * Stored but not read by the code shown; the map key already holds the same value.
         */
        private long layer;

        public final int textureId;

        public boolean needClear = false;

        public LayerData(final long layer, final int textureId) {
            this.textureId = textureId;
            this.layer = layer;
        }
    }

}
