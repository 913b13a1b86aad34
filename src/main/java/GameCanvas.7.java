import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Board canvas holding the grids, cursor, resources and building lists; key handling is split by
 * buyMode, inSelectMode, inInfoPanel and buildFailed, and these handlers release one image set
 * before loading the next.
 */
public final class GameCanvas extends Canvas implements Runnable{
   public GameCanvas2 game;
   public Font font;

   public DataPack mainMenu;
   public DataPack subMenu;
   int boardOriginX;
   int boardOriginY;
   int cellSize;
   int cursorY2;
   /**
    * Passed to neighborCell to decide whether the cursor may move in a direction.
    */
   static int[][] terrainGrid;

   /**
    * A value of 1 refuses placement and enables the name panel for that cell.
    */
   static int[][] terrainMap;

   /**
    * A value of 4 refuses placement and gives the cursor state 1.
    */
   static int[][] boardFlags;
   Image[] tileImages;
   static int boardWidth;
   static int cellWidth;
   static int cellHeight;

   Image cursorImage;
   int cursorRow;
   int cursorColumn;
   Vector pieces;
   int coins;
   int food;
   int moveCount;
   Vector enemies;
   boolean isPaused;
   /**
    * Build menu choice, 0 to 8, laid out as a 3x3 grid.
    */
   int menuIndex;
   boolean inSelectMode;
   int menuTicks;
   boolean buyMode;
   boolean inInfoPanel;
   Sprite cursor;
   boolean isExplainShown;
   /**
    * Set per kind on placement; kinds other than 1 and 6 cannot be built again while it is set.
    */
   boolean[] enabledFlags;
   /**
    * Per-kind level: above 0 unlocks the kind in the build menu, and the first upgrade raises 1 to
    * 2.
    */
   int[] levels;
   boolean actionReady;
   public Animation hoveredBuilding;
   Image[] armyFrameImages;
   Vector enemies2;
   Vector activeObjects;
   Image nameBgImage;
   Image[] itemImages;
   Image[] levelIcons;
   Image[] starImages;
   boolean buildFailed;
   boolean active;

