// Stand-in for the game client: the ClientApi handed to the mod, with the client's small services
// (chat, connection, sounds, text, threads, language, potions, entities). What the mod sends out is
// recorded on the Client and printed.
package standin;

import com.mojang.authlib.GameProfile;

import dev.xdark.clientapi.ClientApi;
import dev.xdark.clientapi.chat.Chat;
import dev.xdark.clientapi.entity.AbstractClientPlayer;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityProvider;
import dev.xdark.clientapi.event.EventBusFactory;
import dev.xdark.clientapi.event.Listener;
import dev.xdark.clientapi.game.Minecraft;
import dev.xdark.clientapi.item.ItemStack;
import dev.xdark.clientapi.language.LanguageManager;
import dev.xdark.clientapi.language.Locale;
import dev.xdark.clientapi.network.ClientConnection;
import dev.xdark.clientapi.network.NetworkPlayerInfo;
import dev.xdark.clientapi.potion.Potion;
import dev.xdark.clientapi.potion.PotionRegistry;
import dev.xdark.clientapi.render.FontRenderer;
import dev.xdark.clientapi.render.Framebuffer;
import dev.xdark.clientapi.render.RenderItem;
import dev.xdark.clientapi.render.ScaledResolution;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.settings.SettingsManager;
import dev.xdark.clientapi.sound.SoundHandler;
import dev.xdark.clientapi.sound.SoundRequest;
import dev.xdark.clientapi.texture.RenderEngine;
import dev.xdark.clientapi.util.MouseHelper;
import dev.xdark.clientapi.util.ThreadManagement;
import dev.xdark.clientapi.world.World;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class Api implements ClientApi, Chat, EventBusFactory, ThreadManagement, ClientConnection, SoundHandler,
        FontRenderer, RenderItem, Framebuffer, PotionRegistry, LanguageManager, Locale, MouseHelper, EntityProvider {

    private final Client client;
    private final Tessellator tessellator = new Tessellator();
    private final Map<Integer, Potion> potions = new ConcurrentHashMap<>();
    private final AtomicInteger soundIds = new AtomicInteger();
    private final AtomicInteger threadIds = new AtomicInteger();

    Api(Client client) {
        this.client = client;
    }

    //<editor-fold desc="ClientApi" defaultstate="collapsed">
    @Override
    public Minecraft minecraft() {
        return client;
    }

    @Override
    public Chat chat() {
        return this;
    }

    @Override
    public EventBusFactory eventBus() {
        return this;
    }

    @Override
    public ThreadManagement threadManagement() {
        return this;
    }

    @Override
    public SettingsManager settingsManager() {
        return client.settings();
    }

    @Override
    public ScaledResolution resolution() {
        return new Resolution(Window.WIDTH, Window.HEIGHT);
    }

    @Override
    public ClientConnection clientConnection() {
        return this;
    }

    @Override
    public SoundHandler soundHandler() {
        return this;
    }

    @Override
    public RenderEngine renderEngine() {
        return client.textures();
    }

    @Override
    public Tessellator tessellator() {
        return tessellator;
    }

    @Override
    public FontRenderer fontRenderer() {
        return this;
    }

    @Override
    public RenderItem renderItem() {
        return this;
    }

    @Override
    public ScheduledExecutorService syncExecutorService() {
        return client.executor();
    }

    @Override
    public Framebuffer framebuffer() {
        return this;
    }

    @Override
    public PotionRegistry potionRegistry() {
        return this;
    }

    @Override
    public LanguageManager languageManager() {
        return this;
    }

    @Override
    public MouseHelper mouseHelper() {
        return this;
    }

    @Override
    public EntityProvider entityProvider() {
        return this;
    }
    //</editor-fold>

    @Override
    public void printChatMessage(String message) {
        client.chatLines.add(message);
        System.out.println("[chat] " + message);
    }

    @Override
    public void sendChatMessage(String message) {
        client.serverChat.add(message);
        System.out.println("[to server chat] " + message);
    }

    /** The client stops every handler of the listeners it handed out when the mod unloads. */
    @Override
    public Listener createListener() {
        Listener listener = new Listener();
        client.listeners.add(listener);
        return listener;
    }

    @Override
    public Thread newThread(Runnable task) {
        Thread thread = new Thread(task, "mod thread " + threadIds.incrementAndGet());
        thread.setDaemon(true);
        client.threads.add(thread);
        return thread;
    }

    @Override
    public void sendPayload(String channel, ByteBuf data) {
        Client.Payload payload = new Client.Payload(channel, ByteBufUtil.getBytes(data));
        client.payloads.add(payload);
        System.out.println("[to server] " + payload);
    }

    @Override
    public NetworkPlayerInfo newPlayerInfo(GameProfile profile) {
        return new PlayerInfo(profile);
    }

    @Override
    public void addPlayerInfo(NetworkPlayerInfo info) {
        client.playerInfos.add((PlayerInfo) info);
    }

    @Override
    public String playSound(SoundRequest request) {
        Client.Sound sound = new Client.Sound("sound-" + soundIds.incrementAndGet(), request);
        client.sounds.add(sound);
        System.out.println("[sound] " + request.getLocation() + " " + request.getVolume() + " " + request.getPitch()
                + " " + request.getCategory() + " " + request.getAttenuationType() + " " + request.getPosX()
                + " " + request.getPosY() + " " + request.getPosZ());
        return sound.id;
    }

    @Override
    public void setVolume(String soundId, float volume) {
        for (Client.Sound sound : client.sounds)
            if (sound.id.equals(soundId)) sound.volume = volume;
        System.out.println("[sound] " + soundId + " volume " + volume);
    }

    /** Draws no glyphs: records the string as drawn in this frame. */
    @Override
    public int drawString(String text, float x, float y, int argb, boolean shadow) {
        if (text != null) client.drawing.add(text);
        return (int) x + getStringWidth(text) + (shadow ? 1 : 0);
    }

    /** 6 units a character; a formatting code ('§' and the character after it) has no width. */
    @Override
    public int getStringWidth(String text) {
        if (text == null) return 0;
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '§') i++;
            else chars++;
        }
        // Fixed width in this stub, unlike the game's font, where glyph widths vary: "§aHi" skips
        // "§a" and gives 2 × 6 = 12, and a trailing '§' is skipped on its own.
        return chars * 6;
    }

    /**
     * Draws nothing in this stub, and neither does the overlay method below, whereas the game
     * renders the item and its count or label.
     */
    @Override
    public void renderItemAndEffectIntoGUI(ItemStack stack, int x, int y, int argbColor) {
    }

    @Override
    public void renderItemOverlayIntoGUI(FontRenderer fontRenderer, ItemStack stack, int x, int y, String label) {
    }

    @Override
    public void bindFramebuffer(boolean viewport) {
        // Binds the default framebuffer 0 in this stub, while the game binds its main framebuffer
        // object; with viewport true, the viewport spans the whole window.
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        if (viewport) GL11.glViewport(0, 0, Window.WIDTH, Window.HEIGHT);
    }

    @Override
    public Potion getPotion(int id) {
        return potions.computeIfAbsent(id, key -> new Potion() {
            @Override
            public String toString() {
                return "potion " + key;
            }
        });
    }

    @Override
    public Locale getCurrentLocale() {
        return this;
    }

    /**
     * Knows no translations: the mod's "key|!|arg|!|arg" form comes back as "key arg arg", other
     * text as it is, with any arguments appended.
     */
    @Override
    public String formatMessage(String key, Object... args) {
        StringBuilder text = new StringBuilder(key.replace("|!|", " "));
        for (Object arg : args) text.append(' ').append(arg);
        return text.toString();
    }

    @Override
    public int getDeltaX() {
        return client.mouseDeltaX;
    }

    /** Type 1000 is a player NPC; there are no other types. */
    @Override
    public Entity newEntity(int type, World world) {
        if (type != 1000) throw new IllegalArgumentException("unknown entity type " + type);
        return new AbstractClientPlayer(world);
    }

    /** A tab-list entry the mod built. */
    public static final class PlayerInfo implements NetworkPlayerInfo {
        public final GameProfile profile;
        public volatile int responseTime;
        public volatile String skinType;

        PlayerInfo(GameProfile profile) {
            this.profile = profile;
        }

        @Override
        public void setResponseTime(int responseTime) {
            this.responseTime = responseTime;
        }

        @Override
        public void setSkinType(String skinType) {
            this.skinType = skinType;
        }
    }

    /** The GUI size: the largest scale that keeps at least 320x240 scaled units. */
    static final class Resolution implements ScaledResolution {
        private final int scale;
        private final double width, height;

        Resolution(int displayWidth, int displayHeight) {
            int s = 1;
            while (displayWidth / (s + 1) >= 320 && displayHeight / (s + 1) >= 240) s++;
            scale = s;
            width = (double) displayWidth / s;
            height = (double) displayHeight / s;
        }

        @Override
        public int getScaledWidth() {
            return (int) Math.ceil(width);
        }

        @Override
        public int getScaledHeight() {
            return (int) Math.ceil(height);
        }

        @Override
        public double getScaledWidth_double() {
            return width;
        }

        @Override
        public double getScaledHeight_double() {
            return height;
        }

        @Override
        public int getScaleFactor() {
            return scale;
        }
    }
}
