/*
 * Routes incoming tree payloads to the TreeData they belong to. Every handler first reads the tree
 * UUID and leaves the rest of the payload for TreeData to parse. initScheme must have run for a
 * tree before the other handlers. They silently drop payloads whose UUID is not registered.
 */
package ru.oblavan.wada.upgradetree;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.wada.AbstractModule;

public class TreeManager extends AbstractModule {

    /**
     * One entry per tree id; a repeated initScheme replaces the entry, while a menu already open
     * keeps the TreeData it was built with.
     */
    private final HashMap<UUID, TreeData> treesData = new HashMap<>();

    @Override
    public final void unload() {
    }

    public final void initScheme(ModTransfer data) {
        // Parse errors are printed and swallowed; the map is only written after a full parse, so a
        // failed scheme leaves any previous entry in place.
        try {
            UUID id = data.readUUID();
            TreeData treeData = new TreeData(id, data);
            treesData.put(id, treeData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void schemeUpdate(ModTransfer data) {
        UUID id = data.readUUID();

        // Payloads for trees that were never initialised are dropped here.
        if (!treesData.containsKey(id))
            return;

        TreeData treeData = treesData.get(id);
        treeData.update(data);
    }

    public final void updateElements(ModTransfer data) {
        UUID id = data.readUUID();

        if (!treesData.containsKey(id))
            return;

        TreeData treeData = treesData.get(id);
        treeData.updateElementUpgraded(data);
    }

    public final void upgrade(ModTransfer data) {
        UUID id = data.readUUID(); // Читаем ID дерева

        if (!treesData.containsKey(id))
            return;

        TreeData treeData = treesData.get(id);
        treeData.upgradeElement(data);
    }

    public final void resetStatus(ModTransfer data) {
        UUID id = data.readUUID(); // Читаем ID дерева

        if (!treesData.containsKey(id))
            return;

        TreeData treeData = treesData.get(id);
        treeData.updateResetButtonStatus(data);
    }

    public final void openMenu(ModTransfer data) {
        UUID id = data.readUUID(); // Читаем ID дерева

        if (!treesData.containsKey(id))
            return;

        TreeData treeData = treesData.get(id);
        // Each call builds a fresh menu from the current TreeData.
        new TreeMenu(treeData).open();
    }
}
