// Stand-in for the game client's API: plays sounds.
package dev.xdark.clientapi.sound;

public interface SoundHandler {

    /** Starts the sound and returns its id. */
    String playSound(SoundRequest request);

    void setVolume(String soundId, float volume);
}
