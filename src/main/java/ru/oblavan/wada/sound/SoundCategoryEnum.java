package ru.oblavan.wada.sound;

import dev.xdark.clientapi.sound.SoundCategory;

public enum SoundCategoryEnum {

    MASTER(SoundCategory.MASTER),
    MUSIC(SoundCategory.MUSIC),
    RECORDS(SoundCategory.RECORDS),
    WEATHER(SoundCategory.WEATHER),
    BLOCKS(SoundCategory.BLOCKS),
    HOSTILE(SoundCategory.HOSTILE),
    NEUTRAL(SoundCategory.NEUTRAL),
    PLAYERS(SoundCategory.PLAYERS),
    AMBIENT(SoundCategory.AMBIENT),
    VOICE(SoundCategory.VOICE),;

    private static final SoundCategoryEnum[] VALUES = values();

    private final SoundCategory soundCategory;

    SoundCategoryEnum(SoundCategory soundCategory) {
        this.soundCategory = soundCategory;
    }

    /**
     * The id is the ordinal (0 MASTER, 1 MUSIC, ... 9 VOICE). Any other id throws
     * ArrayIndexOutOfBoundsException. The cached array avoids the copy values() makes on each
     * call.
     */
    public static SoundCategory getById(int id) {
        return VALUES[id].soundCategory;
    }

}
