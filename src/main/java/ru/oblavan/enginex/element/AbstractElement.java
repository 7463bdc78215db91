package ru.oblavan.enginex.element;

import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.opengl.GlStateManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import lombok.Getter;

import org.lwjgl.opengl.GL11;
import org.lwjgl.util.vector.Matrix4f;
import org.lwjgl.util.vector.Vector3f;
import org.lwjgl.util.vector.Vector4f;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

/**
 * Базовый элемент интерфейса: узел дерева элементов.
 * Place in the parent: parentSize * align - size * origin + offset + pos, turned and scaled about
 * the point parentSize * align + offset + pos. Children are drawn in the element's own units, from
 * its top-left corner.
 */
public abstract class AbstractElement {

    @Getter protected V3 pos = new V3();
    // Owned by the parent layout, kept apart from pos
    private V3 offset = new V3();
    @Getter protected V3 origin = new V3();
    protected V3 align = new V3();
    @Getter protected V3 size = new V3();
    // Box for 3D hover and world bounds; size is used while it is null
    private V3 renderSize;
    @Getter protected V3 scale = new V3(1, 1, 1);
    // Degrees, applied in the order Y, X, Z
    @Getter protected V3 rotation = new V3();
    @Getter protected Color color = new Color(1, 1, 1, 1);
    protected double alpha = 1;
    private double renderLayer;
    @Getter protected boolean enabled = true;
    @Getter protected boolean interactive = true;
    @Getter protected boolean isHover;
    protected boolean is3dRender;
    // World box in blocks of an element placed in a world context
    protected AxisAlignedBB boundingBox = AxisAlignedBB.of(0, 0, 0, 0, 0, 0);
    protected final List<AbstractElement> childs = new ArrayList<>();

    private AbstractElement parent;
    private String id;
    private String tooltip;
    private double worldRenderDistance = -1;
    // Kept for world elements; the client's view frustum is not known here, so nothing is culled
    private boolean frustumCulling = true;

    // Results of the last transform, in the coordinates the root was drawn in
    private final V3 absolutePos = new V3();
    private final V3 absoluteScale = new V3(1, 1, 1);
    private double absoluteAlpha = 1;
    private double absoluteLayer;
    private boolean inWorld;
    private Matrix4f matrix;
    private AbstractElement root;

    private final List<Consumer<AbstractElement>> onPreTick = new ArrayList<>();
    private final List<Consumer<AbstractElement>> onPreTransform = new ArrayList<>();
    private final List<Consumer<AbstractElement>> onPreRender = new ArrayList<>();
    private final List<Consumer<AbstractElement>> onPostRender = new ArrayList<>();
    private final List<Consumer<AbstractElement>> onLeftClick = new ArrayList<>();
    private final List<BiConsumer<AbstractElement, Integer>> onMouseClick = new ArrayList<>();
    private final List<BiConsumer<AbstractElement, Boolean>> onHover = new ArrayList<>();
    private final List<BiConsumer<AbstractElement, Boolean>> onFocused = new ArrayList<>();

    /**
     * Draws the element itself in its own units, (0, 0) being its top-left corner.
     */
    public abstract void render(double partialTicks, double mouseX, double mouseY);

    /**
     * Runs before render each frame; the base fires the onPreRender listeners.
     */
    public void preRender(double partialTicks, double mouseX, double mouseY) {
        for (Consumer<AbstractElement> listener : new ArrayList<>(onPreRender))
            listener.accept(this);
    }

    /**
     * Runs after the children. The hover state is updated here, from the transform of this frame,
     * before the onPostRender listeners; a tooltip set on the element shows while it is hovered.
     */
    public void postRender(double partialTicks, double mouseX, double mouseY, boolean isInteractive) {
        updateHoverState(mouseX, mouseY, isInteractive);
        for (Consumer<AbstractElement> listener : new ArrayList<>(onPostRender))
            listener.accept(this);
        if (tooltip != null && isHover)
            Enginex.getCustomTooltip().render(tooltip);
    }

