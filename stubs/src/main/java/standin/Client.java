// Stand-in for the game client: the running game. Owns the window thread, the game loop (20 ticks a
// second, one frame per loop), the world and the local player, the screens, and the records of what
// the mod sent out, printed and drew. Tests drive it through the public methods below.
package standin;

import dev.xdark.clientapi.entity.AbstractClientPlayer;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityLivingBase;
import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.entry.ModMain;
import dev.xdark.clientapi.event.Event;
import dev.xdark.clientapi.event.Listener;
import dev.xdark.clientapi.event.entity.Travel;
import dev.xdark.clientapi.event.gui.ScreenDisplay;
import dev.xdark.clientapi.event.input.KeyPress;
import dev.xdark.clientapi.event.input.MousePress;
import dev.xdark.clientapi.event.input.MouseWheel;
import dev.xdark.clientapi.event.lifecycle.GameLoop;
import dev.xdark.clientapi.event.lifecycle.GameTickPost;
import dev.xdark.clientapi.event.lifecycle.GameTickPre;
import dev.xdark.clientapi.event.network.PluginMessage;
import dev.xdark.clientapi.event.render.CursorRender;
import dev.xdark.clientapi.event.render.EntitiesRenderPost;
import dev.xdark.clientapi.event.render.EntityRender;
import dev.xdark.clientapi.event.render.GuiOverlayRender;
import dev.xdark.clientapi.event.render.NameTemplateRender;
import dev.xdark.clientapi.event.render.OrientCamera;
import dev.xdark.clientapi.event.render.RenderPass;
import dev.xdark.clientapi.event.render.RenderTickPost;
import dev.xdark.clientapi.event.render.RenderTickPre;
import dev.xdark.clientapi.game.Minecraft;
import dev.xdark.clientapi.game.Timer;
import dev.xdark.clientapi.gui.Screen;
import dev.xdark.clientapi.gui.ingame.ChatScreen;
import dev.xdark.clientapi.sound.SoundRequest;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.lwjgl.util.glu.Project;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One per JVM ({@link #start()}), bound to the thread that started it: every public method must be
 * called on that thread, because it holds the GL context.
 */
public final class Client implements Minecraft, Timer {

    private static final long TICK_NANOS = 50_000_000L;
    private static Client shared;

    private final Thread gameThread = Thread.currentThread();
    private final Api api = new Api(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    final List<Thread> threads = new CopyOnWriteArrayList<>();
    final List<Listener> listeners = new CopyOnWriteArrayList<>();

    // Records of what the mod did, cleared by load()
    final List<Payload> payloads = new CopyOnWriteArrayList<>();
    final List<String> chatLines = new CopyOnWriteArrayList<>();
    final List<String> serverChat = new CopyOnWriteArrayList<>();
    final List<Sound> sounds = new CopyOnWriteArrayList<>();
    final List<Api.PlayerInfo> playerInfos = new CopyOnWriteArrayList<>();
    private final List<String> screenChanges = new CopyOnWriteArrayList<>();
    private final List<Throwable> errors = new CopyOnWriteArrayList<>();
    List<String> drawing = new CopyOnWriteArrayList<>();
    private List<String> drawn = Collections.emptyList();

    private volatile GameExecutor executor = new GameExecutor(this);
    private Settings settings;
    private Textures textures = new Textures(this);
    private ClientWorld world;
    private EntityPlayerSP player;
    private volatile Screen screen;
    private final Map<Screen, Integer> screenIds = new IdentityHashMap<>();
    private volatile boolean ingameFocus;
    private ModMain mod;

    private int ticks;
    private long lastTick = System.nanoTime();
    private long lastFrame = lastTick;
    private float renderPartialTicks;
    private float elapsedPartialTicks;
    volatile int mouseDeltaX;
    private File screenshot;

    private Client() {
        reset();
    }

    /** Opens the window on the calling thread the first time; later calls return the same client. */
    public static synchronized Client start() {
        if (shared == null) {
            Window.open();
            shared = new Client();
        }
        return shared;
    }

    //<editor-fold desc="Mod lifecycle" defaultstate="collapsed">
    /**
     * Starts over with a fresh world, player, settings and records, then calls the mod's load as the
     * game does and waits for the threads it started (so its channels are registered).
     */
    public void load(ModMain mod) {
        if (this.mod != null) unload();
        reset();
        this.mod = mod;
        mod.load(api);
        long deadline = System.currentTimeMillis() + 30_000;
        for (Thread thread : threads) {
            while (thread.isAlive() && System.currentTimeMillis() < deadline) {
                runTasks();
                try {
                    thread.join(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
        runTasks();
    }

    /** Calls the mod's unload, then stops its event handlers and its sync-executor tasks. */
    public void unload() {
        if (mod == null) return;
        try {
            mod.unload();
        } finally {
            mod = null;
            // A screen the mod left open would call into the unloaded mod: it is dropped unclosed.
            if (screen != null && screen.getDrawHandler() != null) screen = null;
            ingameFocus = screen == null;
            for (Listener listener : listeners) listener.dispose();
            listeners.clear();
            executor.shutdownNow();
            executor = new GameExecutor(this);
            tasks.clear();
        }
    }

    /** Closes the window; the client cannot be used after this. */
    public void stop() {
        executor.shutdownNow();
        Window.close();
    }

    private void reset() {
        settings = new Settings();
        world = new ClientWorld(this);
        player = new EntityPlayerSP(world);
        player.setPositionAndLast(0.5, ClientWorld.GROUND, 0.5);
        world.spawnEntity(player);
        world.updateChunks(player.getX(), player.getZ());
        screen = null;
        ingameFocus = true;
        // Input still held or queued from before is dropped.
        Input.releaseAll();
        Display.processMessages();
        while (Mouse.next()) ;
        while (Keyboard.next()) ;
        for (List<?> list : new List<?>[]{payloads, chatLines, serverChat, sounds, playerInfos, screenChanges, errors})
            list.clear();
        drawing.clear();
        drawn = Collections.emptyList();
        threads.clear();
    }
    //</editor-fold>

    //<editor-fold desc="Server and player stand-in" defaultstate="collapsed">
    /** Plays script lines (see {@link Script}). */
    public void play(String script) {
        new Script(script).play(this);
    }

    /** The server sends a plugin message: fired as PluginMessage on the game thread. */
    public void deliver(String channel, ByteBuf data) {
        post(new PluginMessage(channel, data));
    }

    /** A living entity (not a player) joins the world. */
    public EntityLivingBase spawnLiving(int id, double x, double y, double z, float health, float maxHealth) {
        EntityLivingBase entity = new EntityLivingBase(world);
        entity.setEntityId(id);
        entity.setPositionAndLast(x, y, z);
        entity.setMaxHealth(maxHealth);
        entity.setHealth(health);
        world.spawnEntity(entity);
        return entity;
    }

    /** Places the local player; NaN keeps the yaw or pitch. */
    public void placePlayer(double x, double y, double z, float yaw, float pitch) {
        player.setPositionAndLast(x, y, z);
        if (!Float.isNaN(yaw)) player.setYaw(yaw);
        if (!Float.isNaN(pitch)) player.setPitch(pitch);
        world.updateChunks(x, z);
    }

    /**
     * Moves the real pointer to a point in scaled GUI units, then runs two frames: the window reads
     * the move at the end of the first, so the second draws (and hovers) at the new point.
     */
    public void mouse(double x, double y) {
        int scale = api.resolution().getScaleFactor();
        Input.moveTo((int) Math.round(x * scale), (int) Math.round(y * scale));
        runFrames(2);
    }

    /** Presses and releases a mouse button (0 left, 1 right, 2 middle), a tick after each. */
    public void click(int button) {
        button("hold", button);
        button("release", button);
    }

    /** mode "hold" or "release", with a mouse button (0 left, 1 right, 2 middle), then a tick. */
    public void button(String mode, int button) {
        if (!mode.equals("hold") && !mode.equals("release"))
            throw new IllegalArgumentException("button mode " + mode);
        Input.button(button, mode.equals("hold"));
        waitTicks(1);
    }

    /** Turns the wheel (positive is up), then a tick. */
    public void wheel(int notches) {
        Input.wheel(notches);
        waitTicks(1);
    }

    /** mode "press" (press and release), "hold" or "release", with an LWJGL key code; a tick after each. */
    public void key(String mode, int key) {
        if (!mode.equals("press") && !mode.equals("hold") && !mode.equals("release"))
            throw new IllegalArgumentException("key mode " + mode);
        Input.key(key, !mode.equals("release"));
        waitTicks(1);
        if (mode.equals("press")) {
            Input.key(key, false);
            waitTicks(1);
        }
    }

    /** Draws a frame and writes it as PNG. */
    public void screenshot(File file) {
        screenshot = file;
        runFrames(1);
    }

    /** Prints each distinct string drawn in the last frame. */
    public void printDrawn() {
        for (String text : new LinkedHashSet<>(drawn)) System.out.println("[drawn] " + text);
    }
    //</editor-fold>

    //<editor-fold desc="Game loop" defaultstate="collapsed">
    public void runFrames(int frames) {
        for (int i = 0; i < frames; i++) frame();
    }

    /** Runs frames until that many ticks have passed by the clock. */
    public void waitTicks(int count) {
        int target = ticks + count;
        while (ticks < target) frame();
    }

    /** Runs ticks at once, without frames or the clock. */
    public void runTicks(int count) {
        for (int i = 0; i < count; i++) tick();
    }

    /** One loop of the game: queued tasks, the ticks due by the clock, the look delta, GameLoop and a frame. */
    public void frame() {
        if (!onGameThread()) throw new IllegalStateException("not on the client's thread");
        runTasks();
        long now = System.nanoTime();
        if (now - lastTick > 10 * TICK_NANOS) lastTick = now - 10 * TICK_NANOS;
        while (now - lastTick >= TICK_NANOS) {
            tick();
            lastTick += TICK_NANOS;
        }
        renderPartialTicks = Math.min((now - lastTick) / (float) TICK_NANOS, 0.999F);
        elapsedPartialTicks = Math.min((now - lastFrame) / (float) TICK_NANOS, 10F);
        lastFrame = now;
        mouseDeltaX = Mouse.getDX();
        post(new GameLoop());
        render();
        Display.update();
        Display.sync(60);
    }

    /** One game tick: GameTickPre, then the queued mouse and keyboard input, as the game reads it. */
    private void tick() {
        ticks++;
        post(new GameTickPre());
        readInput();
        for (Entity entity : world.getLoadedEntityList()) entity.onTickStart();
        boolean moving = ingameFocus && screen == null;
        double forward = moving ? key(Keyboard.KEY_W) - key(Keyboard.KEY_S) : 0;
        double strafe = moving ? key(Keyboard.KEY_A) - key(Keyboard.KEY_D) : 0;
        post(new Travel(player, strafe, 0, forward));
        if (forward != 0 || strafe != 0) {
            double yaw = Math.toRadians(player.getRotationYaw());
            double step = 0.2 / Math.sqrt(forward * forward + strafe * strafe);
            player.setPosition(player.getX() + (strafe * Math.cos(yaw) - forward * Math.sin(yaw)) * step, player.getY(),
                    player.getZ() + (forward * Math.cos(yaw) + strafe * Math.sin(yaw)) * step);
        }
        world.updateChunks(player.getX(), player.getZ());
        Screen open = screen;
        if (open != null && open.getUpdateHandler() != null) call(() -> open.getUpdateHandler().update(open));
        post(new GameTickPost());
    }

    private static int key(int key) {
        return Keyboard.isKeyDown(key) ? 1 : 0;
    }

    private void readInput() {
        while (Mouse.next()) {
            int button = Mouse.getEventButton();
            if (button >= 0) post(new MousePress(button, Mouse.getEventButtonState()));
            int wheel = Mouse.getEventDWheel();
            if (wheel != 0) post(new MouseWheel(wheel));
        }
        while (Keyboard.next()) {
            if (!Keyboard.getEventKeyState()) continue;
            int key = Keyboard.getEventKey();
            char character = Keyboard.getEventCharacter();
            if (post(new KeyPress(key)).isCancelled()) continue;
            Screen open = screen;
            if (open != null && open.getKeyTypedHandler() != null)
                call(() -> open.getKeyTypedHandler().keyTyped(open, character, key));
            // The game's own keys: T opens the chat, Escape closes it.
            if (open == null && key == Keyboard.KEY_T) displayScreen(new ChatScreen());
            if (open instanceof ChatScreen && key == Keyboard.KEY_ESCAPE) displayScreen(null);
        }
    }

    private void render() {
        float pt = renderPartialTicks;
        post(new RenderTickPre());

        // World pass, camera-relative: the origin is the view entity's interpolated feet position.
        api.bindFramebuffer(true);
        GL11.glClearColor(0.6F, 0.75F, 1F, 1F);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT | GL11.GL_STENCIL_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        Project.gluPerspective(settings.fov(), (float) Window.WIDTH / Window.HEIGHT, 0.05F, 512F);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        defaultState(true);
        if (!post(new OrientCamera()).isCancelled()) {
            int view = settings.thirdPersonView();
            if (view > 0) GL11.glTranslatef(0, 0, -4F);
            if (view == 2) GL11.glRotatef(180, 0, 1, 0);
            GL11.glRotatef(lerp(player.getPrevRotationPitch(), player.getRotationPitch(), pt), 1, 0, 0);
            GL11.glRotatef(lerp(player.getPrevRotationYaw(), player.getRotationYaw(), pt) + 180, 0, 1, 0);
            GL11.glTranslatef(0, -player.getEyeHeight(), 0);
        }
        double vx = lerp(player.getLastX(), player.getX(), pt);
        double vy = lerp(player.getLastY(), player.getY(), pt);
        double vz = lerp(player.getLastZ(), player.getZ(), pt);
        box(-64, ClientWorld.GROUND - 1 - vy, -64, 64, ClientWorld.GROUND - vy, 64, 0.45F);
        defaultState(true);
        post(new RenderPass());
        for (Entity entity : world.getLoadedEntityList()) {
            defaultState(true);
            post(new EntityRender(entity));
            if (entity == player && settings.thirdPersonView() == 0) continue;
            double x = lerp(entity.getLastX(), entity.getX(), pt) - vx;
            double y = lerp(entity.getLastY(), entity.getY(), pt) - vy;
            double z = lerp(entity.getLastZ(), entity.getZ(), pt) - vz;
            double half = entity.getWidth() / 2;
            box(x - half, y, z - half, x + half, y + entity.getHeight(), z + half, 0.8F);
        }
        defaultState(true);
        post(new EntitiesRenderPost());
        for (Entity entity : world.getLoadedEntityList()) {
            String name = entity instanceof EntityLivingBase ? ((EntityLivingBase) entity).getCustomNameTag() : "";
            // A player without a custom name shows its profile name.
            if ((name == null || name.isEmpty()) && entity instanceof AbstractClientPlayer
                    && ((AbstractClientPlayer) entity).getGameProfile() != null)
                name = ((AbstractClientPlayer) entity).getGameProfile().getName();
            if (entity == player || name == null || name.isEmpty()) continue;
            defaultState(true);
            NameTemplateRender event = post(new NameTemplateRender(name, ((EntityLivingBase) entity).isSneaking(),
                    lerp(entity.getLastX(), entity.getX(), pt) - vx,
                    lerp(entity.getLastY(), entity.getY(), pt) - vy + entity.getHeight() + 0.5,
                    lerp(entity.getLastZ(), entity.getZ(), pt) - vz));
            if (!event.isCancelled()) api.drawString(name, -api.getStringWidth(name) / 2F, 0, 0xFFFFFFFF, false);
        }

        // HUD pass, in scaled GUI units
        Api.Resolution resolution = (Api.Resolution) api.resolution();
        GL11.glClear(GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, resolution.getScaledWidth_double(), resolution.getScaledHeight_double(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
        defaultState(false);
        post(new GuiOverlayRender());
        defaultState(false);
        if (!post(new CursorRender()).isCancelled() && screen == null) {
            double cx = resolution.getScaledWidth_double() / 2, cy = resolution.getScaledHeight_double() / 2;
            box(cx - 4.5, cy - 0.5, 0, cx + 4.5, cy + 0.5, 0, 1F);
            box(cx - 0.5, cy - 4.5, 0, cx + 0.5, cy + 4.5, 0, 1F);
        }
        Screen open = screen;
        if (open != null && open.getDrawHandler() != null) {
            defaultState(false);
            int mouseX = Mouse.getX() / resolution.getScaleFactor();
            int mouseY = resolution.getScaledHeight() - Mouse.getY() / resolution.getScaleFactor() - 1;
            call(() -> open.getDrawHandler().drawScreen(open, mouseX, mouseY, pt));
        }
        defaultState(false);
        post(new RenderTickPost());
        drawn = Collections.unmodifiableList(new ArrayList<>(drawing));
        drawing = new CopyOnWriteArrayList<>();
        if (screenshot != null) {
            File file = screenshot;
            screenshot = null;
            api.bindFramebuffer(true);
            try {
                Window.screenshot(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The GL state each render event starts from. */
    private static void defaultState(boolean world) {
        GL30.glBindFramebuffer(GL30.GL_FRAMEBUFFER, 0);
        GL11.glViewport(0, 0, Window.WIDTH, Window.HEIGHT);
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, 0);
        GL11.glEnable(GL11.GL_DEPTH_TEST);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glDepthMask(true);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glEnable(GL11.GL_ALPHA_TEST);
        GL11.glAlphaFunc(GL11.GL_GREATER, 0.1F);
        GL11.glDisable(GL11.GL_LIGHTING);
        GL11.glDisable(GL11.GL_STENCIL_TEST);
        GL11.glDisable(GL11.GL_SCISSOR_TEST);
        GL11.glColorMask(true, true, true, true);
        if (world) GL11.glEnable(GL11.GL_CULL_FACE);
        else GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    /** A plain grey box, the stand-in's drawing of ground, entities and the crosshair. */
    private static void box(double x1, double y1, double z1, double x2, double y2, double z2, float grey) {
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glDisable(GL11.GL_CULL_FACE);
        double[][] faces = {
                {x1, y2, z1, x2, y2, z1, x2, y2, z2, x1, y2, z2}, {x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2},
                {x1, y1, z1, x2, y1, z1, x2, y2, z1, x1, y2, z1}, {x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2},
                {x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1}, {x2, y1, z1, x2, y1, z2, x2, y2, z2, x2, y2, z1}};
        GL11.glBegin(GL11.GL_QUADS);
        for (int f = 0; f < faces.length; f++) {
            float shade = grey * (f < 2 ? 1F : 0.8F);
            GL11.glColor4f(shade, shade, shade, 1F);
            for (int v = 0; v < 12; v += 3) GL11.glVertex3d(faces[f][v], faces[f][v + 1], faces[f][v + 2]);
        }
        GL11.glEnd();
        GL11.glEnable(GL11.GL_TEXTURE_2D);
        GL11.glColor4f(1F, 1F, 1F, 1F);
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    private static double lerp(double from, double to, float t) {
        return from + (to - from) * t;
    }

    private void runTasks() {
        for (int n = tasks.size(); n > 0; n--) {
            Runnable task = tasks.poll();
            if (task == null) break;
            call(task);
        }
    }

    /** Fires the event on its bus on this thread; a handler's exception is printed and recorded. */
    <E extends Event> E post(E event) {
        try {
            @SuppressWarnings("unchecked")
            Class<E> type = (Class<E>) event.getClass();
            return Event.bus(type).post(event);
        } catch (RuntimeException | LinkageError e) {
            error(e);
            return event;
        }
    }

    private void call(Runnable handler) {
        try {
            handler.run();
        } catch (RuntimeException | LinkageError e) {
            error(e);
        }
    }

    private void error(Throwable e) {
        errors.add(e);
        System.out.println("[error] " + e);
        e.printStackTrace(System.out);
    }

    boolean onGameThread() {
        return Thread.currentThread() == gameThread;
    }
    //</editor-fold>

    //<editor-fold desc="Minecraft and Timer" defaultstate="collapsed">
    @Override
    public EntityPlayerSP getPlayer() {
        return player;
    }

    @Override
    public Screen currentScreen() {
        return screen;
    }

    @Override
    public Timer getTimer() {
        return this;
    }

    @Override
    public float getElapsedPartialTicks() {
        return elapsedPartialTicks;
    }

    @Override
    public float getRenderPartialTicks() {
        return renderPartialTicks;
    }

    @Override
    public int getDisplayWidth() {
        return Window.WIDTH;
    }

    @Override
    public int getDisplayHeight() {
        return Window.HEIGHT;
    }

    /**
     * Fires ScreenDisplay (a cancel keeps the current screen), calls the old screen's close handler
     * and the new one's init handler, and moves the in-game focus.
     */
    @Override
    public void displayScreen(Screen next) {
        if (!onGameThread()) {
            execute(() -> displayScreen(next));
            return;
        }
        if (post(new ScreenDisplay(next)).isCancelled()) return;
        Screen old = screen;
        if (old != null && old.getCloseHandler() != null) call(() -> old.getCloseHandler().close(old));
        screen = next;
        String change;
        if (next != null) {
            ingameFocus = false;
            if (next.getInitHandler() != null) call(() -> next.getInitHandler().init(next));
            Object handler = next.getDrawHandler() != null ? next.getDrawHandler() : next;
            change = "opened " + screenIds.computeIfAbsent(next, s -> screenIds.size() + 1) + " "
                    + handler.getClass().getName();
        } else {
            ingameFocus = true;
            change = "closed";
        }
        screenChanges.add(change);
        System.out.println("[screen] " + change);
    }

    @Override
    public Entity getRenderViewEntity() {
        return player;
    }

    /** Queues the task for the game thread; callable from any thread. */
    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    @Override
    public void setIngameFocus() {
        ingameFocus = true;
    }

    @Override
    public void setIngameNotInFocus() {
        ingameFocus = false;
    }

    @Override
    public boolean inGameHasFocus() {
        return ingameFocus;
    }
    //</editor-fold>

    //<editor-fold desc="Read-only views for tests" defaultstate="collapsed">
    public ClientWorld world() {
        return world;
    }

    public Settings settings() {
        return settings;
    }

    public Textures textures() {
        return textures;
    }

    GameExecutor executor() {
        return executor;
    }

    public List<Payload> sentPayloads() {
        return Collections.unmodifiableList(payloads);
    }

    public List<String> chatLines() {
        return Collections.unmodifiableList(chatLines);
    }

    public List<String> serverChat() {
        return Collections.unmodifiableList(serverChat);
    }

    public List<Sound> sounds() {
        return Collections.unmodifiableList(sounds);
    }

    public List<Api.PlayerInfo> playerInfos() {
        return Collections.unmodifiableList(playerInfos);
    }

    /** "opened &lt;n&gt; &lt;draw handler class&gt;" (n numbers each screen object) or "closed". */
    public List<String> screenChanges() {
        return Collections.unmodifiableList(screenChanges);
    }

    /** Exceptions thrown by the mod's handlers and tasks, which the client printed and went on. */
    public List<Throwable> errors() {
        return Collections.unmodifiableList(errors);
    }

    /** The strings drawn in the last finished frame, in drawing order. */
    public List<String> drawnStrings() {
        return drawn;
    }
    //</editor-fold>

    /** A plugin message the mod sent to the server. */
    public static final class Payload {
        public final String channel;
        public final byte[] data;

        Payload(String channel, byte[] data) {
            this.channel = channel;
            this.data = data;
        }

        /** A fresh buffer over the bytes, to read them back. */
        public ByteBuf buf() {
            return Unpooled.wrappedBuffer(data);
        }

        @Override
        public String toString() {
            return channel + " " + data.length + " bytes" + (data.length == 0 ? "" : " " + ByteBufUtil.hexDump(data));
        }
    }

    /** A sound the mod asked for, with the volume it was last set to. */
    public static final class Sound {
        public final String id;
        public final SoundRequest request;
        public volatile float volume;

        Sound(String id, SoundRequest request) {
            this.id = id;
            this.request = request;
            this.volume = request.getVolume();
        }
    }
}
