/*
 * Creates and updates world leaderboards from incoming ModTransfer messages. Each Board is kept in
 * a map keyed by the UUID that every message starts with. make reads a title, position, yaw and
 * column name/width pairs, builds the Board and adds it to the world context; remove takes it out
 * of both. The other handlers look the board up first and do nothing for an unknown UUID, so make
 * must run for a UUID before any update for it has effect.
 */
package ru.oblavan.wada.board;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import ru.oblavan.enginex.renderer.contexts.WorldContext;
import ru.oblavan.enginex.util.ModTransfer;
import ru.oblavan.enginex.util.V3;
import ru.oblavan.wada.AbstractModule;

public class BoardManager extends AbstractModule {

    private final HashMap<UUID, Board> boards = new HashMap<>();

    @Override
    public final void unload() {
    }

    /**
     * Reads in a fixed order: UUID, title, x, y, z, yaw, then alternating column name and width
     * until the message runs out.
     */
    public final void make(ModTransfer data) {
        UUID uuid = data.readUUID();
        String title = data.readString();
        double x = data.readDouble();
        double y = data.readDouble();
        double z = data.readDouble();
        double yaw = data.readDouble();
        List<String> columns = new ArrayList<>();
        List<Double> columnsSize = new ArrayList<>();
        while (data.isReadable()) {
            columns.add(data.readString());
            columnsSize.add(data.readDouble());
        }
        Board board = new Board(
                new V3(x, y, z),
                title,
                columns.toArray(new String[0]),
                columnsSize.toArray(new Double[0])
        );
        // Yaw becomes the board's rotation about the Y axis.
        board.getRotation().setY(yaw);
        boards.put(uuid, board);
        WorldContext.add(board);
    }

    public final void update(ModTransfer data) {
        Board board;
        UUID uuid = data.readUUID();

        if ((board = boards.getOrDefault(uuid, null)) == null) return;

        // Each row is exactly dataSize strings, so with three columns six trailing strings become
        // two rows.
        int dataSize = board.getDataSize();
        List<String[]> rowsData = new ArrayList<>();
        while (data.isReadable()) {
            String[] row = new String[dataSize];
            for (int i = 0; i < dataSize; i++) {
                row[i] = data.readString();
            }
            rowsData.add(row);
        }

        // The raw cast matches setData's raw ArrayList parameter, and rowsData is built as an
        // ArrayList, so the cast holds.
        board.setData((ArrayList) rowsData);
    }

    public final void updatePlayerData(ModTransfer data) {
        Board board;
        UUID uuid = data.readUUID();

        if ((board = boards.getOrDefault(uuid, null)) == null) return;

        // After the UUID come the player's rank, then one string per column.
        int playerIndex = data.readInt();
        String[] rowData = new String[board.getDataSize()];

        for (int i = 0; i < rowData.length; i++) {
            rowData[i] = data.readString();
        }

        board.setPlayerData(playerIndex, rowData);
    }

    public final void disablePlayerData(ModTransfer data) {
        Board board;
        UUID uuid = data.readUUID();

        if ((board = boards.getOrDefault(uuid, null)) == null) return;

        board.disablePlayerData();
    }

    public final void updateTitle(ModTransfer data) {
        Board board;
        UUID uuid = data.readUUID();

        if ((board = boards.getOrDefault(uuid, null)) == null) return;

        board.getTitleText().setValue(data.readString());
    }

    public final void remove(ModTransfer data) {
        UUID uuid = data.readUUID();

        if (!boards.containsKey(uuid)) return;

        // Removes the board from the map and from the world context together.
        WorldContext.remove(boards.remove(uuid));
    }

}
