/*
 * Routes server plugin-message channels to client modules that are created lazily, one per module
 * class. During async load, each channel gets a handler registered with ModTransfer. A handler
 * fetches its module through getModule and either passes the whole buffer on or reads the fields
 * itself. Any module created this way is kept in the shared map, and the disable hook unloads and
 * forgets them all. The "wada:loaded" message is sent only after every handler and the debug
 * listener are registered.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.event.network.PluginMessage;
import dev.xdark.clientapi.math.AxisAlignedBB;

import io.netty.buffer.ByteBuf;

import java.util.concurrent.ConcurrentHashMap;

import ru.oblavan.clientapi.JavaMod;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.renderer.contexts.WorldPostContext;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.arrows.PathArrows;
import ru.oblavan.wada.aura.AuraManager;
import ru.oblavan.wada.board.BoardManager;
import ru.oblavan.wada.booster.BoosterManager;
import ru.oblavan.wada.border.WorldBorderManager;
import ru.oblavan.wada.camera.OverheadCamera;
import ru.oblavan.wada.confirm.ConfirmRequest;
import ru.oblavan.wada.customnametag.CustomNameTag;
import ru.oblavan.wada.elements.WorldDamageText;
import ru.oblavan.wada.elements.WorldMarker;
import ru.oblavan.wada.hud.HudManager;
import ru.oblavan.wada.npc.NpcManager;
import ru.oblavan.wada.shop.ShopManager;
import ru.oblavan.wada.skills.SkillsOverlay;
import ru.oblavan.wada.sound.SoundModule;
import ru.oblavan.wada.sphere.SphereManager;
import ru.oblavan.wada.target.BaseTarget;
import ru.oblavan.wada.target.FlagTarget;
import ru.oblavan.wada.target.ProgressBarTarget;
import ru.oblavan.wada.target.TargetManager;
import ru.oblavan.wada.upgradetree.TreeManager;
import ru.oblavan.wada.worldtext.WorldTextManager;

/**
 * Keeps no module references of its own outside the map, so every module is reached through
 * getModule and is part of the disable cleanup.
 */
public class Wada extends JavaMod {

    /**
     * Holds only modules whose channels have received at least one message, keyed by their own
     * class. computeIfAbsent on a ConcurrentHashMap runs the factory at most once per key, so
     * handlers that run concurrently still share one instance.
     */
    private final ConcurrentHashMap<Class<? extends AbstractModule>, AbstractModule> modules
            = new ConcurrentHashMap<>();

    /**
     * Set only by the "wada:debug" channel and reset on disable. The PluginMessage listener reads
     * it to decide whether to echo incoming traffic to chat.
     */
    private boolean debug;

    /**
     * Only registers cleanup here. Channel handlers are registered later in asyncOnLoad.
     */
    @Override
    public final void onLoad() {
        // Each module is unloaded before the map is cleared. Clearing makes the next getModule
        // after a reload build fresh instances instead of reusing unloaded ones.
        onDisable.add(() -> {
            modules.values().forEach(AbstractModule::unload);
            modules.clear();
            debug = false;
        });
    }

