// Stand-in for the game client: the server stand-in, which plays a plain-text script of what the
// server sends and what the player does.
package standin;

import dev.xdark.clientapi.entity.EntityLivingBase;
import dev.xdark.clientapi.item.Item;
import dev.xdark.clientapi.item.ItemStack;
import dev.xdark.clientapi.settings.KeyBinding;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One command a line, '#' starts a comment, tokens are split on blanks and "double quotes" keep
 * blanks (\" and \\ escape inside them):
 * <pre>
 * send &lt;channel&gt; [type:value ...]   types: string int long double float boolean uuid item(id,count,damage)
 * wait &lt;ticks&gt;                       run frames until that many game ticks (50 ms each) have passed
 * frames &lt;n&gt;                        run n frames
 * entity &lt;id&gt; &lt;x&gt; &lt;y&gt; &lt;z&gt; &lt;health&gt; [maxHealth]   a living entity joins the world (EntitySpawn)
 * player &lt;x&gt; &lt;y&gt; &lt;z&gt; [yaw pitch]   places the local player
 * slot &lt;index&gt; &lt;id&gt; &lt;count&gt; &lt;damage&gt;   fills a slot of the player's inventory (36..39 armour; id 0 empties it)
 * mouse &lt;x&gt; &lt;y&gt;                     moves the pointer, in scaled GUI units from the top-left
 * click &lt;button&gt;                     press and release: 0 left, 1 right, 2 middle
 * button hold|release &lt;button&gt;      holds or lets go of a mouse button
 * wheel &lt;notches&gt;                    positive turns the wheel up
 * key press|hold|release &lt;key&gt;       LWJGL key code or name (24, KEY_O, O)
 * bind &lt;description&gt; &lt;key&gt;          binds a key binding (key.marker.top) to a key, as the game's controls do
 * health &lt;id&gt; &lt;health&gt;              sets a living entity's health; 0 and it dies
 * screenshot &lt;file.png&gt;              draws a frame and writes it
 * drawn                              prints the strings drawn in the last frame
 * </pre>
 */
public final class Script {

    private final List<String[]> lines = new ArrayList<>();

    public Script(String text) {
        int number = 0;
        for (String line : text.split("\r?\n")) {
            number++;
            List<String> tokens = tokenize(line, number);
            if (tokens.isEmpty()) continue;
            tokens.add(0, String.valueOf(number));
            lines.add(tokens.toArray(new String[0]));
        }
    }

    void play(Client client) {
        for (String[] line : lines) {
            try {
                run(client, line);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("script line " + line[0] + ": " + e.getMessage(), e);
            }
        }
    }

    private static void run(Client client, String[] t) {
        switch (t[1]) {
            case "send":
                ByteBuf buf = Unpooled.buffer();
                for (int i = 3; i < t.length; i++) write(buf, t[i]);
                client.deliver(t[2], buf);
                break;
            case "wait":
                client.waitTicks(Integer.parseInt(t[2]));
                break;
            case "frames":
                client.runFrames(Integer.parseInt(t[2]));
                break;
            case "entity":
                float health = Float.parseFloat(t[6]);
                client.spawnLiving(Integer.parseInt(t[2]), d(t[3]), d(t[4]), d(t[5]), health,
                        t.length > 7 ? Float.parseFloat(t[7]) : health);
                break;
            case "player":
                client.placePlayer(d(t[2]), d(t[3]), d(t[4]),
                        t.length > 6 ? Float.parseFloat(t[5]) : Float.NaN, t.length > 6 ? Float.parseFloat(t[6]) : Float.NaN);
                break;
            case "slot":
                int id = Integer.parseInt(t[3]);
                client.getPlayer().getInventory().setInventorySlotContents(Integer.parseInt(t[2]),
                        id == 0 ? null : ItemStack.of(Item.of(id), Integer.parseInt(t[4]), Integer.parseInt(t[5])));
                break;
            case "mouse":
                client.mouse(d(t[2]), d(t[3]));
                break;
            case "click":
                client.click(Integer.parseInt(t[2]));
                break;
            case "button":
                client.button(t[2], Integer.parseInt(t[3]));
                break;
            case "wheel":
                client.wheel(Integer.parseInt(t[2]));
                break;
            case "key":
                client.key(t[2], Input.parseKey(t[3]));
                break;
            case "bind":
                KeyBinding binding = client.settings().getBindingByName(t[2]);
                if (binding == null) throw new IllegalArgumentException("no key binding " + t[2]);
                binding.setKeyCode(Input.parseKey(t[3]));
                break;
            case "health":
                ((EntityLivingBase) client.world().getEntity(Integer.parseInt(t[2]))).setHealth(Float.parseFloat(t[3]));
                break;
            case "screenshot":
                client.screenshot(new File(t[2]));
                break;
            case "drawn":
                client.printDrawn();
                break;
            default:
                throw new IllegalArgumentException("unknown command " + t[1]);
        }
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    /** Writes one type:value field as ModTransfer reads it. */
    public static void write(ByteBuf buf, String field) {
        int colon = field.indexOf(':');
        if (colon < 0) throw new IllegalArgumentException("field without type: " + field);
        String value = field.substring(colon + 1);
        switch (field.substring(0, colon)) {
            case "string":
                byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
                int length = bytes.length;
                while ((length & ~0x7F) != 0) {
                    buf.writeByte(length & 0x7F | 0x80);
                    length >>>= 7;
                }
                buf.writeByte(length);
                buf.writeBytes(bytes);
                break;
            case "int": buf.writeInt(Integer.parseInt(value)); break;
            case "long": buf.writeLong(Long.parseLong(value)); break;
            case "double": buf.writeDouble(Double.parseDouble(value)); break;
            case "float": buf.writeFloat(Float.parseFloat(value)); break;
            case "boolean": buf.writeBoolean(Boolean.parseBoolean(value)); break;
            case "uuid":
                UUID uuid = UUID.fromString(value);
                buf.writeLong(uuid.getMostSignificantBits());
                buf.writeLong(uuid.getLeastSignificantBits());
                break;
            case "item":
                for (String part : value.split(",")) buf.writeInt(Integer.parseInt(part.trim()));
                break;
            default:
                throw new IllegalArgumentException("unknown field type in " + field);
        }
    }

    private static List<String> tokenize(String line, int number) {
        List<String> tokens = new ArrayList<>();
        StringBuilder token = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (!quoted && c == '#') break;
            if (!quoted && Character.isWhitespace(c)) {
                if (token != null) tokens.add(token.toString());
                token = null;
                continue;
            }
            if (token == null) token = new StringBuilder();
            if (c == '"') quoted = !quoted;
            else if (quoted && c == '\\' && i + 1 < line.length()) token.append(line.charAt(++i));
            else token.append(c);
        }
        if (quoted) throw new IllegalArgumentException("script line " + number + ": unclosed quote");
        if (token != null) tokens.add(token.toString());
        return tokens;
    }
}
