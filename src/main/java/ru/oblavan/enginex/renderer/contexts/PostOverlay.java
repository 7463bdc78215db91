package ru.oblavan.enginex.renderer.contexts;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.renderer.PostOverlayRenderHandler;
import ru.oblavan.enginex.util.V3;

/**
 * The root drawn after the whole frame, above open screens, in every RenderTickPost as a child of
 * the PostOverlayRenderHandler's half-scale root, so its children use doubled GUI units.
 */
public class PostOverlay extends AbstractContext {

    private PostOverlay() {
        super(PostOverlayRenderHandler.getOverlay());
        // Registered once per load, on the listener of that load.
        PostOverlayRenderHandler.getOrMakeInstance().registerRenderEvent();
    }

    public static PostOverlay get() {
        return get(PostOverlay.class, PostOverlay::new);
    }

    public static void add(AbstractElement... elements) {
        get().addChild(elements);
    }

    public static void remove(AbstractElement... elements) {
        get().removeChild(elements);
    }

    /**
     * The handler's root shares the size, which TooltipRender keeps its panel inside.
     */
    @Override
    public AbstractElement setSize(V3 size) {
        PostOverlayRenderHandler.getOverlay().setSize(size);
        return super.setSize(size);
    }

}
