import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that also plans enemy moves. planTurns, planFallback and planSingle each pick a target
 * cell next to a piece or enemy, store it in startColumn/startRow, and start a move toward it.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public GameCanvas2       game;
    public Font              font;
    public DataPack          subMenu;

    int boardOriginY, cellSize;

    /**
     * Indexed [column][row], as the neighbour checks in planTurns read it.
     */
    static int terrainMap[][];
    static int boardFlags[][];

    Image tileImages[];
    Image[] frames;

    /**
     * boardWidth bounds column indices and boardHeight bounds row indices in the search windows.
     */
    static int boardWidth,
                boardHeight,
                    cellWidth;

    int     cursorRow,
                frameTable[][][];

    Vector   pieces;

    Vector  enemies;

    int moveSlot;

    int     cycle;

    int enemyCount,
            cmdHeight;

    Vector enemies2;

    /**
     * Picks a target cell for w next to a frozen piece (tick 1) or an enemies2 tile (tick 2). Some
     * cases hand over to planFallback. Returns w itself.
     */
    public final Walker planTurns(Walker w, int tidx) {

        // Walkers that are not frozen are returned unchanged.
        if (w.frozen) {
            // For tick values other than 1 and 2, startColumn/startRow are not cleared. A target
            // left from an earlier call is then planned again at the end.
            if (w.tick == 1) {
                for (int c = 0; c < pieces.size(); ++c) {

                    Walker pc;

                    if ((pc = (Walker) pieces.elementAt(c)).frozen) {
                        if (pieces.size() > 1) {
                            // A piece already marked wrapY is passed over while any other frozen
                            // piece lacks wrapY. Once every frozen piece has it, planning goes to
                            // planFallback.
                            if (pc.wrapY) {
                                boolean skip2 = false;
                                for (int i = 0; i < pieces.size(); ++i) {
                                    Walker pc2;
                                    if ((pc2 = (Walker) pieces.elementAt(i)).frozen && !pc2.wrapY) {
                                        skip2 = true;
                                        break;
                                    }
                                }
                                if (skip2) {
                                    continue;
                                }
                                // planFallback returns the Walker it was given, so planned is w.
                                Walker planned = planFallback(w, tidx);
                                planned.wrapY = true;
                                return planned;
                            }

                            // Clearing here, once per frozen piece, means the surviving target
                            // comes from the last frozen piece searched. A cell found for an
                            // earlier piece is discarded. (0,0) doubles as "nothing found", so
                            // that cell is never chosen.
                            w.startColumn = 0;
                            w.startRow = 0;

                            int sr, er, ec, ys;

                            // Window of columns column-2..column+2 and rows row-1..row+1, clamped
                            // to the board. Example: piece at column 5, row 3 gives columns 3..7
                            // and rows 2..4.
                            ys = pc.column > 2 ? pc.column - 2 : 0;
                            ec = pc.row > 1 ? pc.row - 1 : 0;
                            sr = pc.column < boardWidth - 2 ? pc.column + 2 : boardWidth;
                            er = pc.row < boardHeight - 1 ? pc.row + 1 : boardHeight;

                            // take the first open cell around the piece that no other enemy holds or targets
                            for (int c2 = ys; c2 <= sr; ++c2) {
                                for (int c3 = ec; c3 <= er; ++c3) {
                                    if ((c2 == pc.column && c3 == pc.row) || !isOpen(c2, c3)) {
                                        continue;
                                    }
                                    // Corner cells of the window are never candidates. For the
                                    // column 5, row 3 example these are (3,2), (7,4), (3,4) and
                                    // (7,2).
                                    if ((c2 == ys && c3 == ec) || (c2 == sr && c3 == er) || (c2 == ys && c3 == er) || (c2 == sr && c3 == ec)) {
                                        continue;
                                    }
                                    // Column parity drops one edge row, except in the piece's own
                                    // column. For odd column 5 this leaves (3,3), (4,3), (4,4),
                                    // (5,2), (5,4), (6,3), (6,4) and (7,3). These are the same
                                    // eight cells the terrain check below reads.
                                    if (pc.column % 2 == 0) {
                                        if (c3 == er && c2 != pc.column) {
                                            continue;
                                        }
                                    } else if (c3 == ec && c2 != pc.column) {
                                        continue;
                                    }

                                    // With an empty enemies list this loop never runs, so no cell
                                    // is taken for this piece.
                                    for (int c4 = 0; c4 < enemies.size(); ++c4) {

                                        Walker opfor = (Walker) enemies.elementAt(c4);

                                        if (enemies.size() > 1) {
                                            if (tidx == c4) {
                                                continue;
                                            }
                                            if ((c2 == opfor.column && c3 == opfor.row) ||
                                                    (c2 == opfor.startColumn && c3 == opfor.startRow)) {
                                                continue;
                                            }
                                            // A cell is stored only while the target is still
                                            // (0,0). The first qualifying cell in column-then-row
                                            // order wins, and later cells are ignored.
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = c2;
                                                w.startRow = c3;
                                                break;
                                            }
                                        } else {
                                            // With a single enemy, the cell is taken without
                                            // comparing it to that enemy's position or target.
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = c2;
                                                w.startRow = c3;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Only one piece: search as above, then check whether the piece is
                            // boxed in.
                            w.startColumn = 0;
                            w.startRow = 0;

                            int sr, er, ec, ys;

                            ys = pc.column > 2 ? pc.column - 2 : 0;
                            ec = pc.row > 1 ? pc.row - 1 : 0;
                            sr = pc.column < boardWidth - 2 ? pc.column + 2 : boardWidth;
                            er = pc.row < boardHeight - 1 ? pc.row + 1 : boardHeight;

                            for (int c2 = ys; c2 <= sr; ++c2) {
                                for (int c3 = ec; c3 <= er; ++c3) {
                                    if ((c2 == pc.column && c3 == pc.row) || isOpen(c2, c3) == false) {
                                        continue;
                                    }
                                    if ((c2 == ys && c3 == ec) || (c2 == sr && c3 == er) || (c2 == ys && c3 == er) || (c2 == sr && c3 == ec)) {
                                        continue;
                                    }
                                    if (pc.column % 2 == 0) {
                                        if (c3 == er && c2 != pc.column) {
                                            continue;
                                        }
                                    } else if (c3 == ec && c2 != pc.column) {
                                        continue;
                                    }

                                    for (int c4 = 0; c4 < enemies.size(); ++c4) {

                                        Walker opfor = (Walker) enemies.elementAt(c4);

                                        if (enemies.size() > 1) {
                                            if (tidx == c4) {
                                                continue;
                                            }
                                            if ((c2 == opfor.column && c3 == opfor.row) ||
                                                    (c2 == opfor.startColumn && c3 == opfor.startRow)) {
                                                continue;
                                            }
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = c2;
                                                w.startRow = c3;
                                                break;
                                            }
                                        } else {
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = c2;
                                                w.startRow = c3;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // all neighbouring cells of the piece are of terrain type 1
                            if (pc.column % 2 == 0) {
                                // These reads are unclamped. The piece must be at least two
                                // columns and one row inside terrainMap.
                                if (terrainMap[pc.column - 1][pc.row] == 1 &&
                                        terrainMap[pc.column + 1][pc.row - 1] == 1 &&
                                        terrainMap[pc.column - 1][pc.row - 1] == 1 &&
                                        terrainMap[pc.column + 1][pc.row] == 1 &&
                                        terrainMap[pc.column + 2][pc.row] == 1 &&
                                        terrainMap[pc.column - 2][pc.row] == 1 &&
                                        terrainMap[pc.column][pc.row + 1] == 1 &&
                                        terrainMap[pc.column][pc.row - 1] == 1) {
                                    // Returns only if w is not dirty after the fallback plan.
                                    // Otherwise control falls through to the final planning step
                                    // with whatever target w now holds.
                                    if ((w = planFallback(w, tidx)).dirty == false) {
                                        w.wrapY = true;
                                        pc.wrapY = true;
                                        return w;
                                    }
                                }
                            } else {

                                if (terrainMap[pc.column - 1][pc.row + 1] == 1 &&
                                        terrainMap[pc.column + 1][pc.row] == 1 &&
                                        terrainMap[pc.column - 1][pc.row] == 1 &&
                                        terrainMap[pc.column + 1][pc.row + 1] == 1 &&
                                        terrainMap[pc.column + 2][pc.row] == 1 &&
                                        terrainMap[pc.column - 2][pc.row] == 1 &&
                                        terrainMap[pc.column][pc.row + 1] == 1 &&
                                        terrainMap[pc.column][pc.row - 1] == 1) {
                                    // Here dirty is tested before planFallback runs. A dirty w
                                    // keeps the target found by the search above.
                                    if (w.dirty == false) {
                                        Walker planned = planFallback(w, tidx);
                                        planned.wrapY = true;
                                        pc.wrapY = true;
                                        return planned;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (w.tick == 2) {
                // Same search as tick 1, but around Tile entries of enemies2, with active in the
                // role of wrapY.
                for (int c = 0; c < enemies2.size(); ++c) {

                    // Tile.row is used as the column index and Tile.col as the row index, matching
                    // terrainMap[column][row].
                    Tile pc = (Tile) enemies2.elementAt(c);

                    if (enemies2.size() > 1) {
                        // An active tile is passed over while any tile is inactive. Once all tiles
                        // are active, planning goes to planFallback.
                        if (pc.active) {
                            boolean skip2 = false;
                            for (int i = 0; i < enemies2.size(); ++i) {
                                Tile pc2;
                                if ((pc2 = (Tile) enemies2.elementAt(i)).active == false) {
                                    skip2 = true;
                                    break;
                                }
                            }
                            if (skip2) {
                                continue;
                            }
                            Walker planned = planFallback(w, tidx);
                            planned.wrapY = true;
                            return planned;
                        }

                        // As with pieces, each tile clears the target, so only the last tile's
                        // search result survives.
                        w.startColumn = 0;
                        w.startRow = 0;

                        int sr, er, ec, ys;

                        // Example: tile with row 4, col 2 gives columns 2..6 and rows 1..3.
                        ys = pc.row > 2 ? pc.row - 2 : 0;
                        ec = pc.col > 1 ? pc.col - 1 : 0;
                        sr = pc.row < boardWidth - 2 ? pc.row + 2 : boardWidth;
                        er = pc.col < boardHeight - 1 ? pc.col + 1 : boardHeight;

                        for (int c2 = ys; c2 <= sr; ++c2) {
                            for (int c3 = ec; c3 <= er; ++c3) {
                                if ((c2 == pc.row && c3 == pc.col) || isOpen(c2, c3) == false) {
                                    continue;
                                }
                                if ((c2 == ys && c3 == ec) || (c2 == sr && c3 == er) || (c2 == ys && c3 == er) || (c2 == sr && c3 == ec)) {
                                    continue;
                                }
                                if (pc.row % 2 == 0) {
                                    if (c3 == er && c2 != pc.row) {
                                        continue;
                                    }
                                } else if (c3 == ec && c2 != pc.row) {
                                    continue;
                                }

                                for (int c4 = 0; c4 < enemies.size(); ++c4) {
                                    Walker opfor = (Walker) enemies.elementAt(c4);
                                    if (enemies.size() > 1) {
                                        if (tidx == c4) {
                                            continue;
                                        }
                                        if ((c2 == opfor.column && c3 == opfor.row) ||
                                                (c2 == opfor.startColumn && c3 == opfor.startRow)) {
                                            continue;
                                        }
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = c2;
                                            w.startRow = c3;
                                            break;
                                        }
                                    } else {
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = c2;
                                            w.startRow = c3;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        w.startColumn = 0;
                        w.startRow = 0;

                        int sr, er, ec, ys;

                        ys = pc.row > 2 ? pc.row - 2 : 0;
                        ec = pc.col > 1 ? pc.col - 1 : 0;
                        sr = pc.row < boardWidth - 2 ? pc.row + 2 : boardWidth;
                        er = pc.col < boardHeight - 1 ? pc.col + 1 : boardHeight;

                        for (int c2 = ys; c2 <= sr; ++c2) {
                            for (int c3 = ec; c3 <= er; ++c3) {
                                if ((c2 == pc.row && c3 == pc.col) || isOpen(c2, c3) == false) {
                                    continue;
                                }
                                if ((c2 == ys && c3 == ec) || (c2 == sr && c3 == er) || (c2 == ys && c3 == er) || (c2 == sr && c3 == ec)) {
                                    continue;
                                }
                                if (pc.row % 2 == 0) {
                                    if (c3 == er && c2 != pc.row) {
                                        continue;
                                    }
                                } else if (c3 == ec && c2 != pc.row) {
                                    continue;
                                }

                                for (int c4 = 0; c4 < enemies.size(); ++c4) {
                                    Walker opfor = (Walker) enemies.elementAt(c4);
                                    if (enemies.size() > 1) {
                                        if (tidx == c4) {
                                            continue;
                                        }
                                        if ((c2 == opfor.column && c3 == opfor.row) ||
                                                (c2 == opfor.startColumn && c3 == opfor.startRow)) {
                                            continue;
                                        }
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = c2;
                                            w.startRow = c3;
                                            break;
                                        }
                                    } else {
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = c2;
                                            w.startRow = c3;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Unclamped reads: the tile must be at least two columns and one row
                        // inside terrainMap.
                        if (pc.row % 2 == 0) {
                            if (terrainMap[pc.row - 1][pc.col] == 1 &&
                                    terrainMap[pc.row + 1][pc.col - 1] == 1 &&
                                    terrainMap[pc.row - 1][pc.col - 1] == 1 &&
                                    terrainMap[pc.row + 1][pc.col] == 1 &&
                                    terrainMap[pc.row + 2][pc.col] == 1 &&
                                    terrainMap[pc.row - 2][pc.col] == 1 &&
                                    terrainMap[pc.row][pc.col + 1] == 1 &&
                                    terrainMap[pc.row][pc.col - 1] == 1) {
                                if ((w = planFallback(w, tidx)).dirty == false) {
                                    w.wrapY = true;
                                    // Marks the tile, so later calls with several tiles see it in
                                    // the all-active check above.
                                    pc.active = true;
                                    return w;
                                }
                            }
                        } else {

                            if (terrainMap[pc.row - 1][pc.col + 1] == 1 &&
                                    terrainMap[pc.row + 1][pc.col] == 1 &&
                                    terrainMap[pc.row - 1][pc.col] == 1 &&
                                    terrainMap[pc.row + 1][pc.col + 1] == 1 &&
                                    terrainMap[pc.row + 2][pc.col] == 1 &&
                                    terrainMap[pc.row - 2][pc.col] == 1 &&
                                    terrainMap[pc.row][pc.col + 1] == 1 &&
                                    terrainMap[pc.row][pc.col - 1] == 1) {
                                if (w.dirty == false) {
                                    Walker planned = planFallback(w, tidx);
                                    planned.wrapY = true;
                                    pc.active = true;
                                    return planned;
                                }
                            }
                        }
                    }
                }
            }

            // (0,0) means no target, so nothing is planned. targetIndex takes the column and
            // moveCounter the row.
            if (w.startColumn != 0 || w.startRow != 0) {
                w.targetIndex = w.startColumn;
                w.moveCounter = w.startRow;
                recalcMoves(w.targetIndex, w.moveCounter, tidx);
                // w only starts moving when its queue holds steps after recalcMoves.
                if (w.queue.isEmpty() == false) {
                    w.moving = true;
                    w.wrapX = true;
                }

            }
        }

        return w;
    }

    /**
     * Picks a cell next to some other dirty enemy, using the first enemy that yields one. Acts
     * only on frozen walkers and returns w itself.
     */
    public final Walker planFallback(Walker w, int tidx) {

        if (w.frozen) {
            // stop at the first cell found next to any dirty enemy
            search:
            for (int c = 0; c < enemies.size(); ++c) {

                Walker opfor;

                // Entry tidx and enemies that are not dirty are never searched around.
                if (tidx == c || (opfor = (Walker) enemies.elementAt(c)).dirty == false) {
                    continue;
                }

                // Cleared only once a dirty enemy is found. If no other enemy is dirty,
                // startColumn/startRow keep the values they came in with, and that earlier target
                // is planned below.
                w.startColumn = 0;
                w.startRow = 0;

                int sr, er, ec, ys;

                ys = opfor.column > 2 ? opfor.column - 2 : 0;
                ec = opfor.row > 1 ? opfor.row - 1 : 0;
                sr = opfor.column < boardWidth - 2 ? opfor.column + 2 : boardWidth;
                // row + 2 - 1 is row + 1, so the window matches the one in planTurns.
                er = opfor.row < boardHeight - 1 ? opfor.row + 2 - 1 : boardHeight;

                for (int c2 = ys; c2 <= sr; ++c2) {
                    for (int c3 = ec; c3 <= er; ++c3) {
                        if ((c2 == opfor.column && c3 == opfor.row) || !isOpen(c2, c3)) {
                            continue;
                        }
                        // The dirty enemy's own target cell is excluded as well as its position
                        // and the window corners.
                        if ((c2 == opfor.startColumn && c3 == opfor.startRow) ||
                                (c2 == ys && c3 == ec) || (c2 == sr && c3 == er) || (c2 == ys && c3 == er) ||
                                (c2 == sr && c3 == ec)) {
                            continue;
                        }
                        if (opfor.column % 2 == 0) {
                            if (c3 == er && c2 != opfor.column) {
                                continue;
                            }
                        } else if (c3 == ec && c2 != opfor.column) {
                            continue;
                        }

                        // Entry tidx is skipped. With only tidx and one other enemy, the
                        // comparison runs against that one enemy.
                        for (int c4 = 0; c4 < enemies.size(); ++c4) {
                            Walker pc = (Walker) enemies.elementAt(c4);
                            if (tidx == c4) {
                                continue;
                            }
                            if ((c2 == pc.column && c3 == pc.row) || (c2 == pc.startColumn && c3 == pc.startRow)) {
                                continue;
                            }
                            if (w.startColumn == 0 && w.startRow == 0) {
                                w.startColumn = c2;
                                w.startRow = c3;
                                // Leaves every loop at the first cell found. If a dirty enemy
                                // yields nothing, the search moves on to the next dirty enemy.
                                break search;
                            }
                        }
                    }
                }
            }

            if (w.startColumn != 0 || w.startRow != 0) {
                w.targetIndex = w.startColumn;
                w.moveCounter = w.startRow;
                recalcMoves(w.targetIndex, w.moveCounter, tidx);
                if (w.queue.isEmpty() == false) {
                    w.moving = true;
                    w.wrapX = true;
                }
            }
        }

        return w;
    }

    /**
     * Picks a cell next to the piece at idx, using the same window, corner and parity rules as
     * planTurns. Frozen state is not checked here.
     */
    public final Walker planSingle(Walker w, int tidx, int idx) {
        // idx must be a valid index into pieces.
        Walker pc = (Walker) pieces.elementAt(idx);
        w.startColumn = 0;
        w.startRow = 0;

        int sr, er, ec, ys;

        ys = pc.column > 2 ? pc.column - 2 : 0;
        ec = pc.row > 1 ? pc.row - 1 : 0;
        sr = pc.column < boardWidth - 2 ? pc.column + 2 : boardWidth;
        er = pc.row < boardHeight - 1 ? pc.row + 1 : boardHeight;

        for (int c2 = ys; c2 <= sr; ++c2) {
            for (int c3 = ec; c3 <= er; ++c3) {
                if ((c2 == pc.column && c3 == pc.row) || !isOpen(c2, c3)) {
                    continue;
                }
                if ((c2 == ys && c3 == ec) || (c2 == sr && c3 == er) || (c2 == ys && c3 == er) || (c2 == sr && c3 == ec)) {
                    continue;
                }
                if (pc.column % 2 == 0) {
                    if (c3 == er && c2 != pc.column) {
                        continue;
                    }
                } else if (c3 == ec && c2 != pc.column) {
                    continue;
                }

                for (int c4 = 0; c4 < enemies.size(); ++c4) {

                    Walker opfor = (Walker) enemies.elementAt(c4);

                    if (enemies.size() > 1) {
                        if (tidx == c4) {
                            continue;
                        }
                        if ((c2 == opfor.column && c3 == opfor.row) ||
                                (c2 == opfor.startColumn && c3 == opfor.startRow)) {
                            continue;
                        }
                        // First qualifying cell wins, because a cell is stored only while the
                        // target is still (0,0).
                        if (w.startColumn == 0 && w.startRow == 0) {
                            w.startColumn = c2;
                            w.startRow = c3;
                            break;
                        }
                    } else {
                        if (w.startColumn == 0 && w.startRow == 0) {
                            w.startColumn = c2;
                            w.startRow = c3;
                            break;
                        }
                    }
                }
            }
        }

        // A target left at (0,0) plans no move, and w is returned with startColumn/startRow
        // cleared.
        if (w.startColumn != 0 || w.startRow != 0) {
            w.targetIndex = w.startColumn;
            w.moveCounter = w.startRow;
            recalcMoves(w.targetIndex, w.moveCounter, tidx);
            if (w.queue.isEmpty() == false) {
                w.moving = true;
                w.wrapX = true;
            }

        }
        return w;
    }
}
