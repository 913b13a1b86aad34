import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

public final class GameCanvas2 extends Canvas implements Runnable {
   GameMain game;
   GameCanvas level;
   MidiPlayer random;
   int state;
   int frame;
   int tick;
   Image image;
   Image[] images;

   /**
    * Runs one update pass over every enemy. For each one it handles heading changes, movement
    * decisions, enclosure by pieces, target and depot work, and the wrap animation. It ends by
    * writing the walker's cell into terrainMap. enemies.size() is re-read on every pass, but
    * elements are read by index, so their order must stay fixed during the call.
    */
   private void updateEntities() {
      for(int i = 0; i < this.level.enemies.size(); ++i) {
         Walker walker = (Walker)this.level.enemies.elementAt(i);
         // buildingVector is read in step with enemies, so it must hold an AnimationSet at every
         // enemy index, in the same order. A shorter vector or another element type throws here.
         AnimationSet anims = (AnimationSet)this.level.buildingVector.elementAt(i);
         // A heading change restarts all eight animation tracks at frame 0 and drops the walker's
         // blackLine. Without this, the new heading would begin mid-sequence.
         if(this.updateHeading(walker)) {
            anims.idleFrames.frame = 0;
            anims.walkFrames.frame = 0;
            anims.jumpFrames.frame = 0;
            anims.attackFrames.frame = 0;
            anims.hurtFrames.frame = 0;
            anims.deathFrames.frame = 0;
            anims.spinFrames.frame = 0;
            anims.victoryFrames.frame = 0;
            if(this.level.blackLines.size() > 0) {
               this.level.blackLines.removeElement(walker.blackLine);
            }
         }

         if(!walker.wrapY) {
            if(!this.level.isCovered(walker)) {
               // Only levels 3 and 7 get the full set of return, target and collision rules. Every
               // other level just resolves its move between steps.
               if(walker.level != 3 && walker.level != 7) {
                  walker.dirty = false;
                  // New moves are chosen only when stepCount is 0, so a step in progress is never
                  // replaced. The helper's returned Walker replaces the local reference, and later
                  // steps use that one.
                  if(walker.stepCount == 0) {
                     walker = this.level.resolveMove(walker, i);
                  }
               } else {
                  // A return trip ends when the walker stands on its start cell with no step
                  // pending. The same holds for returningBase below.
                  if(walker.returningHome && walker.startColumn == walker.column && walker.startRow == walker.row && walker.stepCount == 0) {
                     walker.moving = false;
                     walker.wrapX = false;
                     walker.returningHome = false;
                  }

                  if(walker.returningBase && walker.startColumn == walker.column && walker.startRow == walker.row && walker.stepCount == 0) {
                     walker.moving = false;
                     walker.wrapX = false;
                     walker.returningBase = false;
                  }

                  if(!walker.wrapX && this.headingChanged(walker)) {
                     if(i == 2) {
                        System.out.println(new StringBuffer().append("temp_dir==").append(walker.direction).toString());
                        System.out.println(new StringBuffer().append("temp_jl==").append(walker.jl).toString());
                        System.out.println(new StringBuffer().append("temp_zy==").append(walker.zy).toString());
                     }

                     anims.idleFrames.frame = 0;
                     anims.walkFrames.frame = 0;
                     anims.jumpFrames.frame = 0;
                     anims.attackFrames.frame = 0;
                     anims.hurtFrames.frame = 0;
                     anims.deathFrames.frame = 0;
                     anims.spinFrames.frame = 0;
                     anims.victoryFrames.frame = 0;
                     if(this.level.blackLines.size() > 0) {
                        this.level.blackLines.removeElement(walker.blackLine);
                     }
                  }

                  // A timeLimit of exactly 1000 skips target movement. A frozen walker is halted
                  // once its step ends.
                  if(!walker.locked && walker.timeLimit != 1000) {
                     if(!walker.frozen) {
                        if(!walker.engaged) {
                           walker.dirty = false;
                           if(walker.stepCount == 0) {
                              walker = this.level.moveTowardTarget(walker, i, walker.timeLimit);
                           }
                        } else if(walker.stepCount == 0 && !walker.blocked) {
                           walker = this.level.approachTarget(walker, i, walker.timeLimit);
                        }
                     } else if(walker.stepCount == 0) {
                        walker.moving = false;
                        walker.wrapX = false;
                     }
                  }

                  // A locked walker that shares a cell with another enemy leaves it. It approaches
                  // its target when not blocked and sidesteps otherwise. Only the first
                  // overlapping enemy is handled.
                  if(this.level.enemies.size() > 1) {
                     for(int j = 0; j < this.level.enemies.size(); ++j) {
                        Walker other = (Walker)this.level.enemies.elementAt(j);
                        if(i != j && walker.column == other.column && walker.row == other.row && walker.locked) {
                           if(walker.stepCount == 0) {
                              if(!walker.blocked) {
                                 walker = this.level.approachTarget(walker, i, walker.timeLimit);
                                 break;
                              }

                              walker = this.level.sidestepTarget(walker, i, walker.timeLimit);
                           }
                           break;
                        }
                     }
                  }

                  // dirty is recomputed after the moves above, so it reflects cover at the
                  // walker's final state for this pass.
                  if(this.level.isCovered(walker)) {
                     walker.dirty = true;
                  } else {
                     walker.dirty = false;
                  }
               }
            } else {
               // A covered walker is marked dirty and loses wrapY before the neighbour checks.
               walker.dirty = true;
               walker.wrapY = false;

               // While more than one enemy exists, any other enemy on a different cell halts this
               // walker once its step ends. A shared cell with an enemy whose wrapX is clear
               // instead triggers a move and ends the scan. With a single enemy, the walker is
               // simply halted.
               for(int j = 0; j < this.level.enemies.size(); ++j) {
                  Walker other = (Walker)this.level.enemies.elementAt(j);
                  if(this.level.enemies.size() > 1) {
                     if(i != j) {
                        if(walker.column == other.column && walker.row == other.row) {
                           if(!other.wrapX) {
                              boolean pieceFrozen = false;

                              // If any piece is frozen and not enclosed, the normal move is used.
                              // Otherwise the walker looks for an alternate move off the shared
                              // cell.
                              for(int n = 0; n < this.level.pieces.size(); ++n) {
                                 Walker piece;
                                 if((piece = (Walker)this.level.pieces.elementAt(n)).frozen && !piece.wrapY) {
                                    pieceFrozen = true;
                                    break;
                                 }
                              }

                              if(pieceFrozen) {
                                 if(walker.stepCount == 0) {
                                    walker = this.level.resolveMove(walker, i);
                                 }
                                 break;
                              }

                              if(walker.stepCount == 0) {
                                 walker = this.level.findAlternateMove(walker, i);
                              }
                              break;
                           }
                        } else if(walker.stepCount == 0) {
                           walker.moving = false;
                           walker.wrapX = false;
                        }
                     }
                  } else if(walker.stepCount == 0) {
                     walker.moving = false;
                     walker.wrapX = false;
                  }
               }
            }
         } else if(walker.level != 3 && walker.level != 7) {
            if(!this.level.isCovered(walker)) {
               walker.dirty = false;
            } else {
               walker.dirty = true;
               walker.wrapY = false;
            }

            for(int j = 0; j < this.level.enemies.size(); ++j) {
               Walker other = (Walker)this.level.enemies.elementAt(j);
               if(i != j) {
                  if(walker.column == other.column && walker.row == other.row) {
                     boolean pieceFrozen = false;

                     for(int n = 0; n < this.level.pieces.size(); ++n) {
                        Walker piece;
                        if((piece = (Walker)this.level.pieces.elementAt(n)).frozen && !piece.wrapY) {
                           pieceFrozen = true;
                           break;
                        }
                     }

                     if(!pieceFrozen && !other.wrapX) {
                        if(walker.stepCount == 0) {
                           walker = this.level.findAlternateMove(walker, i);
                        }
                        break;
                     }
                  } else if(walker.startColumn == other.startColumn && walker.startRow == other.startRow) {
                     boolean pieceFrozen = false;

                     for(int n = 0; n < this.level.pieces.size(); ++n) {
                        Walker piece;
                        if((piece = (Walker)this.level.pieces.elementAt(n)).frozen && !piece.wrapY) {
                           pieceFrozen = true;
                           break;
                        }
                     }

                     if(!pieceFrozen && !other.wrapX) {
                        if(walker.stepCount == 0) {
                           walker = this.level.findAlternateMove(walker, i);
                        }
                        break;
                     }
                  } else if(walker.stepCount == 0 && walker.targetIndex == walker.column && walker.moveCounter == walker.row) {
                     walker.moving = false;
                     walker.wrapX = false;
                  }
               }
            }

            boolean anyFrozen = false;

            for(int j = 0; j < this.level.pieces.size(); ++j) {
               Walker piece;
               // The flag also needs this walker's wrapX to be clear. A wrapping walker never
               // triggers the resolve below.
               if((piece = (Walker)this.level.pieces.elementAt(j)).frozen && !piece.wrapY && !walker.wrapX) {
                  anyFrozen = true;
                  break;
               }
            }

            if(anyFrozen && walker.stepCount == 0) {
               walker = this.level.resolveMove(walker, i);
            }
         }

         // A piece is enclosed when all neighbouring terrain cells are set; even and odd columns use different offsets
         for(int j = 0; j < this.level.pieces.size(); ++j) {
            Walker piece = (Walker)this.level.pieces.elementAt(j);
            if(piece.column % 2 == 0) {
               // Enclosure test for an even column. With column 4 and row 3 it needs terrain cells
               // (3,3), (5,2), (3,2), (5,3), (6,3), (2,3), (4,4) and (4,2) all equal to 1. It
               // reads column-2 to column+2 and row-1 to row+1, so a piece on the map border
               // indexes outside terrainMap.
               if(GameCanvas.terrainMap[piece.column - 1][piece.row] == 1 && GameCanvas.terrainMap[piece.column + 1][piece.row - 1] == 1 && GameCanvas.terrainMap[piece.column - 1][piece.row - 1] == 1
                     && GameCanvas.terrainMap[piece.column + 1][piece.row] == 1 && GameCanvas.terrainMap[piece.column + 2][piece.row] == 1 && GameCanvas.terrainMap[piece.column - 2][piece.row] == 1
                     && GameCanvas.terrainMap[piece.column][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column][piece.row - 1] == 1) {
                  // Each piece overwrites the current walker's wrapY, so with several pieces the
                  // last one checked decides. The scan ends early only through the break below.
                  if(!walker.dirty && walker.level != 3 && walker.level != 7) {
                     walker.wrapY = true;
                  }

                  piece.wrapY = true;
               } else {
                  if(walker.dirty) {
                     walker.wrapY = false;
                  }

                  piece.wrapY = false;
               }
            } else if(GameCanvas.terrainMap[piece.column - 1][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column + 1][piece.row] == 1 && GameCanvas.terrainMap[piece.column - 1][piece.row] == 1
                  && GameCanvas.terrainMap[piece.column + 1][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column + 2][piece.row] == 1 && GameCanvas.terrainMap[piece.column - 2][piece.row] == 1
                  && GameCanvas.terrainMap[piece.column][piece.row + 1] == 1 && GameCanvas.terrainMap[piece.column][piece.row - 1] == 1) {
               if(!walker.dirty) {
                  walker.wrapY = true;
               }

               piece.wrapY = true;
            } else {
               if(walker.dirty) {
                  walker.wrapY = false;
               }

               piece.wrapY = false;
            }

            // Standing on a piece whose wrapX is clear forces a move once the step ends. It also
            // stops the piece scan, so the remaining pieces keep their previous wrapY.
            if(walker.column == piece.column && walker.row == piece.row && !piece.wrapX) {
               if(walker.stepCount == 0) {
                  walker = this.level.resolveMove(walker, i);
               }
               break;
            }
         }

         if(!walker.locked) {
            if(walker.level != 0) {
               ++walker.tick;
               // One call of this method adds one tick. A walker off level 0 therefore replans
               // once every 30000 calls, and levels 8 and 9 only wrap the counter back to 0.
               if(walker.tick >= 30000) {
                  walker.tick = 0;
                  if(walker.level != 0 && walker.level != 8 && walker.level != 9) {
                     walker = this.level.planMove(walker, i);
                  }
               }
            } else if(!walker.visible && !walker.flashing) {
               // Level 0 walkers look for target cells only while invisible and not flashing, with
               // markers present and no task set.
               if(this.level.cellList.size() > 0 && walker.task == 0) {
                  walker = this.level.findTargetCell(walker, i);
                  if(walker.scored) {
                     Marker marker;
                     // cellList is indexed by walker.timeLimit. Whenever scored is set, timeLimit
                     // must be a valid index and the element must be a Marker.
                     if(!(marker = (Marker)this.level.cellList.elementAt(walker.timeLimit)).dead) {
                        // Adjacency uses the same even/odd offsets as the enclosure test. Even
                        // columns use direction codes 5, 7, 8 and 6, odd columns use 9, 11, 12 and
                        // 10. The offsets are distinct, so at most one branch of each chain
                        // matches.
                        if(walker.column % 2 == 0) {
                           if(walker.column - 1 == marker.column && walker.row == marker.row) {
                              walker.direction = 5;
                              walker.locked = true;
                              // locked and direction are set at once, but moving, wrapX and task
                              // change only after the current step ends. A marker with level 1
                              // gives task 3, any other level gives task 4.
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.level == 1) {
                                    walker.task = 3;
                                 } else {
                                    walker.task = 4;
                                 }
                              }
                           } else if(walker.column + 1 == marker.column && walker.row - 1 == marker.row) {
                              walker.locked = true;
                              walker.direction = 7;
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.level == 1) {
                                    walker.task = 3;
                                 } else {
                                    walker.task = 4;
                                 }
                              }
                           } else if(walker.column - 1 == marker.column && walker.row - 1 == marker.row) {
                              walker.locked = true;
                              walker.direction = 8;
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.level == 1) {
                                    walker.task = 3;
                                 } else {
                                    walker.task = 4;
                                 }
                              }
                           } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
                              walker.locked = true;
                              walker.direction = 6;
                              if(walker.stepCount == 0) {
                                 walker.moving = false;
                                 walker.wrapX = false;
                                 if(marker.level == 1) {
                                    walker.task = 3;
                                 } else {
                                    walker.task = 4;
                                 }
                              }
                           }
                        } else if(walker.column - 1 == marker.column && walker.row + 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 9;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        } else if(walker.column + 1 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 11;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        } else if(walker.column - 1 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 12;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        } else if(walker.column + 1 == marker.column && walker.row + 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 10;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        }

