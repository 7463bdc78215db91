package ru.oblavan.wada.shop;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.oblavan.wada.ModTest;
import ru.oblavan.wada.WorldTest;
import standin.Client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * wada:shop_init / shop_update: the shop screen, its clicks, its category filter and its currency values.
 */
public class ShopTest extends ModTest {

    // The shop's textures are cache files named by hash, so nothing is fetched.
    private static final String HASHES = "a25185b5b036190e771f604f2694a83d9dd6ff1b 0702d3f3c596e133b9f47212bb9dba8dcab1bae3"
            + " 36c7cc195ea7f7e484c1e4c560c57085aca904e4 6f0bcecc6169cf5f3023bc066d283f098ab0b4dd"
            + " 9127b829f0e2322ec385600ef4033484f06ae69a 637695cb6551332402ef47db12634e32daa9ed6c"
            + " a033467e38e6d17f21412e1df6b699858531924c 0fc1b65e3e8201531ae825f515c1b58774ef3778"
            + " 56997228e7094767c28378640763a1a23bcb4229 f464c1a465884fc57abcb08782109f86fa64bf6b"
            + " 6811911096f210c746398fc27adac7090e1f900e c1444618b5134a0b203c431480dbaa8287f1ea4d"
            + " d83dc261591bf7a0f280b774108289038cc5eae8 1f372f7117f9fcc5cc6914089962436a1b83e58d"
            + " 3b263507392761a8306b4abfe3e633add45604b4 5804b91db4380a21725f1b4c6e4f7ead63ad06f1"
            + " 6603252a19d10955bc3b9bcd35fe5a49e17e675a 38948eaa5458c0b83716d276fcefb4873c23b8f2"
            + " 763c9d1391283c75eb42dd090883a1a370f15414 3a2a3e0a284f7e95d123dbf34dcb15151888ef74"
            + " 572964a1ec9b9647d2e9ae58137422b29f0bc19b 115300df2fd37fc1c1e300565714e667c5bb5ac5"
            + " c33b056ce92aa41bb359b0a51811507a2d4ed6e7 342f244d2460d21ced6bfed2db7f39f9a3b89088"
            + " 60809baf64a31ed216544d7ab7345b2730082f2e 9f52a7b6b169530a9bd602215b52d033c26ace12"
            + " f1e0dcafe685170693464a910262e66c462734d2 c7af58e4afe2b605226a107d21bf1724264fd71e"
            + " f12afa4b6d19fa8f9f9c765e58557c425f372f93 9fda6045991570a22f503ebc630ff2dd47c86dcc"
            + " e2a0e170ac9cfa83f602eb48fd1a812312ca6796 3a9cd88217ecc1f356a359b8463141ef7f933fc7";
    private static final String SHOP = "uuid:00000000-0000-0000-0000-0000000000b1";

    @BeforeClass
    public static void cacheTextures() {
        WorldTest.cacheTextures("/assets/textures/corner.png", HASHES.split(" "));
    }

    private static String id(String n) {
        return " uuid:00000000-0000-0000-0000-0000000000" + n;
    }

    /** The element (and payment) id ends of each wada:shop_click, after the shop id. */
    private List<String> clicks(String shop) {
        List<String> clicks = new ArrayList<>();
        for (Client.Payload p : sent("wada:shop_click")) {
            ByteBuf buf = p.buf();
            assertEquals(Long.parseLong(shop, 16), buf.readLong() + buf.readLong());
            StringBuilder ids = new StringBuilder();
            while (buf.isReadable()) ids.append(ids.length() > 0 ? " " : "").append(Long.toHexString(buf.readLong() + buf.readLong()));
            clicks.add(ids.toString());
        }
        return clicks;
    }

    @Test
    public void productShopClicksFiltersAndUpdates() {
        play("send wada:shop_init" + id("b1") + " int:1 string:Магазин int:2 string:gold string:G string:gems string:D"
                + " int:2 string:a string:Оружие string:b string:Еда int:4"
                // a standard product tagged a, a small one tagged b with a payment, a category, a capability
                + id("e1") + " int:2 int:1 int:2 string:Меч double:0 int:1 string:a boolean:false boolean:false boolean:false boolean:false"
                + id("e2") + " int:2 int:0 int:1 string:Хлеб double:10 int:1 string:b boolean:true double:5 string:gold string:"
                + " boolean:false boolean:false boolean:false"
                + id("e3") + " int:0 int:1 string:Кат double:0 boolean:false boolean:false boolean:false"
                + id("e4") + " int:3 string:Крылья string:Летать double:0 int:1" + id("f1") + " double:100 string:gems string:"
                + " int:2 string:gold string:10 string:gems string:20", "wait 4");
        assertTrue(client.screenChanges().get(0).endsWith("ShopMenu"));
        assertTrue(drawn("Магазин") && drawn("Всё") && drawn("Меч") && drawn("G 5") && drawn("Кат") && drawn("Летать"));
        assertTrue(drawn("10") && drawn("20"));
        // The first row sits under the filter's header (GUI y 74..114), the capability row under it.
        play("mouse 130 109", "click 0", "mouse 307 126.5", "click 0");
        assertEquals(Arrays.asList("e1", "e4 f1"), clicks("b1"));
        // The filter opens over the first row and its third entry keeps the products tagged b.
        play("mouse 125 66", "click 0", "wait 3", "mouse 125 94.5", "click 0", "wait 3");
        assertEquals(2, clicks("b1").size());
        assertFalse(drawn("Меч") || drawn("Кат"));
        assertTrue(drawn("G 5"));
        play("mouse 125 66", "click 0", "wait 3", "mouse 125 75.5", "click 0", "wait 3");
        assertTrue(drawn("Меч") && drawn("Кат"));
        // An update changes the known currency values and skips unknown ones.
        play("send wada:shop_update" + id("b1") + " int:2 string:nope string:x string:gold string:11", "wait 1");
        assertTrue(drawn("11") && drawn("20"));
    }

    @Test
    public void bannerAndStyledCategoryOfACategoryShop() {
        play("send wada:shop_init" + id("b2") + " int:0 string:Кат int:0 int:2"
                + id("c1") + " int:1 string:Акция string:Купить int:0 string:wada:textures/shop/banner int:882 int:160"
                // styled, with an image and an item
                + id("c2") + " int:0 int:1 string:Раздел double:0 boolean:true string:wada:textures/shop/background/bg1"
                + " int:16711680 int:100 int:100 boolean:true string:wada:textures/shop/category/book int:64"
                + " boolean:true item:1,1,0 int:64 boolean:false boolean:false int:0", "wait 4");
        assertTrue(drawn("Акция") && drawn("Купить") && drawn("Раздел"));
        // The banner's button (bottom left of the banner), then the card under the banner
        play("mouse 123 86.5", "click 0", "mouse 150 140", "click 0");
        assertEquals(Arrays.asList("c1", "c2"), clicks("b2"));
        // A listed shop has no category block.
        play("send wada:shop_init" + id("b3") + " int:2 string:Список int:1 string:gold string:G int:0 int:1 string:gold string:7",
                "wait 1");
        assertEquals(2, client.screenChanges().size());
        assertTrue(drawn("Список") && drawn("7"));
    }
}
