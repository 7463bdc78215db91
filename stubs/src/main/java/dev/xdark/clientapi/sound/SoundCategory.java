// Stand-in for the game client's API: sound volume categories.
package dev.xdark.clientapi.sound;

public enum SoundCategory {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE
}
