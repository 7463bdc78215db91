// Stand-in for the game client's API: game options by name and the key bindings.
package dev.xdark.clientapi.settings;

public interface SettingsManager {

    /** The option's value, e.g. "thirdPersonView" (Integer 0..2) or "fov" (Float). */
    Object getOptionValue(String name);

    void setOptionValue(String name, Object value);

    /** Adds a binding the user can configure. */
    void registerBinding(KeyBinding binding);

    /** The binding with the description, e.g. "key.sprint", or null. */
    KeyBinding getBindingByName(String name);
}
