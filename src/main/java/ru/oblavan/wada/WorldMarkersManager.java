/*
 * Runs a client-side radial menu for placing world markers. Holding the menu binding pops up up to
 * four slots; selecting one builds a preview WorldMarker that follows the crosshair on every
 * render tick. Releasing the menu key, or pressing a slot's own binding, sends the slot index and
 * position on "wada:marker_create". The preview is then kept as waitingMarker until a
 * "wada:marker_accept" message removes it. presetMarkers, delay, addMarker and removeMarker let
 * incoming data fill the slots, pause them behind a countdown, and manage id-keyed markers, which
 * are dropped on every world change.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.block.Block;
import dev.xdark.clientapi.block.Blocks;
import dev.xdark.clientapi.block.state.BlockState;
import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.event.gui.ScreenDisplay;
import dev.xdark.clientapi.event.input.KeyPress;
import dev.xdark.clientapi.event.input.MousePress;
import dev.xdark.clientapi.event.render.CursorRender;
import dev.xdark.clientapi.event.render.RenderTickPre;
import dev.xdark.clientapi.math.AxisAlignedBB;
import dev.xdark.clientapi.math.BlockPos;
import dev.xdark.clientapi.math.RayTraceResult;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.settings.KeyBinding;
import dev.xdark.clientapi.util.EnumFacing;
import dev.xdark.clientapi.world.World;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;

import org.lwjgl.input.Keyboard;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.animation.EasingFunc;
import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Context;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.ProgressBar;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.renderer.contexts.Overlay;
import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.elements.WorldMarker;

public class WorldMarkersManager extends AbstractModule {

    /**
     * The live preview. It is non-null only while a slot is selected; the tick handler moves it,
     * and placeMarker hands it over to waitingMarker.
     */
    private WorldMarker marker;
    /**
     * A preview already sent for creation; it stays rendered until the accept channel removes it.
     */
    private WorldMarker waitingMarker;

    /**
     * context is the whole menu and scales as one; markersContext holds the four slots and
     * delayContext the countdown, and the two are shown in turn.
     */
    private Context context, markersContext, delayContext;
    private Text hint, delayText;
    private ProgressBar delayProgressBar;
    /**
     * Markers added by id through addMarker; the render-tick handler clears them when the world
     * instance changes.
     */
    private final HashMap<String, WorldMarker> markers = new HashMap<>();

    private KeyBinding menuBinding;
    /**
     * Indexed like the slots (top, bottom, left, right), so binding i selects and places slot i.
     */
    private final KeyBinding[] markerBindings = new KeyBinding[4];

    /**
     * Survives closeMenu, so reopening the menu reselects the same slot and rebuilds its preview.
     */
    private MarkerData selectedMarker;

    private World lastWorld = Enginex.getWorld();

    public WorldMarkersManager() {
        String category = "key.categories.marker";

        // Negative key codes are mouse buttons (keyCode + 100), -98 is the middle button
        menuBinding = KeyBinding.Builder.builder()
                .keyCode(-98)
                .category(category)
                .description("key.marker.menu")
                .build();

        markerBindings[0] = KeyBinding.Builder.builder()
                .category(category)
                .description("key.marker.top")
                .build();

        markerBindings[1] = KeyBinding.Builder.builder()
                .category(category)
                .description("key.marker.bottom")
                .build();

        markerBindings[2] = KeyBinding.Builder.builder()
                .category(category)
                .description("key.marker.left")
                .build();

        markerBindings[3] = KeyBinding.Builder.builder()
                .category(category)
                .description("key.marker.right")
                .build();

        // The handlers below read getKeyCode on every event, so a rebound key works without
        // registering again.
        Enginex.getClientApi().settingsManager().registerBinding(menuBinding);
        for (int i = 0; i < 4; i++) {
            Enginex.getClientApi().settingsManager().registerBinding(markerBindings[i]);
        }

        context = new Context();
        context.setOrigin(Relative.CENTER)
                .setAlign(Relative.CENTER)
                .setEnabled(false);
        Overlay.add(context);
        // Releases in-game focus on each frame the menu is drawn, which frees the mouse for
        // hovering slots; the scale is 0 during the opening wait, so focus is kept until the
        // pop-in begins.
        context.onPreRender(element -> {
            if (element.isEnabled() && element.getScale().getX() != 0)
                Enginex.getMinecraft().setIngameNotInFocus();
        });

        markersContext = new Context();
        context.addChild(markersContext);

        // The child position equals the slot index, which get(i) lookups and the payload rely on.
        // Each slot stands 60 units out from the centre on the side its key binding names, with
        // its origin on the edge that faces the centre.
        markersContext.addChild(new MarkerData(0, Relative.BOTTOM, new V3(0, -60)));
        markersContext.addChild(new MarkerData(1, Relative.TOP, new V3(0, 60)));
        markersContext.addChild(new MarkerData(2, Relative.RIGHT, new V3(-60, 0)));
        markersContext.addChild(new MarkerData(3, Relative.LEFT, new V3(60, 0)));

        delayContext = new Context();
        delayContext.setEnabled(false);
        context.addChild(delayContext);

        delayProgressBar = new ProgressBar(0, 0, Palette.BLUE.getColor());
        delayProgressBar.setCarveSize(2)
                .setOrigin(Relative.CENTER)
                .setAlign(Relative.CENTER)
                .setSize(new V3(72, 10))
                .setColor(Palette.BLACK.alpha(.62));
        delayContext.addChild(delayProgressBar);

        // A progress of 0 marks the end of the timer: the slots come back, the hint returns only
        // if the menu is open, and the countdown hides.
        delayProgressBar.onChangeProgress((element, progress) -> {
            if (progress != 0) return;
            markersContext.setEnabled(true);
            if (context.isEnabled())
                hint.setEnabled(true);
            delayContext.setEnabled(false);
        });

        delayText = delayProgressBar.getText();
        delayText.setValue("\ue0c6")
                .setScale(new V3(2, 2));

        // The hint sits in the overlay rather than under context, so the pop-in scaling leaves it
        // alone and only its alpha is animated.
        hint = new Text("Выберите", "метку");
        hint.setLineHeight(24)
                .setOrigin(Relative.CENTER)
                .setAlign(Relative.CENTER)
                .setEnabled(false);
        Overlay.add(hint);

        Enginex.registerEvent(MousePress.class, event -> {
            if (Enginex.getScreen() != null) return;
            if (context.getChilds().isEmpty()) return;

            // A left click confirms, just like releasing the menu key.
            if (event.getButton() == 0) {
                pressMenuKey(false);
                return;
            }

            int keyCode;

            // A mouse menu binding opens on press and places and closes on release; for example
            // -98 + 100 = 2 matches button 2.
            if ((keyCode = menuBinding.getKeyCode()) < 0 && keyCode + 100 == event.getButton())
                pressMenuKey(event.getState());

            for (int i = 0; i < 4; i++) {
                KeyBinding binding = markerBindings[i];
                // Mouse slot bindings act only on press, selecting and placing at once, so a slot
                // can be placed without opening the menu.
                if ((keyCode = binding.getKeyCode()) < 0 && keyCode + 100 == event.getButton() && event.getState()) {
                    selectMarker((MarkerData) markersContext.getChilds().get(i));
                    placeMarker(i);
                    return;
                }
            }
        });

        Enginex.registerEvent(KeyPress.class, event -> {
            int keyCode = menuBinding.getKeyCode();
            // With the menu open, KEY_NONE closes it without placing, because closeMenu drops the
            // unplaced preview.
            if (event.getKey() == Keyboard.KEY_NONE && context.isEnabled()) {
                closeMenu();
                return;
            }

            // Only the press is handled here; releasing a keyboard menu key is found by polling in
            // the render-tick handler.
            if (event.getKey() == keyCode) {
                pressMenuKey(true);
                event.setCancelled(true);
                return;
            }

            for (int i = 0; i < 4; i++) {
                KeyBinding keyBinding = markerBindings[i];
                if (event.getKey() == keyBinding.getKeyCode()) {
                    selectMarker((MarkerData) markersContext.getChilds().get(i));
                    placeMarker(i);
                    event.setCancelled(true);
                    return;
                }
            }
        });

        Enginex.registerEvent(ScreenDisplay.class, event -> {
            // Any screen that tries to open while the menu is up is cancelled and closes the menu
            // instead.
            if (event.getScreen() != null && context.isEnabled()) {
                closeMenu();
                event.setCancelled(true);
            }
        });

        Enginex.registerEvent(RenderTickPre.class, event -> {
            if (marker != null)
                updateMarkerPos();

            int keyCode;
            // A keyboard menu key (code >= 0) that is no longer held counts as a release, which
            // places the selected slot.
            if ((keyCode = menuBinding.getKeyCode()) >= 0 && context.isEnabled() && !Keyboard.isKeyDown(keyCode))
                pressMenuKey(false);

            World world;
            // Compared by reference, so any new world instance, null included, drops every
            // id-keyed marker.
            if ((world = Enginex.getWorld()) != lastWorld) {
                lastWorld = world;

                for (WorldMarker marker : markers.values())
                    WorldPostContext.remove(marker);
                markers.clear();
            }
        });

        Enginex.registerEvent(CursorRender.class, event -> {
            // Hides the cursor while the menu is open.
            if (context.isEnabled()) event.setCancelled(true);
        });

        ModTransfer.registerChannel("wada:marker_accept", data -> {
            // The payload is ignored; an acknowledgment that arrives while nothing is waiting does
            // nothing.
            if (waitingMarker == null) return;

            WorldPostContext.remove(waitingMarker);
            waitingMarker = null;
        });

        Enginex.getTextureManager()
                .loadTextureFromUrl(
                        "https://assets.example/markers/marker_circle_base.png",
                        "textures/marker/marker_circle_base.png",
                        "c8ac4a234a7c96b143b20f321e89b91e8098a9f5");
        Enginex.getTextureManager()
                .loadTextureFromUrl(
                        "https://assets.example/markers/marker_circle_in.png",
                        "textures/marker/marker_circle_in.png",
                        "cf53ebc5ef577ddced4f6bec6d0c906aa4cd51b8");
    }

    @Override
    public final void unload() {

    }

    /**
     * Every slot is disabled first, then up to four (texture string, int colour) pairs are read in
     * slot order until the buffer runs out. Two pairs enable only slots 0 and 1; the rest stay
     * hidden.
     */
    public final void presetMarkers(ModTransfer data) {
        for (AbstractElement element : markersContext.getChilds())
            element.setEnabled(false);

        for (int i = 0; i < 4 && data.getBuffer().isReadable(); i++) {
            String texture = data.readString();
            Color color = new Color(data.readInt());
            ((MarkerData) markersContext.getChilds().get(i)).setData(color, texture);
        }
    }

    /**
     * Seconds become milliseconds for the timer, e.g. 1.5 becomes 1500.
     */
    public final void delay(ModTransfer data) {
        double seconds = data.readDouble();

        markersContext.setEnabled(false);
        hint.setEnabled(false);

        delayContext.setEnabled(true);
        delayProgressBar.setTimer((long) (seconds * 1_000));
    }

    /**
     * Opening resets the scale to 0 and the hint alpha to 0. After a 0.15 s no-op wait, the menu
     * snaps to 0.6 and eases to 1.0 over 0.1 s (progress 0.5 gives 0.8), while the hint fades in
     * over 0.2 s. The hint is shown only while slots are shown, not during a delay.
     */
    private void pressMenuKey(boolean state) {
        if (state) {
            if (selectedMarker != null) selectMarker(selectedMarker);
            context.setEnabled(true).getScale().set(0);
            if (markersContext.isEnabled())
                hint.setEnabled(true).getColor().setA(0);

            Animation.play(context, "wait", 0.15, (element, progress) -> {
            }).onComplete(element -> {
                this.context.getScale().set(.6);

                Animation.play(this.context, "in", 0.1, EasingFunc.EASE_OUT_BACK,
                        (target, progress) -> this.context.getScale().set(0.6 + 0.4 * progress)
                );

                Animation.play(this.hint, "in", 0.2,
                        (target, progress) -> this.hint.getColor().setA(progress)
                );
            });
        } else {
            // placeMarker clears marker first, so the cancelMarker inside closeMenu leaves the
            // sent preview alive as waitingMarker.
            if (selectedMarker != null)
                placeMarker(selectedMarker.index);

            closeMenu();
        }
    }

    /**
     * Restores game focus and removes any preview that was never placed; the selection itself is
     * kept.
     */
    private void closeMenu() {
        context.setEnabled(false);
        hint.setEnabled(false);
        Enginex.getMinecraft().setIngameFocus();

        cancelMarker();
    }

    /**
     * Ray traces 128 blocks. A block hit steps one block out through the hit face, so the top face
     * of a block at y 64 starts at y 65. An entity hit starts at the entity's position, and a miss
     * starts 128 blocks along the look vector from the player. Each case then drops to the ground
     * through getBottomPoint.
     */
    private void updateMarkerPos() {
        WorldMarker marker = this.marker;
        V3 position;
        EntityPlayerSP player = Enginex.getPlayer();
        RayTraceResult result = player.rayTrace(128, Enginex.getRenderPartialTicks());

        if (result.getType() == RayTraceResult.Type.BLOCK) {
            BlockPos pos = result.getPos();
            V3 point = new V3(pos.getX(), pos.getY(), pos.getZ());

            EnumFacing.Axis axis = result.getHitSide().getAxis();
            int offset = result.getHitSide().getAxisDirection() == EnumFacing.AxisDirection.POSITIVE ? 1 : -1;

            if (axis == EnumFacing.Axis.X)
                point.add(offset, 0, 0);
            else if (axis == EnumFacing.Axis.Y)
                point.add(0, offset, 0);
            else if (axis == EnumFacing.Axis.Z)
                point.add(0, 0, offset);

            getBottomPoint(point);
            position = point;
        } else if (result.getType() == RayTraceResult.Type.ENTITY) {
            Entity entity = result.getEntity();
            V3 point = new V3(entity.getX(), entity.getY(), entity.getZ());
            getBottomPoint(point);
            position = point;
        } else {
            Vec3d lookVec = player.getLookVec();
            // Scaled to the same 128-block reach as the ray trace.
            V3 point = new V3(lookVec.getX(), lookVec.getY(), lookVec.getZ()).multiply(128);
            point.add(player.getX(), player.getY(), player.getZ());
            getBottomPoint(point);
            position = point;
        }

        marker.setPos(position);
    }

    /**
     * No-op without a preview. The payload is an int slot index followed by x, y, z doubles (4 + 3
     * × 8 = 28 bytes). Nulling marker afterwards stops the tick handler from moving the sent
     * preview.
     */
    private void placeMarker(int index) {
        if (marker == null) return;

        ByteBuf buffer = Unpooled.buffer()
                .writeInt(index)
                .writeDouble(marker.getPos().getX())
                .writeDouble(marker.getPos().getY())
                .writeDouble(marker.getPos().getZ());
        Enginex.sendPayload("wada:marker_create", buffer);

        waitingMarker = marker;
        marker = null;
    }

    public final void cancelMarker() {
        if (marker == null) return;

        WorldPostContext.remove(marker);
        marker = null;
    }

    /**
     * Changes pos in place. It walks down one block at a time until it finds a block other than
     * air, water or barrier, then adds 0.5 to x and z and puts y just above that block's collision
     * box. Air at 65 over a full block at 64 gives y 64 + 1 + 0.01 = 65.01. The loop stops once y
     * falls to 0, leaving pos there unshifted.
     */
    private static void getBottomPoint(V3 pos) {
        World world = Enginex.getWorld();
        BlockState blockState;
        Block block;

        do {
            blockState = world.getBlockState(pos.getX(), pos.getY(), pos.getZ());
            block = blockState.getBlock();

            if (block != Blocks.AIR && block != Blocks.WATER && block != Blocks.BARRIER) {
                AxisAlignedBB box = block.getCollisionBoundingBox(blockState, world, (int) pos.getX(), (int) pos.getY(), (int) pos.getZ());
                double height = box.getMaxY() - box.getMinY();
                pos.add(.5, height + .01, .5);
                break;
            }

            pos.subtract(0, 1, 0);
        } while (pos.getY() > 0);
    }

    /**
     * Removing first keeps a replaced marker with the same id from staying drawn.
     */
    public final void addMarker(WorldMarker marker, String id) {
        removeMarker(id);
        markers.put(id, marker);
        WorldPostContext.add(marker);
    }

    public final void removeMarker(String id) {
        if (markers.containsKey(id)) {
            WorldMarker marker = markers.remove(id);
            WorldPostContext.remove(marker);
        }
    }

    /**
     * Deselecting the old slot removes its preview before the new one builds its own. Selecting
     * the current slot again rebuilds its preview, which pressMenuKey relies on.
     */
    public final void selectMarker(MarkerData data) {
        if (selectedMarker != null) selectedMarker.setSelected(false);
        selectedMarker = data;
        selectedMarker.setSelected(true);
    }

    /**
     * One 72×72 slot with a 24-size icon, hidden until setData supplies a texture and colour.
     */
    public final class MarkerData extends CarvedRectangle {

        private final int index;
        private final Image image;

        /**
         * Used both as the highlight colour and as the colour of the preview marker.
         */
        private Color hoverColor;
        private boolean selected;

        public MarkerData(int index, Relative relative, V3 pos) {
            this.index = index;
            this.setOrigin(relative);
            this.setAlign(Relative.CENTER);
            this.setPos(pos);
            this.setSize(new V3(72, 72));
            this.setColor(Palette.BLACK.alpha(.62));
            this.setEnabled(false);

            image = new Image();
            image.setOrigin(Relative.CENTER)
                    .setAlign(Relative.CENTER)
                    .setSize(new V3(24, 24, 24))
                    .setInteractive(false);
            this.addChild(image);

            this.onHover((element, isHover) -> {
                // The !selected guard stops the preview being rebuilt while the pointer stays on
                // the chosen slot.
                if (isHover && !selected) WorldMarkersManager.this.selectMarker(this);
            });
        }

        public final void setData(Color color, String texture) {
            hoverColor = color;
            image.setTexture(texture);
            this.setEnabled(true);
        }

        public final void setSelected(boolean selected) {
            this.selected = selected;
            // Selection writes a new preview into the outer marker field and positions it at once,
            // so it never draws at a default spot; deselection fades back to the base colour and
            // removes the preview.
            if (selected) {
                smoothChangeColor(hoverColor, 0.1);
                marker = new WorldMarker(image.getTexture(), hoverColor);
                WorldPostContext.add(marker);
                updateMarkerPos();
            } else {
                smoothChangeColor(Palette.BLACK.alpha(.62), 0.1);
                cancelMarker();
            }
        }
    }
}
