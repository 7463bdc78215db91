/*
 * Keeps one static engine instance for a client mod. The constructor builds the render contexts
 * and the hover, settings, texture and tooltip helpers, then reads the mod name. `JavaMod` calls
 * `internalInitialize` during load and `finishInternalInitialize` later from a background thread,
 * which wires mouse, wheel, tick, resize and render events through the listener into the current
 * `GuiScreen` and the contexts in list order. `unload` tears everything down and clears the
 * instance. Most static accessors dereference that instance, so they work only between
 * construction and unload.
 */
package ru.oblavan.enginex;

import dev.xdark.clientapi.ClientApi;
import dev.xdark.clientapi.chat.Chat;
import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.Listener;
import dev.xdark.clientapi.event.gui.ScreenDisplay;
import dev.xdark.clientapi.event.input.MousePress;
import dev.xdark.clientapi.event.input.MouseWheel;
import dev.xdark.clientapi.event.input.TextPaste;
import dev.xdark.clientapi.event.lifecycle.GameTickPost;
import dev.xdark.clientapi.event.lifecycle.GameTickPre;
import dev.xdark.clientapi.event.render.RenderTickPre;
import dev.xdark.clientapi.event.render.ScaleChange;
import dev.xdark.clientapi.event.window.WindowResize;
import dev.xdark.clientapi.game.Minecraft;
import dev.xdark.clientapi.gui.Screen;
import dev.xdark.clientapi.network.ClientConnection;
import dev.xdark.clientapi.render.ScaledResolution;
import dev.xdark.clientapi.world.World;

import io.netty.buffer.ByteBuf;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Properties;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import ru.oblavan.clientapi.JavaMod;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.model.ResourceModel;
import ru.oblavan.enginex.renderer.CustomTooltip;
import ru.oblavan.enginex.renderer.FrameHelper;
import ru.oblavan.enginex.renderer.contexts.IContext;
import ru.oblavan.enginex.renderer.contexts.InventoryContext;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.PostOverlay;
import ru.oblavan.enginex.renderer.contexts.TabContext;
import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.enginex.settings.GameSettings;
import ru.oblavan.enginex.test.mod.DebugScreen;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;

public class Enginex {

    /**
     * Set by the constructor and cleared by `unload`. While it is set, `internalInitialize` builds
     * nothing new, so a later call reuses the existing engine.
     */
    private static Enginex instance;

    private GuiScreen currentScreen;
    private final JavaMod mod;
    private final Listener listener;
    private final ClientApi clientApi;
    private final FrameHelper frameHelper;
    /**
     * Order matters: a mouse press stops at the first context whose `mouseClick` returns true, so
     * earlier entries see clicks first.
     */
    private final ArrayList<Container> renderContexts = new ArrayList<>();
    private final HashMap<String, AbstractElement> components = new HashMap<>();
    private final HoverController hoverController;
    private final GameSettings gameSettings;
    private final TextureManager textureManager;
    private final CustomTooltip customTooltip;
    private String modName = "???";
    private DebugScreen debugScreen;
    /**
     * Lets `finishInternalInitialize` register the event handlers only once per instance.
     */
    private boolean initialized;

    private Enginex(JavaMod mod, ClientApi clientApi) {
        // Assigned first because `rescale` and `log`, both called later in this constructor, read
        // the static instance.
        instance = this;
        this.mod = mod;
        this.clientApi = clientApi;
        this.listener = mod.listener;
        this.frameHelper = new FrameHelper();
        renderContexts.addAll(Arrays.asList(
                PostOverlay.get(),
                InventoryContext.get(),
                Overlay.get(),
                TabContext.get(),
                WorldContext.get(),
                WorldPostContext.get()
        ));

        hoverController = new HoverController();
        gameSettings = new GameSettings(clientApi.settingsManager());
        textureManager = new TextureManager();
        customTooltip = new CustomTooltip();

        textureManager.loadTextureFromJar("enginex", "textures/drop_down_arrow", "assets/textures/drop_down_arrow.png");
        textureManager.loadTextureFromJar("enginex", "textures/corner", "assets/textures/corner.png");

        // Sizes the screen contexts right away instead of waiting for the first resize event.
        rescale(clientApi.resolution());

        // При выгрузке мода закрываем текущий экран
        mod.onDisable.add(() -> {
            if (currentScreen != null) currentScreen.close();
        });

        // Получение имени мода из mod.properties
        Properties properties;
        // Loaded from the classpath root through `JavaMod`'s class. An `IOException` is logged and
        // rethrown unchecked out of the constructor. If the file has no `name` key, `modName`
        // becomes null.
        try (InputStream inputStream = JavaMod.class.getResourceAsStream("/mod.properties")) {
            assert inputStream != null;
            properties = new Properties();
            properties.load(inputStream);
            modName = properties.getProperty("name");
        } catch (IOException e) {
            log("Could not read the name of the mod");
            throw new RuntimeException(e);
        }
        log("Initialization with mod " + modName);
    }

