import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * The neighbour searches share activeOffsets and write into the Walker they are given, so they
 * must not run at the same time on one canvas.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public Font font;

    public GameCanvas2 game;

    public DataPack subMenu;

    int boardOriginY, cellSize;

    /**
     * Indexed with the same [first][second] coordinates the searches use. A value of 1 marks a
     * cell a walker is never moved to.
     */
    static int[][] terrainMap;

    static int[][] boardFlags;

    Image[] tileImages, frames;

    static int boardWidth, boardHeight, cellWidth;

    int cursorRow, frameCounter;

    int[][][] frameTable;

    /**
     * Walkers whose neighbours findMove searches. findPlacement also treats their start cells as
     * taken.
     */
    Vector pieces;

    Image backImage;

    /**
     * Walkers checked for occupancy; a locked one standing on a candidate cell blocks it.
     */
    Vector enemies;

    int moveSlot, foodAmount;

    int[][] activeOffsets, dirOffsetsB, dirOffsetsC, dirOffsetsD, dirOffsetsE,
            dirOffsetsF, dirOffsetsG, dirOffsetsH, dirOffsetsI, dirOffsetsJ,
            dirOffsetsK, dirOffsetsL, dirOffsetsM, dirOffsetsN, dirOffsetsO,
            dirOffsetsP, dirOffsetsQ;

    boolean[] enabledFlags;

    /**
     * Tiles searched by findEnemyMove and findPlacement. Their kind decides which placement phase
     * considers them.
     */
    Vector enemies2;

    /**
     * Picks the first usable neighbour cell of the piece at pieceIndex in pieces and stores it in
     * walker.startColumn/startRow. The pair (0,0) is the nothing-found marker, so a real cell at
     * (0,0) is never reported. The entry of enemies at skipIndex is ignored in the occupancy
     * check, and skipIndex is also passed on to recalcMoves.
     */
    public final Walker findMove(Walker walker, int skipIndex, int pieceIndex) {
        Walker piece = (Walker) pieces.elementAt(pieceIndex);
        // Both coordinates must be cleared here. The scan leaves them untouched when every
        // candidate is rejected, and the test after the scan relies on that.
        walker.startColumn = 0;
        walker.startRow = 0;
        int k;
        // Order the neighbour offsets by preference for the walker's direction;
        // even and odd columns use different offset tables.
        if (walker.frozen) {
            // The ordering is rebuilt only for a frozen walker. Otherwise activeOffsets keeps the
            // order left by the previous call on this canvas, whichever walker that was for.
            // Direction values outside 1 to 12 also leave the old order in place. Each branch
            // fills eight blocks of six entries (0-5, 6-11, up to 42-47), so activeOffsets needs
            // at least 48 slots and every source table at least six.
            if (walker.direction == 1) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsJ[k];
                        activeOffsets[k + 6] = dirOffsetsN[k];
                        activeOffsets[k + 12] = dirOffsetsP[k];
                        activeOffsets[k + 18] = dirOffsetsL[k];
                        activeOffsets[k + 24] = dirOffsetsM[k];
                        activeOffsets[k + 30] = dirOffsetsO[k];
                        activeOffsets[k + 36] = dirOffsetsQ[k];
                        activeOffsets[k + 42] = dirOffsetsK[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsB[k];
                        activeOffsets[k + 6] = dirOffsetsF[k];
                        activeOffsets[k + 12] = dirOffsetsH[k];
                        activeOffsets[k + 18] = dirOffsetsD[k];
                        activeOffsets[k + 24] = dirOffsetsE[k];
                        activeOffsets[k + 30] = dirOffsetsG[k];
                        activeOffsets[k + 36] = dirOffsetsI[k];
                        activeOffsets[k + 42] = dirOffsetsC[k];
                    }
                }
            }
            else if (walker.direction == 3) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsK[k];
                        activeOffsets[k + 6] = dirOffsetsO[k];
                        activeOffsets[k + 12] = dirOffsetsQ[k];
                        activeOffsets[k + 18] = dirOffsetsL[k];
                        activeOffsets[k + 24] = dirOffsetsM[k];
                        activeOffsets[k + 30] = dirOffsetsN[k];
                        activeOffsets[k + 36] = dirOffsetsP[k];
                        activeOffsets[k + 42] = dirOffsetsJ[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsC[k];
                        activeOffsets[k + 6] = dirOffsetsG[k];
                        activeOffsets[k + 12] = dirOffsetsI[k];
                        activeOffsets[k + 18] = dirOffsetsD[k];
                        activeOffsets[k + 24] = dirOffsetsE[k];
                        activeOffsets[k + 30] = dirOffsetsF[k];
                        activeOffsets[k + 36] = dirOffsetsH[k];
                        activeOffsets[k + 42] = dirOffsetsB[k];
                    }
                }
            }
            else if (walker.direction == 2) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsL[k];
                        activeOffsets[k + 6] = dirOffsetsN[k];
                        activeOffsets[k + 12] = dirOffsetsO[k];
                        activeOffsets[k + 18] = dirOffsetsJ[k];
                        activeOffsets[k + 24] = dirOffsetsK[k];
                        activeOffsets[k + 30] = dirOffsetsP[k];
                        activeOffsets[k + 36] = dirOffsetsQ[k];
                        activeOffsets[k + 42] = dirOffsetsM[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsD[k];
                        activeOffsets[k + 6] = dirOffsetsF[k];
                        activeOffsets[k + 12] = dirOffsetsG[k];
                        activeOffsets[k + 18] = dirOffsetsB[k];
                        activeOffsets[k + 24] = dirOffsetsC[k];
                        activeOffsets[k + 30] = dirOffsetsH[k];
                        activeOffsets[k + 36] = dirOffsetsI[k];
                        activeOffsets[k + 42] = dirOffsetsE[k];
                    }
                }
            }
            else if (walker.direction == 4) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsM[k];
                        activeOffsets[k + 6] = dirOffsetsP[k];
                        activeOffsets[k + 12] = dirOffsetsQ[k];
                        activeOffsets[k + 18] = dirOffsetsJ[k];
                        activeOffsets[k + 24] = dirOffsetsK[k];
                        activeOffsets[k + 30] = dirOffsetsN[k];
                        activeOffsets[k + 36] = dirOffsetsO[k];
                        activeOffsets[k + 42] = dirOffsetsL[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsE[k];
                        activeOffsets[k + 6] = dirOffsetsH[k];
                        activeOffsets[k + 12] = dirOffsetsI[k];
                        activeOffsets[k + 18] = dirOffsetsB[k];
                        activeOffsets[k + 24] = dirOffsetsC[k];
                        activeOffsets[k + 30] = dirOffsetsF[k];
                        activeOffsets[k + 36] = dirOffsetsG[k];
                        activeOffsets[k + 42] = dirOffsetsD[k];
                    }
                }
            }
            else if (walker.direction == 9 || walker.direction == 5) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsN[k];
                        activeOffsets[k + 6] = dirOffsetsJ[k];
                        activeOffsets[k + 12] = dirOffsetsL[k];
                        activeOffsets[k + 18] = dirOffsetsO[k];
                        activeOffsets[k + 24] = dirOffsetsP[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsM[k];
                        activeOffsets[k + 42] = dirOffsetsQ[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsF[k];
                        activeOffsets[k + 6] = dirOffsetsB[k];
                        activeOffsets[k + 12] = dirOffsetsD[k];
                        activeOffsets[k + 18] = dirOffsetsG[k];
                        activeOffsets[k + 24] = dirOffsetsH[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsE[k];
                        activeOffsets[k + 42] = dirOffsetsI[k];
                    }
                }
            }
            else if (walker.direction == 12 || walker.direction == 8) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsP[k];
                        activeOffsets[k + 6] = dirOffsetsJ[k];
                        activeOffsets[k + 12] = dirOffsetsM[k];
                        activeOffsets[k + 18] = dirOffsetsN[k];
                        activeOffsets[k + 24] = dirOffsetsQ[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsL[k];
                        activeOffsets[k + 42] = dirOffsetsO[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsH[k];
                        activeOffsets[k + 6] = dirOffsetsB[k];
                        activeOffsets[k + 12] = dirOffsetsE[k];
                        activeOffsets[k + 18] = dirOffsetsF[k];
                        activeOffsets[k + 24] = dirOffsetsI[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsD[k];
                        activeOffsets[k + 42] = dirOffsetsG[k];
                    }
                }
            }
            else if (walker.direction == 10 || walker.direction == 6) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsO[k];
                        activeOffsets[k + 6] = dirOffsetsK[k];
                        activeOffsets[k + 12] = dirOffsetsL[k];
                        activeOffsets[k + 18] = dirOffsetsN[k];
                        activeOffsets[k + 24] = dirOffsetsQ[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsL[k];
                        activeOffsets[k + 42] = dirOffsetsP[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsG[k];
                        activeOffsets[k + 6] = dirOffsetsC[k];
                        activeOffsets[k + 12] = dirOffsetsD[k];
                        activeOffsets[k + 18] = dirOffsetsF[k];
                        activeOffsets[k + 24] = dirOffsetsI[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsD[k];
                        activeOffsets[k + 42] = dirOffsetsH[k];
                    }
                }
            }
            else if (walker.direction == 11 || walker.direction == 7) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsQ[k];
                        activeOffsets[k + 6] = dirOffsetsK[k];
                        activeOffsets[k + 12] = dirOffsetsM[k];
                        activeOffsets[k + 18] = dirOffsetsP[k];
                        activeOffsets[k + 24] = dirOffsetsO[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsL[k];
                        activeOffsets[k + 42] = dirOffsetsN[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsI[k];
                        activeOffsets[k + 6] = dirOffsetsC[k];
                        activeOffsets[k + 12] = dirOffsetsE[k];
                        activeOffsets[k + 18] = dirOffsetsH[k];
                        activeOffsets[k + 24] = dirOffsetsG[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsD[k];
                        activeOffsets[k + 42] = dirOffsetsF[k];
                    }
                }
            }
        }
        // Each offset is {rowDelta, columnDelta}. Element 1 is added to the first index of
        // terrainMap and element 0 to the second. The sums are not range-checked, so the piece
        // must sit far enough inside the map that every offset stays in bounds, or this throws
        // ArrayIndexOutOfBoundsException. A terrain value of 1 rejects the candidate outright.
        for (k = 0; k < activeOffsets.length; k++) {
            if (terrainMap[piece.column + activeOffsets[k][1]][piece.row
                    + activeOffsets[k][0]] == 1) {
                continue;
            }
            boolean blocked = false;
            // Only the first enemy standing on the candidate cell is consulted. A locked one
            // rejects the cell; an unlocked one ends the check and leaves the cell usable. When
            // enemies holds at most one walker, no cell is ever rejected here.
            for (int j = 0; j < enemies.size(); j++) {
                Walker other = (Walker) enemies.elementAt(j);
                if (enemies.size() <= 1 || skipIndex == j
                        || (piece.startColumn + activeOffsets[k][1] != other.column ||
                            piece.startRow + activeOffsets[k][0] != other.row)) {
                    continue;
                }
                if (other.locked) {
                    blocked = true;
                }
                break;
            }
            // Offsets are tried in activeOffsets order and the first accepted one wins, so the
            // earlier blocks carry the stronger preference.
            if (!blocked) {
                walker.startColumn = piece.column + activeOffsets[k][1];
                walker.startRow = piece.row + activeOffsets[k][0];
                break;
            }
        }
        // targetIndex and moveCounter receive copies of the chosen column and row. moving and
        // wrapX are raised only if the walker's queue has entries after recalcMoves runs. active
        // is raised whenever a cell was found, even if the queue is empty.
        if (walker.startColumn != 0 || walker.startRow != 0) {
            walker.targetIndex = walker.startColumn;
            walker.moveCounter = walker.startRow;
            recalcMoves(walker.startColumn, walker.startRow, skipIndex);
            if (!walker.queue.isEmpty()) {
                walker.moving = true;
                walker.wrapX = true;
            }
            walker.active = true;
        }
        return walker;
    }

    /**
     * Same search as findMove, but centred on the Tile at tileIndex in enemies2. tile.row takes
     * the place of the piece's column: it drives the parity test and is the base for the first
     * terrainMap index. tile.col takes the place of the piece's row. The chosen cell is stored in
     * startColumn/startRow in that same order.
     */
    public final Walker findEnemyMove(Walker walker, int skipIndex, int tileIndex) {
        Tile tile = (Tile) enemies2.elementAt(tileIndex);
        walker.startColumn = 0;
        walker.startRow = 0;
        int k;
        // Same direction-dependent offset ordering as findMove, around a tile.
        if (walker.frozen) {
            if (walker.direction == 1) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsJ[k];
                        activeOffsets[k + 6] = dirOffsetsN[k];
                        activeOffsets[k + 12] = dirOffsetsP[k];
                        activeOffsets[k + 18] = dirOffsetsL[k];
                        activeOffsets[k + 24] = dirOffsetsM[k];
                        activeOffsets[k + 30] = dirOffsetsO[k];
                        activeOffsets[k + 36] = dirOffsetsQ[k];
                        activeOffsets[k + 42] = dirOffsetsK[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsB[k];
                        activeOffsets[k + 6] = dirOffsetsF[k];
                        activeOffsets[k + 12] = dirOffsetsH[k];
                        activeOffsets[k + 18] = dirOffsetsD[k];
                        activeOffsets[k + 24] = dirOffsetsE[k];
                        activeOffsets[k + 30] = dirOffsetsG[k];
                        activeOffsets[k + 36] = dirOffsetsI[k];
                        activeOffsets[k + 42] = dirOffsetsC[k];
                    }
                }
            }
            else if (walker.direction == 3) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsK[k];
                        activeOffsets[k + 6] = dirOffsetsO[k];
                        activeOffsets[k + 12] = dirOffsetsQ[k];
                        activeOffsets[k + 18] = dirOffsetsL[k];
                        activeOffsets[k + 24] = dirOffsetsM[k];
                        activeOffsets[k + 30] = dirOffsetsN[k];
                        activeOffsets[k + 36] = dirOffsetsP[k];
                        activeOffsets[k + 42] = dirOffsetsJ[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsC[k];
                        activeOffsets[k + 6] = dirOffsetsG[k];
                        activeOffsets[k + 12] = dirOffsetsI[k];
                        activeOffsets[k + 18] = dirOffsetsD[k];
                        activeOffsets[k + 24] = dirOffsetsE[k];
                        activeOffsets[k + 30] = dirOffsetsF[k];
                        activeOffsets[k + 36] = dirOffsetsH[k];
                        activeOffsets[k + 42] = dirOffsetsB[k];
                    }
                }
            }
            else if (walker.direction == 2) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsL[k];
                        activeOffsets[k + 6] = dirOffsetsN[k];
                        activeOffsets[k + 12] = dirOffsetsO[k];
                        activeOffsets[k + 18] = dirOffsetsJ[k];
                        activeOffsets[k + 24] = dirOffsetsK[k];
                        activeOffsets[k + 30] = dirOffsetsP[k];
                        activeOffsets[k + 36] = dirOffsetsQ[k];
                        activeOffsets[k + 42] = dirOffsetsM[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsD[k];
                        activeOffsets[k + 6] = dirOffsetsF[k];
                        activeOffsets[k + 12] = dirOffsetsG[k];
                        activeOffsets[k + 18] = dirOffsetsB[k];
                        activeOffsets[k + 24] = dirOffsetsC[k];
                        activeOffsets[k + 30] = dirOffsetsH[k];
                        activeOffsets[k + 36] = dirOffsetsI[k];
                        activeOffsets[k + 42] = dirOffsetsE[k];
                    }
                }
            }
            else if (walker.direction == 4) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsM[k];
                        activeOffsets[k + 6] = dirOffsetsP[k];
                        activeOffsets[k + 12] = dirOffsetsQ[k];
                        activeOffsets[k + 18] = dirOffsetsJ[k];
                        activeOffsets[k + 24] = dirOffsetsK[k];
                        activeOffsets[k + 30] = dirOffsetsN[k];
                        activeOffsets[k + 36] = dirOffsetsO[k];
                        activeOffsets[k + 42] = dirOffsetsL[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsE[k];
                        activeOffsets[k + 6] = dirOffsetsH[k];
                        activeOffsets[k + 12] = dirOffsetsI[k];
                        activeOffsets[k + 18] = dirOffsetsB[k];
                        activeOffsets[k + 24] = dirOffsetsC[k];
                        activeOffsets[k + 30] = dirOffsetsF[k];
                        activeOffsets[k + 36] = dirOffsetsG[k];
                        activeOffsets[k + 42] = dirOffsetsD[k];
                    }
                }
            }
            else if (walker.direction == 9 || walker.direction == 5) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsN[k];
                        activeOffsets[k + 6] = dirOffsetsJ[k];
                        activeOffsets[k + 12] = dirOffsetsL[k];
                        activeOffsets[k + 18] = dirOffsetsO[k];
                        activeOffsets[k + 24] = dirOffsetsP[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsM[k];
                        activeOffsets[k + 42] = dirOffsetsQ[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsF[k];
                        activeOffsets[k + 6] = dirOffsetsB[k];
                        activeOffsets[k + 12] = dirOffsetsD[k];
                        activeOffsets[k + 18] = dirOffsetsG[k];
                        activeOffsets[k + 24] = dirOffsetsH[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsE[k];
                        activeOffsets[k + 42] = dirOffsetsI[k];
                    }
                }
            }
            else if (walker.direction == 12 || walker.direction == 8) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsP[k];
                        activeOffsets[k + 6] = dirOffsetsJ[k];
                        activeOffsets[k + 12] = dirOffsetsM[k];
                        activeOffsets[k + 18] = dirOffsetsN[k];
                        activeOffsets[k + 24] = dirOffsetsQ[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsL[k];
                        activeOffsets[k + 42] = dirOffsetsO[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsH[k];
                        activeOffsets[k + 6] = dirOffsetsB[k];
                        activeOffsets[k + 12] = dirOffsetsE[k];
                        activeOffsets[k + 18] = dirOffsetsF[k];
                        activeOffsets[k + 24] = dirOffsetsI[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsD[k];
                        activeOffsets[k + 42] = dirOffsetsG[k];
                    }
                }
            }
            else if (walker.direction == 10 || walker.direction == 6) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsO[k];
                        activeOffsets[k + 6] = dirOffsetsK[k];
                        activeOffsets[k + 12] = dirOffsetsL[k];
                        activeOffsets[k + 18] = dirOffsetsN[k];
                        activeOffsets[k + 24] = dirOffsetsQ[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsL[k];
                        activeOffsets[k + 42] = dirOffsetsP[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsG[k];
                        activeOffsets[k + 6] = dirOffsetsC[k];
                        activeOffsets[k + 12] = dirOffsetsD[k];
                        activeOffsets[k + 18] = dirOffsetsF[k];
                        activeOffsets[k + 24] = dirOffsetsI[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsD[k];
                        activeOffsets[k + 42] = dirOffsetsH[k];
                    }
                }
            }
            else if (walker.direction == 11 || walker.direction == 7) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsQ[k];
                        activeOffsets[k + 6] = dirOffsetsK[k];
                        activeOffsets[k + 12] = dirOffsetsM[k];
                        activeOffsets[k + 18] = dirOffsetsP[k];
                        activeOffsets[k + 24] = dirOffsetsO[k];
                        activeOffsets[k + 30] = dirOffsetsK[k];
                        activeOffsets[k + 36] = dirOffsetsL[k];
                        activeOffsets[k + 42] = dirOffsetsN[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        activeOffsets[k] = dirOffsetsI[k];
                        activeOffsets[k + 6] = dirOffsetsC[k];
                        activeOffsets[k + 12] = dirOffsetsE[k];
                        activeOffsets[k + 18] = dirOffsetsH[k];
                        activeOffsets[k + 24] = dirOffsetsG[k];
                        activeOffsets[k + 30] = dirOffsetsC[k];
                        activeOffsets[k + 36] = dirOffsetsD[k];
                        activeOffsets[k + 42] = dirOffsetsF[k];
                    }
                }
            }
        }
        for (k = 0; k < activeOffsets.length; k++) {
            if (terrainMap[tile.row + activeOffsets[k][1]][tile.col
                    + activeOffsets[k][0]] == 1) {
                continue;
            }
            boolean blocked = false;
            for (int j = 0; j < enemies.size(); j++) {
                Walker other = (Walker) enemies.elementAt(j);
                if (enemies.size() <= 1 || skipIndex == j
                        || (tile.row + activeOffsets[k][1] != other.column ||
                            tile.col + activeOffsets[k][0] != other.row)) {
                    continue;
                }
                if (other.locked) {
                    blocked = true;
                }
                break;
            }
            if (!blocked) {
                walker.startColumn = tile.row + activeOffsets[k][1];
                walker.startRow = tile.col + activeOffsets[k][0];
                break;
            }
        }
        if (walker.startColumn != 0 || walker.startRow != 0) {
            walker.targetIndex = walker.startColumn;
            walker.moveCounter = walker.startRow;
            recalcMoves(walker.startColumn, walker.startRow, skipIndex);
            if (!walker.queue.isEmpty()) {
                walker.moving = true;
                walker.wrapX = true;
            }
            walker.active = true;
        }
        return walker;
    }

    /**
     * Searches the cells around every Tile of one kind for a free spot and stores the last
     * qualifying one in walker.startColumn/startRow. Phase 1 uses kind-3 tiles and needs
     * enabledFlags[3]; phase 2 uses kind-2 tiles and needs enabledFlags[2]. For any other phase,
     * or with the flag off, the coordinates are not reset, so the tail below acts on whatever
     * values the walker came in with.
     */
    public final Walker findPlacement(Walker walker, int index, int phase) {
        if (phase == 1) {
            if (enabledFlags[3]) {
                walker.startColumn = 0;
                walker.startRow = 0;
                for (int t = 0; t < enemies2.size(); t++) {
                    Tile tile;
                    if ((tile = (Tile) enemies2
                            .elementAt(t)).kind == 3) {
                        // The window spans two rows and one column on either side of the tile. It
                        // is clamped at 0 below and at boardWidth/boardHeight above, and the upper
                        // bound is inclusive, so maxRow can equal boardWidth. For example, a tile
                        // at row 5, col 3 gives rows 3-7 and cols 2-4, 15 cells in all.
                        int minRow = tile.row > 2 ? tile.row - 2 : 0;
                        int minCol = tile.col > 1 ? tile.col - 1 : 0;
                        int maxRow = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                        int maxCol = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;
                        for (int row = minRow; row <= maxRow; row++) {
                            for (int col = minCol; col <= maxCol; col++) {
                                // Besides the tile's own cell, the four corners of the window are
                                // refused, and so is one side column except on tile.row. For an
                                // even tile.row that is the maxCol column; for an odd one it is
                                // the minCol column. The corners are those of the clamped window,
                                // so near a board edge different cells drop out. For the row 5,
                                // col 3 example (odd row), 8 of the 15 cells remain: col 2 row 5,
                                // col 3 rows 3, 4, 6 and 7, and col 4 rows 4 to 6. isOpen must
                                // also pass for each of them.
                                if ((row != tile.row || col != tile.col) && isOpen(row, col) && (row != minRow || col != minCol) && (row != maxRow || col != maxCol) && (row != minRow || col != maxCol) &&                                        (row != maxRow || col != minCol) &&                                            (tile.row % 2 == 0 ? (col != maxCol || row == tile.row) : (col != minCol || row == tile.row))) {
                                    boolean idle = true;
                                    // A cell counts as free only if no walker in pieces already
                                    // holds it as startColumn/startRow. Neither this scan nor the
                                    // outer loops stop early. A later qualifying cell, even one
                                    // around a later tile, therefore overwrites an earlier one.
                                    for (int x = 0; x < pieces.size(); x++) {
                                        Walker occupied = (Walker) pieces
                                                .elementAt(x);
                                        if (row == occupied.startColumn && col == occupied.startRow) {
                                            idle = false;
                                        }
                                    }
                                    if (idle) {
                                        walker.startColumn = row;
                                        walker.startRow = col;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (phase == 2 && enabledFlags[2]) {
            // Same rules as phase 1, applied to kind-2 tiles.
            walker.startColumn = 0;
            walker.startRow = 0;
            for (int t = 0; t < enemies2.size(); t++) {
                Tile tile;
                if ((tile = (Tile) enemies2
                        .elementAt(t)).kind == 2) {
                    int minRow = tile.row > 2 ? tile.row - 2 : 0;
                    int minCol = tile.col > 1 ? tile.col - 1 : 0;
                    int maxRow = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                    int maxCol = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;
                    for (int row = minRow; row <= maxRow; row++) {
                        for (int col = minCol; col <= maxCol; col++) {
                            if ((row != tile.row || col != tile.col) && isOpen(row, col) && (row != minRow || col != minCol) && (row != maxRow || col != maxCol) && (row != minRow || col != maxCol) &&                                        (row != maxRow || col != minCol) &&                                            (tile.row % 2 == 0 ? (col != maxCol || row == tile.row) : (col != minCol || row == tile.row))) {
                                boolean idle = true;
                                for (int x = 0; x < pieces.size(); x++) {
                                    Walker occupied = (Walker) pieces
                                            .elementAt(x);
                                    if (row == occupied.startColumn && col == occupied.startRow) {
                                        idle = false;
                                    }
                                }
                                if (idle) {
                                    walker.startColumn = row;
                                    walker.startRow = col;
                                }
                            }
                        }
                    }
                }
            }
        }
        // As in the searches above, (0,0) means no cell was chosen. This tail differs from theirs:
        // it calls highlightReach with index, sets only moving (not wrapX), and never sets active.
        if (walker.startColumn != 0 || walker.startRow != 0) {
            walker.targetIndex = walker.startColumn;
            walker.moveCounter = walker.startRow;
            highlightReach(walker.startColumn, walker.startRow, index);
            if (!walker.queue.isEmpty()) {
                walker.moving = true;
            }
        }
        return walker;
    }
}
