/*
 * Keeps one shop screen per shop UUID and registers the images those screens use. The constructor
 * asks the engine's texture manager to load 32 remote images: one banner, 17 backgrounds and 14
 * category pictures, each under a fixed wada resource key. initShop and updateShop both take an
 * incoming ModTransfer, read the shop UUID first, and hand the rest of the message to ShopMenu.
 * initShop builds and stores the menu, while updateShop looks the menu up and refreshes it. An
 * update for a UUID only takes effect after an initShop for that UUID has stored its menu.
 */
package ru.oblavan.wada.shop;

import java.util.HashMap;
import java.util.UUID;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.wada.AbstractModule;

public class ShopManager extends AbstractModule {
    /**
     * Menus keyed by shop UUID. Entries are only added, by initShop; no method here removes them,
     * so a menu stays in the map as long as the manager does.
     */
    private final HashMap<UUID, ShopMenu> shops = new HashMap<>();

    /**
     * Each call passes a source image, the resource key it will be registered under, and a fixed
     * string that belongs to that image; the three must stay paired on one line. Registration
     * happens once per manager, when it is constructed.
     */
    public ShopManager() {
        //banner
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/banner.png", "wada:textures/shop/banner", "a25185b5b036190e771f604f2694a83d9dd6ff1b");

        //background texture
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/1.png", "wada:textures/shop/background/bg1", "0702d3f3c596e133b9f47212bb9dba8dcab1bae3");
        // Background keys run from bg1 to bg17, and the number in each key matches the number of
        // its source image, so adding a background means extending both in step.
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/2.png", "wada:textures/shop/background/bg2", "36c7cc195ea7f7e484c1e4c560c57085aca904e4");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/3.png", "wada:textures/shop/background/bg3", "6f0bcecc6169cf5f3023bc066d283f098ab0b4dd");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/4.png", "wada:textures/shop/background/bg4", "9127b829f0e2322ec385600ef4033484f06ae69a");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/5.png", "wada:textures/shop/background/bg5", "637695cb6551332402ef47db12634e32daa9ed6c");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/6.png", "wada:textures/shop/background/bg6", "a033467e38e6d17f21412e1df6b699858531924c");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/7.png", "wada:textures/shop/background/bg7", "0fc1b65e3e8201531ae825f515c1b58774ef3778");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/8.png", "wada:textures/shop/background/bg8", "56997228e7094767c28378640763a1a23bcb4229");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/9.png", "wada:textures/shop/background/bg9", "f464c1a465884fc57abcb08782109f86fa64bf6b");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/10.png", "wada:textures/shop/background/bg10", "6811911096f210c746398fc27adac7090e1f900e");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/11.png", "wada:textures/shop/background/bg11", "c1444618b5134a0b203c431480dbaa8287f1ea4d");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/12.png", "wada:textures/shop/background/bg12", "d83dc261591bf7a0f280b774108289038cc5eae8");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/13.png", "wada:textures/shop/background/bg13", "1f372f7117f9fcc5cc6914089962436a1b83e58d");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/14.png", "wada:textures/shop/background/bg14", "3b263507392761a8306b4abfe3e633add45604b4");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/15.png", "wada:textures/shop/background/bg15", "5804b91db4380a21725f1b4c6e4f7ead63ad06f1");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/16.png", "wada:textures/shop/background/bg16", "6603252a19d10955bc3b9bcd35fe5a49e17e675a");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/background_texture/17.png", "wada:textures/shop/background/bg17", "38948eaa5458c0b83716d276fcefb4873c23b8f2");

        //category image
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/1.png", "wada:textures/shop/category/book", "763c9d1391283c75eb42dd090883a1a370f15414");
        // Category pictures break that pattern: their keys are descriptive names such as book,
        // chest or coins, while their source images are numbered 1 to 14, so the mapping between
        // the two exists only in these lines.
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/2.png", "wada:textures/shop/category/bag", "3a2a3e0a284f7e95d123dbf34dcb15151888ef74");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/3.png", "wada:textures/shop/category/brush", "572964a1ec9b9647d2e9ae58137422b29f0bc19b");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/4.png", "wada:textures/shop/category/diamond", "115300df2fd37fc1c1e300565714e667c5bb5ac5");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/5.png", "wada:textures/shop/category/dice", "c33b056ce92aa41bb359b0a51811507a2d4ed6e7");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/6.png", "wada:textures/shop/category/chest", "342f244d2460d21ced6bfed2db7f39f9a3b89088");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/7.png", "wada:textures/shop/category/armor", "60809baf64a31ed216544d7ab7345b2730082f2e");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/8.png", "wada:textures/shop/category/armor2", "9f52a7b6b169530a9bd602215b52d033c26ace12");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/9.png", "wada:textures/shop/category/goblin", "f1e0dcafe685170693464a910262e66c462734d2");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/10.png", "wada:textures/shop/category/pickaxe", "c7af58e4afe2b605226a107d21bf1724264fd71e");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/11.png", "wada:textures/shop/category/food", "f12afa4b6d19fa8f9f9c765e58557c425f372f93");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/12.png", "wada:textures/shop/category/coins", "9fda6045991570a22f503ebc630ff2dd47c86dcc");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/13.png", "wada:textures/shop/category/crown", "e2a0e170ac9cfa83f602eb48fd1a812312ca6796");
        Enginex.getTextureManager().loadTextureFromUrl("https://assets.example/texture/shopmenu/category_img/14.png", "wada:textures/shop/category/boost", "3a9cd88217ecc1f356a359b8463141ef7f933fc7");
    }

    /**
     * Releases nothing: the stored menus and the registered textures stay as they are after
     * unload.
     */
    @Override
    public final void unload() {
    }

    /**
     * Builds a menu from a shop opening message. The UUID must be read here, before the ShopMenu
     * constructor runs, because that constructor reads the remaining fields in order starting
     * right after it.
     */
    public final void initShop(ModTransfer mt) {
        UUID shopUuid = mt.readUUID();

        // Constructing the menu also reads the trailing currency values and opens the screen, so
        // the menu is already shown by the time put runs.
        ShopMenu shopMenu = new ShopMenu(shopUuid, mt);
        // A second initShop with the same UUID replaces the stored menu; the earlier menu is no
        // longer reachable through this map, and nothing here closes it.
        shops.put(shopUuid, shopMenu);
    }

    public final void updateShop(ModTransfer mt) {
        // Update messages start with the same leading UUID as opening messages.
        UUID shopUuid = mt.readUUID();

        ShopMenu shopMenu;
        // An update for an unknown UUID is dropped, and the rest of its data is left unread in mt.
        if ((shopMenu = shops.getOrDefault(shopUuid, null)) == null)
            return;

        // The menu reads the currency count and the id and value pairs that follow the UUID.
        shopMenu.updateData(mt);
    }
}
