import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that works out tile moves toward a piece or an enemy of the current level. The two move
 * methods write only to the tile passed in: speedX, speedY and offsetX, plus offsetY in
 * computeMoveM. They never change the level lists.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
  GameMain game;
  MidiPlayer midi;


  GameCanvas level;
  int frame;
  Image image;

  // Sets the tile's move code, step count and side from its grid position relative to the piece it targets.
  private void computeMoveC(Tile tile) {
      // tile.offsetY selects the target by index, and only the piece at that index is compared.
      // Every element before it is still fetched and cast to Walker, so a non-Walker element there
      // throws ClassCastException. If offsetY is negative or not below pieces.size(), nothing
      // matches and the tile keeps its previous speedX, speedY and offsetX.
      for (int i = 0; i < level.pieces.size(); i++) {
          Walker piece = (Walker) level.pieces.elementAt(i);
          // The tests below run in a fixed order and every matching branch returns, so a tile that
          // fits several of them takes the first. The order is: same row value, then same col with
          // an even row distance, then the table keyed on the parity of piece.column.
          if (tile.offsetY == i) {
              // Same row value: code 4 when tile.col is larger, otherwise 2, with the step count
              // equal to the col gap. For example, tile.col 7 and piece.row 3 give code 4 with 4
              // steps. Equal cols fall into the else branch and get code 2 with 0 steps.
              if (tile.row == piece.column) {
                  if (tile.col > piece.row) {
                      tile.speedX = 4;
                      tile.speedY = tile.col - piece.row;
                      tile.offsetX = 3;
                  } else {
                      tile.speedX = 2;
                      tile.speedY = piece.row - tile.col;
                      tile.offsetX = 3;
                  }
                  return;
              }
              // Same col and an even row distance: the step count is half the distance. For
              // example, tile.row 6 and piece.column 2 give code 1 with 2 steps. An odd row
              // distance falls through to the parity table.
              if (tile.col == piece.row) {
                  if (Math.abs(tile.row - piece.column) % 2 == 0) {
                      if (tile.row > piece.column) {
                          tile.speedX = 1;
                          tile.speedY = (tile.row - piece.column)/2;
                          tile.offsetX = 3;
                      } else {
                          tile.speedX = 3;
                          tile.speedY = (piece.column - tile.row)/2;
                          tile.offsetX = 3;
                      }
                      return;
                  }
              }
              // The row-distance table is split on the parity of piece.column. For the same
              // distance, the col gaps that take the short codes shift by one between the halves.
              // In the distance 3 and 5 cases, the side values 1 and 2 are swapped. A change to
              // one half usually needs the matching change in the other.
              if (piece.column % 2 == 0) {
                  // Even column, row distance 1, tile col to the left. A gap of 2 or more gives
                  // code 2 with steps equal to the gap, so tile.col 1 and piece.row 4 give 3
                  // steps. A gap of exactly 1 gives code 9 or 10 with one step, chosen by row
                  // direction.
                  if (Math.abs(tile.row - piece.column) == 1) {
                      if (tile.col < piece.row) {
                          if (piece.row - tile.col > 1) {
                              tile.speedX = 2;
                              tile.speedY = piece.row - tile.col;
                              if (tile.row > piece.column) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                          } else {
                              if (tile.row > piece.column) {
                                  tile.speedX = 9;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                              }
                          }
                      } else if(tile.col - piece.row >= 1) {
                          tile.speedX = 4;
                          tile.speedY = tile.col - piece.row + 1;
                          if (tile.row > piece.column) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                      } else {
                          if (tile.row > piece.column) {
                              tile.speedX = 12;
                              tile.speedY = 1;
                              tile.offsetX = 3;
                          } else {
                              tile.speedX = 11;
                              tile.speedY = 1;
                              tile.offsetX = 3;
                          }
                      }
                      return;
                  }
                  // Row distance 2: steps are the col gap plus one, and side 3 is used only for a
                  // gap of 1. For example, a gap of 3 gives 4 steps with side 1 or 2. Equal cols
                  // never get here, because an even row distance with equal cols already returned
                  // above.
                  if (Math.abs(tile.row - piece.column) == 2) {
                      if (piece.row > tile.col) {
                          if (piece.column > tile.row) {
                              tile.speedX = 6;
                              tile.speedY = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              tile.speedX = 5;
                              tile.speedY = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          }
                      } else if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 8;
                              tile.speedY = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              tile.speedX = 7;
                              tile.speedY = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 3. When piece.row minus tile.col is 0 or 1, the result is code 1
                  // or 3 with 2 steps, and the side depends on which of the two gaps it is. Any
                  // other gap, including a tile col to the right, uses one of codes 9 to 12 with a
                  // fixed 3 steps and side 3.
                  if (Math.abs(tile.row - piece.column) == 3) {
                      if (piece.row - tile.col == 0 || piece.row - tile.col == 1) {
                          if (tile.row > piece.column) {
                              tile.speedX = 1;
                              tile.speedY = 2;
                              if (piece.row == tile.col) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 3;
                              tile.speedY = 2;
                              if (piece.row == tile.col) {
                                  tile.offsetX = 1;
                              } else {
                                  tile.offsetX = 2;
                              }
                          }
                      } else {
                          if (tile.row > piece.column) {
                              if (tile.col > piece.row) {
                                  tile.speedX = 12;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 9;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              }
                          } else {
                              if (tile.col > piece.row) {
                                  tile.speedX = 11;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 4: only the sign of the col gap matters, and steps are fixed at
                  // 3. Equal cols were already handled by the even-distance test, so the final
                  // return is not reached with a real match.
                  if (Math.abs(tile.row - piece.column) == 4) {
                      if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 8;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                          } else {
                              tile.speedX = 7;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                          }
                          return;
                      }
                      if (tile.col < piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 5;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                          } else {
                              tile.speedX = 6;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                          }
                          return;
                      }
                      return;
                  }
                  // Row distance 5: the code depends only on row direction, and steps are fixed at
                  // 3. The side depends on whether the cols are equal. A row distance above 5
                  // matches no branch, so the loop ends without changing the tile.
                  if (Math.abs(tile.row - piece.column) == 5) {
                      if (tile.row > piece.column) {
                          tile.speedX = 1;
                          tile.speedY = 3;
                          if (tile.col == piece.row) {
                              tile.offsetX = 2;
                          } else {
                              tile.offsetX = 1;
                          }
                      } else {
                          tile.speedX = 3;
                          tile.speedY = 3;
                          if (tile.col == piece.row) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                      }
                      return;
                  }
              } else {
                  // Odd column, row distance 1, mirroring the even case with the bounds shifted by
                  // one. Any left gap gives code 2 with gap plus one steps, so a gap of 1 gives 2
                  // steps. Equal cols give code 9 or 10. Code 4 needs a right gap above 1 and
                  // takes steps equal to the gap. A right gap of exactly 1 gives code 11 or 12.
                  if (Math.abs(tile.row - piece.column) == 1) {
                      if (tile.col <= piece.row) {
                          if (piece.row - tile.col > 0) {
                              tile.speedX = 2;
                              tile.speedY = piece.row - tile.col + 1;
                              if (tile.row > piece.column) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                          } else {
                              if (tile.row > piece.column) {
                                  tile.speedX = 9;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                              }
                          }
                      } else {
                          if (tile.col - piece.row > 1) {
                              tile.speedX = 4;
                              tile.speedY = tile.col - piece.row;
                              if (tile.row > piece.column) {
                                  tile.offsetX = 1;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              if (tile.row > piece.column) {
                                  tile.speedX = 12;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 11;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                              }
                          }
                      }
                      return;
                  }
                  // Same step rule as the even half: col gap plus one, with side 3 only for a gap
                  // of 1. Here the tile-to-the-right case is tested first.
                  if (Math.abs(tile.row - piece.column) == 2) {
                      if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 8;
                              tile.speedY = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              tile.speedX = 7;
                              tile.speedY = tile.col - piece.row + 1;
                              if (tile.col - piece.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          }
                      } else if (tile.col < piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 5;
                              tile.speedY = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          } else {
                              tile.speedX = 6;
                              tile.speedY = piece.row - tile.col + 1;
                              if (piece.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          }
                      }
                      return;
                  }
                  // Odd column, row distance 3: the codes and step counts match the even half, but
                  // the sides are swapped. Equal cols give side 1 when tile.row is larger and side
                  // 2 otherwise.
                  if (Math.abs(tile.row - piece.column) == 3) {
                      if (piece.row - tile.col == 0 || piece.row - tile.col == 1) {
                          if (tile.row > piece.column) {
                              tile.speedX = 1;
                              tile.speedY = 2;
                              if (piece.row == tile.col) {
                                  tile.offsetX = 1;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              tile.speedX = 3;
                              tile.speedY = 2;
                              if (piece.row == tile.col) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                          }
                      } else {
                          if (tile.row > piece.column) {
                              if (tile.col > piece.row) {
                                  tile.speedX = 12;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 9;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              }
                          } else {
                              if (tile.col > piece.row) {
                                  tile.speedX = 11;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 4 in the odd half gives the same results as in the even half.
                  if (Math.abs(tile.row - piece.column) == 4) {
                      if (tile.col > piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 8;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                          } else {
                              tile.speedX = 7;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                          }
                          return;
                      }
                      if (tile.col < piece.row) {
                          if (tile.row > piece.column) {
                              tile.speedX = 5;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                          } else {
                              tile.speedX = 6;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                          }
                          return;
                      }
                      return;
                  }
                  // Row distance 5 in the odd half: the sides are swapped against the even half,
                  // so equal cols give side 1 when tile.row is larger.
                  if (Math.abs(tile.row - piece.column) == 5) {
                      if (tile.row > piece.column) {
                          tile.speedX = 1;
                          tile.speedY = 3;
                          if (tile.col == piece.row) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                      } else {
                          tile.speedX = 3;
                          tile.speedY = 3;
                          if (tile.col == piece.row) {
                              tile.offsetX = 2;
                          } else {
                              tile.offsetX = 1;
                          }
                      }
                      return;
                  }
              }
          }
      }
  }

  // Same as computeMoveC, but toward an enemy; also stores the target's index in the tile.
  private void computeMoveM(Tile tile) {
      // Same distance table as computeMoveC, with level.enemies in place of level.pieces.
      // tile.offsetY selects the enemy by index in the same way. Every element before the match is
      // cast to Walker, and an out-of-range offsetY leaves the tile unchanged.
      for(int i = 0; i < level.enemies.size(); i++) {
          Walker enemy = (Walker) level.enemies.elementAt(i);
          // The offsetY writes in the branches below store i, which equals the value just matched,
          // so the tile keeps pointing at the same enemy afterward.
          if (tile.offsetY == i) {
              // Same row value: code 4 or 2 with the col gap as the step count. Equal cols give
              // code 2 with 0 steps.
              if (tile.row == enemy.column) {
                  if (tile.col > enemy.row) {
                      tile.speedX = 4;
                      tile.speedY = tile.col - enemy.row;
                      tile.offsetX = 3;
                  } else {
                      tile.speedX = 2;
                      tile.speedY = enemy.row - tile.col;
                      tile.offsetX = 3;
                      tile.offsetY = i;
                  }
                  return;
              }
              // Same col and an even row distance: steps are half the distance, so a row distance
              // of 4 gives 2 steps. An odd distance falls through.
              if (tile.col == enemy.row) {
                  if (Math.abs(tile.row - enemy.column) % 2 == 0) {
                      if (tile.row > enemy.column) {
                          tile.speedX = 1;
                          tile.speedY = (tile.row - enemy.column)/2;
                          tile.offsetX = 3;
                          tile.offsetY = i;
                      } else {
                          tile.speedX = 3;
                          tile.speedY = (enemy.column - tile.row)/2;
                          tile.offsetX = 3;
                          tile.offsetY = i;
                      }
                      return;
                  }
              }
              // Even enemy column. The rows of this half match the even half of computeMoveC: left
              // gap above 1 gives code 2 with gap steps, left gap 1 gives code 9 or 10, right gap
              // of 1 or more gives code 4 with gap plus one steps, and equal cols give code 11 or
              // 12.
              if (enemy.column % 2 == 0) {
                  if(Math.abs(tile.row - enemy.column) == 1) {
                      if (tile.col < enemy.row) {
                          if (enemy.row - tile.col > 1) {
                              tile.speedX = 2;
                              tile.speedY = enemy.row - tile.col;
                              if (tile.row > enemy.column) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                              tile.offsetY = i;
                          } else {
                              if (tile.row > enemy.column) {
                                  tile.speedX = 9;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              }
                          }
                      } else if(tile.col - enemy.row >= 1) {
                          tile.speedX = 4;
                          tile.speedY = tile.col - enemy.row + 1;
                          if (tile.row > enemy.column) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                          tile.offsetY = i;
                      } else {
                          if (tile.row > enemy.column) {
                              tile.speedX = 12;
                              tile.speedY = 1;
                              tile.offsetX = 3;
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 11;
                              tile.speedY = 1;
                              tile.offsetX = 3;
                              tile.offsetY = i;
                          }
                      }
                      return;
                  }
                  // Row distance 2: steps are the col gap plus one, so a gap of 1 gives 2 steps
                  // with side 3. Equal cols were handled by the even-distance test.
                  if (Math.abs(tile.row - enemy.column) == 2) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 8;
                              tile.speedY = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              tile.speedX = 7;
                              tile.speedY = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          }
                          tile.offsetY = i;
                      } else if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 5;
                              tile.speedY = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          } else {
                              tile.speedX = 6;
                              tile.speedY = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          }
                          tile.offsetY = i;
                      }
                      return;
                  }
                  // Row distance 3 with enemy.row minus tile.col equal to 0 or 1 gives 2 steps.
                  // Every other gap gives a 3-step code from 9 to 12.
                  if (Math.abs(tile.row - enemy.column) == 3) {
                      if (enemy.row - tile.col == 0 || enemy.row - tile.col == 1) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 1;
                              tile.speedY = 2;
                              if (enemy.row == tile.col) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 3;
                              tile.speedY = 2;
                              if (enemy.row == tile.col) {
                                  tile.offsetX = 1;
                              } else {
                                  tile.offsetX = 2;
                              }
                              tile.offsetY = i;
                          }
                      } else {
                          if (tile.row > enemy.column) {
                              if (tile.col > enemy.row) {
                                  tile.speedX = 12;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              } else {
                                  tile.speedX = 9;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              }
                          } else {
                              if (tile.col > enemy.row) {
                                  tile.speedX = 11;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              }
                          }
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 4) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 8;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 7;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                              tile.offsetY = i;
                          }
                          return;
                      }
                      if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 5;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 6;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                              tile.offsetY = i;
                          }
                          return;
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 5) {
                      if (tile.row > enemy.column) {
                          tile.speedX = 1;
                          tile.speedY = 3;
                          if (tile.col == enemy.row) {
                              tile.offsetX = 2;
                          } else {
                              tile.offsetX = 1;
                          }
                          tile.offsetY = i;
                      } else {
                          tile.speedX = 3;
                          tile.speedY = 3;
                          if (tile.col == enemy.row) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                          tile.offsetY = i;
                      }
                      return;
                  }
              } else {
                  // Odd enemy column, row distance 1, with the bounds shifted by one from the even
                  // half. Any left gap gives code 2 with gap plus one steps. Equal cols give code
                  // 9 or 10. A right gap above 1 gives code 4 with gap steps.
                  if(Math.abs(tile.row - enemy.column) == 1) {
                      if (tile.col <= enemy.row) {
                          if (enemy.row - tile.col > 0) {
                              tile.speedX = 2;
                              tile.speedY = enemy.row - tile.col + 1;
                              if (tile.row > enemy.column) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                              tile.offsetY = i;
                          } else {
                              if (tile.row > enemy.column) {
                                  tile.speedX = 9;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 1;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              }
                          }
                      } else if(tile.col - enemy.row > 1) {
                          tile.speedX = 4;
                          tile.speedY = tile.col - enemy.row;
                          if (tile.row > enemy.column) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                          tile.offsetY = i;
                      } else {
                          if (tile.row > enemy.column) {
                              tile.speedX = 12;
                              tile.speedY = 1;
                              tile.offsetX = 3;
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 11;
                              tile.speedY = 1;
                              tile.offsetX = 3;
                              tile.offsetY = i;
                          }
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 2) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 8;
                              tile.speedY = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          } else {
                              tile.speedX = 7;
                              tile.speedY = tile.col - enemy.row + 1;
                              if (tile.col - enemy.row == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          }
                          tile.offsetY = i;
                      } else if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 5;
                              tile.speedY = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 1;
                              }
                          } else {
                              tile.speedX = 6;
                              tile.speedY = enemy.row - tile.col + 1;
                              if (enemy.row - tile.col == 1) {
                                  tile.offsetX = 3;
                              } else {
                                  tile.offsetX = 2;
                              }
                          }
                          tile.offsetY = i;
                      }
                      return;
                  }
                  if (Math.abs(tile.row - enemy.column) == 3) {
                      // In this odd-column case the 0-or-1 gap is measured as tile.col minus
                      // enemy.row. A tile on the same col or one col to the right takes the 2-step
                      // codes. A tile one col to the left takes a 3-step code from 9 to 12.
                      if (tile.col - enemy.row == 0 || tile.col - enemy.row == 1) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 1;
                              tile.speedY = 2;
                              if (enemy.row == tile.col) {
                                  tile.offsetX = 1;
                              } else {
                                  tile.offsetX = 2;
                              }
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 3;
                              tile.speedY = 2;
                              if (enemy.row == tile.col) {
                                  tile.offsetX = 2;
                              } else {
                                  tile.offsetX = 1;
                              }
                              tile.offsetY = i;
                          }
                      } else {
                          if (tile.row > enemy.column) {
                              if (tile.col > enemy.row) {
                                  tile.speedX = 12;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              } else {
                                  tile.speedX = 9;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              }
                          } else {
                              if (tile.col > enemy.row) {
                                  tile.speedX = 11;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              } else {
                                  tile.speedX = 10;
                                  tile.speedY = 3;
                                  tile.offsetX = 3;
                                  tile.offsetY = i;
                              }
                          }
                      }
                      return;
                  }
                  // Row distance 4: only the sign of the col gap matters, and steps are fixed at
                  // 3.
                  if (Math.abs(tile.row - enemy.column) == 4) {
                      if (tile.col > enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 8;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 7;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                              tile.offsetY = i;
                          }
                          return;
                      }
                      if (tile.col < enemy.row) {
                          if (tile.row > enemy.column) {
                              tile.speedX = 5;
                              tile.speedY = 3;
                              tile.offsetX = 2;
                              tile.offsetY = i;
                          } else {
                              tile.speedX = 6;
                              tile.speedY = 3;
                              tile.offsetX = 1;
                              tile.offsetY = i;
                          }
                          return;
                      }
                      return;
                  }
                  // Row distance 5: steps are fixed at 3, and the sides are swapped against the
                  // even half. A row distance above 5 leaves the tile unchanged.
                  if (Math.abs(tile.row - enemy.column) == 5) {
                      if (tile.row > enemy.column) {
                          tile.speedX = 1;
                          tile.speedY = 3;
                          if (tile.col == enemy.row) {
                              tile.offsetX = 1;
                          } else {
                              tile.offsetX = 2;
                          }
                          tile.offsetY = i;
                      } else {
                          tile.speedX = 3;
                          tile.speedY = 3;
                          if (tile.col == enemy.row) {
                              tile.offsetX = 2;
                          } else {
                              tile.offsetX = 1;
                          }
                          tile.offsetY = i;
                      }
                      return;
                  }
              }
          }
      }
  }

}
