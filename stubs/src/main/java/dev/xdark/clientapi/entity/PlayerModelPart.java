// Stand-in for the game client's API: the skin layers a player can wear.
package dev.xdark.clientapi.entity;

public enum PlayerModelPart {
    CAPE, JACKET, LEFT_SLEEVE, RIGHT_SLEEVE, LEFT_PANTS_LEG, RIGHT_PANTS_LEG, HAT
}