    public static void internalInitialize(JavaMod mod) {
        // Calling this while an instance exists does nothing, even when a different mod is passed.
        if (instance != null) return;
        new Enginex(mod, mod.clientApi); // Constructor sets static field
    }

    public static void finishInternalInitialize() {
        // The flag makes repeated calls return early, so handlers are not registered twice.
        if (instance.initialized) return;
        instance.initialized = true;

        ModTransfer.setupChannels();
        Animation.registerEvents();

        Enginex inst = Enginex.instance;

        // Both resize paths end in `rescale`; a scale change reads the current resolution from
        // `clientApi`.
        WindowResize.BUS.register(inst.listener, e -> inst.rescale(e.getResolution()), 1);
        ScaleChange.BUS.register(inst.listener, e -> inst.rescale(inst.clientApi.resolution()), 1);

        // Each game tick calls `preTick` and then `postTick` on every context, in list order.
        GameTickPre.BUS.register(inst.listener, e -> inst.renderContexts.forEach(Container::preTick), 1);
        GameTickPost.BUS.register(inst.listener, e -> inst.renderContexts.forEach(Container::postTick), 1);

        // Registered with priority 10, while the other handlers here use 1.
        MousePress.BUS.register(inst.listener, e -> {
            int button = e.getButton();
            GuiScreen screen = inst.currentScreen;
            // On a press, a left click (button 0) first clears the focused element. The custom
            // screen then gets the click, and if it consumes it the contexts do not. Otherwise
            // contexts are tried in list order until one returns true. Releases go to the screen
            // and to every context, with no consumption.
            if (e.getState()) {
                if (button == 0) Enginex.getHoverController().setFocusedElement(null);

                if (screen != null && screen.mouseClick(button)) return;
                for (Container zone : inst.renderContexts)
                    if (zone.mouseClick(button)) break;
            } else {
                if (screen != null) screen.mouseRelease(button);
                for (Container zone : inst.renderContexts) zone.mouseRelease(button);
            }
        }, 10);
        // The wheel delta goes to every context and then to the custom screen; no receiver can
        // stop it.
        MouseWheel.BUS.register(inst.listener, e -> {
            int wheel = e.getWheel();
            for (Container zone : inst.renderContexts) zone.wheel(wheel);
            if (inst.currentScreen != null) inst.currentScreen.wheel(wheel);
        }, 1);
        registerEvent(TextPaste.class, e -> {
            AbstractElement element = instance.hoverController.getFocusedElement();
            if (element != null) {
                e.getText();
            }
        }, 1);

        // Interpolates the player position between the last and current tick as prev + (curr -
        // prev) * partial. With last x 10, current x 12 and partial ticks 0.25, x becomes 10.5.
        // Skipped while there is no player.
        registerEvent(RenderTickPre.class, event -> {
            EntityPlayerSP player = getPlayer();
            if (player == null) return;

            V3 curr = new V3(player.getX(), player.getY(), player.getZ());
            V3 prev = new V3(player.getLastX(), player.getLastY(), player.getLastZ());
            V3.playerPos.set(curr.clone().subtract(prev).multiply(getRenderPartialTicks()).add(prev));
        }, 1);

        // Displaying any screen drops the focused element.
        registerEvent(ScreenDisplay.class, e -> instance.hoverController.setFocusedElement(null));

        log("Successfully initialized");
    }

    public static void unload() {
        // Another mod that used the engine may have unloaded it already.
        if (instance == null) return;
        // Each entry is cast to `IContext` for unloading, so every render context must implement
        // it.
        for (Container ctx : instance.renderContexts) ((IContext) ctx).unload();
        instance.renderContexts.clear();
        instance.components.clear();
        instance.frameHelper.unload();
        instance.textureManager.unload();
        ModTransfer.unregisterChannels();
        ResourceModel.unload();
        Animation.unload();

        // Cleared last. After this the static getters throw `NullPointerException` until
        // `internalInitialize` builds a new instance.
        instance = null;
    }

    //<editor-fold desc="Getters" defaultstate="collapsed">
    public static ClientApi getClientApi() {
        return instance.clientApi;
    }

    public static Listener getListener() {
        return instance.listener;
    }