    /**
     * Draws the element and its children; roots are called with a null parent. The mouse is in
     * the coordinates the root is drawn in (GUI units for the overlays and screens).
     */
    public void transformAndRender(AbstractElement parent, double partialTicks, double mouseX, double mouseY) {
        draw(parent, partialTicks, mouseX, mouseY, true);
    }

    private void draw(AbstractElement parent, double partialTicks, double mouseX, double mouseY, boolean isInteractive) {
        // A disabled element is not drawn, and neither are its children.
        if (!enabled) return;
        for (Consumer<AbstractElement> listener : new ArrayList<>(onPreTransform))
            listener.accept(this);
        // Pre-transform listeners may hide the element for this frame.
        if (!enabled) return;
        V3 translation = transform(parent);
        // A limit of -1 or less draws at any distance.
        if (worldRenderDistance > 0 && is3dRender && pos.distance(V3.playerPos) > worldRenderDistance) return;

        GlStateManager.pushMatrix();
        GlStateManager.translate(translation.getX(), translation.getY(), translation.getZ());
        if (rotation.getY() != 0) GlStateManager.rotate((float) rotation.getY(), 0, 1, 0);
        if (rotation.getX() != 0) GlStateManager.rotate((float) rotation.getX(), 1, 0, 0);
        if (rotation.getZ() != 0) GlStateManager.rotate((float) rotation.getZ(), 0, 0, 1);
        GlStateManager.scale(scale.getX(), scale.getY(), scale.getZ());
        GlStateManager.translate(-size.getX() * origin.getX(), -size.getY() * origin.getY(), -size.getZ() * origin.getZ());

        // Inside a frame of the FrameHelper each render layer is drawn into its own texture, so a
        // higher layer covers everything of lower layers whatever the drawing order.
        double parentLayer = parent == null ? 0 : parent.absoluteLayer;
        if (absoluteLayer != parentLayer) Enginex.getFrameHelper().setLayer((long) absoluteLayer);

        preRender(partialTicks, mouseX, mouseY);
        render(partialTicks, mouseX, mouseY);

        // Children are drawn by ascending render layer; equal layers keep their insertion order.
        boolean childInteractive = isInteractive && isChildHoverAllowed(mouseX, mouseY);
        for (AbstractElement child : sortedChilds())
            child.draw(this, partialTicks, mouseX, mouseY, childInteractive);

        postRender(partialTicks, mouseX, mouseY, isInteractive);

        if (absoluteLayer != parentLayer) Enginex.getFrameHelper().setLayer((long) parentLayer);
        GlStateManager.popMatrix();
    }

    /**
     * Computes the absolute values of this frame and returns the translation in the parent's
     * units. A 3D element inside a non-3D parent (a direct child of a world context) is placed in
     * the units the parent itself is placed in, so its pos is in world blocks while its content
     * keeps the context's 1/16 scale.
     */
    V3 transform(AbstractElement parent) {
        V3 parentSize = parent == null ? new V3() : parent.size;
        V3 translation = parentSize.clone().multiply(align).add(offset).add(pos);
        if (parent != null && is3dRender && !parent.is3dRender)
            translation.divide(parent.scale);

        V3 parentPos = parent == null ? new V3() : parent.getAbsolutePos();
        V3 parentScale = parent == null ? new V3(1, 1, 1) : parent.getAbsoluteScale();
        absoluteScale.set(parentScale.clone().multiply(scale));
        absolutePos.set(parentPos.clone().add(parentScale.clone().multiply(translation))
                .subtract(size.clone().multiply(origin).multiply(absoluteScale)));
        absoluteAlpha = (parent == null ? 1 : parent.absoluteAlpha) * alpha;
        absoluteLayer = Math.max(parent == null ? 0 : parent.absoluteLayer, renderLayer);
        inWorld = is3dRender || parent != null && parent.inWorld;
        root = parent == null ? this : parent.root;

        // The full matrix, rotations included, serves the 3D hover test.
        matrix = parent == null ? new Matrix4f() : new Matrix4f(parent.matrix);
        matrix.translate(vector(translation));
        matrix.rotate((float) Math.toRadians(rotation.getY()), new Vector3f(0, 1, 0));
        matrix.rotate((float) Math.toRadians(rotation.getX()), new Vector3f(1, 0, 0));
        matrix.rotate((float) Math.toRadians(rotation.getZ()), new Vector3f(0, 0, 1));
        matrix.scale(vector(scale));
        matrix.translate(vector(size.clone().multiply(origin).multiply(-1)));
        return translation;
    }