   // Draws the name panel for whatever stands on the cursor cell, checking units first, then buildings.
   public final void paintCellInfo(Graphics graphics) {
      // Nothing is drawn unless terrainMap at the cursor is 1; the first match among pieces,
      // enemies, enemies2 and then activeObjects wins and the later lists are skipped.
      if (terrainMap[this.cursorRow][this.cursorColumn] == 1) {
         boolean found = false;

         int index;
         for(index = 0; index < this.pieces.size(); ++index) {
            Walker walker;
            // Walkers are matched with column against cursorRow and row against cursorColumn,
            // while the Tiles below compare row and col directly.
            if ((walker = (Walker)this.pieces.elementAt(index)).column == this.cursorRow && walker.row == this.cursorColumn) {
               // The panel's bottom edge sits at y = 320; the icon is centred across its width, 18
               // px below its top.
               graphics.drawImage(this.nameBgImage, 0, 320 - this.nameBgImage.getHeight(), 0);
               // Levels 0 to 7 index levelIcons directly; 8 and 9 use starImages in pairs by
               // country, 1 using 0 and 1, 0 using 2 and 3, 2 using 4 and 5, with level 8 taking
               // the even entry. Any other level or country draws the panel alone.
               if (walker.level < 8) {
                  graphics.drawImage(this.levelIcons[walker.level], (this.nameBgImage.getWidth() - this.levelIcons[walker.level].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
               } else if (walker.level == 8) {
                  if (this.game.myCountry == 1) {
                     graphics.drawImage(this.starImages[0], (this.nameBgImage.getWidth() - this.starImages[0].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 0) {
                     graphics.drawImage(this.starImages[2], (this.nameBgImage.getWidth() - this.starImages[2].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 2) {
                     graphics.drawImage(this.starImages[4], (this.nameBgImage.getWidth() - this.starImages[4].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  }
               } else if (walker.level == 9) {
                  if (this.game.myCountry == 1) {
                     graphics.drawImage(this.starImages[1], (this.nameBgImage.getWidth() - this.starImages[1].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 0) {
                     graphics.drawImage(this.starImages[3], (this.nameBgImage.getWidth() - this.starImages[3].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 2) {
                     graphics.drawImage(this.starImages[5], (this.nameBgImage.getWidth() - this.starImages[5].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  }
               }

               found = true;
               break;
            }
         }

         if (!found) {
            for(index = 0; index < this.enemies.size(); ++index) {
               Walker enemy;
               if ((enemy = (Walker)this.enemies.elementAt(index)).column == this.cursorRow && enemy.row == this.cursorColumn) {
                  graphics.drawImage(this.nameBgImage, 0, 320 - this.nameBgImage.getHeight(), 0);
                  if (enemy.level < 8) {
                     graphics.drawImage(this.levelIcons[enemy.level], (this.nameBgImage.getWidth() - this.levelIcons[enemy.level].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (enemy.level == 8) {
                     // Enemy stars follow the same table, keyed by npcCountry.
                     if (this.game.npcCountry == 1) {
                        graphics.drawImage(this.starImages[0], (this.nameBgImage.getWidth() - this.starImages[0].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 0) {
                        graphics.drawImage(this.starImages[2], (this.nameBgImage.getWidth() - this.starImages[2].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 2) {
                        graphics.drawImage(this.starImages[4], (this.nameBgImage.getWidth() - this.starImages[4].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     }
                  } else if (enemy.level == 9) {
                     if (this.game.npcCountry == 1) {
                        graphics.drawImage(this.starImages[1], (this.nameBgImage.getWidth() - this.starImages[1].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 0) {
                        graphics.drawImage(this.starImages[3], (this.nameBgImage.getWidth() - this.starImages[3].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 2) {
                        graphics.drawImage(this.starImages[5], (this.nameBgImage.getWidth() - this.starImages[5].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     }
                  }

                  found = true;
                  break;
               }
            }
         }

         if (!found) {
            int tileIndex;
            for(tileIndex = 0; tileIndex < this.enemies2.size(); ++tileIndex) {
               Tile tile;
               // Only tiles with mode 1 are named; in any other mode the search goes on.
               if ((tile = (Tile)this.enemies2.elementAt(tileIndex)).row == this.cursorRow && tile.col == this.cursorColumn && tile.mode == 1) {
                  graphics.drawImage(this.nameBgImage, 0, 320 - this.nameBgImage.getHeight(), 0);
                  graphics.drawImage(this.itemImages[tile.kind], (this.nameBgImage.getWidth() - this.itemImages[tile.kind].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  found = true;
                  break;
               }
            }

            if (!found) {
               for(tileIndex = 0; tileIndex < this.activeObjects.size(); ++tileIndex) {
                  Tile object;
                  if ((object = (Tile)this.activeObjects.elementAt(tileIndex)).row == this.cursorRow && object.col == this.cursorColumn && object.mode == 1) {
                     graphics.drawImage(this.nameBgImage, 0, 320 - this.nameBgImage.getHeight(), 0);
                     graphics.drawImage(this.itemImages[object.kind], (this.nameBgImage.getWidth() - this.itemImages[object.kind].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     break;
                  }
               }
            }

         }
      }
   }


   // Key codes: '2'/1 up, '8'/2 down, '4'/3 left, '6'/4 right, '5'/5 select, 7 back.
   public final void handleKeyPress(int keyCode) {
	      if (!this.buyMode && !this.inInfoPanel && !this.buildFailed) {
	         if (!this.inSelectMode) {
	            if (keyCode == 50 || keyCode == 1) {
	               // menuIndex is a 3x3 grid with row = index / 3 and column = index % 3, and
	               // every move wraps: Up from the top row adds 6 (1 -> 7), Down from the bottom
	               // row subtracts 6 (7 -> 1).
	               if (this.menuIndex / 3 == 0) {
	                  this.menuIndex += 6;
	                  return;
	               }

	               this.menuIndex -= 3;
	               return;
	            }

	            if (keyCode == 56 || keyCode == 2) {
	               if (this.menuIndex / 3 == 2) {
	                  this.menuIndex -= 6;
	                  return;
	               }

	               this.menuIndex += 3;
	               return;
	            }

	            // Left from column 0 adds 2 (3 -> 5); Right from column 2 subtracts 2 (5 -> 3).
	            if (keyCode == 52 || keyCode == 3) {
	               if (this.menuIndex % 3 == 0) {
	                  this.menuIndex += 2;
	                  return;
	               }

	               --this.menuIndex;
	               return;
	            }

	            if (keyCode == 54 || keyCode == 4) {
	               if (this.menuIndex % 3 == 2) {
	                  this.menuIndex -= 2;
	                  return;
	               }

	               ++this.menuIndex;
	               return;
	            }

	            if (keyCode == 53 || keyCode == 5) {
	               // Index 8 never opens a building, and a kind whose levels entry is 0 or less
	               // stays locked; levels needs entries for indices 0 to 7.
	               if (this.menuIndex == 8 || this.levels[this.menuIndex] <= 0) {
	                  return;
	               }

	               this.inSelectMode = true;
	               return;
	            }

	            if (keyCode == 7) {
	               this.isPaused = false;
	               this.menuIndex = 0;
	               // Leaving the menu resets menuIndex so it reopens on the first entry.
	               this.releaseBuildImages();
	               return;
	            }
	         } else {
	            // In select mode menuTicks picks one of three rows, 0 build, 1 info and 2 cancel,
	            // wrapping at both ends.
	            if (keyCode == 50 || keyCode == 1) {
	               if (this.menuTicks == 0) {
	                  this.menuTicks = 2;
	                  return;
	               }

	               --this.menuTicks;
	               return;
	            }

	            if (keyCode == 56 || keyCode == 2) {
	               if (this.menuTicks == 2) {
	                  this.menuTicks = 0;
	                  return;
	               }

	               ++this.menuTicks;
	               return;
	            }

	            if (keyCode == 53 || keyCode == 5) {
	               if (this.menuTicks == 0) {
	                  // Check whether coins and food cover the chosen building.
	                  if (this.menuIndex == 0) {
	                     // These amounts must equal the ones deducted at placement, which does not
	                     // check coins or food again.
	                     if (this.coins < 500 || this.food < 500) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  } else if (this.menuIndex == 1) {
	                     if (this.coins < 50 || this.food < 50) {
	                        this.buildFailed = true;
	                     } else if (this.moveCount < 5) {
	                        this.buildFailed = false;
	                     } else {
	                        this.buildFailed = true;
	                     }
	                  } else if (this.menuIndex == 2) {
	                     if (this.coins < 50 || this.food < 100) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  } else if (this.menuIndex == 3) {
	                     if (this.coins < 100 || this.food < 50) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  } else if (this.menuIndex == 4) {
	                     if (this.coins < 300 || this.food < 100) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  } else if (this.menuIndex == 5) {
	                     if (this.coins < 500 || this.food < 200) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  } else if (this.menuIndex == 6) {
	                     if (this.coins < 500 || this.food < 500) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  } else if (this.menuIndex == 7) {
	                     if (this.coins < 1000 || this.food < 600) {
	                        this.buildFailed = true;
	                     } else {
	                        this.buildFailed = false;
	                     }
	                  }

	                  if (!this.buildFailed) {
	                     // Kinds 1 and 6 can be placed any number of times; other kinds only while
	                     // their enabledFlags entry is false, and placement sets it. If it is
	                     // already set, Select does nothing and the menu stays open.
	                     if (this.menuIndex == 1 || this.menuIndex == 6) {
	                        this.buyMode = true;
	                        this.active = false;
	                        this.releaseBuildImages();
	                        this.loadBuildAnimation();
	                        return;
	                     }

	                     if (this.enabledFlags[this.menuIndex]) {
	                        return;
	                     }

	                     this.buyMode = true;
	                     this.active = false;
	                     this.releaseBuildImages();
	                     this.loadBuildAnimation();
	                     return;
	                  }
	               } else {
	                  if (this.menuTicks == 1) {
	                     this.inInfoPanel = true;
	                     this.active = false;
	                     this.releaseBuildImages();
	                     this.loadBuildExplain(1, this.menuIndex);
	                     return;
	                  }

	                  if (this.menuTicks == 2) {
	                     this.inSelectMode = false;
	                     this.menuTicks = 0;
	                     return;
	                  }
	               }
	            } else if (keyCode == 7) {
	               this.inSelectMode = false;
	               this.menuTicks = 0;
	               return;
	            }
	         }
	      } else if (this.buyMode) {
	         if (keyCode == 50 || keyCode == 1) {
	            // A 0 from neighborCell means no cell lies in direction 1, and the cursor and
	            // scroll stay as they are. Rows are staggered: stepping up from an odd row also
	            // moves one column right, so each step is diagonal.
	            if (neighborCell(terrainGrid, this.cursorRow, this.cursorColumn, 1) == 0) {
	               return;
	            }

	            if (this.cursorRow % 2 == 1) {
	               ++this.cursorColumn;
	            }

	            --this.cursorRow;
	            // A column is 68 px wide and the view scrolls in half-column steps of 34; with
	            // boardOriginX = 68 the first visible column is 1 and the view scrolls right once
	            // the cursor passes column 3.
	            if (this.cursorColumn > this.boardOriginX / 68 + 3 - 1) {
	               this.boardOriginX += 34;
	            }

	            // Rows are 17 px apart; with boardOriginY = 34 the view scrolls up once the cursor
	            // reaches row 2.
	            if (this.cursorRow < this.boardOriginY / 17 + 1) {
	               this.boardOriginY -= 17;
	            }

	            if (terrainMap[this.cursorRow][this.cursorColumn] == 1) {
	               this.cursor.setState(1, 0);
	            } else {
	               this.cursor.setState(0, 0);
	            }

	            // State 1 marks a cell with boardFlags 4, one of the two cases where Select
	            // refuses to place.
	            if (boardFlags[this.cursorRow][this.cursorColumn] != 4) {
	               this.cursor.setState(0, 0);
	               return;
	            }

	            this.cursor.setState(1, 0);
	            return;
	         }

	         if (keyCode == 56 || keyCode == 2) {
	            if (neighborCell(terrainGrid, this.cursorRow, this.cursorColumn, 2) == 0) {
	               return;
	            }

	            // Down mirrors Up: the column steps left only when leaving an even row.
	            if (this.cursorRow % 2 == 0) {
	               --this.cursorColumn;
	            }

	            ++this.cursorRow;
	            if (this.cursorColumn < this.boardOriginX / 68 + 1) {
	               this.boardOriginX -= 34;
	            }

	            // With boardOriginY = 0 the view scrolls down once cursorRow passes 16, two rows
	            // short of the 18 visible.
	            if (this.cursorRow > this.boardOriginY / 17 + 18 - 2) {
	               this.boardOriginY += 17;
	            }

	            if (terrainMap[this.cursorRow][this.cursorColumn] == 1) {
	               this.cursor.setState(1, 0);
	            } else {
	               this.cursor.setState(0, 0);
	            }

	            if (boardFlags[this.cursorRow][this.cursorColumn] != 4) {
	               this.cursor.setState(0, 0);
	               return;
	            }

	            this.cursor.setState(1, 0);
	            return;
	         }

	         if (keyCode != 52 && keyCode != 3) {
	            if (keyCode != 54 && keyCode != 4) {
	               if (keyCode == 53 || keyCode == 5) {
	                  // Placement is refused on cells with terrainMap 1 or boardFlags 4; costs
	                  // were already checked when the building was chosen.
	                  if (terrainMap[this.cursorRow][this.cursorColumn] == 1 || boardFlags[this.cursorRow][this.cursorColumn] == 4) {
	                     return;
	                  }


	                  if (this.menuIndex == 0) {
	                     this.coins -= 500;
	                     this.food -= 500;
	                  } else if (this.menuIndex == 1) {
	                     this.coins -= 50;
	                     this.food -= 50;
	                     ++this.moveCount;
	                  } else if (this.menuIndex == 2) {
	                     this.coins -= 50;
	                     this.food -= 100;
	                  } else if (this.menuIndex == 3) {
	                     this.coins -= 100;
	                     this.food -= 50;
	                  } else if (this.menuIndex == 4) {
	                     this.coins -= 300;
	                     this.food -= 100;
	                  } else if (this.menuIndex == 5) {
	                     this.coins -= 500;
	                     this.food -= 200;
	                  } else if (this.menuIndex == 6) {
	                     this.coins -= 500;
	                     this.food -= 500;
	                  } else if (this.menuIndex == 7) {
	                     this.coins -= 1000;
	                     this.food -= 600;
	                  }

	                  this.enabledFlags[this.menuIndex] = true;
	                  // Tile takes the column before the row.
	                  Tile building = new Tile(this, this.cursorColumn, this.cursorRow, this.menuIndex, 0);
	                  this.enemies2.addElement(building);
	                  Tile[] sorted = new Tile[this.enemies2.size()];

	                  int outer;
	                  for(outer = 0; outer < this.enemies2.size(); ++outer) {
	                     sorted[outer] = (Tile)this.enemies2.elementAt(outer);
	                  }

	                  // Bubble sort the buildings by baseY.
	                  for(outer = 0; outer < this.enemies2.size(); ++outer) {
	                     for(int inner = 0; inner < this.enemies2.size(); ++inner) {
	                        // The strict > keeps tiles with equal baseY in insertion order, and
	                        // the inner < size - 1 test keeps sorted[inner + 1] inside the array.
	                        if (inner < this.enemies2.size() - 1 && sorted[inner].baseY > sorted[inner + 1].baseY) {
	                           Tile swap = sorted[inner + 1];
	                           sorted[inner + 1] = sorted[inner];
	                           sorted[inner] = swap;
	                        }
	                     }
	                  }

	                  // enemies2 is rebuilt from the sorted copy, so it stays in ascending baseY
	                  // order after every placement and code that walks it sees that order.
	                  this.enemies2.removeAllElements();

	                  for(outer = 0; outer < sorted.length; ++outer) {
	                     this.enemies2.addElement(sorted[outer]);
	                  }

	                  // A placement closes every menu layer and resets menuIndex to 0, going
	                  // straight back to the map.
	                  this.buyMode = false;
	                  this.active = false;
	                  this.releaseBuildAnimation();
	                  this.inSelectMode = false;
	                  this.menuTicks = 0;
	                  this.isPaused = false;
	                  this.menuIndex = 0;
	                  return;
	               }

	               // Back from placement returns to the select menu, since inSelectMode and
	               // menuTicks are left as they were.
	               if (keyCode == 7) {
	                  this.buyMode = false;
	                  this.active = false;
	                  this.releaseBuildAnimation();
	                  this.loadBuildImages();
	                  return;
	               }
	            } else {
	               // Direction 4 moves down and, from an odd row, one column right.
	               if (neighborCell(terrainGrid, this.cursorRow, this.cursorColumn, 4) == 0) {
	                  return;
	               }

	               if (this.cursorRow % 2 == 1) {
	                  ++this.cursorColumn;
	               }

	               ++this.cursorRow;
	               if (this.cursorColumn > this.boardOriginX / 68 + 3 - 1) {
	                  this.boardOriginX += 34;
	               }

	               if (this.cursorRow > this.boardOriginY / 17 + 18 - 2) {
	                  this.boardOriginY += 17;
	               }

	               if (terrainMap[this.cursorRow][this.cursorColumn] == 1) {
	                  this.cursor.setState(1, 0);
	               } else {
	                  this.cursor.setState(0, 0);
	               }

	               if (boardFlags[this.cursorRow][this.cursorColumn] != 4) {
	                  this.cursor.setState(0, 0);
	                  return;
	               }

	               this.cursor.setState(1, 0);
	               return;
	            }
	         } else {
	            // Direction 3 moves up and, from an even row, one column left.
	            if (neighborCell(terrainGrid, this.cursorRow, this.cursorColumn, 3) == 0) {
	               return;
	            }

	            if (this.cursorRow % 2 == 0) {
	               --this.cursorColumn;
	            }

	            --this.cursorRow;
	            if (this.cursorColumn < this.boardOriginX / 68 + 1) {
	               this.boardOriginX -= 34;
	            }

	            if (this.cursorRow < this.boardOriginY / 17 + 1) {
	               this.boardOriginY -= 17;
	            }

	            if (terrainMap[this.cursorRow][this.cursorColumn] == 1) {
	               this.cursor.setState(1, 0);
	            } else {
	               this.cursor.setState(0, 0);
	            }

	            if (boardFlags[this.cursorRow][this.cursorColumn] != 4) {
	               this.cursor.setState(0, 0);
	               return;
	            }

	            this.cursor.setState(1, 0);
	            return;
	         }
	      } else if (this.inInfoPanel) {
	         if (keyCode == 7) {
	            this.inInfoPanel = false;
	            this.active = false;
	            this.releaseExplainImages();
	            this.loadBuildImages();
	            return;
	         }
	      } else if (this.buildFailed) {
	         // While a cost check has failed, any key only dismisses the message.
	         this.buildFailed = false;
	         return;
	      }

	   }

   /**
    * Keys for the upgrade menu of the building under the cursor: menuTicks 0 upgrades, 1 shows
    * info, 2 closes, and Up and Down wrap over the three.
    */
   public final void handleActionKey(int keyCode) {
	      int tileIndex;
	      int explainIndex;
	      if (!this.inInfoPanel && !this.buildFailed) {
	         if (keyCode == 50 || keyCode == 1) {
	            if (this.menuTicks == 0) {
	               this.menuTicks = 2;
	               return;
	            }
	            --this.menuTicks;
	            return;
	         }

	         if (keyCode != 56 && keyCode != 2) {
	            if (keyCode == 7) {
	               this.active = false;
	               this.isExplainShown = false;
	               this.menuTicks = 0;
	               this.releaseUpgradeImages();
	               return;
	            }

	            if (keyCode == 53 || keyCode == 5) {
	               if (this.menuTicks == 0) {
	                  for(tileIndex = 0; tileIndex < this.enemies2.size(); ++tileIndex) {
	                     Tile tile;
	                     // Select upgrades only while actionReady is set and a building in
	                     // enemies2 stands on the cursor; otherwise it does nothing and the menu
	                     // stays open.
	                     if (this.cursorRow == (tile = (Tile)this.enemies2.elementAt(tileIndex)).row && this.cursorColumn == tile.col && this.actionReady) {
	                        // Pay the upgrade cost of this building kind.
	                        if (tile.kind == 0) {
	                           // Each kind checks and deducts together, so nothing is paid when
	                           // the check fails, and the failure stops the upgrade below.
	                           if (this.coins < 800 || this.food < 800) {
	                              this.buildFailed = true;
	                           } else {
	                              this.coins -= 800;
	                              this.food -= 800;
	                           }
	                        } else if (tile.kind == 1) {
	                           if (this.coins < 100 || this.food < 100) {
	                              this.buildFailed = true;
	                           } else {
	                              this.coins -= 100;
	                              this.food -= 100;
	                           }
	                        } else if (tile.kind == 4) {
	                           if (this.coins < 500 || this.food < 300) {
	                              this.buildFailed = true;
	                           } else {
	                              this.coins -= 500;
	                              this.food -= 300;
	                           }
	                        } else if (tile.kind == 5) {
	                           if (this.coins < 300 || this.food < 600) {
	                              this.buildFailed = true;
	                           } else {
	                              this.coins -= 300;
	                              this.food -= 600;
	                           }
	                        } else if (tile.kind == 6) {
	                           if (this.coins < 500 || this.food < 500) {
	                              this.buildFailed = true;
	                           } else {
	                              this.coins -= 500;
	                              this.food -= 500;
	                           }
	                        } else if (tile.kind == 7) {
	                           if (this.coins < 800 || this.food < 800) {
	                              this.buildFailed = true;
	                           } else {
	                              this.coins -= 800;
	                              this.food -= 800;
	                           }
	                        }

	                        if (this.buildFailed) {
	                           return;
	                        }

	                        tile.timer++;
	                        // levels is indexed by kind, not by tile, so these stats are set only
	                        // when the first tile of a kind is upgraded from level 1; later
	                        // upgrades of that kind still pay, bump timer and get a new shadow.
	                        if (this.levels[tile.kind] == 1) {
	                           this.levels[tile.kind] = 2;
	                           if (tile.kind == 0) {
	                              tile.interval = 3500;
	                              tile.duration = 3500;
	                              tile.bonus = 0;
	                              tile.count = 10;
	                           } else if (tile.kind == 1) {
	                              tile.interval = 1000;
	                              tile.duration = 1000;
	                              tile.bonus = 0;
	                              tile.count = 8;
	                           } else if (tile.kind == 4) {
	                              tile.interval = 1200;
	                              tile.duration = 1200;
	                              tile.bonus = 0;
	                              tile.count = 20;
	                           } else if (tile.kind == 5) {
	                              tile.interval = 2625;
	                              tile.duration = 2625;
	                              tile.bonus = 0;
	                              tile.count = 5;
	                           } else if (tile.kind == 6) {
	                              tile.interval = 4000;
	                              tile.duration = 4000;
	                              tile.bonus = 40;
	                              tile.count = 5;
	                           } else if (tile.kind == 7) {
	                              tile.interval = 2100;
	                              tile.duration = 2100;
	                              tile.bonus = 0;
	                              tile.count = 10;
	                           }
	                        }

	                        // Every paid upgrade replaces the tile's shadow Sprite.
	                        tile.shadow = new Sprite(this.hoveredBuilding, this.armyFrameImages, 0);
	                        this.active = false;
	                        this.isExplainShown = false;
	                        this.menuTicks = 0;
	                        this.releaseUpgradeImages();
	                        return;
	                     }
	                  }

	                  return;
	               }

	               if (this.menuTicks == 1) {
	                  this.inInfoPanel = true;
	                  this.active = false;
	                  this.releaseUpgradeImages();

	                  for(explainIndex = 0; explainIndex < this.enemies2.size(); ++explainIndex) {
	                     Tile selected;
	                     if (this.cursorRow == (selected = (Tile)this.enemies2.elementAt(explainIndex)).row && this.cursorColumn == selected.col) {
	                        this.loadBuildExplain(2, selected.kind);
	                        return;
	                     }
	                  }

	                  return;
	               }

	               if (this.menuTicks == 2) {
	                  this.active = false;
	                  this.isExplainShown = false;
	                  this.menuTicks = 0;
	                  this.releaseUpgradeImages();
	                  return;
	               }
	            }
	         } else {
	            if (this.menuTicks == 2) {
	               this.menuTicks = 0;
	               return;
	            }

	            ++this.menuTicks;
	            return;
	         }
	      } else if (this.inInfoPanel) {
	         // Back from the info panel reloads the upgrade images with menuTicks still on the
	         // info row.
	         if (keyCode == 7) {
	            this.inInfoPanel = false;
	            this.active = false;
	            this.releaseExplainImages();
	            this.loadUpgradeImages();
	            return;
	         }
	      } else if (this.buildFailed) {
	         this.buildFailed = false;
	         return;
	      }

	   }
}
