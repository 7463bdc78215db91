// Stand-in for the game client's API: how detailed an item tooltip is.
package dev.xdark.clientapi.item;

public enum TooltipFlag {
    NORMAL, ADVANCED
}
