/*
 * Draws a floating health bar above each living entity other than the local player, once a server
 * packet switches the feature on. readPacket sets the option flags and gives bars to the entities
 * already loaded, spawn events add bars for later entities, and a render-pass sweep drops the bars
 * of dead ones. Each bar's own callbacks read its entity's health on every tick and keep it over
 * the entity's head, turned toward the camera. The bars map and WorldContext hold the same bars,
 * and addEntity and removeBar change both together.
 */
package ru.oblavan.wada;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityLivingBase;
import dev.xdark.clientapi.entity.EntityPlayer;
import dev.xdark.clientapi.event.entity.EntitySpawn;
import dev.xdark.clientapi.event.render.RenderPass;
import dev.xdark.clientapi.event.render.RenderTickPost;
import dev.xdark.clientapi.math.AxisAlignedBB;

import java.util.ArrayList;
import java.util.HashMap;

import lombok.val;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.ProgressBar;
import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.util.NumberFormatter;

public class EntityHealthManager extends AbstractModule {

    /**
     * Extra height added to the bar only when its entity is a player; it is set from the packet.
     */
    private double playerHealthYOffset;
    private boolean isEnabled;
    private boolean showHealth;
    private boolean showMaxHealth;
    private boolean changeColorByHealth;
    private boolean disableAnimation;
    private boolean showOnlyMobsHealth;

    /**
     * Updated after every render tick and read by every bar's transform callback to decide whether
     * to mirror its rotation.
     */
    private boolean isFrontView;

    /**
     * Each bar here is also registered in WorldContext, and removeBar takes it out of both.
     */
    private final HashMap<EntityLivingBase, ProgressBar> bars = new HashMap<>();

    public EntityHealthManager() {
        Enginex.registerEvent(EntitySpawn.class, event -> {
            // isEnabled stays false until the first packet arrives, so spawns before that get no
            // bar.
            if (!isEnabled) return;
            Entity entity = event.getEntity();
            if (!(entity instanceof EntityLivingBase) || entity == Enginex.getPlayer()) return;
            addEntity((EntityLivingBase) entity);
        });

        Enginex.registerEvent(RenderPass.class, event -> {
            // The loop runs over a copy of the keys because removeBar changes the map during it.
            for (EntityLivingBase entity : new ArrayList<>(bars.keySet())) {
                if (!entity.isEntityAlive()) removeBar(entity);
            }
        });

        Enginex.registerEvent(RenderTickPost.class, event -> {
            // The option is cast to Integer, and only the value 2 sets isFrontView.
            isFrontView = (Integer) Enginex.getClientApi().settingsManager()
                    .getOptionValue("thirdPersonView") == 2;
        });
    }

    @Override
    public final void unload() {
    }

