package ru.oblavan.enginex.renderer;

/**
 * Shows a tooltip panel at the mouse for the current frame through TooltipRender, which it sets
 * up when created. Callers call render every frame the tooltip should stay visible.
 */
public class CustomTooltip {

    public CustomTooltip() {
        TooltipRender.init();
    }

    public void render(TooltipData data) {
        TooltipRender.render(data.getLines());
    }

    public void render(String text) {
        TooltipRender.render(text);
    }
}
