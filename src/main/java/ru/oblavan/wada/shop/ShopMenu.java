/*
 * Builds a shop screen from one ModTransfer message and keeps it updated. The constructor lays out
 * a fixed frame, then reads the shop type, title, currencies, optional categories and a list of
 * elements in a strict wire order, and finally the current currency values through updateData
 * before opening the screen. Each element is turned into a banner, a button or a capability
 * element and packed into rows by addElements. The elements list keeps every packable element.
 * filter rebuilds the rows from that list, while the currencies map is shared by payment setup and
 * updateData.
 */
package ru.oblavan.wada.shop;

import dev.xdark.clientapi.item.ItemStack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Context;
import ru.oblavan.enginex.element.GuiScreen;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.ScrollView;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.shop.additionaly.CapabilityPayment;
import ru.oblavan.wada.shop.additionaly.ElementType;
import ru.oblavan.wada.shop.additionaly.Payment;
import ru.oblavan.wada.shop.additionaly.ShopType;
import ru.oblavan.wada.shop.element.Banner;
import ru.oblavan.wada.shop.element.BaseElement;
import ru.oblavan.wada.shop.element.CapabilityElement;
import ru.oblavan.wada.shop.element.CategoryFilter;
import ru.oblavan.wada.shop.element.Currency;
import ru.oblavan.wada.shop.element.SmallMenuButton;
import ru.oblavan.wada.shop.element.StandardMenuButton;
import ru.oblavan.wada.shop.element.StyledMenuButton;

public final class ShopMenu extends GuiScreen {
    private final UUID uuid;

    /**
     * Every packable element in arrival order. filter rebuilds the view from this list, so only
     * additions made with clear set to false may append to it.
     */
    private final ArrayList<BaseElement> elements = new ArrayList<>();
    /**
     * Rows currently shown in the scroll view. filter empties this list and refills it as it
     * packs.
     */
    private ArrayList<HorizontalLayout> lines = new ArrayList<>();

    private Text shopTitle;
    private HorizontalLayout currenciesLayout;
    private ScrollView<VerticalLayout> scrollView;
    /**
     * Header column above the rows. It stays disabled until a category filter or a banner is added
     * to it.
     */
    private VerticalLayout scrollHeader;
    /**
     * Always the first child of the scroll view; filter re-adds it after clearing, so the header
     * stays above every row.
     */
    private HorizontalLayout headerLineLayout;

    /**
     * Currencies keyed by id. Payment setup reads their emoji from here, and updateData finds them
     * here to change their values.
     */
    private HashMap<String, Currency> currencies = new HashMap<>();
    /**
     * Insertion-ordered, so the empty all-categories key added first is also listed first.
     */
    private final LinkedHashMap<String, String> categories = new LinkedHashMap<>();

