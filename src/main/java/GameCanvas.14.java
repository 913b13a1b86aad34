import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {

  public GameCanvas2 parent;
  public Font font;
  
  public DataPack mainMenu;
  public DataPack subMenu;
  
  int boardOriginX;
  int boardOriginY;
  
  int cellSize;
  
  /**
   * Static, so shared by all instances. It is indexed [column][row], and the removal methods reset
   * a cell from 1 to 0 when its unit or tile leaves.
   */
  static int[][] terrainMap; 
  static int[][] boardFlags;
  
  Image[] tileImages;
  
  Image[] frames;
  
  static int boardWidth;
  static int boardHeight;
  static int cellWidth;
  static int cellHeight;
  
  int cursorRow;
  int cursorColumn;
  int markedCount;
  Vector pieces;
  int bombs;
  
  int moveCount;
  int[][][] targetFrames;
  Vector enemies;
  
  int pathEndY;
  int moveSlot;
  int enemyCount;
  int goldAmount;
  int foodAmount;
  int selectedIndex;
  int stoneAmount;
  int timerTicks;
  int moveType;
  int moveByEnemy;
  
  Vector unitViews;
  Vector buildingVector;
  Vector enemies2;
  Vector activeObjects;
  boolean[] armyAlive;
  Vector cellList;
  boolean isMessageShown;
  boolean enemyWon;


  // Marks each tile as visible when a piece lies within its hex-shaped range and remembers that piece's index.
  public final void assignTargets() {
    for (int targetIndex = 0; targetIndex < this.activeObjects.size(); targetIndex++) {
      Tile tile = (Tile)this.activeObjects.elementAt(targetIndex);

      // The loop breaks on the first piece in range, so the tile ends visible with offsetY holding
      // that piece's index. Otherwise the last piece leaves it invisible. With no pieces the tile
      // keeps whatever visibility it had.
      for (int pieceIndex = 0; pieceIndex < this.pieces.size(); pieceIndex++) {
        Walker piece = (Walker)this.pieces.elementAt(pieceIndex);
        int gapX;
        // Tile.row is compared with piece.column, so it holds the column here and tile.col holds
        // the row. Columns are offset by parity, so for odd column distances the allowed gap
        // (piece.row minus tile.col) differs between even and odd columns. For distances 1, 3 and
        // 5 the gap is -3..2, -2..1 and -1..0 in even columns and -2..3, -1..2 and 0..1 in odd
        // ones.
        if (tile.row % 2 == 0) {
          if (piece.column == tile.row) {
            gapX = piece.row - tile.col;
            if (Math.abs(gapX) < 4) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else {
            // Six columns away only the same row is in range, the tip of the area. In the same
            // column the gap may be -3..3, seven cells.
            if (Math.abs(piece.column - tile.row) == 6) {
              if (piece.row == tile.col) {
                tile.visible = true;
                tile.offsetY = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 5) {
              gapX = piece.row - tile.col;
              if (gapX >= -1 && gapX < 1) {
                tile.visible = true;
                tile.offsetY = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 4) {
              gapX = piece.row - tile.col;
              if (gapX >= -1 && gapX < 2) {
                tile.visible = true;
                tile.offsetY = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 3) {
              gapX = piece.row - tile.col;
              if (gapX >= -2 && gapX < 2) {
                tile.visible = true;
                tile.offsetY = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 2) {
              gapX = piece.row - tile.col;
              if (gapX >= -2 && gapX < 3) {
                tile.visible = true;
                tile.offsetY = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 1) {
              gapX = piece.row - tile.col;
              if (gapX >= -3 && gapX < 3) {
                tile.visible = true;
                tile.offsetY = pieceIndex;
                break;
              }

              tile.visible = false;
            } else {
              tile.visible = false;
            }
          }
        } else if (piece.column == tile.row) {
          gapX = piece.row - tile.col;
          if (Math.abs(gapX) < 4) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 6) {
          if (piece.row == tile.col) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 5) {
          gapX = piece.row - tile.col;
          if (gapX >= 0 && gapX < 2) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 4) {
          gapX = piece.row - tile.col;
          if (gapX >= -1 && gapX < 2) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 3) {
          gapX = piece.row - tile.col;
          if (gapX >= -1 && gapX < 3) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 2) {
          gapX = piece.row - tile.col;
          if (gapX >= -2 && gapX < 3) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 1) {
          gapX = piece.row - tile.col;
          if (gapX >= -2 && gapX < 4) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else {
          tile.visible = false;
        }
      }
    }

    // Enemy markers use the same range rules against enemy walkers. Here offsetY indexes enemies,
    // not pieces.
    for (int markerIndex = 0; markerIndex < this.enemies2.size(); markerIndex++) {
      Tile tile = (Tile)this.enemies2.elementAt(markerIndex);

      for (int pieceIndex = 0; pieceIndex < this.enemies.size(); pieceIndex++) {
        Walker enemy = (Walker)this.enemies.elementAt(pieceIndex);
        if (tile.row % 2 == 0) {
          if (enemy.column == tile.row) {
            if (Math.abs(enemy.row - tile.col) < 4) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 6) {
            if (enemy.row == tile.col) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 5) {
            if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 1) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 4) {
            if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 2) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 3) {
            if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 2) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 2) {
            if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 3) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 1) {
            if (enemy.row - tile.col >= -3 && enemy.row - tile.col < 3) {
              tile.visible = true;
              tile.offsetY = pieceIndex;
              break;
            }

            tile.visible = false;
          } else {
            tile.visible = false;
          }
        } else if (enemy.column == tile.row) {
          if (Math.abs(enemy.row - tile.col) < 4) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 6) {
          if (enemy.row == tile.col) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 5) {
          if (enemy.row - tile.col >= 0 && enemy.row - tile.col < 2) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 4) {
          if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 2) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 3) {
          if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 3) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 2) {
          if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 3) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 1) {
          if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 4) {
            tile.visible = true;
            tile.offsetY = pieceIndex;
            break;
          }

          tile.visible = false;
        } else {
          tile.visible = false;
        }
      }
    }

  }               

  /**
   * Levels 0 to 7 each lower their own counter and cut pathEndY by 1, 2, 2, 3, 3, 3, 5 or 5. Level
   * 8 changes no counter; it shows result image 1 and sets isMessageShown. Any other level only
   * frees the cell and drops the walker and view.
   */
  public final void removeEnemyUnit(Walker walker, AnimationSet view) {
    if (walker.level == 0) {
      --this.enemyCount;
      --this.pathEndY;
    } else if (walker.level == 1) {
      --this.goldAmount;
      this.pathEndY -= 2;
    } else if (walker.level == 2) {
      --this.foodAmount;
      this.pathEndY -= 2;
    } else if (walker.level == 3) {
      --this.selectedIndex;
      this.pathEndY -= 3;
    } else if (walker.level == 4) {
      --this.stoneAmount;
      this.pathEndY -= 3;
    } else if (walker.level == 5) {
      --this.timerTicks;
      this.pathEndY -= 3;
    } else if (walker.level == 6) {
      --this.moveType;
      this.pathEndY -= 5;
    } else if (walker.level == 7) {
      --this.moveByEnemy;
      this.pathEndY -= 5;
    }

    if (walker.level == 8) {
      this.loadResultImage(1);
      this.isMessageShown = true;
    }

    // Only a cell holding 1 is cleared. Any other value is left in place.
    if (this.terrainMap[walker.column][walker.row] == 1) {
      this.terrainMap[walker.column][walker.row] = 0;
    }

    if (this.enemies.contains(walker)) {
      this.enemies.removeElement(walker);
    }

    if (this.buildingVector.contains(view)) {
      this.buildingVector.removeElement(view);
    }

  }

  /**
   * Levels 0 to 7 take 1, 2, 2, 2, 3, 3, 5 or 5 from bombs. Level 3 costs 2 here but cuts pathEndY
   * by 3 on the enemy side. Level 8 shows result image 2 and sets enemyWon.
   */
  public final void removePlayerUnit(Walker walker, AnimationSet view) {
    if (walker.level == 0) {
      --this.bombs;
    } else if (walker.level == 1) {
      this.bombs -= 2;
    } else if (walker.level == 2) {
      this.bombs -= 2;
    } else if (walker.level == 3) {
      this.bombs -= 2;
    } else if (walker.level == 4) {
      this.bombs -= 3;
    } else if (walker.level == 5) {
      this.bombs -= 3;
    } else if (walker.level == 6) {
      this.bombs -= 5;
    } else if (walker.level == 7) {
      this.bombs -= 5;
    }

    if (walker.level == 8) {
      this.loadResultImage(2);
      this.enemyWon = true;
    }

    if (walker.paused) {
      --this.markedCount;
    }

    if (this.terrainMap[walker.column][walker.row] == 1) {
      this.terrainMap[walker.column][walker.row] = 0;
    }

    if (this.pieces.contains(walker)) {
      this.pieces.removeElement(walker);
    }

    if (this.unitViews.contains(view)) {
      this.unitViews.removeElement(view);
    }

  }

  public final void removePlayerTile(Tile tile) {
    // Tiles keep their column in row and their row in col, so this is the same [column][row] order
    // used for walkers.
    if (this.terrainMap[tile.row][tile.col] == 1) {
      this.terrainMap[tile.row][tile.col] = 0;
    }

    if (this.activeObjects.contains(tile)) {
      this.activeObjects.removeElement(tile);
    }

  }

  public final void removeEnemyTile(Tile tile) {
    if (this.terrainMap[tile.row][tile.col] == 1) {
      this.terrainMap[tile.row][tile.col] = 0;
    }

    if (this.enemies2.contains(tile)) {
      this.enemies2.removeElement(tile);
    }

  }

  // Searches a growing area around the walker for a free cell not already claimed by another enemy.
  public final Walker findStep(Walker walker, int index) {
    // A start cell of (0,0) means nothing was found, both for the loop below and for the caller.
    // The box corners are always skipped, and (0,0) can only fall in a box as its corner, so it is
    // never chosen.
    walker.startColumn = 0;
    walker.startRow = 0;
    int spanX = 2;
    int spanY = 1;
    int attempts = 0;

    // The box reaches spanX columns and spanY rows on each side, clamped to the board. Each full
    // scan without a hit widens both by one, so spans go 2/1, then 3/2, and so on.
    while(walker.startColumn == 0 && walker.startRow == 0) {
      int minCol = walker.column > spanX ? walker.column - spanX : 0;
      int minRow = walker.row > spanY ? walker.row - spanY : 0;
      int maxCol = walker.column < this.boardWidth - spanX ? walker.column + spanX : this.boardWidth;
      int maxRow = walker.row < this.boardHeight - spanY ? walker.row + spanY : this.boardHeight;

      search:
      for(int col = minCol; col <= maxCol; ++col) {
        for(int row = minRow; row <= maxRow; ++row) {
          // Reaching the last cell means the scan found nothing this round. That cell is a corner
          // and never a candidate, so widening here loses nothing.
          if (col == maxCol && row == maxRow) {
            ++spanX;
            ++spanY;
            break;
          }

          // Corners are skipped. On the far edge only the walker's own column is allowed: the
          // bottom row for even columns, the top row for odd ones. This trims the box to a
          // hex-like shape.
          if (this.terrainMap[col][row] != 1 && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {
            if (walker.column % 2 == 0) {
              if (row == maxRow && col != walker.column) {
                continue;
              }
            } else if (row == minRow && col != walker.column) {
              continue;
            }

            boolean taken = false;

            // index must be this walker's position in enemies so it is not compared with itself.
            for(int k = 0; k < this.enemies.size(); ++k) {
              Walker other = (Walker)this.enemies.elementAt(k);
              if (index != k && col == other.startColumn && row == other.startRow) {
                taken = true;
                break;
              }
            }

            if (!taken) {
              walker.startColumn = col;
              walker.startRow = row;
              break search;
            }
          }
        }
      }

      ++attempts;
      if (attempts == 100) {
        walker.startColumn = 0;
        walker.startRow = 0;
      }
    }

    // Movement flags are set only when recalcMoves leaves the walker's queue non-empty. won is set
    // only by this search, scored only by findTargetCell.
    if (walker.startColumn != 0 || walker.startRow != 0) {
      walker.targetIndex = walker.startColumn;
      walker.moveCounter = walker.startRow;
      this.recalcMoves(walker.startColumn, walker.startRow, index);
      if (!walker.queue.isEmpty()) {
        walker.moving = true;
        walker.wrapX = true;
        walker.won = true;
      }
    }

    return walker;
  }

  public final Walker findTargetCell(Walker walker, int index) {
    walker.startColumn = 0;
    walker.startRow = 0;
    Marker target = null;
    boolean hasFirst = false;
    boolean hasSecond = false;

    Marker marker;
    int j;
    // A living level-1 marker counts only while armyAlive[3] holds, and a level-2 marker only
    // while armyAlive[2] holds. So the choice below never needs to check armyAlive again.
    for(j = 0; j < this.cellList.size(); ++j) {
      marker = (Marker)this.cellList.elementAt(j);
      if (marker.level == 1 && !marker.dead && this.armyAlive[3]) {
        hasFirst = true;
        break;
      }
    }

    for(j = 0; j < this.cellList.size(); ++j) {
      marker = (Marker)this.cellList.elementAt(j);
      if (marker.level == 2 && !marker.dead && this.armyAlive[2]) {
        hasSecond = true;
        break;
      }
    }

    // With both kinds available, even indexes go for level 1 and odd ones for level 2.
    for(j = 0; j < this.cellList.size(); ++j) {
      marker = (Marker)this.cellList.elementAt(j);
      if (hasFirst && hasSecond) {
        if (!marker.dead) {
          if (index % 2 == 0) {
            if (marker.level == 1) {
              target = marker;
              // timeLimit keeps the target's index in cellList.
              walker.timeLimit = j;
              break;
            }
          } else if (marker.level == 2) {
            target = marker;
            walker.timeLimit = j;
            break;
          }
        }
      } else if (hasFirst) {
        if (!marker.dead && marker.level == 1) {
          target = marker;
          walker.timeLimit = j;
          break;
        }
      } else if (hasSecond && !marker.dead && marker.level == 2) {
        target = marker;
        walker.timeLimit = j;
        break;
      }
    }

    if (target != null) {
      int minCol = target.column > 2 ? target.column - 2 : 0;
      int minRow = target.row > 1 ? target.row - 1 : 0;
      int maxCol = target.column < this.boardWidth - 2 ? target.column + 2 : this.boardWidth;
      int maxRow = target.row < this.boardHeight - 1 ? target.row + 1 : this.boardHeight;
      // Unlike findStep, this scan has no break, so the last free cell in column-major order wins.
      // The box is fixed at two columns and one row around the target, so with no free neighbour
      // the start stays (0,0).
      for(int col = minCol; col <= maxCol; ++col) {
        for(int row = minRow; row <= maxRow; ++row) {
          if ((col != target.column || row != target.row) && this.isOpen(col, row) &&
                  (col != minCol || row != minRow) && (col != maxCol || row != maxRow) &&
                  (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {

            if (target.column % 2 == 0) {
              if (row == maxRow && col != target.column) {
                continue;
              }
            } else if (row == minRow && col != target.column) {
              continue;
            }

            boolean free = true;

            // Walkers without a start cell hold (0,0), which is never a candidate, so they block
            // nothing.
            for(int k = 0; k < this.enemies.size(); ++k) {
              Walker other = (Walker)this.enemies.elementAt(k);
              if (col == other.startColumn && row == other.startRow) {
                free = false;
              }
            }

            if (free) {
              walker.startColumn = col;
              walker.startRow = row;
            }
          }
        }
      }
    }

    if (walker.startColumn != 0 || walker.startRow != 0) {
      walker.targetIndex = walker.startColumn;
      walker.moveCounter = walker.startRow;
      this.recalcMoves(walker.startColumn, walker.startRow, index);
      if (!walker.queue.isEmpty()) {
        walker.moving = true;
        walker.wrapX = true;
        walker.scored = true;
      }
    }

    return walker;
  }

  // Picks a free cell next to a tile of kind 3 (mode 1) or kind 2 (mode 2).
  public final Walker findSpecialMove(Walker walker, int index, int mode) {
    int spareFirst = 0;
    int spareSecond = 0;
    int spareThird = 0;
    int spareFourth = 0;
    int k;
    int minCol;
    int minRow;
    int maxCol;
    int maxRow;
    int col;
    int row;
    int e;
    Tile tile;
    // For a mode other than 1 or 2 the start cell is not reset, so whatever the walker already
    // held is used below.
    if (mode == 1) {
      walker.startColumn = 0;
      walker.startRow = 0;

      // Every tile of the kind is scanned and no loop breaks, so the last free neighbour of the
      // last matching tile wins.
      for(k = 0; k < this.activeObjects.size(); ++k) {
        tile = (Tile)this.activeObjects.elementAt(k);
        if (tile.kind == 3) {
          minCol = tile.row > 2 ? tile.row - 2 : 0;
          minRow = tile.col > 1 ? tile.col - 1 : 0;
          maxCol = tile.row < this.boardWidth - 2 ? tile.row + 2 : this.boardWidth;
          maxRow = tile.col < this.boardHeight - 1 ? tile.col + 1 : this.boardHeight;

          for(col = minCol; col <= maxCol; ++col) {
            for(row = minRow; row <= maxRow; ++row) {
              if ((col != tile.row || row != tile.col) && this.isOpen(col, row) && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {
                if (tile.row % 2 == 0) {
                  if (row == maxRow && col != tile.row) {
                    continue;
                  }
                } else if (row == minRow && col != tile.row) {
                  continue;
                }

                boolean free = true;

                for(e = 0; e < this.enemies.size(); ++e) {
                  Walker other = (Walker)this.enemies.elementAt(e);
                  if (col == other.startColumn && row == other.startRow) {
                    free = false;
                  }
                }

                if (free) {
                  walker.startColumn = col;
                  walker.startRow = row;
                }
              }
            }
          }
        }
      }
    } else if (mode == 2) {
      walker.startColumn = 0;
      walker.startRow = 0;

      for(k = 0; k < this.activeObjects.size(); ++k) {
        tile = (Tile)this.activeObjects.elementAt(k);
        if (tile.kind == 2) {
          minCol = tile.row > 2 ? tile.row - 2 : 0;
          minRow = tile.col > 1 ? tile.col - 1 : 0;
          maxCol = tile.row < this.boardWidth - 2 ? tile.row + 2 : this.boardWidth;
          maxRow = tile.col < this.boardHeight - 1 ? tile.col + 1 : this.boardHeight;

          for(col = minCol; col <= maxCol; ++col) {
            for(row = minRow; row <= maxRow; ++row) {
              if ((col != tile.row || row != tile.col) && this.isOpen(col, row) && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {
                if (tile.row % 2 == 0) {
                  if (row == maxRow && col != tile.row) {
                    continue;
                  }
                } else if (row == minRow && col != tile.row) {
                  continue;
                }

                boolean free = true;

                for(e = 0; e < this.enemies.size(); ++e) {
                  Walker other = (Walker)this.enemies.elementAt(e);
                  if (col == other.startColumn && row == other.startRow) {
                    free = false;
                  }
                }

                if (free) {
                  walker.startColumn = col;
                  walker.startRow = row;
                }
              }
            }
          }
        }
      }
    }

    if (walker.startColumn != 0 || walker.startRow != 0) {
      walker.targetIndex = walker.startColumn;
      walker.moveCounter = walker.startRow;
      this.recalcMoves(walker.startColumn, walker.startRow, index);
      if (!walker.queue.isEmpty()) {
        walker.moving = true;
        walker.wrapX = true;
      }
    }

    return walker;
  }

}
