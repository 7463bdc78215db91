/*
 * One leaderboard row: a horizontal run of carved rectangles, each holding a centred text. Cell 0
 * is a 10-wide rank cell and the rest follow the widths passed in, so a row has one more cell than
 * data columns. Hovering the row fades every cell background to the hover colour and back.
 */
package ru.oblavan.wada.board;

import ru.oblavan.enginex.element.AbstractElement;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.util.Color;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class BoardRow extends HorizontalLayout {

    /**
     * Field initializers run before the constructor body, so this colour is ready when makeElement
     * uses it.
     */
    private final Color normalColor = Palette.WORLD_GREY.getColor();
    private final Color hoverColor = Palette.BLUE.getColor();
    private final Text[] columns;

    public BoardRow(Double... columnSizes) {
        setSpacing(1);
        columns = new Text[columnSizes.length + 1];

        columns[0] = makeElement(10);

        for (int i = 0; i < columnSizes.length; i++) {
            columns[i + 1] = makeElement(columnSizes[i]);
        }

        onHover((element, isHover) -> {
            Color changeColor = isHover ? hoverColor : normalColor;
            for (AbstractElement child : getChilds()) {
                ((CarvedRectangle)child).smoothChangeColor(changeColor, 0.1);
            }
        });
    }

    private Text makeElement(double width) {
        CarvedRectangle rect = new CarvedRectangle();
        rect
                .setCarveSize(0.5)
                .setSize(new V3(width, 4, 0))
                .setColor(normalColor.clone());
        addChild(rect);

        Text text = new Text();
        text
                .setOrigin(Relative.CENTER)
                .setAlign(Relative.CENTER)
                .setScale(new V3(0.125, 0.125, 0.125))
                .setPos(new V3(0, 0, -0.15));
        rect.addChild(text);
        return text;
    }

    public final void setColumns(String... values) {
        // Values shift by one to skip the rank cell. Extra values are ignored, and cells without a
        // value keep their old text.
        for (int i = 0; i < columns.length - 1 && i < values.length; i++) {
            columns[i + 1].setValue(values[i]);
        }
    }

    public final void clearColumns() {
        // Includes the rank cell, which callers such as setNum may overwrite afterwards.
        for (Text column : columns) {
            column.setValue("-");
        }
    }

    public final void setColumn(int index, String value) {
        // Writes to the rank cell; Board uses this for the header's '#'.
        columns[0].setValue(value);
    }

    public final BoardRow setNum(int num) {
        // Ranks 1 to 3 get a prefix character and a space before the number. Other ranks are plain
        // digits, so 4 becomes '4' and 0 becomes '0'.
        String value = (num == 1 ? "\ue126 " : (num == 2 ? "\ue127 " : (num == 3 ? "\ue128 " : ""))) + num;
        columns[0].setValue(value);
        return this;
    }

}