    private static Vector3f vector(V3 v) {
        return new Vector3f((float) v.getX(), (float) v.getY(), (float) v.getZ());
    }

    private List<AbstractElement> sortedChilds() {
        // A copy, so listeners may change the children while they are drawn or clicked.
        List<AbstractElement> sorted = new ArrayList<>(childs);
        sorted.sort(Comparator.comparingDouble(child -> child.renderLayer));
        return sorted;
    }

    /**
     * The highest render layer of the element and its enabled children, as last drawn.
     */
    private double topLayer() {
        double top = absoluteLayer;
        for (AbstractElement child : childs)
            if (child.enabled) top = Math.max(top, child.topLayer());
        return top;
    }

    /**
     * Whether children may be hovered; a scroll view allows it only inside its visible area.
     */
    boolean isChildHoverAllowed(double mouseX, double mouseY) {
        return true;
    }

    boolean isInWorld() {
        return inWorld;
    }

    /**
     * Top-left corner from the last transform, in the root's coordinates.
     */
    public V3 getAbsolutePos() {
        return absolutePos;
    }

    /**
     * Product of the scales from the root down to this element, from the last transform.
     */
    public V3 getAbsoluteScale() {
        return absoluteScale;
    }

    public double getAbsoluteAlpha() {
        return absoluteAlpha;
    }

    /**
     * Applies the element colour with the absolute alpha to GL, with blending on.
     */
    protected void applyColor() {
        GlStateManager.enableBlend();
        GlStateManager.tryBlendFuncSeparate(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA, GL11.GL_ONE, GL11.GL_ONE_MINUS_SRC_ALPHA);
        absoluteColor(color).apply();
    }

    /**
     * A copy of the colour whose alpha multiplier also carries the absolute alpha.
     */
    Color absoluteColor(Color color) {
        Color result = color.clone();
        return result.setAlphaMultiplier(result.getAlphaMultiplier() * absoluteAlpha);
    }

    //<editor-fold desc="Hover" defaultstate="collapsed">
    /**
     * Hovered only when the element is interactive, the caller allows it, and the pointer is
     * inside, or for an element drawn in the world, the player's look ray crosses it.
     */
    public void updateHoverState(double mouseX, double mouseY, boolean isInteractive) {
        setHoverState(isInteractive() && isInteractive && (inWorld ? getHover3d() : getHover2d(mouseX, mouseY)));
    }

    /**
     * isHover is set before the listeners run, and they run only when it changes.
     */
    public void setHoverState(boolean hover) {
        if (isHover == hover) return;
        isHover = hover;
        for (BiConsumer<AbstractElement, Boolean> listener : new ArrayList<>(onHover))
            listener.accept(this, hover);
    }

    /**
     * Whether the mouse, in the root's coordinates, is inside the element's rectangle from the
     * last transform. Elements drawn in the world are never hovered this way.
     */
    public boolean getHover2d(double mouseX, double mouseY) {
        if (inWorld) return false;
        double x1 = absolutePos.getX(), x2 = x1 + size.getX() * absoluteScale.getX();
        double y1 = absolutePos.getY(), y2 = y1 + size.getY() * absoluteScale.getY();
        return mouseX >= Math.min(x1, x2) && mouseX <= Math.max(x1, x2)
                && mouseY >= Math.min(y1, y2) && mouseY <= Math.max(y1, y2);
    }