    public static FrameHelper getFrameHelper() {
        return instance.frameHelper;
    }

    public static Minecraft getMinecraft() {
        return instance.clientApi.minecraft();
    }

    public static EntityPlayerSP getPlayer() {
        return getMinecraft().getPlayer();
    }

    @Nullable
    public static Screen getScreen() {
        return getMinecraft().currentScreen();
    }

    public static World getWorld() {
        // Goes through `getPlayer`, so it needs a player to exist.
        return getPlayer().getWorld();
    }

    public static Chat getChat() {
        return instance.clientApi.chat();
    }

    public static float getPartialTicks() {
        return getMinecraft().getTimer().getElapsedPartialTicks();
    }

    public static float getRenderPartialTicks() {
        return getMinecraft().getTimer().getRenderPartialTicks();
    }

    public static HoverController getHoverController() {
        return instance.hoverController;
    }

    public static GameSettings getGameSettings() {
        return instance.gameSettings;
    }

    public static TextureManager getTextureManager() {
        return instance.textureManager;
    }

    public static CustomTooltip getCustomTooltip() {
        return instance.customTooltip;
    }
    //</editor-fold>

    public static void log(String str) {
        // Every message is prefixed with the mod name read in the constructor. Because this reads
        // the static instance, it works only while the engine exists.
        System.out.println("[Enginex " + instance.modName + "] " + str);
    }

    public static void sendChatMessage(String text) {
        getChat().printChatMessage(text);
    }

    public static GuiScreen getCurrentScreen() {
        return instance.currentScreen;
    }

    public static void setCurrentScreen(GuiScreen currentScreen) {
        // Only stores the reference; the unload hook closes whatever screen is stored at that
        // moment.
        instance.currentScreen = currentScreen;
    }

    public static ClientConnection getClientConnection() {
        return instance.clientApi.clientConnection();
    }

    @Deprecated
    public static void sendPayload(String channel, ByteBuf buf) {
        getClientConnection().sendPayload(channel, buf);
    }

    public static <E extends Event> void registerEvent(Class<E> clazz, Consumer<E> event) {
        // Uses priority 1, the value most handlers in this class use.
        registerEvent(clazz, event, 1);
    }

    public static <E extends Event> void registerEvent(Class<E> clazz, Consumer<E> event, int priority) {
        Event.bus(clazz).register(instance.listener, event, priority);
    }

    public static String formatSeconds(int seconds) {
        // Splits the total into days, hours, minutes and seconds and omits zero parts. For 90061:
        // 1 day leaves 3661, 1 hour leaves 61, that gives 1 minute, and 90061 % 60 = 1 second, so
        // "1д 1ч 1мин 1сек". An input of 0 gives an empty string, and 60 gives "1мин " with a
        // trailing space.
        int days = (int) Math.floor(seconds / 86400f);
        int hours = (int) Math.floor((seconds - days * 86400f) / 3600f);
        int minutes = (int) Math.floor((seconds - days * 86400f - hours * 3600) / 60f);
        int leftSeconds = seconds % 60;

        String ret = "";
        if (days > 0) ret += days + "д ";
        if (hours > 0) ret += hours + "ч ";
        if (minutes > 0) ret += minutes + "мин ";
        if (leftSeconds > 0) ret += leftSeconds + "сек";
        return ret;
    }

    public static String clearAmpCodes(String text) {
        // Removes a § followed by one character from 0-9, a-f, k-o or r, unless the § comes right
        // after an &. It then removes each ¨ together with the six characters after it.
        return text.replaceAll("(?<!&)§([0-9a-fklmnor])", "").replaceAll("¨.{6}", "");
    }

    public static boolean isDebugLayers() {
        DebugScreen d = instance.debugScreen;
        // Always returns false.
        return false;
    }

    private void rescale(ScaledResolution resolution) {
        // Screen contexts get twice the scaled resolution, so 480 by 270 becomes 960 by 540. World
        // contexts keep their size, and each context gets its own copy of the vector. The
        // Minecraft screen receives the plain scaled size.
        V3 size = new V3(resolution.getScaledWidth_double() * 2, resolution.getScaledHeight_double() * 2, 0);
        for (Container zone : renderContexts) {
            if (zone.isWorldContext()) continue;
            zone.setSize(size.clone());
        }
        Screen minecraftScreen = instance.clientApi.minecraft().currentScreen();
        if (minecraftScreen != null) {
            minecraftScreen.setSize(resolution.getScaledWidth(), resolution.getScaledHeight());
        }
    }

    public static Enginex getInstance() {
        return instance;
    }

}