                        // Neighbours two columns away on the same row, or on the same column one
                        // row off, give codes 3, 1, 2 and 4. The offset is the same for both
                        // column parities.
                        if(walker.column + 2 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 3;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        } else if(walker.column - 2 == marker.column && walker.row == marker.row) {
                           walker.locked = true;
                           walker.direction = 1;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        } else if(walker.column == marker.column && walker.row + 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 2;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        } else if(walker.column == marker.column && walker.row - 1 == marker.row) {
                           walker.locked = true;
                           walker.direction = 4;
                           if(walker.stepCount == 0) {
                              walker.moving = false;
                              walker.wrapX = false;
                              if(marker.level == 1) {
                                 walker.task = 3;
                              } else {
                                 walker.task = 4;
                              }
                           }
                        }
                     }
                  }
               }

               // Hand over carried goods when standing next to a matching depot
               for(int j = 0; j < this.level.activeObjects.size(); ++j) {
                  Tile tile;
                  // Food is handed over only while armyAlive[3] holds. Handing over zeroes
                  // cargoType, so later tiles in this loop cannot match again. A second offset
                  // match here adds lives, which is already zero.
                  if((tile = (Tile)this.level.activeObjects.elementAt(j)).kind == 3 && walker.cargoType == 1 && this.level.armyAlive[3]) {
                     // The depot's tile.row is matched against the walker's column, and
                     // tile.activeFrame against its row. The even/odd offset set is chosen from
                     // tile.row.
                     if(tile.row % 2 == 0) {
                        if(walker.column - 1 == tile.row && walker.row == tile.activeFrame) {
                           this.level.food2 += walker.lives;
                           walker.lives = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row - 1 == tile.activeFrame) {
                           this.level.food2 += walker.lives;
                           walker.lives = 0;
                           walker.cargoType = 0;
                        } else if(walker.column - 1 == tile.row && walker.row - 1 == tile.activeFrame) {
                           this.level.food2 += walker.lives;
                           walker.lives = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row == tile.activeFrame) {
                           this.level.food2 += walker.lives;
                           walker.lives = 0;
                           walker.cargoType = 0;
                        }
                     } else if(walker.column - 1 == tile.row && walker.row + 1 == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 1 == tile.row && walker.row == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row + 1 == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     }

                     if(walker.column + 2 == tile.row && walker.row == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 2 == tile.row && walker.row == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row + 1 == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row - 1 == tile.activeFrame) {
                        this.level.food2 += walker.lives;
                        walker.lives = 0;
                        walker.cargoType = 0;
                     }
                  } else if(tile.kind == 2 && walker.cargoType == 2 && this.level.armyAlive[2]) {
                     if(tile.row % 2 == 0) {
                        if(walker.column - 1 == tile.row && walker.row == tile.activeFrame) {
                           this.level.gold += walker.score;
                           walker.score = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row - 1 == tile.activeFrame) {
                           this.level.gold += walker.score;
                           walker.score = 0;
                           walker.cargoType = 0;
                        } else if(walker.column - 1 == tile.row && walker.row - 1 == tile.activeFrame) {
                           this.level.gold += walker.score;
                           walker.score = 0;
                           walker.cargoType = 0;
                        } else if(walker.column + 1 == tile.row && walker.row == tile.activeFrame) {
                           this.level.gold += walker.score;
                           walker.score = 0;
                           walker.cargoType = 0;
                        }
                     } else if(walker.column - 1 == tile.row && walker.row + 1 == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 1 == tile.row && walker.row == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     } else if(walker.column + 1 == tile.row && walker.row + 1 == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     }

                     if(walker.column + 2 == tile.row && walker.row == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     } else if(walker.column - 2 == tile.row && walker.row == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row + 1 == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     } else if(walker.column == tile.row && walker.row - 1 == tile.activeFrame) {
                        this.level.gold += walker.score;
                        walker.score = 0;
                        walker.cargoType = 0;
                     }
                  }
               }

               for(int j = 0; j < this.level.enemies.size(); ++j) {
                  Walker other = (Walker)this.level.enemies.elementAt(j);
                  // An empty-handed walker (score and lives both 0) that shares a cell with
                  // another enemy picks a new target cell once its step ends. It reacts only to
                  // the first such enemy.
                  if(i != j && walker.column == other.column && walker.row == other.row && walker.score == 0 && walker.lives == 0 && walker.stepCount == 0) {
                     walker = this.level.findTargetCell(walker, i);
                     break;
                  }
               }
            } else {
               // A visible or flashing level 0 walker drops its scored flag, so no marker is acted
               // on until it is hidden again.
               walker.scored = false;
            }
         }

         // While wrapX holds, the walker is unlocked and unfinished, loses its blackLine and
         // advances every update.
         if(walker.wrapX) {
            walker.finished = false;
            walker.locked = false;
            if(this.level.blackLines.contains(walker.blackLine)) {
               this.level.blackLines.removeElement(walker.blackLine);
            }

            // Animation modes are switched once per hidden period. Level 5 uses mode 4 and all
            // other levels use mode 1. While hidden stays true, they are not reapplied.
            if(!walker.hidden) {
               if(walker.level != 5) {
                  anims.idleFrames.setMode(1, 0);
                  anims.walkFrames.setMode(1, 0);
                  anims.jumpFrames.setMode(1, 0);
                  anims.attackFrames.setMode(1, 0);
                  anims.hurtFrames.setMode(1, 0);
                  anims.deathFrames.setMode(1, 0);
                  anims.spinFrames.setMode(1, 0);
                  anims.victoryFrames.setMode(1, 0);
               } else {
                  anims.idleFrames.setMode(4, 0);
                  anims.walkFrames.setMode(4, 0);
                  anims.jumpFrames.setMode(4, 0);
                  anims.attackFrames.setMode(4, 0);
                  anims.hurtFrames.setMode(4, 0);
                  anims.deathFrames.setMode(4, 0);
                  anims.spinFrames.setMode(4, 0);
                  anims.victoryFrames.setMode(4, 0);
               }

               walker.hidden = true;
            }

            walker.advance();
         }

         // This receives the reference returned by the move helpers above, not necessarily the
         // element read at the top of the loop.
         this.updateEntity(walker, anims, i);
         // Runs last, so the cell written reflects the final position and moving flag. A later
         // enemy on the same cell overwrites the entry.
         GameCanvas.setCellBlocked(GameCanvas.terrainMap, walker.column, walker.row, walker.moving);
      }

   }

}