    /**
     * Whether the player's look ray, from the eyes, crosses the element's render box as it was
     * last drawn. The root of a world context stands at minus the viewer position, so adding its
     * pos moves the world ray into the coordinates the root is drawn in.
     */
    public boolean getHover3d() {
        if (matrix == null) return false;
        Matrix4f inverse = Matrix4f.invert(matrix, null);
        if (inverse == null) return false;

        EntityPlayerSP player = Enginex.getPlayer();
        Vec3d look = player.getLookVec();
        V3 eye = V3.playerPos.clone().add(0, player.getEyeHeight(), 0).add(root.pos);
        Vector4f from = Matrix4f.transform(inverse, new Vector4f((float) eye.getX(), (float) eye.getY(), (float) eye.getZ(), 1), null);
        Vector4f dir = Matrix4f.transform(inverse, new Vector4f((float) look.getX(), (float) look.getY(), (float) look.getZ(), 0), null);

        // Slab test against the box from (0, 0, 0) to the render size, in the element's units
        V3 box = renderSize != null ? renderSize : size;
        double[] o = {from.x, from.y, from.z}, d = {dir.x, dir.y, dir.z}, max = {box.getX(), box.getY(), box.getZ()};
        double near = 0, far = Double.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            double low = Math.min(0, max[i]), high = Math.max(0, max[i]);
            if (d[i] == 0) {
                if (o[i] < low || o[i] > high) return false;
                continue;
            }
            double t1 = (low - o[i]) / d[i], t2 = (high - o[i]) / d[i];
            near = Math.max(near, Math.min(t1, t2));
            far = Math.min(far, Math.max(t1, t2));
        }
        return near <= far;
    }
    //</editor-fold>

    //<editor-fold desc="Input" defaultstate="collapsed">
    /**
     * Returns true when the click is consumed. Children get it first, topmost first (the reverse
     * of the drawing order, a child holding a higher render layer inside above its siblings).
     * Then a hovered interactive element consumes it if it has a listener for it: onLeftClick for
     * button 0, onMouseClick for any button, and on a left click it takes the focus when it has
     * onFocused listeners.
     */
    public boolean mouseClick(int button) {
        if (!enabled) return false;
        List<AbstractElement> sorted = sortedChilds();
        sorted.sort(Comparator.comparingDouble(AbstractElement::topLayer));
        for (int i = sorted.size() - 1; i >= 0; i--)
            if (sorted.get(i).mouseClick(button)) return true;

        if (!isHover || !interactive) return false;
        boolean consumed = false;
        if (button == 0 && !onLeftClick.isEmpty()) {
            for (Consumer<AbstractElement> listener : new ArrayList<>(onLeftClick))
                listener.accept(this);
            consumed = true;
        }
        if (!onMouseClick.isEmpty()) {
            for (BiConsumer<AbstractElement, Integer> listener : new ArrayList<>(onMouseClick))
                listener.accept(this, button);
            consumed = true;
        }
        if (button == 0 && !onFocused.isEmpty()) {
            Enginex.getHoverController().setFocusedElement(this);
            consumed = true;
        }
        return consumed;
    }

    /**
     * Releases reach every enabled child.
     */
    public void mouseRelease(int button) {
        if (!enabled) return;
        for (AbstractElement child : new ArrayList<>(childs))
            child.mouseRelease(button);
    }

    /**
     * The wheel reaches every enabled child.
     */
    public void wheel(int dWheel) {
        if (!enabled) return;
        for (AbstractElement child : new ArrayList<>(childs))
            child.wheel(dWheel);
    }

    /**
     * Key presses go to the focused element only; the base element ignores them.
     */
    public void keyPress(int keyCode) {
    }

    /**
     * Called by the HoverController when the element gains or loses the focus.
     */
    public void setFocusState(boolean focused) {
        for (BiConsumer<AbstractElement, Boolean> listener : new ArrayList<>(onFocused))
            listener.accept(this, focused);
    }
    //</editor-fold>

    //<editor-fold desc="Ticks" defaultstate="collapsed">
    /**
     * The element's own pre-tick listeners run even while it is disabled, so a module can show it
     * again from its hook; the children tick only while it is enabled.
     */
    public void preTick() {
        for (Consumer<AbstractElement> listener : new ArrayList<>(onPreTick))
            listener.accept(this);
        if (!enabled) return;
        for (AbstractElement child : new ArrayList<>(childs))
            child.preTick();
    }

    public void postTick() {
        if (!enabled) return;
        for (AbstractElement child : new ArrayList<>(childs))
            child.postTick();
    }
    //</editor-fold>

    //<editor-fold desc="Listeners" defaultstate="collapsed">
    public void onPreTick(Consumer<AbstractElement> listener) {
        onPreTick.add(listener);
    }

    public void onPreTransform(Consumer<AbstractElement> listener) {
        onPreTransform.add(listener);
    }

    public void onPreRender(Consumer<AbstractElement> listener) {
        onPreRender.add(listener);
    }

    public void onPostRender(Consumer<AbstractElement> listener) {
        onPostRender.add(listener);
    }

    public void onHover(BiConsumer<AbstractElement, Boolean> listener) {
        onHover.add(listener);
    }

    public void onFocused(BiConsumer<AbstractElement, Boolean> listener) {
        onFocused.add(listener);
    }

    public void onLeftClick(Consumer<AbstractElement> listener) {
        onLeftClick.add(listener);
    }

    /**
     * The second argument is the mouse button.
     */
    public void onMouseClick(BiConsumer<AbstractElement, Integer> listener) {
        onMouseClick.add(listener);
    }
    //</editor-fold>

    //<editor-fold desc="Children" defaultstate="collapsed">
    /**
     * Appends the children in the given order.
     */
    public AbstractElement addChild(AbstractElement... child) {
        for (AbstractElement element : child) {
            childs.add(element);
            element.parent = this;
        }
        return this;
    }

    public AbstractElement addChild(int index, AbstractElement child) {
        childs.add(index, child);
        child.parent = this;
        return this;
    }

    public AbstractElement removeChild(AbstractElement... children) {
        for (AbstractElement element : children) {
            if (childs.remove(element) && element.parent == this) element.parent = null;
        }
        return this;
    }

    public AbstractElement clearChilds() {
        for (AbstractElement element : childs) {
            if (element.parent == this) element.parent = null;
        }
        childs.clear();
        return this;
    }

    /**
     * Called when a child is shown, hidden or resized; layouts lay their children out again.
     */
    public void childUpdate() {
    }

    /**
     * The live list: changing it directly skips childUpdate and a layout's rescale.
     */
    public List<AbstractElement> getChilds() {
        return childs;
    }

    /**
     * Searches this element and its descendants, depth first.
     */
    public AbstractElement getElementById(String id) {
        if (id.equals(this.id)) return this;
        for (AbstractElement child : childs) {
            AbstractElement found = child.getElementById(id);
            if (found != null) return found;
        }
        return null;
    }

    public AbstractElement setId(String id) {
        this.id = id;
        return this;
    }
    //</editor-fold>

    //<editor-fold desc="Placement" defaultstate="collapsed">
    public AbstractElement setPos(V3 pos) {
        this.pos = pos;
        updateBoundingBox();
        return this;
    }

    public AbstractElement setOffset(V3 offset) {
        this.offset = offset;
        return this;
    }

    public AbstractElement setOrigin(V3 origin) {
        this.origin = origin;
        updateBoundingBox();
        return this;
    }

    public AbstractElement setOrigin(Relative origin) {
        return setOrigin(origin.V3());
    }

    public AbstractElement setAlign(V3 align) {
        this.align = align;
        return this;
    }

    public AbstractElement setAlign(Relative align) {
        return setAlign(align.V3());
    }

    public AbstractElement setOriginAndAlign(Relative relative) {
        setOrigin(relative);
        return setAlign(relative);
    }

    /**
     * The parent is told, so a layout follows the new size.
     */
    public AbstractElement setSize(V3 size) {
        this.size = size;
        updateBoundingBox();
        if (parent != null) parent.childUpdate();
        return this;
    }

    public AbstractElement setRenderSize(V3 renderSize) {
        this.renderSize = renderSize;
        updateBoundingBox();
        return this;
    }

    public AbstractElement setScale(V3 scale) {
        this.scale = scale;
        updateBoundingBox();
        return this;
    }

    public AbstractElement setRotation(V3 rotation) {
        this.rotation = rotation;
        return this;
    }

    /**
     * Recomputes the world box, in blocks, that the element covers inside a world context (16
     * units a block, X and Y mirrored). E.g. pos (10, 64, 10), render size 48 and origin 0.5
     * give 8.5..11.5 on every axis.
     */
    private void updateBoundingBox() {
        V3 box = renderSize != null ? renderSize : size;
        V3 start = box.clone().multiply(origin).multiply(scale).multiply(-1D / 16);
        V3 end = box.clone().multiply(scale).divide(16).add(start);
        V3 mirror = new V3(-1, -1, 1);
        start.multiply(mirror).add(pos);
        end.multiply(mirror).add(pos);
        boundingBox = AxisAlignedBB.of(start.getX(), start.getY(), start.getZ(), end.getX(), end.getY(), end.getZ());
    }
    //</editor-fold>

    //<editor-fold desc="Appearance" defaultstate="collapsed">
    /**
     * The colour is kept as given, not copied.
     */
    public AbstractElement setColor(Color color) {
        this.color = color;
        return this;
    }

    public AbstractElement setColor(Palette palette) {
        return setColor(palette.getColor());
    }

    /**
     * Alpha in 0..1, multiplied into the children's.
     */
    public AbstractElement setAlpha(double alpha) {
        this.alpha = alpha;
        return this;
    }

    /**
     * Shown or hidden; the parent is told, so a layout leaves hidden children out.
     */
    public AbstractElement setEnabled(boolean enabled) {
        if (this.enabled == enabled) return this;
        this.enabled = enabled;
        if (parent != null) parent.childUpdate();
        return this;
    }

    public AbstractElement setInteractive(boolean interactive) {
        this.interactive = interactive;
        return this;
    }

    /**
     * Higher layers are drawn after lower ones among siblings, and above lower layers in a frame
     * of the FrameHelper.
     */
    public AbstractElement setRenderLayer(double renderLayer) {
        this.renderLayer = renderLayer;
        return this;
    }

    /**
     * Shows the text in a tooltip while the element is hovered.
     */
    public AbstractElement setTooltip(String tooltip) {
        this.tooltip = tooltip;
        return this;
    }
    //</editor-fold>

    //<editor-fold desc="World" defaultstate="collapsed">
    /**
     * Marks a world element: drawn from both sides, and placed in world blocks when its parent is
     * not 3D.
     */
    public AbstractElement set3dRender(boolean is3dRender) {
        this.is3dRender = is3dRender;
        return this;
    }

    /**
     * In blocks from the player; -1 draws at any distance.
     */
    public AbstractElement setWorldRenderDistance(double worldRenderDistance) {
        this.worldRenderDistance = worldRenderDistance;
        return this;
    }

    public AbstractElement setFrustumCulling(boolean frustumCulling) {
        this.frustumCulling = frustumCulling;
        return this;
    }

    /**
     * True only for the world render contexts.
     */
    public boolean isWorldContext() {
        return false;
    }
    //</editor-fold>

    //<editor-fold desc="Copy" defaultstate="collapsed">
    /**
     * Copies the settings into copyTo. The children are cloned, ids included, only when copyTo
     * has none: elements that build their own children copy them themselves. Listeners are not
     * copied.
     */
    public AbstractElement copy(AbstractElement copyTo) {
        copyTo.setPos(pos.clone());
        copyTo.setOffset(offset.clone());
        copyTo.setOrigin(origin.clone());
        copyTo.setAlign(align.clone());
        copyTo.setSize(size.clone());
        copyTo.setRenderSize(renderSize == null ? null : renderSize.clone());
        copyTo.setScale(scale.clone());
        copyTo.setRotation(rotation.clone());
        copyTo.setColor(color.clone());
        copyTo.setAlpha(alpha);
        copyTo.setRenderLayer(renderLayer);
        copyTo.setEnabled(enabled);
        copyTo.setInteractive(interactive);
        copyTo.set3dRender(is3dRender);
        copyTo.setWorldRenderDistance(worldRenderDistance);
        copyTo.setFrustumCulling(frustumCulling);
        copyTo.setTooltip(tooltip);
        copyTo.setId(id);
        if (copyTo.childs.isEmpty()) {
            for (AbstractElement child : childs)
                copyTo.addChild(child.clone());
        }
        return copyTo;
    }

    /**
     * Elements without a clone of their own are cloned as a Container with the same settings and
     * cloned children.
     */
    public AbstractElement clone() {
        return copy(new Container());
    }
    //</editor-fold>

}
