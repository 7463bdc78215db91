// Stand-in for the game client: the game options by name and the key bindings.
package standin;

import dev.xdark.clientapi.settings.KeyBinding;
import dev.xdark.clientapi.settings.SettingsManager;

import org.lwjgl.input.Keyboard;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Options: "thirdPersonView" Integer 0 (first person), 1 (behind), 2 (front); "fov" Float 70. */
public final class Settings implements SettingsManager {

    private final Map<String, Object> options = new ConcurrentHashMap<>();
    private final Map<String, KeyBinding> bindings = new ConcurrentHashMap<>();

    Settings() {
        options.put("thirdPersonView", 0);
        options.put("fov", 70F);
        registerBinding(KeyBinding.Builder.builder().keyCode(Keyboard.KEY_LCONTROL).category("key.categories.movement")
                .description("key.sprint").build());
    }

    @Override
    public Object getOptionValue(String name) {
        return options.get(name);
    }

    @Override
    public void setOptionValue(String name, Object value) {
        options.put(name, value);
    }

    @Override
    public void registerBinding(KeyBinding binding) {
        bindings.put(binding.getDescription(), binding);
    }

    @Override
    public KeyBinding getBindingByName(String name) {
        return bindings.get(name);
    }

    float fov() {
        return ((Number) options.get("fov")).floatValue();
    }

    int thirdPersonView() {
        return ((Number) options.get("thirdPersonView")).intValue();
    }
}
