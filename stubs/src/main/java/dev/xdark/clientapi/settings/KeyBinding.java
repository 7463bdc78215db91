// Stand-in for the game client's API: a configurable key binding (code < 0 is mouse button code + 100).
package dev.xdark.clientapi.settings;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

public class KeyBinding {

    private volatile int keyCode;
    private final String description;

    private KeyBinding(int keyCode, String category, String description) {
        this.keyCode = keyCode;
        this.description = description;
    }

    public int getKeyCode() {
        return keyCode;
    }

    /** Rebinds the key (as the settings menu does). */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public String getDescription() {
        return description;
    }

    /** Whether the bound key or mouse button is held now. */
    public boolean isKeyDown() {
        int code = keyCode;
        if (code < 0) return Mouse.isCreated() && Mouse.isButtonDown(code + 100);
        return code > 0 && Keyboard.isCreated() && Keyboard.isKeyDown(code);
    }

    public static final class Builder {

        private int keyCode;
        private String category;
        private String description;

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder keyCode(int keyCode) {
            this.keyCode = keyCode;
            return this;
        }

        public Builder category(String category) {
            this.category = category;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public KeyBinding build() {
            return new KeyBinding(keyCode, category, description);
        }
    }
}