    /**
     * Registers the handlers in a fixed order. Each lambda runs when its channel's data arrives
     * and creates the module it needs on first use.
     */
    @Override
    public final void asyncOnLoad() {
        // Preset and delay messages hand the whole buffer to the markers module, which does its
        // own reading.
        ModTransfer.registerChannel("wada:marker_preset", data -> getModule(WorldMarkersManager.class).presetMarkers(data));
        // Reads the fields in the order the server writes them: id string, x, y and z doubles,
        // texture string, colour int, text string. Reordering these reads would shift every later
        // value.
        ModTransfer.registerChannel("wada:marker_create", data -> {
            WorldMarkersManager markersManager = getModule(WorldMarkersManager.class);
            String id = data.readString();
            double x = data.readDouble();
            double y = data.readDouble();
            double z = data.readDouble();
            String texture = data.readString();
            int color = data.readInt();
            String text = data.readString();

            // The packed colour int is wrapped in a Color. The marker is placed in the world
            // before it is stored under the server-given id.
            WorldMarker marker = new WorldMarker(texture, new Color(color), text);
            marker.setPos(new V3(x, y, z));
            markersManager.addMarker(marker, id);
        });
        ModTransfer.registerChannel("wada:marker_remove", data -> getModule(WorldMarkersManager.class).removeMarker(data.readString()));
        ModTransfer.registerChannel("wada:marker_delay", data -> getModule(WorldMarkersManager.class).delay(data));
        ModTransfer.registerChannel("wada:booster_make", data -> getModule(BoosterManager.class).makeBooster(data));
        ModTransfer.registerChannel("wada:booster_make_perm", data -> getModule(BoosterManager.class).makePermanentBooster(data));
        ModTransfer.registerChannel("wada:booster_remove", data -> getModule(BoosterManager.class).removeBooster(data.readUUID()));
        // Thanks messages carry no payload that is read here, and thx is always called with false.
        ModTransfer.registerChannel("wada:booster_thx", data -> getModule(BoosterManager.class).thx(false));
        // Besides creating the module, the getModule call puts the instance in the map, so the
        // disable hook also unloads it.
        ModTransfer.registerChannel("wada:load_textures", data -> {
            // the module instance is created even though loading is static
            getModule(TextureManager.class);
            TextureManager.loadTextures(data);
        });
        ModTransfer.registerChannel("wada:entity_health", data -> getModule(EntityHealthManager.class).readPacket(data));
        // Ensures the health module exists, but the damage text itself is handed straight to the
        // world renderer.
        ModTransfer.registerChannel("wada:entity_damage", data -> {
            getModule(EntityHealthManager.class);
            // The entity id arrives as a long and is narrowed to int, so only its low 32 bits are
            // used in the lookup.
            Entity entity = Enginex.getWorld().getEntity((int) data.readLong());

            // If the entity is unknown or has left the world, the message is dropped and the
            // damage string is never read.
            if (entity == null)
                return;

            WorldDamageText worldDamageText = new WorldDamageText(data.readString());

            // Math.random() * 0.6 - 0.3 falls in [-0.3, 0.3), which jitters the text up to 0.3
            // blocks on X and Z so repeated hits do not overlap exactly.
            double baseX = entity.getX() + Math.random() * 0.6 - 0.3;
            double baseZ = entity.getZ() + Math.random() * 0.6 - 0.3;
            AxisAlignedBB bb = entity.getEntityBoundingBox();
            // Height comes from the bounding box, so the vertical placement scales with the
            // entity's size.
            double height = bb.getMaxY() - bb.getMinY();
            // The offset ranges from 70% up to just under 100% of the height. For a box 1.8 tall,
            // the text appears between 1.26 and 1.8 blocks above the entity's Y.
            double baseY = entity.getY() + (height * 0.7 + height * 0.3 * Math.random());

            worldDamageText.setPos(new V3(baseX, baseY, baseZ));

            // Added to the post-world render context directly, so no module tracks or removes
            // these texts.
            WorldPostContext.add(worldDamageText);
        });
        // NPC channels use the "npc:" prefix instead of "wada:". Every one of them passes the full
        // buffer to the NPC module.
        ModTransfer.registerChannel("npc:change_world", data -> getModule(NpcManager.class).changeWorld(data));
        ModTransfer.registerChannel("npc:add", data -> getModule(NpcManager.class).addNpc(data));
        ModTransfer.registerChannel("npc:remove", data -> getModule(NpcManager.class).removeNpc(data));
        ModTransfer.registerChannel("npc:hide", data -> getModule(NpcManager.class).hideNpc(data));
        ModTransfer.registerChannel("npc:show", data -> getModule(NpcManager.class).showNpc(data));
        ModTransfer.registerChannel("npc:pos", data -> getModule(NpcManager.class).setPos(data));
        ModTransfer.registerChannel("npc:name", data -> getModule(NpcManager.class).setDisplayName(data));
        ModTransfer.registerChannel("npc:equipment", data -> getModule(NpcManager.class).setEquipment(data));
        ModTransfer.registerChannel("npc:state", data -> getModule(NpcManager.class).setState(data));
        ModTransfer.registerChannel("npc:view_distance", data -> getModule(NpcManager.class).setViewDistance(data));
        ModTransfer.registerChannel("wada:skill_pos_y", data -> getModule(SkillsOverlay.class).setPosY(data));
        ModTransfer.registerChannel("wada:skill_show", data -> getModule(SkillsOverlay.class).show(data));
        // Removal reads a single UUID here rather than passing the buffer on.
        ModTransfer.registerChannel("wada:skill_remove", data -> getModule(SkillsOverlay.class).remove(data.readUUID()));
        ModTransfer.registerChannel("wada:skill_activate", data -> getModule(SkillsOverlay.class).activate(data));
        ModTransfer.registerChannel("wada:skill_count", data -> getModule(SkillsOverlay.class).setCount(data));
        ModTransfer.registerChannel("wada:boutline_add", data -> getModule(BlocksOutline.class).add(data));
        ModTransfer.registerChannel("wada:boutline_remove", data -> getModule(BlocksOutline.class).remove(data));
        // Clears all outlines without reading the payload.
        ModTransfer.registerChannel("wada:boutline_removea", data -> getModule(BlocksOutline.class).removeAll());
        ModTransfer.registerChannel("wada:banner_make", data -> getModule(BannerManager.class).make(data));
        ModTransfer.registerChannel("wada:banner_remove", data -> getModule(BannerManager.class).remove(data));
        ModTransfer.registerChannel("wada:crb", data -> getModule(ChunksReloadBrightness.class).setEnabled(data));
        ModTransfer.registerChannel("wada:board_init", data -> getModule(BoardManager.class).make(data));
        ModTransfer.registerChannel("wada:board_upd", data -> getModule(BoardManager.class).update(data));
        ModTransfer.registerChannel("wada:board_pdata", data -> getModule(BoardManager.class).updatePlayerData(data));
        ModTransfer.registerChannel("wada:board_pdata_rem", data -> getModule(BoardManager.class).disablePlayerData(data));
        ModTransfer.registerChannel("wada:board_title", data -> getModule(BoardManager.class).updateTitle(data));
        ModTransfer.registerChannel("wada:board_remove", data -> getModule(BoardManager.class).remove(data));
        // Reads id, type, title and timer in that order. All three target kinds are built from the
        // same title and timer plus the manager.
        ModTransfer.registerChannel("wada:target_add", data -> {
            TargetManager targetManager = getModule(TargetManager.class);
            String id = data.readString();
            int type = data.readInt();
            String title = data.readString();
            int timer = data.readInt();

            // Type 0 makes a BaseTarget, 1 a ProgressBarTarget and 2 a FlagTarget. Any other value
            // creates nothing, although the fields have already been consumed.
            if (type == 0)
                targetManager.addTarget(
                        id,
                        new BaseTarget(
                                targetManager,
                                title,
                                timer
                        )
                );
            else if (type == 1)
                targetManager.addTarget(
                        id,
                        new ProgressBarTarget(
                                targetManager,
                                title,
                                timer
                        )
                );
            else if (type == 2)
                targetManager.addTarget(
                        id,
                        new FlagTarget(
                                targetManager,
                                title,
                                timer
                        )
                );
        });
        ModTransfer.registerChannel("wada:target_remove", data -> getModule(TargetManager.class).removeTarget(data.readString()));
        ModTransfer.registerChannel("wada:target_progress", data -> getModule(TargetManager.class).progress(data));
        ModTransfer.registerChannel("wada:target_view", data -> getModule(TargetManager.class).view(data));
        ModTransfer.registerChannel("wada:arrows", data -> getModule(PathArrows.class).show(data));
        // Clearing arrows ignores the payload, while remove and color read from it.
        ModTransfer.registerChannel("wada:arrows_clear", data -> getModule(PathArrows.class).clear());
        ModTransfer.registerChannel("wada:arrows_remove", data -> getModule(PathArrows.class).remove(data));
        ModTransfer.registerChannel("wada:arrows_color", data -> getModule(PathArrows.class).color(data));
        ModTransfer.registerChannel("wada:wtext_init", data -> getModule(WorldTextManager.class).initNewText(data));
        ModTransfer.registerChannel("wada:wtext_update", data -> getModule(WorldTextManager.class).updateText(data));
        ModTransfer.registerChannel("wada:wtext_pos", data -> getModule(WorldTextManager.class).updateTextPosition(data));
        ModTransfer.registerChannel("wada:wtext_remove", data -> getModule(WorldTextManager.class).removeText(data));
        ModTransfer.registerChannel("tree:scheme_init", data -> getModule(TreeManager.class).initScheme(data));
        ModTransfer.registerChannel("tree:scheme_update", data -> getModule(TreeManager.class).schemeUpdate(data));
        ModTransfer.registerChannel("tree:update_elements", data -> getModule(TreeManager.class).updateElements(data));
        ModTransfer.registerChannel("tree:upgrade", data -> getModule(TreeManager.class).upgrade(data));
        ModTransfer.registerChannel("tree:reset_status", data -> getModule(TreeManager.class).resetStatus(data));
        ModTransfer.registerChannel("tree:open_menu", data -> getModule(TreeManager.class).openMenu(data));
        ModTransfer.registerChannel("wada:shop_init", data -> getModule(ShopManager.class).initShop(data));
        ModTransfer.registerChannel("wada:shop_update", data -> getModule(ShopManager.class).updateShop(data));
        ModTransfer.registerChannel("wada:aura_add", data -> getModule(AuraManager.class).addAura(data));
        // Auras are removed by a UUID read here, the same pattern used for boosters, skills and
        // borders.
        ModTransfer.registerChannel("wada:aura_remove", data -> getModule(AuraManager.class).removeAura(data.readUUID()));
        ModTransfer.registerChannel("wada:hud", data -> getModule(HudManager.class).enable(data));
        ModTransfer.registerChannel("wada:border_add", data -> getModule(WorldBorderManager.class).addBorder(data));
        ModTransfer.registerChannel("wada:border_remove", data -> getModule(WorldBorderManager.class).removeBorder(data.readUUID()));
        ModTransfer.registerChannel("wada:border_radius", data -> getModule(WorldBorderManager.class).borderRadius(data));
        ModTransfer.registerChannel("wada:border_color", data -> getModule(WorldBorderManager.class).borderColor(data));
        ModTransfer.registerChannel("wada:open_dialog", data -> getModule(DialogManager.class).readDialog(data));
        ModTransfer.registerChannel("wada:copen_dialog", data -> getModule(DialogManager.class).closeAndOpenDialog(data));
        // Clearing and closing dialogs take no payload, whereas open, close-and-open and settings
        // read the buffer.
        ModTransfer.registerChannel("wada:clear_dialog", data -> getModule(DialogManager.class).clearDialog());
        ModTransfer.registerChannel("wada:dialog_settings", data -> getModule(DialogManager.class).settings(data));
        ModTransfer.registerChannel("wada:close_dialog", data -> getModule(DialogManager.class).closeDialog());
        ModTransfer.registerChannel("wada:confirm_request", data -> getModule(ConfirmRequest.class).open(data));
        ModTransfer.registerChannel("wada:name_tag_enable", data -> getModule(CustomNameTag.class).enable(data));
        // Disabling the custom name tag reads nothing, while enabling it passes the buffer on.
        ModTransfer.registerChannel("wada:name_tag_disable", data -> getModule(CustomNameTag.class).disable());
        ModTransfer.registerChannel("wada:sphere_create", data -> getModule(SphereManager.class).createSphere(data));
        ModTransfer.registerChannel("wada:sphere_remove", data -> getModule(SphereManager.class).removeSphere(data));
        ModTransfer.registerChannel("wada:sphere_color", data -> getModule(SphereManager.class).changeColor(data));
        ModTransfer.registerChannel("wada:sphere_pos", data -> getModule(SphereManager.class).changePos(data));
        ModTransfer.registerChannel("wada:sphere_radius", data -> getModule(SphereManager.class).changeRadius(data));
        ModTransfer.registerChannel("wada:camera_enable", data -> getModule(OverheadCamera.class).enable(data));
        // Camera disable takes no payload, and enable passes the buffer to the module.
        ModTransfer.registerChannel("wada:camera_disable", data -> getModule(OverheadCamera.class).disable());
        ModTransfer.registerChannel("wada:play_sound", data -> {
            // the module instance is created even though playback is static
            getModule(SoundModule.class);
            SoundModule.play(data);
        });
        // Follows the same pattern as play_sound: the instance is created so it is unloaded on
        // disable, then the static preload does the work.
        ModTransfer.registerChannel("wada:sound_preload", data -> {
            getModule(SoundModule.class);
            SoundModule.preLoad(data);
        });
        // The server turns the debug echo on or off with a single boolean.
        ModTransfer.registerChannel("wada:debug", data -> {
            debug = data.readBoolean();
        });

        // Runs for every plugin message, not only the channels above, and returns at once unless
        // debug is on.
        Enginex.registerEvent(PluginMessage.class, event -> {
            if (!debug) return;

            String channel = event.getChannel();
            ByteBuf buffer = event.getData();

            // readableBytes only reports the remaining length without moving the reader index, so
            // logging does not consume data that a channel handler reads.
            Enginex.sendChatMessage("§a§lDEBUG§7 Server -> Client: §b"
                    + channel + "§7 - §b" + buffer.readableBytes() + "§7 байт.");
        });

        // Sent last, so by the time the server learns the client is ready, every channel handler
        // above is in place.
        new ModTransfer().send("wada:loaded");
    }

    /**
     * The unchecked cast holds because each stored value is created from its own key class.
     */
    @SuppressWarnings("unchecked")
    private <T extends AbstractModule> T getModule(Class<T> clazz) {
        // Needs each module class to have an accessible no-argument constructor. When construction
        // fails, the exception is wrapped in a RuntimeException and nothing is stored, so the next
        // message on that channel tries again.
        return (T) modules.computeIfAbsent(clazz, key -> {
            try {
                return key.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        });
    }

}
