// Stand-in for the game client's API: a GUI screen; mod screens are built with handlers the client calls.
package dev.xdark.clientapi.gui;

public class Screen {

    private ScreenDrawHandler drawHandler;
    private ScreenCloseHandler closeHandler;
    private ScreenInitHandler initHandler;
    private ScreenUpdateHandler updateHandler;
    private ScreenKeyTypedHandler keyTypedHandler;

    /**
     * This stub ignores the size; the game client stores it as the screen's width and height.
     */
    public void setSize(int width, int height) {
    }

    /** The handlers given to the builder; null for one that was not set (and for the client's own screens). */
    public ScreenDrawHandler getDrawHandler() {
        return drawHandler;
    }

    public ScreenCloseHandler getCloseHandler() {
        return closeHandler;
    }

    public ScreenInitHandler getInitHandler() {
        return initHandler;
    }

    public ScreenUpdateHandler getUpdateHandler() {
        return updateHandler;
    }

    public ScreenKeyTypedHandler getKeyTypedHandler() {
        return keyTypedHandler;
    }

    public static final class Builder {

        private final Screen screen = new Screen();

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder draw(ScreenDrawHandler handler) {
            screen.drawHandler = handler;
            return this;
        }

        public Builder close(ScreenCloseHandler handler) {
            screen.closeHandler = handler;
            return this;
        }

        public Builder init(ScreenInitHandler handler) {
            screen.initHandler = handler;
            return this;
        }

        /**
         * This stub drops the handler; the game client keeps and calls it.
         */
        public Builder resize(ScreenResizeHandler handler) {
            return this;
        }

        public Builder update(ScreenUpdateHandler handler) {
            screen.updateHandler = handler;
            return this;
        }

        public Builder keyTyped(ScreenKeyTypedHandler handler) {
            screen.keyTypedHandler = handler;
            return this;
        }

        public Screen build() {
            return screen;
        }
    }
}