    public ShopMenu(UUID shopUuid, ModTransfer mt) {
        this.uuid = shopUuid;

        AbstractElement background;

        (background = new CarvedRectangle(6.0d))
                .setOriginAndAlign(Relative.CENTER)
                .setSize(new V3(924, 574))
                .setColor(Palette.GREY_DARK.alpha(0.62));

        addChild(background);

        // Frame sizes fit exactly. The width is 924 minus 14 inset on each side, which gives 896
        // for the title. The height is 14 + 24 title + 14 spacing + 508 scroll + 14 = 574.
        VerticalLayout verticalLayout = new VerticalLayout(14);
        verticalLayout.setInset(new V3(14, 14));

        background.addChild(verticalLayout);

        //title
        AbstractElement titleLayout;
        (titleLayout = new Context())
                .setSize(new V3(896, 24));

        // The title box holds the shop title aligned left and the currency row aligned right,
        // sharing one 24-high line.
        verticalLayout.addChild(titleLayout);

        shopTitle = new Text();
        shopTitle
                .setLineHeight(24)
                .setOriginAndAlign(Relative.LEFT);

        titleLayout.addChild(shopTitle);

        //currencies
        currenciesLayout = new HorizontalLayout(20);
        currenciesLayout.setOriginAndAlign(Relative.RIGHT);
        titleLayout.addChild(currenciesLayout);

        //scrollview
        scrollView = new ScrollView<>();
        scrollView
                .setDisableBarOnInactive(true)
                .setColor(Palette.GREY)
                .setSize(new V3(882, 508));
        // Row spacing of 14 matches the 14 gap between elements within a row that addElements
        // reserves.
        scrollView.getLayout().setSpacing(14);
        verticalLayout.addChild(scrollView);

        //header
        headerLineLayout = new HorizontalLayout();
        // The header line is added before any row exists, so every row added by addLine comes
        // after it.
        scrollView.addChild(headerLineLayout);

        scrollHeader = new VerticalLayout(14);
        scrollHeader.setEnabled(false);
        headerLineLayout.addChild(scrollHeader);

        //shop data
        ShopType shopType = ShopType.values()[mt.readInt()];
        String title = mt.readString();
        shopTitle.setValue(title);

        // A count of zero reads no pairs and leaves the currency row empty.
        int currencyLength = mt.readInt();

        for (int i = 0; i < currencyLength; i++) {
            // The two strings are passed to Currency in the order they were sent, because Java
            // evaluates arguments left to right. A repeated id replaces the map entry, but both
            // currencies are still added to the layout.
            Currency currency = new Currency(mt.readString(), mt.readString());
            currencies.put(currency.getCurrencyId(), currency);
            currenciesLayout.addChild(currency);
        }

        // A category list is read only for PRODUCT shops, so for other shop types the message must
        // not contain a category count.
        if (shopType.equals(ShopType.PRODUCT)) {
            int categoryLength = mt.readInt();

            // A count of zero adds no filter and no all-categories entry, and the header stays
            // disabled unless a banner arrives.
            if (categoryLength != 0) {
                // The empty key comes first; filter treats an empty key as showing every element.
                categories.put("", "Всё");
                for (int i = 0; i < categoryLength; i++) {
                    // Each pair is read key first, then label. A repeated key keeps its first
                    // position but takes the later label.
                    categories.put(mt.readString(), mt.readString());
                }

                // The filter gets this menu so that picking a category can call back into filter.
                CategoryFilter categoryFilter = new CategoryFilter(categories, this);

                scrollHeader.setEnabled(true);

                categoryFilter.setOriginAndAlign(Relative.RIGHT);
                scrollHeader.addChild(categoryFilter);
            }
        }

        {
            // Each element starts with its UUID and an ordinal type, followed by fields that
            // depend on that type.
            int length = mt.readInt();
            for (int i = 0; i < length; i++) {
                UUID uuid = mt.readUUID();
                ElementType elementType = ElementType.values()[mt.readInt()];

                // The banner arguments are read left to right. Clearing the header first means a
                // banner replaces whatever the header held, including a category filter added
                // above, and a later banner replaces an earlier one.
                if (elementType.equals(ElementType.BANNER)) {
                    Banner banner =
                            new Banner(uuid, mt.readString(), mt.readString(), mt.readInt(), mt.readString(), mt.readInt(), mt.readInt());
                    scrollHeader.setEnabled(true);
                    scrollHeader.getChilds().clear();
                    scrollHeader.addChild(banner);
                }

                // Each optional group (style, image, item) is a flag followed by its fields, which
                // are read only when the flag is true.
                if (elementType.equals(ElementType.CATEGORY)) {
                    int amount = mt.readInt();
                    String name = mt.readString();
                    double cost = mt.readDouble();
                    boolean style = mt.readBoolean();
                    String styleType = style ? mt.readString() : null;
                    Color styleColor = style ? new Color(mt.readInt()) : null;
                    int styleTextColor = style ? mt.readInt() : 0;
                    int styleAmountColor = style ? mt.readInt() : 0;

                    boolean image = mt.readBoolean();
                    String imageId = image ? mt.readString() : null;
                    int imageSize = image ? mt.readInt() : 0;

                    boolean item = mt.readBoolean();
                    ItemStack itemStack = item ? mt.readItem() : null;
                    // Without an item, the size falls back to the image size, so setImage below
                    // receives imageSize. If both are sent, the image also takes the item's size:
                    // image 32 with item 48 draws both at 48.
                    int itemSize = item ? mt.readInt() : imageSize;
                    boolean itemDepth = item ? mt.readBoolean() : false;
                    boolean itemGlint = item ? mt.readBoolean() : false;

                    BaseElement element;

                    if (style) {
                        element =
                                new StyledMenuButton(uuid, amount, name, cost, styleType, styleColor, styleTextColor, styleAmountColor);
                    } else {
                        element = new StandardMenuButton(uuid, amount, name, cost);
                    }

                    if (image) element.setImage(imageId, itemSize);

                    if (item) element.setItem(itemStack, itemSize, itemDepth, itemGlint);

                    // Category buttons are built without tags, so a non-empty filter key never
                    // selects them.
                    addElements(false, element);
                }

                // Products differ from categories in wire order: both the image and item flags
                // come before either one's fields, and only one of the two groups is then read.
                if (elementType.equals(ElementType.PRODUCT)) {
                    int type = mt.readInt();
                    int amount = mt.readInt();
                    String name = mt.readString();
                    double cost = mt.readDouble();

                    int tagsSize = mt.readInt();
                    ArrayList<String> tags = new ArrayList<>();
                    for (int j = 0; j < tagsSize; j++) {
                        String tag = mt.readString();
                        tags.add(tag);
                    }

                    boolean halyavaEnabled = mt.readBoolean();
                    Payment payment;
                    if (halyavaEnabled) {
                        double halyavaCost = mt.readDouble();
                        String halyavaCurrency = mt.readString();
                        // An unknown currency id gives an empty emoji rather than failing.
                        Currency foundCurrency = currencies.getOrDefault(halyavaCurrency, null);
                        String halyavaDisplayText = mt.readString();
                        payment = new Payment(halyavaCost, halyavaCurrency, foundCurrency != null ? foundCurrency.getEmoji() : "",
                                halyavaDisplayText);
                    } else {
                        payment = null;
                    }

                    boolean style = mt.readBoolean();
                    String styleType = style ? mt.readString() : null;
                    Color styleColor = style ? new Color(mt.readInt()) : null;
                    int styleTextColor = style ? mt.readInt() : 0;
                    int styleAmountColor = style ? mt.readInt() : 0;

                    BaseElement element;

                    // Type 0 always gives a small button; any style fields were still read above
                    // to keep the stream aligned, but they are not used.
                    if (type == 0) {
                        element = new SmallMenuButton(uuid, amount, name, cost, tags, payment);
                    } else {
                        if (style) {
                            element = new StyledMenuButton(uuid, amount, name, cost, tags, payment, styleType, styleColor,
                                    styleTextColor, styleAmountColor);
                        } else {
                            element = new StandardMenuButton(uuid, amount, name, cost, tags, payment);
                        }
                    }


                    boolean image = mt.readBoolean();
                    boolean item = mt.readBoolean();

                    // When both flags are true, only the image fields are read, so the sender must
                    // omit the item fields in that case.
                    if (image) {
                        String imageId = mt.readString();
                        int itemSize = mt.readInt();

                        element.setImage(imageId, itemSize);
                    } else if (item) {
                        ItemStack itemStack = mt.readItem();
                        int itemSize = mt.readInt();
                        boolean itemDepth = mt.readBoolean();
                        boolean itemGlint = mt.readBoolean();

                        element.setItem(itemStack, itemSize, itemDepth, itemGlint);
                    }

                    addElements(false, element);
                }

                if (elementType.equals(ElementType.CAPABILITY)) {
                    String name = mt.readString();
                    String description = mt.readString();
                    double cost = mt.readDouble();

                    int paymentsSize = mt.readInt();
                    ArrayList<CapabilityPayment> payments = new ArrayList<>();
                    for (int j = 0; j < paymentsSize; j++) {
                        UUID paymentUuid = mt.readUUID();
                        double paymentAmount = mt.readDouble();
                        String currency = mt.readString();

                        // As with products, an unknown currency id gives an empty emoji.
                        Currency foundCurrency = currencies.getOrDefault(currency, null);
                        String displayText = mt.readString();
                        payments.add(new CapabilityPayment(paymentUuid, paymentAmount, currency,
                                foundCurrency != null ? foundCurrency.getEmoji() : "", displayText));
                    }

                    CapabilityElement capabilityElement =
                            new CapabilityElement(uuid, name, description, cost, payments);

                    addElements(false, capabilityElement);
                }
            }
        }

        // The opening message ends with the same currency-value block as an update, and the screen
        // opens only after every element is placed.
        updateData(mt);
        open();
    }

