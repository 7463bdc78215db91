/*
 * Keeps a static string-keyed map of models, which unload empties.
 */
package ru.oblavan.enginex.model;

import java.nio.file.Paths;
import java.util.HashMap;

public final class ResourceModel {

    private static final HashMap<String, ResourceModel> models = new HashMap<>();

    static {
        Paths.get("cache/models/");
    }

    public static void unload() {
        models.clear();
    }

}
