// Stand-in for the game client's API: the equipment slots of a living entity.
package dev.xdark.clientapi.inventory;

public enum EntityEquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
