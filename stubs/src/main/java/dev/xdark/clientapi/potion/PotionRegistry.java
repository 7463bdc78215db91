// Stand-in for the game client's API: potion kinds by numeric id (14 = invisibility).
package dev.xdark.clientapi.potion;

public interface PotionRegistry {

    Potion getPotion(int id);
}
