/*
 * Maps integer ids from messages to client attenuation types by declaration order, with 0 for NONE
 * and 1 for LINEAR.
 */
package ru.oblavan.wada.sound;

import dev.xdark.clientapi.sound.SoundRequest;

public enum AttenuationTypeEnum {

    NONE(SoundRequest.AttenuationType.NONE),
    LINEAR(SoundRequest.AttenuationType.LINEAR),;

    /**
     * Cached once, since values() builds a new array on each call.
     */
    private static final AttenuationTypeEnum[] VALUES = values();

    private final SoundRequest.AttenuationType attenuationType;

    AttenuationTypeEnum(SoundRequest.AttenuationType attenuationType) {
        this.attenuationType = attenuationType;
    }

    public static SoundRequest.AttenuationType getById(int id) {
        // An id outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        return VALUES[id].attenuationType;
    }

}
