/*
 * A world-space leaderboard made of a title, a header row, ten visible data rows, an optional
 * player row and a scroll bar that appears once there are more than ten entries. The caller passes
 * the full row list through setData. The board keeps a window offset, index, and update() copies
 * the ten rows starting there into the fixed BoardRow slots and moves the scroll handle. A
 * pre-tick hook hides the board beyond a distance of 100. While the cursor hovers it with no
 * screen open, the hook turns mouse-wheel events into index changes.
 */
package ru.oblavan.wada.board;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lombok.Getter;

import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;

import ru.oblavan.enginex.Enginex;
import ru.oblavan.enginex.element.CarvedRectangle;
import ru.oblavan.enginex.element.Container;
import ru.oblavan.enginex.element.HorizontalLayout;
import ru.oblavan.enginex.element.Rectangle;
import ru.oblavan.enginex.element.Text;
import ru.oblavan.enginex.element.VerticalLayout;
import ru.oblavan.enginex.util.Palette;
import ru.oblavan.enginex.util.Relative;
import ru.oblavan.enginex.util.V3;

public final class Board extends Container {

    private final VerticalLayout layout;
    private final HorizontalLayout contentLayout;
    private final BoardRow[] rows = new BoardRow[10];
    private final BoardRow playerRow;
    private final Rectangle handle;
    private final Rectangle handleBar;
    @Getter private final int dataSize;

    private List<String[]> data;
    private int index = 0;

    @Getter private final Text titleText;

