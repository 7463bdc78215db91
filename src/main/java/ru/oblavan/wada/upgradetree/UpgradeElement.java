/*
 * One node of an upgrade tree, drawn as a carved square and built by reading a ModTransfer message
 * field by field in a fixed order. Once every node exists, updateParentsFromMap turns the stored
 * parent ids into references and registers this node as a child of each parent. updateStatus then
 * works out from the parents' flags whether the node can be upgraded. Clicks are reported to the
 * server, upgrade() plays a pop animation before updateUpgraded refreshes the node and its
 * children, and renderParentLines draws a dotted link to each parent.
 */
package ru.oblavan.wada.upgradetree;

import dev.xdark.clientapi.opengl.GlStateManager;
import dev.xdark.clientapi.render.BufferBuilder;
import dev.xdark.clientapi.render.DefaultVertexFormats;
import dev.xdark.clientapi.render.Tessellator;
import dev.xdark.clientapi.resource.ResourceLocation;

import java.util.ArrayList;
import java.util.HashMap;

import org.lwjgl.opengl.GL11;

import lombok.Getter;
import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.animation.Animation;
import ru.oblavan.enginex.animation.EasingFunc;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Image;
import ru.oblavan.enginex.element.ItemRender;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.SoundUtil;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.enginex.util.sound.SoundPlayer;

import static ru.oblavan.enginex.util.Relative.CENTER;

public final class UpgradeElement extends CarvedRectangle {

    /**
     * Owning tree; gives the UUID sent with every click and the coloured-lines option used when
     * drawing links.
     */
    private final TreeData treeData;

    @Getter
    private final int elementId;
    private final Image image;
    private final ItemRender icon;

    private final Color colorBase;
    private final String description;

    /**
     * Parent ids as read from the message; they only become references in updateParentsFromMap.
     */
    private final ArrayList<Integer> parentIds = new ArrayList<>();

    private final ArrayList<UpgradeElement> parents = new ArrayList<>();

    /**
     * Filled by child nodes as they resolve their own parents, so updateUpgraded can make them
     * re-evaluate.
     */
    private final ArrayList<UpgradeElement> childElements = new ArrayList<>();

    @Getter
    private boolean isUpgraded;
    /**
     * Derived in updateStatus from the parents' upgraded flags; it is never read from the message.
     */
    private boolean isCanUpgrade;

    /**
     * When true, any one upgraded parent unlocks this node; when false, every parent must be
     * upgraded.
     */
    private boolean anyParentUpgrade;
    /**
     * Time of the last accepted click, used for the 500 ms debounce.
     */
    private long lastClickMillis;

