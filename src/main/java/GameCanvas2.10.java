import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {
   GameMain midlet;
   GameCanvas gameCanvas;
   MidiPlayer levelTransitionDelay;
   int status;
   int frame;
   boolean active = true;
   boolean hasActionZone = true;
   Font font = Font.getFont(64, 1, 8);
   Random random2;
   int opponentCount;
   Image img1;
   Image[][] imgsArr;
   Image[] img2;
   int spawnTimer;
   int tick;
   boolean[] button1Rect;
   Image[] bkgArr;
   Image backgroundImg1;
   TextPager leftText;
   TextPager leftButton;
   Image backgroundImg2;
   int selectedIndex;
   boolean meetHost1;
   boolean meetGuest1;
   boolean hasMessage;
   
   // Turns the walker toward a neighbouring marker and locks it there; releases it when none is adjacent.
   private void alignToMarker(Walker walker) {
      Marker marker;
      // Nothing happens while the marker this walker points at (by its timeLimit index into
      // cellList) is dead.
      if(!(marker = (Marker)this.gameCanvas.cellList.elementAt(walker.timeLimit)).dead) {
         // Neighbour offsets depend on column parity. Even and odd columns pair rows differently,
         // so the diagonal neighbours differ.
         if(walker.column % 2 == 0) {
            if(walker.column - 1 == marker.column && walker.row == marker.row) {
               walker.direction = 5;
               walker.locked = true;
               // A level-1 marker gives a shift limit of 3 and any other level gives 4. Every
               // branch below uses the same rule.
               if(marker.level == 1) {
                  walker.shiftLimit = 3;
               } else {
                  walker.shiftLimit = 4;
               }
            } else if(walker.column + 1 == marker.column && walker.row - 1 == marker.row) {
               walker.locked = true;
               walker.direction = 7;
               if(marker.level == 1) {
                  walker.shiftLimit = 3;
               } else {
                  walker.shiftLimit = 4;
               }
            } else if(walker.column - 1 == marker.column && walker.row - 1 == marker.row) {
               walker.locked = true;
               walker.direction = 8;
               if(marker.level == 1) {
                  walker.shiftLimit = 3;
               } else {
                  walker.shiftLimit = 4;
               }
            } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
               walker.locked = true;
               walker.direction = 6;
               if(marker.level == 1) {
                  walker.shiftLimit = 3;
               } else {
                  walker.shiftLimit = 4;
               }
            }
         } else if(walker.column - 1 == marker.column && walker.row + 1 == marker.row) {
            walker.locked = true;
            walker.direction = 9;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 11;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         } else if(walker.column - 1 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 12;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         } else if(walker.column + 1 == marker.column && walker.row + 1 == marker.row) {
            walker.locked = true;
            walker.direction = 10;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         }

         // This check runs after the parity block and can override the direction it set. Codes 1
         // to 4 cover a marker two columns away or in the same column one row off.
         if(walker.column + 2 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 3;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         } else if(walker.column - 2 == marker.column && walker.row == marker.row) {
            walker.locked = true;
            walker.direction = 1;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         } else if(walker.column == marker.column && walker.row + 1 == marker.row) {
            walker.locked = true;
            walker.direction = 2;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         } else if(walker.column == marker.column && walker.row - 1 == marker.row) {
            walker.locked = true;
            walker.direction = 4;
            if(marker.level == 1) {
               walker.shiftLimit = 3;
            } else {
               walker.shiftLimit = 4;
            }
         }

         // The locked flag is never cleared here. A walker that was already locked keeps its
         // scored flag and shift limit even with no adjacent marker.
         if(!walker.locked) {
            walker.scored = false;
            walker.shiftLimit = 0;
         }

      }
   }

   /**
    * Pieces and unitViews are parallel lists, so index i selects both the walker and its view.
    */
   private void updateWalkers() {
      for(int i = 0; i < this.gameCanvas.pieces.size(); ++i) {
         Walker walker = (Walker)this.gameCanvas.pieces.elementAt(i);
         AnimationSet view = (AnimationSet)this.gameCanvas.unitViews.elementAt(i);
         // The walker's cell is marked before it moves, so the map holds its position at the start
         // of this tick.
         GameCanvas.markCell(GameCanvas.walkerMap, walker.column, walker.row);
         if(!walker.moving) {
            // A new target is chosen only while every animation of the view is at frame 0, so no
            // move starts mid-animation.
            if(!walker.scored && view.idleFrames.frame == 0 && view.walkFrames.frame == 0 && view.jumpFrames.frame == 0 && view.attackFrames.frame == 0 && view.hurtFrames.frame == 0 && view.deathFrames.frame == 0 && view.spinFrames.frame == 0 && view.victoryFrames.frame == 0) {
               this.updateWalkerTarget(walker);
               // A shift limit of 1 keeps the new target but skips the step.
               if(walker.shiftLimit != 1) {
                  this.stepWalker(walker);
               }
            }

            if(walker.scored) {
               this.alignToMarker(walker);
            }
         }

         // Only levels 3 and 7 resolve overlaps. The two blocks differ only in their trigger flags
         // and in the last argument to chooseMove.
         if(walker.level == 3 || walker.level == 7) {
            if(walker.soundOn && walker.visible) {
               if(walker.stepCount == 0) {
                  walker.moving = false;
               }

               if(this.gameCanvas.pieces.size() > 1) {
                  for(int j = 0; j < this.gameCanvas.pieces.size(); ++j) {
                     Walker other = (Walker)this.gameCanvas.pieces.elementAt(j);
                     // Only the first locked overlap with another piece is handled, because the
                     // loop breaks right after it.
                     if(i != j && walker.column == other.column && walker.row == other.row && walker.locked) {
                        if(walker.stepCount == 0) {
                           // chooseMove may hand back a different Walker object. The rest of this
                           // iteration uses whatever it returns.
                           walker = this.gameCanvas.chooseMove(walker, i, walker.timeLimit, true);
                        }

                        walker.moving = true;
                        // Pending messages force every animation back to frame 0, which lets the
                        // target check above pass on a later tick.
                        if(this.gameCanvas.messageVector.size() > 0) {
                           view.idleFrames.frame = 0;
                           view.walkFrames.frame = 0;
                           view.jumpFrames.frame = 0;
                           view.attackFrames.frame = 0;
                           view.hurtFrames.frame = 0;
                           view.deathFrames.frame = 0;
                           view.spinFrames.frame = 0;
                           view.victoryFrames.frame = 0;
                        }
                        break;
                     }
                  }
               }
            }

            if(walker.hintShown && walker.flashing) {
               if(walker.stepCount == 0) {
                  walker.moving = false;
               }

               if(this.gameCanvas.pieces.size() > 1) {
                  for(int j = 0; j < this.gameCanvas.pieces.size(); ++j) {
                     Walker other = (Walker)this.gameCanvas.pieces.elementAt(j);
                     if(i != j && walker.column == other.column && walker.row == other.row && walker.locked) {
                        if(walker.stepCount == 0) {
                           walker = this.gameCanvas.chooseMove(walker, i, walker.timeLimit, false);
                        }

                        walker.moving = true;
                        if(this.gameCanvas.messageVector.size() > 0) {
                           view.idleFrames.frame = 0;
                           view.walkFrames.frame = 0;
                           view.jumpFrames.frame = 0;
                           view.attackFrames.frame = 0;
                           view.hurtFrames.frame = 0;
                           view.deathFrames.frame = 0;
                           view.spinFrames.frame = 0;
                           view.victoryFrames.frame = 0;
                        }
                        break;
                     }
                  }
               }
            }
         }

         walker.advance();
         this.animateWalker(walker, view, i);
         if(walker.finished) {
            if(walker.level == 9) {
               walker.startSprite.advance();
               // Frame 26 of the start sprite ends the level-9 finish. The level-8 branch waits
               // for end-sprite frame 35 instead.
               if(walker.startSprite.frame == 26) {
                  walker.finished = false;
                  this.gameCanvas.isLost = false;
                  int j = 0;
                  while(j < this.gameCanvas.enemies.size()) {
                     Walker enemy = (Walker)this.gameCanvas.enemies.elementAt(j);
                     // Enemies and buildingVector are parallel lists, so index j selects the enemy
                     // and its view.
                     AnimationSet enemyView = (AnimationSet)this.gameCanvas.buildingVector.elementAt(j);
                     // The hit box is exclusive, covering 135 pixels either side horizontally and
                     // 63 vertically. An enemy exactly 136 pixels away survives.
                     if(enemy.pixelX > walker.pixelX - 136 && enemy.pixelX < walker.pixelX + 136 && enemy.pixelY > walker.pixelY - 64 && enemy.pixelY < walker.pixelY + 64) {
                        enemy.maxWidth = -1;
                        if(enemy.maxWidth < 0) {
                           if(this.gameCanvas.blackLines.contains(enemy.unitId)) {
                              this.gameCanvas.blackLines.removeElement(enemy.unitId);
                           }

                           this.gameCanvas.removeEnemyUnit(enemy, enemyView);
                           // the enemy list changed, so scan it again from the start
                           j = 0;

                           // Each removal unlocks every piece and stops its attack, so pieces pick
                           // new targets afterwards.
                           for(int k = 0; k < this.gameCanvas.pieces.size(); ++k) {
                              Walker piece;
                              (piece = (Walker)this.gameCanvas.pieces.elementAt(k)).locked = false;
                              piece.attacking = false;
                           }
                           continue;
                        }
                        ++j;
                        continue;
                     }
                     ++j;
                  }
               }
            } else if(walker.level == 8) {
               walker.endSprite.advance();
               if(walker.endSprite.frame == 35) {
                  walker.finished = false;
                  this.gameCanvas.isLost = false;
                  int j = 0;
                  while(j < this.gameCanvas.enemies.size()) {
                     Walker enemy = (Walker)this.gameCanvas.enemies.elementAt(j);
                     AnimationSet enemyView = (AnimationSet)this.gameCanvas.buildingVector.elementAt(j);
                     if(enemy.pixelX > walker.pixelX - 136 && enemy.pixelX < walker.pixelX + 136 && enemy.pixelY > walker.pixelY - 64 && enemy.pixelY < walker.pixelY + 64) {
                        enemy.maxWidth = -1;
                        if(enemy.maxWidth < 0) {
                           if(this.gameCanvas.blackLines.contains(enemy.unitId)) {
                              this.gameCanvas.blackLines.removeElement(enemy.unitId);
                           }

                           this.gameCanvas.removeEnemyUnit(enemy, enemyView);
                           // the enemy list changed, so scan it again from the start
                           j = 0;

                           for(int k = 0; k < this.gameCanvas.pieces.size(); ++k) {
                              Walker piece;
                              (piece = (Walker)this.gameCanvas.pieces.elementAt(k)).locked = false;
                              piece.attacking = false;
                           }
                           continue;
                        }
                        ++j;
                        continue;
                     }
                     ++j;
                  }
               }
            }
         } else if(walker.goalAnimating) {
            if(walker.level == 9) {
               walker.goalSprite.advance();
               // Level 9 ends the goal animation at goal-sprite frame 9 and sets maxWidth to 500.
               if(walker.goalSprite.frame == 9) {
                  walker.goalAnimating = false;
                  this.gameCanvas.isLost = false;
                  walker.maxWidth = 500;
               }
            } else if(walker.level == 8) {
               // Level 8 has two phases. The goal sprite first plays to frame 9 and raises
               // speedLimit to 150. Then kind counts ticks up to 400 before speedLimit drops to
               // 120.
               if(walker.upBlocked) {
                  if(walker.kind == 400) {
                     walker.speedLimit = 120;
                     walker.kind = 0;
                     walker.upBlocked = false;
                     this.gameCanvas.isLost = false;
                     walker.goalAnimating = false;
                  } else {
                     // kind is not reset when the hold phase starts. From 0 the hold takes 400
                     // increments, and the next update ends it.
                     ++walker.kind;
                  }
               } else {
                  walker.goalSprite.advance();
                  if(walker.goalSprite.frame == 9) {
                     walker.upBlocked = true;
                     walker.speedLimit = 150;
                  }
               }
            }
         }

         // This runs last, so terrainMap's blocked flag reflects the walker's final moving state
         // for this tick.
         GameCanvas.setCellBlocked(GameCanvas.terrainMap, walker.column, walker.row, walker.moving);
      }
   }
}
