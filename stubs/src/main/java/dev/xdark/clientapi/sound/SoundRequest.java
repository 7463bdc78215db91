// Stand-in for the game client's API: what to play (location, category, volume, pitch, position, attenuation).
package dev.xdark.clientapi.sound;

import dev.xdark.clientapi.resource.ResourceLocation;

public final class SoundRequest {

    public enum AttenuationType {
        NONE, LINEAR
    }

    private SoundCategory category = SoundCategory.MASTER;
    private ResourceLocation location;
    private float pitch = 1F;
    private float volume = 1F;
    private float posX, posY, posZ;
    private AttenuationType attenuationType = AttenuationType.LINEAR;

    private SoundRequest() {
    }

    public SoundCategory getCategory() {
        return category;
    }

    public ResourceLocation getLocation() {
        return location;
    }

    public float getPitch() {
        return pitch;
    }

    public float getVolume() {
        return volume;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public AttenuationType getAttenuationType() {
        return attenuationType;
    }

    public static final class Builder {

        private final SoundRequest request = new SoundRequest();

        private Builder() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public Builder category(SoundCategory category) {
            request.category = category;
            return this;
        }

        public Builder location(ResourceLocation location) {
            request.location = location;
            return this;
        }

        public Builder pitch(float pitch) {
            request.pitch = pitch;
            return this;
        }

        public Builder volume(float volume) {
            request.volume = volume;
            return this;
        }

        /**
         * The flag is ignored in this stub, so no request built here repeats; the game's builder
         * records it on the request.
         */
        public Builder repeating(boolean repeating) {
            return this;
        }

        public Builder posX(float posX) {
            request.posX = posX;
            return this;
        }

        public Builder posY(float posY) {
            request.posY = posY;
            return this;
        }

        public Builder posZ(float posZ) {
            request.posZ = posZ;
            return this;
        }

        public Builder attenuationType(AttenuationType attenuationType) {
            request.attenuationType = attenuationType;
            return this;
        }

        public SoundRequest build() {
            return request;
        }
    }
}
