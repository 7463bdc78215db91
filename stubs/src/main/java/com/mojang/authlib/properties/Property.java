// Stand-in for the game client's API: one named property of a player's profile.
package com.mojang.authlib.properties;

public class Property {

    private final String value;

    public Property(String name, String value, String signature) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