    public Board(V3 pos, String title, String[] columns, Double[] columnsSize) {
        // Row width is the column widths plus the 10-wide rank cell plus one unit of spacing per
        // gap between cells. Columns of 20 and 30 give 50 + 2 + 10 = 62.
        double width = Arrays.stream(columnsSize).mapToDouble(Double::doubleValue).sum()
                + (columnsSize.length + 10);
        // BoardManager reads this to know how many strings make one row.
        this.dataSize = columns.length;

        setPos(pos);
        this.data = new ArrayList<>();

        this.layout = new VerticalLayout(3);
        this.layout.setOrigin(new V3(0.5, 1, 0.5)).setAlign(new V3(0.5, 1, 0.5));
        addChild(layout);

        VerticalLayout titleLayout = new VerticalLayout(1);
        layout.addChild(titleLayout);

        this.titleText = new Text();
        titleText
                .setAutoSkip(width * 16)
                .setLineHeight(24)
                .setValue(title)
                .setOrigin(Relative.CENTER)
                .setAlign(new V3(0.5, 0.5))
                .setPos(new V3(0, 0, -0.1))
                .setScale(new V3(0.25, 0.25, 0.25));

        CarvedRectangle titleRect = new CarvedRectangle(0.5);
        titleRect.addChild(titleText);
        titleRect
                .setSize(new V3(width, 4 + titleText.getSize().getY() / 4, 1))
                .setColor(Palette.WORLD_GREY);
        titleLayout.addChild(titleRect);

        BoardRow columnsRow = new BoardRow(columnsSize);
        columnsRow.setColumns(columns);
        // The header's rank cell shows '#' above the rank numbers.
        columnsRow.setColumn(0, "#");
        titleLayout.addChild(columnsRow);

        contentLayout = new HorizontalLayout(1);
        contentLayout.setPos(new V3(1, 0));
        layout.addChild(contentLayout);

        VerticalLayout rowsLayout = new VerticalLayout(1);
        contentLayout.addChild(rowsLayout);

        // Ten fixed rows are reused, and scrolling only rewrites their text.
        for (int i = 0; i < rows.length; i++) {
            BoardRow row = new BoardRow(columnsSize).setNum(i + 1);
            rowsLayout.addChild(row);
            rows[i] = row;
        }

        playerRow = new BoardRow(columnsSize).setNum(0);
        playerRow.setEnabled(false);
        layout.addChild(playerRow);

        // The bar starts enabled with the content shifted by one unit. update() hides it and
        // removes the shift when the list has ten rows or fewer.
        handleBar = new Rectangle();
        handleBar.setOrigin(new V3(1, 1, 0.01))
                .setSize(new V3(1, 49, 1))
                .setColor(Palette.WORLD_GREY);
        contentLayout.addChild(handleBar);

        handle = new Rectangle();
        handle.setOrigin(Relative.TOP)
                .setAlign(Relative.TOP)
                .setSize(new V3(1, 6, 1))
                .setColor(Palette.BLUE.getColor())
                .getOrigin().setZ(0.01);
        handleBar.addChild(handle);

        V3 boardSize = layout.getSize();
        setOrigin(new V3(0.5, 0, 0.5));
        setRenderSize(new V3(boardSize.getX(), boardSize.getY(), boardSize.getX()));

        onPreTick(element -> {
            // Enabled only within 100 units of the player, which is a squared distance of 10000.
            setEnabled(getPos().squaredDistance(V3.playerPos) <= 10000);

            if (isEnabled() && layout.getHover3d()) {
                if (Enginex.getMinecraft().currentScreen() == null) {
                    // Mouse.next advances LWJGL's mouse event queue, so wheel events over the
                    // board are consumed by this loop.
                    while (Mouse.next()) {
                        int dWheel = Mouse.getEventDWheel();
                        if (dWheel == 0) continue;
                        int multiply = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) ? 5 : 1;
                        int index = this.index;

                        if (dWheel < 0) {
                            // Scrolling down gives a negative delta, so the index grows. Any
                            // nonzero delta moves at least one row: -60/120 is 0, which is raised
                            // to -1. Left Ctrl moves five times as far, so -240 with Ctrl adds 2 ×
                            // 5 = 10.
                            index -= Math.min(dWheel / 120, -1) * multiply;
                        } else {
                            index -= Math.max(dWheel / 120, 1) * multiply;
                        }

                        if (data.size() <= 10) {
                            setIndex(0);
                            continue;
                        }

                        // The index is clamped so the last window still fills ten rows. With 25
                        // entries it stays in 0..15.
                        setIndex(Math.min(Math.max(index, 0), data.size() - 10));
                    }
                }
            }
        });
    }

    /**
     * Stores the list as given and redraws at the current index, which is not reset.
     */
    public final void setData(ArrayList data) {
        this.data = data;
        update();
    }

    public final void setPlayerData(int playerIndex, String[] data) {
        this.playerRow.setColumns(data);
        this.playerRow.setNum(playerIndex);
        this.playerRow.setEnabled(true);
    }

    public final void disablePlayerData() {
        this.playerRow.setEnabled(false);
    }

    /**
     * Skips the redraw when the index is unchanged.
     */
    private void setIndex(int index) {
        if (this.index == index) return;
        this.index = index;
        update();
    }

    private void update() {
        for (int i = 0; i < 10; i++) {
            BoardRow row = rows[i];
            // Slots past the end show '-' in every cell. The rank cell is then rewritten below, so
            // ranks keep counting.
            if (index + i >= data.size()) {
                row.clearColumns();
            } else {
                row.setColumns(data.get(index + i));
            }
            row.setNum(index + i + 1);
        }

        // The bar is toggled only when its state must change, so the content shift is applied
        // once.
        if (handleBar.isEnabled() && data.size() <= 10) {
            handleBar.setEnabled(false);
            contentLayout.setPos(new V3());
        } else if (!handleBar.isEnabled() && data.size() > 10) {
            handleBar.setEnabled(true);
            contentLayout.setPos(new V3(1, 0));
        }

        if (handleBar.isEnabled()) {
            // The handle travels 43 units, which is the bar's 49 minus the handle's 6. With 30
            // entries and index 10 it sits at 10/20 × 43 = 21.5.
            double percentage = Math.max(Math.min((index) / (double) (data.size() - 10), 1), 0);
            handle.setPos(new V3(0, percentage * 43));
        }
    }

}
