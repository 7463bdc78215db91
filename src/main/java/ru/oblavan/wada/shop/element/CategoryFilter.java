/*
 * A drop-down of shop categories shown by their names. Picking one passes that category's key to
 * ShopMenu.filter. Names and keys are read from the same LinkedHashMap, so the selected item's
 * index finds its key.
 */
package ru.oblavan.wada.shop.element;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import ru.oblavan.enginex.element.DropDownList;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.shop.ShopMenu;

public final class CategoryFilter extends DropDownList {

    // Category keys, in the same order as the displayed names
    private final ArrayList<String> tagList = new ArrayList<>();
    private final ShopMenu shopMenu;

    public CategoryFilter(LinkedHashMap<String, String> categories, final ShopMenu shopMenu) {
        super(Palette.GREY_MIDDLE, categories.values().toArray(new String[0]));
        this.tagList.addAll(categories.keySet());

        this.shopMenu = shopMenu;
        this.setSize(new V3(190, 38));
    }

    @Override
    public final DropDownList setSelected(DropDownElement element) {
        // Reselecting the current entry returns at once, so filter is not called again for the
        // same choice.
        if (element == this.selectedElement) return this;

        this.selectedElement = element;
        this.selectedElementText.setValue(element.getName());

        if (this.selectedElement != null && this.shopMenu != null) {
            // With keys all, weapons and armor, picking index 2 calls filter("armor").
            this.shopMenu.filter(this.tagList.get(this.selectedElement.getIndex()));
        }

        return this;
    }



}