    public UpgradeElement(TreeData treeData, ModTransfer data) {
        this.treeData = treeData;
        elementId = data.readInt();

        // Corner carve is a tenth of the side, e.g. size 40 gives a carve of 4.
        double size = data.readDouble();
        double carveSize = size / 10D;

        double x = data.readDouble();
        double y = data.readDouble();

        colorBase = new Color(data.readInt());
        description = data.readString();

        anyParentUpgrade = data.readBoolean();

        image = new Image();
        // Image and item icon are both centred at 65% of the node size and start hidden, because
        // the type field below enables at most one of them.
        image.setOrigin(CENTER)
                .setAlign(CENTER)
                .setSize(new V3(size * 0.65d, size * 0.65d, size * 0.65d))
                .setInteractive(false)
                .setEnabled(false);
        addChild(image);

        icon = new ItemRender();
        icon.setOrigin(CENTER.V3())
                .setAlign(CENTER.V3())
                .setSize(new V3(size * 0.65d, size * 0.65d, size * 0.65d))
                .setInteractive(false)
                .setEnabled(false);
        addChild(icon);

        int type;
        // Type 0 reads a texture path and type 1 reads an item; any other value reads nothing more
        // and leaves both hidden, so the next int is taken as the parent count.
        if ((type = data.readInt()) == 0) {
            image.setTexture(ResourceLocation.of(data.readString()));
            image.setEnabled(true);
        } else if (type == 1) {
            icon.setItem(data.readItem());
            icon.setEnabled(true);
        }
        int parentCount = data.readInt();
        for (int i = 0; i < parentCount; i++) parentIds.add(data.readInt());

        setOrigin(CENTER.V3());
        setSize(new V3(size, size, size));
        setCarveSize(carveSize);
        setPos(new V3(x, y, 0D));
        // Parents are not resolved yet, so isCanUpgrade is still false here and the node starts at
        // the locked alpha.
        updateColor();
        setTooltip(description);

        // Hover tint applies only to nodes that are upgradable but not yet upgraded, and not
        // during the upgrade animation; it keeps the current alpha, so only the hue changes.
        onHover((element, isHover) -> {
            if (isUpgraded || !isCanUpgrade) return;
            if (Animation.hasAnimation(this, "upgrade")) return;
            if (isHover) {
                smoothChangeColor(Palette.getHoverColor(colorBase).setA(getColor().getA()), 0.1D);
            } else {
                smoothChangeColor(colorBase.clone().setA(getColor().getA()), 0.1D);
            }
        });

        onMouseClick((element, clickCode) -> {
            long currentMillis = System.currentTimeMillis();
            // Clicks less than 500 ms apart are dropped. The first click always passes because
            // lastClickMillis starts at 0.
            if (currentMillis - lastClickMillis < 500L) return;
            lastClickMillis = currentMillis;
            if (Animation.hasAnimation(this, "upgrade")) return;

            // Every accepted click is reported with the button code, whatever the node's state.
            new ModTransfer()
                    .writeUUID(treeData.getId())
                    .writeInt(elementId)
                    .writeInt(clickCode)
                    .send("tree:any_click");

            if (isUpgraded) {
                SoundPlayer.play("sounds/random/click.ogg", 0.75F, 1F);
            } else if (isCanUpgrade) {
                // Only a request is sent here; the local flags change only through upgrade() or
                // updateUpgraded.
                new ModTransfer()
                        .writeUUID(treeData.getId())
                        .writeInt(elementId)
                        .writeInt(clickCode)
                        .send("tree:upgrade");

            } else {
                SoundPlayer.play("sounds/mob/villager/no1.ogg", 1F, 1F);
            }
        });
    }

    public final void updateParentsFromMap(HashMap<Integer, UpgradeElement> elementMap) {
        // Clearing first stops a repeated call from duplicating entries in parents.
        parents.clear();
        for (Integer parentId : parentIds) {
            // Ids with no node in the map are skipped, so such a parent counts in neither rule.
            UpgradeElement parentElement = elementMap.getOrDefault(parentId, null);
            if (parentElement != null) {
                parents.add(parentElement);
                parentElement.childElements.add(this);
            }
        }
        updateStatus();
    }

    private void updateStatus() {
        // With no resolved parents, the any-parent rule gives false and the all-parents rule gives
        // true, so a root node needs anyParentUpgrade false to be upgradable.
        if (anyParentUpgrade) {
            isCanUpgrade = false;
            for (UpgradeElement element : parents) {
                if (element.isUpgraded) {
                    isCanUpgrade = true;
                    break;
                }
            }
        } else {
            isCanUpgrade = true;
            for (UpgradeElement element : parents) {
                if (!element.isUpgraded) {
                    isCanUpgrade = false;
                    break;
                }
            }
        }
        updateColor();
    }

    private void updateColor() {
        // Node alpha is 1 when upgraded, 0.62 when upgradable and 0.28 when locked; the image uses
        // 1, 0.82 and 0.62 for the same states.
        smoothChangeColor(colorBase.clone().setA(isUpgraded ? 1D : (isCanUpgrade ? 0.62D : 0.28D)), 0.1D);
        image.getColor().setA(isUpgraded ? 1D : (isCanUpgrade ? 0.82D : 0.62D));
    }

