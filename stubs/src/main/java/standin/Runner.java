// Stand-in for the game client: the start. Opens the window, loads the mod as the game does, plays
// a server script and prints what the mod did.
package standin;

import dev.xdark.clientapi.entry.ModMain;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * {@code java -Djava.library.path=/usr/lib/jni -cp <classes and dependencies> standin.Runner
 * <script> [--frames N] [--screenshot file.png]} (needs DISPLAY, e.g. Xvfb). Plays the script after
 * load, then runs N more frames (default 20), writes the screenshot, prints the strings drawn in the
 * last frame and unloads.
 */
public final class Runner {

    private Runner() {
    }

    public static void main(String[] args) throws Exception {
        String script = null;
        int frames = 20;
        File screenshot = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--frames")) frames = Integer.parseInt(args[++i]);
            else if (args[i].equals("--screenshot")) screenshot = new File(args[++i]);
            else script = args[i];
        }
        if (script == null) {
            System.err.println("usage: standin.Runner <script> [--frames N] [--screenshot file.png]");
            System.exit(2);
        }
        String text = new String(Files.readAllBytes(new File(script).toPath()), StandardCharsets.UTF_8);

        Client client = Client.start();
        ModMain mod = (ModMain) Class.forName("ru.oblavan.wada.Wada").getDeclaredConstructor().newInstance();
        client.load(mod);
        client.play(text);
        client.runFrames(frames);
        if (screenshot != null) client.screenshot(screenshot);
        client.printDrawn();
        client.unload();
        client.stop();
        System.exit(client.errors().isEmpty() ? 0 : 1);
    }
}