    /**
     * Reads a count, then id and value pairs. Both strings are read even for an unknown id, so the
     * stream stays aligned and the pair is simply skipped.
     */
    public final void updateData(ModTransfer mt) {
        int currencySize = mt.readInt();

        for (int i = 0; i < currencySize; i++) {
            String currencyId = mt.readString();
            String currencyValue = mt.readString();

            Currency currency = currencies.getOrDefault(currencyId, null);
            if (currency == null) continue;

            currency.setValue(currencyValue);
        }
    }

    /**
     * First-fit packing: an element goes into the first row whose free width allows it, otherwise
     * a new row is added. This assumes no element is wider than 882, the free width of an empty
     * row.
     */
    private void addElements(boolean clear, List<BaseElement> elements) {
        // Rows are created lazily, so the first element of a fresh or filtered view gets a row.
        if (lines.isEmpty()) addLine();

        for (BaseElement element : elements) {
            boolean drawn = false;
            // put the element into the first line that still has room for it
            for (HorizontalLayout horizontalLayout : lines) {
                // Free width is 882 - row width, less the 14 spacing before a new element in a row
                // that holds one. An empty row gives 882. A row 434 wide gives 434.
                if ((882 - horizontalLayout.getSize().getX() - (horizontalLayout.getChilds().isEmpty() ? 0 : 14)) >= element.getSize().getX()) {
                    horizontalLayout.addChild(element);
                    drawn = true;
                    // filter passes true, so packing again does not add duplicates to the master
                    // list.
                    if (!clear) {
                        this.elements.add(element);
                    }
                    break;
                }
            }

            // The new row is appended last and the single element is packed again through the
            // varargs overload. Earlier rows are checked first, and then the new empty row with
            // its full 882.
            if (!drawn) {
                addLine();
                addElements(clear, element);
            }
        }
    }