    public final void updateUpgraded(boolean upgraded) {
        this.isUpgraded = upgraded;
        updateStatus();
        // Children are refreshed because their isCanUpgrade depends on this node's flag.
        for (UpgradeElement child : childElements) child.updateStatus();
    }

    public final void upgrade() {
        // The flag is set at once, but status, colour and children are refreshed only when the
        // animation completes.
        isUpgraded = true;

        SoundUtil.play("sounds/random/successful_hit.ogg", 1F, 1F);
        // Scale grows from 1 to 1.3 over 0.1, then shrinks back to 1 over another 0.1 with a cubic
        // ease-in.
        Animation.play(this, "upgrade", 0.1D, (element, progress) -> {
            this.getScale().set(1D + 0.3D * progress);
        }).playAfter("upgrade", 0.1D, EasingFunc.EASE_IN_CUBIC, (element, progress) -> {
            this.getScale().set(1.3D - 0.3D * progress);
        }).onComplete(element -> {
            updateUpgraded(true);
        });
    }

    public final void renderParentLines(double relativeDistance) {
        for (UpgradeElement parent : parents) {
            V3 delta = parent.getPos().clone().subtract(pos);
            // Upgraded nodes use denser dots, e.g. a link 60 units long gets 60/12 = 5 dots, or
            // 60/15 = 4 when not upgraded.
            int dots = (int) (delta.getLength() / (isUpgraded ? 12D : 15D));
            V3 edgeGap = delta.clone().divide(dots);

            GlStateManager.enableBlend();
            GlStateManager.blendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
            GlStateManager.disableTexture2D();
            // With coloured lines, the link takes the parent's colour at full or 0.62 strength,
            // and dark grey when locked; otherwise it is mid grey only when both ends are
            // upgraded.
            if (treeData.isColoredLines()) {
                if (isUpgraded && parent.isUpgraded) {
                    parent.colorBase.alpha(getAbsoluteAlpha()).apply();
                } else if (isCanUpgrade) {
                    parent.colorBase.alpha(0.62D * getAbsoluteAlpha()).apply();
                } else {
                    Palette.GREY_DARK.alpha(getAbsoluteAlpha()).apply();
                }
            } else if (isUpgraded && parent.isUpgraded) {
                Palette.GREY_MIDDLE.alpha(getAbsoluteAlpha()).apply();
            } else {
                Palette.GREY_DARK.alpha(getAbsoluteAlpha()).apply();
            }

            GlStateManager.pushMatrix();
            GlStateManager.translate(pos.getX(), pos.getY(), 0D);

            // For a locked node under an upgraded parent, the dots shift toward the parent by
            // relativeDistance of one gap.
            if (parent.isUpgraded && !isUpgraded) {
                GlStateManager.translate(edgeGap.getX() * relativeDistance, edgeGap.getY() * relativeDistance, 0D);
            }

            Tessellator tessellator = Enginex.getClientApi().tessellator();
            BufferBuilder builder = tessellator.getBufferBuilder();
            builder.begin(GL11.GL_QUADS, DefaultVertexFormats.POSITION);
            // Dots are 6×6 quads at multiples of the gap, starting at this node's centre, so the
            // last dot sits one gap short of the parent.
            for (int i = 0; i < dots; i++) {
                double lineX = edgeGap.getX() * i;
                double lineY = edgeGap.getY() * i;
                builder.pos(lineX - 3D, lineY + 3D, 0D).endVertex();
                builder.pos(lineX + 3D, lineY + 3D, 0D).endVertex();
                builder.pos(lineX + 3D, lineY - 3D, 0D).endVertex();
                builder.pos(lineX - 3D, lineY - 3D, 0D).endVertex();
            }
            tessellator.draw();

            GlStateManager.popMatrix();
            // Restores the texture, blend and colour state changed above for later drawing.
            GlStateManager.enableTexture2D();
            GlStateManager.disableBlend();
            GlStateManager.color(1F, 1F, 1F, 1F);
        }
    }

}
