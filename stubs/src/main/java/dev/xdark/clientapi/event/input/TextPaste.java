// Stand-in for the game client's API: event fired when text is pasted.
package dev.xdark.clientapi.event.input;

import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.EventBus;

public class TextPaste extends Event {

    public static final EventBus<TextPaste> BUS = new EventBus<>();

    private final String text;

    public TextPaste(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