    /**
     * Wraps single elements so that they can use the list-based packing.
     */
    private void addElements(boolean clear, BaseElement... baseElements) {
        addElements(clear, Arrays.asList(baseElements));
    }

    /**
     * Rows are appended to the scroll view after the header line and after every earlier row.
     */
    private void addLine() {
        HorizontalLayout horizontalLayout = new HorizontalLayout(14);
        lines.add(horizontalLayout);
        scrollView.addChild(horizontalLayout);
    }

    /**
     * Both branches clear the rows and scroll view and then re-add the header, so the rebuilt view
     * starts like the first one.
     */
    public final void filter(String key) {
        if (key.isEmpty()) {
            lines.clear();
            scrollView.getChilds().clear();
            scrollView.addChild(headerLineLayout);
            addElements(true, elements);
            return;
        }

        List<BaseElement> filtered = new ArrayList<>();

        // Only the three menu-button types are checked, by exact tag match, so capability elements
        // appear only when the key is empty.
        for (BaseElement element : elements) {
            if (element instanceof SmallMenuButton) {
                SmallMenuButton sb = ((SmallMenuButton) element);

                if (sb.getTags().contains(key)) filtered.add(sb);
            }

            if (element instanceof StandardMenuButton) {
                StandardMenuButton sb = ((StandardMenuButton) element);

                if (sb.getTags().contains(key)) filtered.add(sb);
            }

            if (element instanceof StyledMenuButton) {
                StyledMenuButton sb = ((StyledMenuButton) element);

                if (sb.getTags().contains(key)) filtered.add(sb);
            }
        }

        lines.clear();
        scrollView.getChilds().clear();
        scrollView.addChild(headerLineLayout);

        // Packing with clear set to true leaves the master list untouched, so a later empty key
        // restores every element.
        addElements(true, filtered);
    }

    public final UUID getUuid() {
        return uuid;
    }
}
