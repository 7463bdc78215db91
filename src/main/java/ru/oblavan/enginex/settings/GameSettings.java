package ru.oblavan.enginex.settings;

import dev.xdark.clientapi.settings.SettingsManager;

/**
 * Reads and writes the client's options through its settings manager.
 */
public class GameSettings {

    private final SettingsManager settingsManager;

    public GameSettings(SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
    }

    /**
     * 0 is first person, 1 the camera behind the player, 2 the front-facing camera.
     */
    public int getThirdPersonView() {
        return (Integer) settingsManager.getOptionValue("thirdPersonView");
    }

    public void setThirdPersonView(int view) {
        settingsManager.setOptionValue("thirdPersonView", view);
    }

    public float getFov() {
        return (Float) settingsManager.getOptionValue("fov");
    }

    public void setFov(float fov) {
        settingsManager.setOptionValue("fov", fov);
    }

}
