package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.WorldRenderHandler;
import ru.oblavan.enginex.util.V3;

/**
 * The root of the elements drawn in the world. It is drawn in every RenderPass as a child of the
 * WorldRenderHandler's root, which stands at minus the viewer position, so its children are placed
 * at world coordinates relative to the viewer.
 */
public class WorldContext extends AbstractContext {

    WorldContext() {
        // The handler's root keeps only the viewer offset and the context takes the scale: a 3D
        // element is placed in blocks by dividing its position by its parent's scale.
        super(WorldRenderHandler.getContext().setScale(new V3(1, 1, 1)));
        // One world block spans 16 element units, with X and Y mirrored.
        setScale(new V3(-0.0625D, -0.0625D, 0.0625D));
    }

    public static WorldContext get() {
        return get(WorldContext.class, () -> {
            // Registered once per load, on the listener of that load; it also draws
            // WorldPostContext.
            WorldRenderHandler.getOrMakeInstance().registerRenderEvent();
            return new WorldContext();
        });
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

    public static void remove(AbstractElement... elements) {
        get().removeChild(elements);
    }

    /**
     * The handler sets its direct children 3D every frame. The context stays 2D and passes it on
     * to its own children, so elements added at any time render in 3D.
     */
    @Override
    public AbstractElement set3dRender(boolean is3dRender) {
        for (AbstractElement element : getChilds()) element.set3dRender(is3dRender);
        return this;
    }

    @Override
    public boolean isWorldContext() {
        return true;
    }

}
