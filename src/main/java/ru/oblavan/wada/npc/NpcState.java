/*
 * Poses an NPC can take; the server sends them as ordinals, so the order of the constants matters.
 */
package ru.oblavan.wada.npc;

public enum NpcState {

    STAND,
    SIT,
    SLEEP,
    SNEAKING

}