    private void addEntity(EntityLivingBase entityLiving) {
        // Drops any earlier bar first, so a respawn or a repeated packet never leaves two bars for
        // one entity, and a player keeps none once only mobs get bars.
        removeBar(entityLiving);
        // This check comes after the removal, so with the option on a player ends up with no bar
        // at all.
        if (showOnlyMobsHealth && entityLiving instanceof EntityPlayer) return;

        ProgressBar bar = new ProgressBar(1, 0, Palette.RED.getColor());
        bar.setChangeSpeed(1)
                .setCarveSize(0.5)
                .setOrigin(new V3(0.5, 0.5, 0.5))
                .setSize(new V3(30, 3, 0))
                .setColor(Palette.WORLD_GREY);
        bar.getBar().getPos().setZ(-0.01);
        bar.getText().setScale(new V3(0.15, 0.15, 0.15)).getPos().setZ(-0.015);

        // Before each transform the bar moves back over the entity and takes the camera's yaw and
        // negated pitch, so it faces the view; in front view it turns 180 degrees about Y and
        // flips the sign of X.
        bar.onPreTransform(element -> {
            updateBarPos(bar, entityLiving);
            val cam = Enginex.getMinecraft().getRenderViewEntity();
            element.getRotation()
                    .setY(cam.getPrevRotationYaw())
                    .setX(-cam.getPrevRotationPitch());
            if (isFrontView) element.getRotation().add(0, 180, 0).multiply(new V3(-1, 1, 1));
        });

        bar.onPreTick(element -> {
            double hp = entityLiving.getHealth();
            double maxHp = entityLiving.getMaxHealth();

            // The bar hides at full health, but only after its animated progress has reached 1, so
            // a heal to full finishes filling before it disappears.
            bar.setEnabled(hp != maxHp || bar.getRenderProgress() != 1);
            if (!bar.isEnabled()) return;

            // Progress is the health ratio, for example 15 of 20 gives 0.75.
            if (disableAnimation) bar.setProgressInstant(hp / maxHp);
            else bar.setProgress(hp / maxHp);

            if (showHealth) {
                // Rounding up shows 0.5 health as 1 rather than 0.
                String endOfString = NumberFormatter.formatLargeNumber(Math.ceil(hp));
                if (showMaxHealth) endOfString += "/" + NumberFormatter.formatLargeNumber(Math.ceil(maxHp));
                bar.getText().setValue(endOfString);
            }

            if (changeColorByHealth) {
                // The colour blends from red to green by the rendered progress, with alpha forced
                // to 1.
                bar.getBar().setColor(Palette.RED.getColor()
                        .progressTo(Palette.GREEN.getColor(), bar.getRenderProgress()).setA(1));
            }

            val maxWidth = 30;
            // Width scales with max health up to 20: max health 10 gives 0.5 times 30, so 15; max
            // health 40 caps at 30.
            double widthFactor = Math.min(maxHp / 20.0, 1);

            val size = bar.getSize();
            size.setX(widthFactor * maxWidth);
            bar.setRenderSize(new V3(size.getX(), size.getY(), size.getX()));

            updateBarPos(bar, entityLiving);
        });

        // Sets visibility before the first tick, so an unhurt entity's bar starts hidden.
        bar.setEnabled(entityLiving.getHealth() != entityLiving.getMaxHealth());
        bars.put(entityLiving, bar);
        WorldContext.add(bar);
    }

    private void updateBarPos(ProgressBar bar, EntityLivingBase entity) {
        double pt = Enginex.getRenderPartialTicks();
        boolean isPlayer = entity instanceof EntityPlayer;
        // Position is interpolated by partial ticks: a last X of 10, a current X of 11 and pt 0.25
        // give 10.25.
        double x = entity.getLastX() + (entity.getX() - entity.getLastX()) * pt;
        double y = entity.getLastY() + (entity.getY() - entity.getLastY()) * pt;
        double z = entity.getLastZ() + (entity.getZ() - entity.getLastZ()) * pt;
        AxisAlignedBB box = entity.getEntityBoundingBox();
        double height = box.getMaxY() - box.getMinY();
        // The bar sits 0.75 above the top of the bounding box and drops 0.25 while the entity
        // sneaks.
        y += height + 0.75;
        y += (isPlayer ? playerHealthYOffset : 0);
        if (entity.isSneaking()) y -= 0.25;
        bar.setPos(new V3(x, y, z));
    }

    private void removeBar(EntityLivingBase entity) {
        // An entity with no bar makes this a no-op.
        ProgressBar bar = bars.getOrDefault(entity, null);
        if (bar == null) return;
        bars.remove(entity);
        WorldContext.remove(bar);
    }

    public final void readPacket(ModTransfer data) {
        // The packet holds a boolean, a double, then ints that each switch one option on; all
        // flags are cleared first so that absent options turn off, and unknown codes are ignored.
        isEnabled = data.readBoolean();
        playerHealthYOffset = data.readDouble();

        showHealth = false;
        showMaxHealth = false;
        changeColorByHealth = false;
        disableAnimation = false;
        showOnlyMobsHealth = false;

        while (data.isReadable()) {
            switch (data.readInt()) {
                case 0: showHealth = true; break;
                case 1: showMaxHealth = true; break;
                case 2: changeColorByHealth = true; break;
                case 3: disableAnimation = true; break;
                case 4: showOnlyMobsHealth = true; break;
                default: break;
            }
        }

        // Spawn events only cover new entities, so entities already loaded get their bars here.
        // Switching off removes every bar.
        if (isEnabled) {
            Enginex.getWorld().getLoadedEntityList().forEach(entity -> {
                if (!(entity instanceof EntityLivingBase) || entity == Enginex.getPlayer()) return;
                addEntity((EntityLivingBase) entity);
            });
        } else {
            new ArrayList<>(bars.keySet()).forEach(this::removeBar);
        }
    }

}
