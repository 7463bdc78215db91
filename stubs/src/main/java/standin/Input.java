// Stand-in for the game client: the player's hands. java.awt.Robot drives the X display the window
// is on, so the input reaches LWJGL's Mouse and Keyboard as real input.
package standin;

import org.lwjgl.input.Keyboard;
import org.lwjgl.opengl.Display;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

final class Input {

    private static Robot robot;
    private static final Set<Integer> heldKeys = new HashSet<>();
    private static final Set<Integer> heldButtons = new HashSet<>();

    private Input() {
    }

    private static Robot robot() {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException e) {
                throw new IllegalStateException("java.awt.Robot is not available on DISPLAY", e);
            }
        }
        return robot;
    }

    /** Moves the pointer to a window pixel, counted from the window's top-left corner. */
    static void moveTo(int x, int y) {
        robot().mouseMove(Display.getX() + x, Display.getY() + y);
    }

    /** Mouse button in LWJGL numbering: 0 left, 1 right, 2 middle. */
    static void button(int button, boolean down) {
        int mask = InputEvent.getMaskForButton(button == 1 ? 3 : button == 2 ? 2 : 1);
        if (down && heldButtons.add(button)) robot().mousePress(mask);
        else if (!down && heldButtons.remove(button)) robot().mouseRelease(mask);
        // Read now, so the next tick takes it: a click's release reaches the mod before it returns.
        Display.processMessages();
    }

    /** Positive notches turn the wheel up (away from the user), as LWJGL reports +120 each. */
    static void wheel(int notches) {
        robot().mouseWheel(-notches);
        Display.processMessages();
    }

    static void key(int lwjglKey, boolean down) {
        int vk = awtKey(lwjglKey);
        if (down && heldKeys.add(lwjglKey)) robot().keyPress(vk);
        else if (!down && heldKeys.remove(lwjglKey)) robot().keyRelease(vk);
        Display.processMessages();
    }

    /** Lets go of every key and button still held, so one test's input does not leak into the next. */
    static void releaseAll() {
        for (Integer key : heldKeys.toArray(new Integer[0])) key(key, false);
        for (Integer button : heldButtons.toArray(new Integer[0])) button(button, false);
    }

    /** A key by LWJGL code ("24") or LWJGL name ("KEY_O", "O"). */
    static int parseKey(String key) {
        if (key.matches("\\d+")) return Integer.parseInt(key);
        int code = Keyboard.getKeyIndex(key.toUpperCase().replaceFirst("^KEY_", ""));
        if (code == Keyboard.KEY_NONE) throw new IllegalArgumentException("unknown key " + key);
        return code;
    }

    private static int awtKey(int lwjglKey) {
        String name = Keyboard.getKeyName(lwjglKey);
        if (name == null) throw new IllegalArgumentException("unknown key " + lwjglKey);
        switch (name) {
            case "ESCAPE": return KeyEvent.VK_ESCAPE;
            case "RETURN": case "NUMPADENTER": return KeyEvent.VK_ENTER;
            case "BACK": return KeyEvent.VK_BACK_SPACE;
            case "LCONTROL": case "RCONTROL": return KeyEvent.VK_CONTROL;
            case "LSHIFT": case "RSHIFT": return KeyEvent.VK_SHIFT;
            case "LMENU": case "RMENU": return KeyEvent.VK_ALT;
            case "GRAVE": return KeyEvent.VK_BACK_QUOTE;
            case "LBRACKET": return KeyEvent.VK_OPEN_BRACKET;
            case "RBRACKET": return KeyEvent.VK_CLOSE_BRACKET;
            case "APOSTROPHE": return KeyEvent.VK_QUOTE;
            default:
                try {
                    return KeyEvent.class.getField("VK_" + name).getInt(null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("no robot key for " + name);
                }
        }
    }
}
