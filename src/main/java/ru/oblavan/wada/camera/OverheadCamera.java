/*
 * Replaces the normal view with a camera that hovers at an offset from a point trailing the
 * player. The camera orbits that point with horizontal mouse movement, and the player's model
 * turns toward its walking direction. enable and disable switch it on and off and run a 0.5 s zoom
 * that scales the offset from 0 to 1 and back. Each event handler keeps running while enabled is
 * set or the zoom factor is nonzero. The render-tick handler moves cameraPos and cameraYaw, and
 * the camera handler builds the view transform from them. The travel handler smooths playerYaw,
 * which the entity-render handler applies to the body and head.
 */
package ru.oblavan.wada.camera;

import dev.xdark.clientapi.entity.Entity;
import dev.xdark.clientapi.entity.EntityPlayerSP;
import dev.xdark.clientapi.event.entity.Travel;
import dev.xdark.clientapi.event.render.EntitiesRenderPost;
import dev.xdark.clientapi.event.render.EntityRender;
import dev.xdark.clientapi.event.render.OrientCamera;
import dev.xdark.clientapi.event.render.RenderTickPre;
import dev.xdark.clientapi.math.RayTraceResult;
import dev.xdark.clientapi.math.Vec3d;
import dev.xdark.clientapi.opengl.GlStateManager;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.settings.GameSettings;
import ru.oblavan.enginex.util.MathUtil;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class OverheadCamera extends AbstractModule {
	
	/**
	 * Offset from the trailing point before rotation. The default (0, 7, 7) sits 7 up and 7 along
	 * Z; enable can replace it.
	 */
	private final V3 cameraOffset = new V3(0, 7, 7);
	
	/**
	 * Fraction of the gap to the player closed each render tick.
	 */
	private double cameraFollowSpeed = 0.2;
	private double cameraDefaultYaw = 180;
	private boolean enableCameraRotate = true;
	private double mouseSensitivity = 0.1;
	
	private boolean enabled;
	/**
	 * playerFov is saved by enable and restored by disable. playerYaw and prevPlayerYaw are the
	 * smoothed facing the model is drawn with.
	 */
	private float playerFov, playerYaw, prevPlayerYaw;
	/**
	 * Follows the sprint key each render tick and is cleared when the input stops; the Travel
	 * handler turns it into real sprinting.
	 */
	private boolean isSprinting;
	
	// Zoom animation
	private final Container animationElement = new Container();
	
	/**
	 * Trailing point the camera orbits, starting at the player's position when the module is
	 * constructed.
	 */
	private final V3 cameraPos = V3.playerPos.clone();
	/**
	 * cameraYaw starts at cameraDefaultYaw and takes it again from each enable that sends it.
	 */
	private double cameraYaw = cameraDefaultYaw, cameraZoomAnimation = 0;
	
	{
		Enginex.registerEvent(OrientCamera.class, e -> {
			if (!isEnabled()) return;
			
			// Rotate the offset around the Y axis by the camera yaw
			double yawRadians = Math.toRadians(-cameraYaw);
			// With angle -cameraYaw this is a rotation about Y. At yaw 180, cos is -1 and sin is
			// about 0, so the default (0, 7, 7) becomes (0, 7, -7).
			double cos = Math.cos(yawRadians), sin = Math.sin(yawRadians);
			V3 rotatedOffset = new V3(
					cos * cameraOffset.getX() + sin * cameraOffset.getZ(),
					cameraOffset.getY(),
					-sin * cameraOffset.getX() + cos * cameraOffset.getZ());
			
			// Casts from the trailing point to the wanted camera spot. On a block hit, the offset
			// is cut to the hit point and pulled back 0.5 along its own direction, so the camera
			// stays in front of the block.
			RayTraceResult rayTrace = Enginex.getWorld().rayTraceBlocks(
					Vec3d.of(cameraPos.getX(), cameraPos.getY(), cameraPos.getZ()),
					Vec3d.of(cameraPos.getX() + rotatedOffset.getX(),
							cameraPos.getY() + rotatedOffset.getY(),
							cameraPos.getZ() + rotatedOffset.getZ()),
					true, true, false);
			
			if (rayTrace != null && rayTrace.getType() == RayTraceResult.Type.BLOCK) {
				Vec3d vec = rayTrace.getHitVec();
				
				rotatedOffset = new V3(vec.getX(), vec.getY(), vec.getZ()).subtract(cameraPos);
				rotatedOffset.subtract(rotatedOffset.clone().normalize().multiply(0.5));
			}

			// Pitch in degrees from the offset's height above 1 and its horizontal length; for (0,
			// 7, -7) it is atan2(6, 7), about 40.6. It is taken before the zoom scaling, so the
			// angle holds while the camera slides in or out.
			double pitch = Math.atan2(rotatedOffset.getY()-new V3(0, 1, 0).getY(), new V3(0, 1, 0).clone().setY(0)
					.distance(rotatedOffset.clone().setY(0))) * (180d/Math.PI);
			
			rotatedOffset.multiply(cameraZoomAnimation);
			
			// Rotations come before translations in the matrix. The scene is turned by pitch and
			// yaw, then shifted by minus the offset plus the gap between the player and the
			// trailing point.
			GlStateManager.rotate((float) pitch, 1, 0, 0);
			GlStateManager.rotate((float) cameraYaw, 0, 1, 0);
			
			GlStateManager.translate(-rotatedOffset.getX(), -rotatedOffset.getY(), -rotatedOffset.getZ());
			GlStateManager.translate(V3.playerPos.getX(), V3.playerPos.getY(), V3.playerPos.getZ());
			GlStateManager.translate(-cameraPos.getX(), -cameraPos.getY(), -cameraPos.getZ());
			// Not while zooming out, or the FOV that disable restored would be lost.
			if (enabled) Enginex.getGameSettings().setFov(70);
			e.setCancelled(true);
		});

		Enginex.registerEvent(RenderTickPre.class, e -> {
			if (!isEnabled()) return;

			Enginex.getGameSettings().setThirdPersonView(1);
			setSprinting(Enginex.getClientApi().settingsManager().getBindingByName("key.sprint").isKeyDown());

			// Follow the player; snap when too far away
			double distance = V3.playerPos.squaredDistance(cameraPos);

			// Squared distance, so the point snaps to the player once it is 24 or more blocks
			// away.
			if (distance >= 24*24) {
				cameraPos.set(V3.playerPos);
			}
			else {
				cameraPos.set(
						MathUtil.lerp(cameraPos.getX(), V3.playerPos.getX(), cameraFollowSpeed),
						MathUtil.lerp(cameraPos.getY(), V3.playerPos.getY(), cameraFollowSpeed),
						MathUtil.lerp(cameraPos.getZ(), V3.playerPos.getZ(), cameraFollowSpeed));

				// A fixed upward step on top of the lerp. At rest y settles where the lerp pull
				// cancels it, about 0.2917 / 0.2 = 1.46 above the player at the default speed.
				cameraPos.add(0, 0.2916666666666667, 0);
			}
			
			// The camera orbits only while the game has input focus. Java's % keeps the sign, so
			// the yaw stays strictly between -360 and 360.
			if (enableCameraRotate && Enginex.getMinecraft().inGameHasFocus()) {
				int dX = Enginex.getClientApi().mouseHelper().getDeltaX();
				cameraYaw += dX * mouseSensitivity;
				cameraYaw %= 360;
			}
		});

		Enginex.registerEvent(EntitiesRenderPost.class, e -> {
			if (!isEnabled()) return;
			
			EntityPlayerSP player = Enginex.getPlayer();
			
			// The player's own pitch and yaw follow the camera, with yaw set to cameraYaw - 180.
			// This is the heading the Travel handler computes for straight-forward input.
			player.setPitch(0);
			player.setYaw((float) (cameraYaw-180));
		});
		
		Enginex.registerEvent(EntityRender.class, e -> {
			if (!isEnabled())
				return;
			
			Entity rendered = e.getEntity();
			EntityPlayerSP player = Enginex.getPlayer();

			// Only the local player's model changes: body and head yaw take the smoothed
			// playerYaw, and the previous body yaw takes prevPlayerYaw.
			if (player != rendered) return;
			
			player.setPitch(0);
			playerYaw %= 360;
			player.setRenderYawOffset(playerYaw);
			player.setRotationYawHead(playerYaw);
			player.setPrevRenderYawOffset(prevPlayerYaw);
		});
		
		Enginex.registerEvent(Travel.class, e -> {
			if (!isEnabled()) return;
			
			Entity entity = e.getEntity();
			EntityPlayerSP player = Enginex.getPlayer();
			
			if (player != entity) return;
			
			V3 travel = new V3(e.getX(), e.getY(), e.getZ());
			V3 zero = new V3();
			
			// Saved before any change, including on zero input, so a standing player ends with
			// both values equal.
			prevPlayerYaw = playerYaw;
			
			if (travel.equals(zero)) {
				setSprinting(false);
				return;
			}
			
			// Heading of the input is atan2(-x, z) in degrees, so input (0, 0, 1) gives 0 and the
			// target becomes cameraYaw - 180.
			double targetYaw = Math.atan2(zero.getX()-travel.getX(), travel.getZ()-zero.getZ())*(180/Math.PI);
			targetYaw += cameraYaw-180;
			targetYaw %= 360;
			
			// Moves the target into the 180-degree window around playerYaw so the lerp turns the
			// short way. Example: playerYaw 170 and target -170 become 190, and factor 0.3 then
			// gives 176.
			if (targetYaw-playerYaw > 180)
				targetYaw -= 360;
			else if (targetYaw-playerYaw < -180)
				targetYaw += 360;
			
			playerYaw = (float) MathUtil.lerp(playerYaw, targetYaw, 0.3);
			
			if (isSprinting) {
				player.setSprinting(true);
			}
		});
	}
	
	/**
	 * The optional payload is read in order: offset x, y, z, follow speed, default yaw, rotate
	 * flag, sensitivity. It is applied even when already enabled, and the default yaw also resets
	 * the current yaw.
	 */
	public final void enable(ModTransfer transfer) {
		if (transfer.isReadable()) {
			cameraOffset.set(transfer.readDouble(), transfer.readDouble(), transfer.readDouble());
			cameraFollowSpeed = transfer.readDouble();
			cameraYaw = cameraDefaultYaw = transfer.readDouble();
			enableCameraRotate = transfer.readBoolean();
			mouseSensitivity = transfer.readDouble();
		}

		// Saving the FOV and starting the zoom happen once per enable, so a repeated call keeps
		// the first saved FOV.
		if (enabled) return;
		enabled = true;
		GameSettings gs = Enginex.getGameSettings();
		
		playerFov = gs.getFov();
		gs.setFov(70);
		Animation.play(animationElement, "play", 0.5, (elem, timer) -> cameraZoomAnimation = timer);
	}
	
	public final void disable() {
		if (!enabled) return;
		enabled = false;
		
		GameSettings gs;
		(gs = Enginex.getGameSettings()).setThirdPersonView(1);
		gs.setFov(playerFov);
		// The zoom factor falls from 1 to 0, and isEnabled keeps every handler running until it
		// reaches 0.
		Animation.play(animationElement, "play", 0.5, (elem, timer) -> cameraZoomAnimation = 1 - timer);
	}
	
	/**
	 * Stores the flag only; actual sprinting starts in the Travel handler.
	 */
	private void setSprinting(boolean state) {
		if (isSprinting == state) return;
		isSprinting = state;
	}
	
	private boolean isEnabled() {
		return enabled || cameraZoomAnimation != 0;
	}

	@Override
	public final void unload() {
		// Unloading goes through disable, which restores the saved FOV if the camera was on.
		disable();
	}

}
