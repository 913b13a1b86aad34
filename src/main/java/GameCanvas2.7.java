import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A canvas that also runs as a Runnable. updateUnit changes walkers, their frame sets, and the
 * shared lists and counters held in level.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    GameMain game;
    GameCanvas level;
    MidiPlayer midiPlayer;
    int frame;

    /***********************************************************************
     * Updates the state and animations of one unit of the map.
     * @param walker
     * @param units
     * @param slot
     ***********************************************************************/
    private void updateUnit(Walker walker, AnimationSet units, int slot) {

        // if unit is locked
        if (walker.locked) {
            // set the locked animations once
            if (!walker.finished) {
                // finished makes the lock animation apply on the first locked tick only. Every
                // path shown that unlocks a walker also clears finished, so the next lock sets the
                // animation again.
                walker.finished = true;

                // Level 5 locks into animation 5, and every other level into animation 2.
                if ((walker.level != 5)) {
                    units.idleFrames.setAnim(2, 0);
                    units.walkFrames.setAnim(2, 0);
                    units.jumpFrames.setAnim(2, 0);
                    units.attackFrames.setAnim(2, 0);
                    units.hurtFrames.setAnim(2, 0);
                    units.victoryFrames.setAnim(2, 0);
                    units.deathFrames.setAnim(2, 0);
                    units.spinFrames.setAnim(2, 0);
                } else {
                    units.idleFrames.setAnim(5, 0);
                    units.walkFrames.setAnim(5, 0);
                    units.jumpFrames.setAnim(5, 0);
                    units.attackFrames.setAnim(5, 0);
                    units.hurtFrames.setAnim(5, 0);
                    units.victoryFrames.setAnim(5, 0);
                    units.deathFrames.setAnim(5, 0);
                    units.spinFrames.setAnim(5, 0);
                }

            }

            // Outside levels 3 and 7, work on the target happens only while at least one frame set
            // carries animation 5; on level 5 that is the animation the lock step applies.
            // shiftLimit chooses the target, and timeLimit is its index: 1 is a construction in
            // enemies, 2 a builder tile in activeObjects, and 3 and 4 a cell in cellList.
            if ((walker.level != 3) && (walker.level != 7)) {
                if ((units.idleFrames.animId == 5) || (units.walkFrames.animId == 5) || (units.jumpFrames.animId == 5) || (units.attackFrames.animId == 5) || (units.hurtFrames.animId == 5) || (units.deathFrames.animId == 5) || (units.spinFrames.animId == 5) || (units.victoryFrames.animId == 5)) {
                    // check whether it has locked in build
                    if (walker.shiftLimit == 1) {
                        // get the construction unit
                        Walker constructionWalker = (Walker) level.enemies.elementAt(walker.timeLimit);
                        // enemies and buildingVector are read with the same index, so
                        // walker.timeLimit must be valid in both.
                        AnimationSet constructionUnit = (AnimationSet) level.buildingVector.elementAt(walker.timeLimit);
                        // update build progress
                        constructionWalker.maxWidth = constructionWalker.maxWidth - (walker.speedLimit - constructionWalker.spawnCount);

                        // The test is strictly below zero, so a value of exactly 0 needs one more
                        // tick.
                        if (constructionWalker.maxWidth < 0) {
                            // remove building from bars
                            if (level.blackLines.contains(constructionWalker.offsets)) {
                                level.blackLines.removeElement(constructionWalker.offsets);
                            }
                            // Runs before removeEnemyUnit, while walker.timeLimit still compares
                            // against this construction's slot. Every piece whose timeLimit equals
                            // that slot has its offsets holder taken out of messageVector.
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker units1 = (Walker) level.pieces.elementAt(n);
                                if (units1.timeLimit == walker.timeLimit) {
                                    if (level.messageVector.contains(units1.offsets)) {
                                        level.messageVector.removeElement(units1.offsets);
                                    }
                                }
                            }
                            level.removeEnemyUnit(constructionWalker, constructionUnit);
                            // set locked units free
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                currentUnit.locked = false;
                                currentUnit.finished = false;
                            }


                            // Levels 8 and 9 count completions. titleY runs from 0 to 4, and the
                            // completion after it reaches 4 resets it to 0 and raises titleX,
                            // which stops at 5. Starting from titleY 0, every fifth completion
                            // advances titleX.
                            if ((walker.level == 8) || walker.level == 9) {
                                if (level.titleY < 4) {
                                    level.titleY++;
                                } else {
                                    level.titleY = 0;
                                    if (level.titleX < 5) {
                                        level.titleX++;
                                    }
                                }
                            }
                        }

                    } // check whether it has locked in shoot
                    else if (walker.shiftLimit == 2) {
                        // get builder
                        Tile builderTile = (Tile) level.activeObjects.elementAt(walker.timeLimit);
                        // update build progress
                        builderTile.interval = (builderTile.interval - (walker.speedLimit - builderTile.count));
                        // if build progress reaches zero or below, then remove shoot
                        if (builderTile.interval < 0) {
                            // set locked units free
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                currentUnit.locked = false;
                                currentUnit.finished = false;
                            }
                            // remove building from bars

                            if (level.blackLines.contains(builderTile.helper)) {
                                level.blackLines.removeElement(builderTile.helper);
                            }
                            // A kind 1 builder also lowers unitCount by one and pulls pathEndX
                            // back by 10, or by 20 when its timer is 1.
                            if (builderTile.kind == 1) {
                                level.unitCount--;
                                level.pathEndX -= 10;
                                if (builderTile.timer == 1) {
                                    level.pathEndX -= 10;
                                }

                            }

                            // kind is used as an index into armyMoved, armyAlive and armyHealth,
                            // so it must lie inside all three arrays. Health is reset to 1, not 0.
                            level.armyMoved[builderTile.kind] = false;
                            level.armyAlive[builderTile.kind] = false;

                            level.armyHealth[builderTile.kind] = 1;
                            // remove builder
                            level.removeNodeA(builderTile);
                        }
                    } // check whether it has locked in attack
                    else if (walker.shiftLimit == 3) {
                        // get cell object
                        Marker cell1 = (Marker) level.cellList.elementAt(walker.timeLimit);
                        // damage the cell
                        cell1.lifetime--;
                        // lives counts hits across locks and is cleared only when it is handed
                        // over at a kind 3 tile on level 0. Once it reaches 10, any later lock in
                        // this mode frees the walker after a single hit.
                        walker.lives++;
                        // if cell is destroyed
                        if (cell1.lifetime <= 0) {
                            // free locked units
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                // check if unit was locking the attacked cell
                                if (currentUnit.scored) {
                                    // Cells are only flagged dead and never removed from cellList
                                    // here, so indexOf still equals the index stored in timeLimit.
                                    // Only pieces with scored set are considered. They get
                                    // timeLimit 1000, the no-target value the hand-over code tests
                                    // for.
                                    if (level.cellList.indexOf(cell1) == currentUnit.timeLimit) {
                                        currentUnit.locked = false;
                                        currentUnit.finished = false;
                                        currentUnit.scored = false;
                                        currentUnit.shiftLimit = 0;
                                        currentUnit.timeLimit = 1000;
                                    }
                                }
                            }
                            // free cell from the map
                            if (GameCanvas.terrainMap[cell1.column][cell1.row] == 1) {
                                GameCanvas.terrainMap[cell1.column][cell1.row] = 0;
                            }
                            // remove cell
                            cell1.dead = true;
                        }
                        // after ten hits the unit is set free
                        if (walker.lives >= 10) {
                            // Clears the lock state but leaves timeLimit untouched, unlike the
                            // release of the other pieces above, which sets it to 1000.
                            walker.locked = false;
                            walker.finished = false;
                            walker.scored = false;
                            walker.shiftLimit = 0;
                            // Mode 1 is passed here and mode 2 in the score branch. findPlacement
                            // may return a different object. The walking animation is applied only
                            // if the returned walker is moving, and the lives counter is not
                            // reset.
                            walker = level.findPlacement(walker, slot, 1);
                            if (walker.moving) {
                                units.idleFrames.setAnim(1, 0);
                                units.walkFrames.setAnim(1, 0);
                                units.jumpFrames.setAnim(1, 0);
                                units.attackFrames.setAnim(1, 0);
                                units.hurtFrames.setAnim(1, 0);
                                units.deathFrames.setAnim(1, 0);
                                units.spinFrames.setAnim(1, 0);
                                units.victoryFrames.setAnim(1, 0);
                            }
                        }
                    } // check whether it has locked in attack, counting the score
                    else if (walker.shiftLimit == 4) {
                        // get cell object
                        Marker cell1 = (Marker) level.cellList.elementAt(walker.timeLimit);
                        // damage the cell
                        cell1.lifetime--;
                        // score does here what lives does in mode 3, and it is later paid into
                        // level.food.
                        walker.score++;

                        // if cell is destroyed
                        if (cell1.lifetime <= 0) {
                            // free locked units
                            for (int n = 0; n < level.pieces.size(); n++) {
                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                // check if unit was locking the attacked cell
                                if (currentUnit.scored) {
                                    if (level.cellList.indexOf(cell1) == currentUnit.timeLimit) {
                                        currentUnit.locked = false;
                                        currentUnit.finished = false;
                                        currentUnit.scored = false;
                                        currentUnit.shiftLimit = 0;
                                        currentUnit.timeLimit = 1000;
                                    }
                                }
                            }
                            // free cell from the map
                            if (GameCanvas.terrainMap[cell1.column][cell1.row] == 1) {
                                GameCanvas.terrainMap[cell1.column][cell1.row] = 0;
                            }
                            // remove cell
                            cell1.dead = true;
                        }
                        // after ten hits the unit is set free
                        if (walker.score >= 10) {
                            walker.locked = false;
                            walker.finished = false;
                            walker.scored = false;
                            walker.shiftLimit = 0;
                            walker = level.findPlacement(walker, slot, 2);
                            if (walker.moving) {
                                units.idleFrames.setAnim(1, 0);
                                units.walkFrames.setAnim(1, 0);
                                units.jumpFrames.setAnim(1, 0);
                                units.attackFrames.setAnim(1, 0);
                                units.hurtFrames.setAnim(1, 0);
                                units.deathFrames.setAnim(1, 0);
                                units.spinFrames.setAnim(1, 0);
                                units.victoryFrames.setAnim(1, 0);
                            }
                        }
                    }

                }
            } // units of level 3 and 7
            else {
                // Levels 3 and 7 run in stages keyed on animation id, tested in this order. If any
                // set is at 1, a holder is created. Otherwise, if any is at 3, offsets get the
                // animation 3 shifts. Otherwise, if any is at 4, they get the animation 4 shifts.
                // Otherwise, if any is at 5, the target is advanced. The earlier stage in this
                // order wins when sets disagree.
                if ((units.idleFrames.animId != 1) && (units.walkFrames.animId != 1) && (units.jumpFrames.animId != 1) && (units.attackFrames.animId != 1) && (units.hurtFrames.animId != 1) && (units.deathFrames.animId != 1) && (units.spinFrames.animId != 1) && (units.victoryFrames.animId != 1)) {
                    if ((units.idleFrames.animId != 3) && (units.walkFrames.animId != 3) && (units.jumpFrames.animId != 3) && (units.attackFrames.animId != 3) && (units.hurtFrames.animId != 3) && (units.deathFrames.animId != 3) && (units.spinFrames.animId != 3) && (units.victoryFrames.animId != 3)) {
                        if ((units.idleFrames.animId != 4) && (units.walkFrames.animId != 4) && (units.jumpFrames.animId != 4) && (units.attackFrames.animId != 4) && (units.hurtFrames.animId != 4) && (units.deathFrames.animId != 4) && (units.spinFrames.animId != 4) && (units.victoryFrames.animId != 4)) {
                            if ((units.idleFrames.animId == 5) || (units.walkFrames.animId == 5) || (units.jumpFrames.animId == 5) || (units.attackFrames.animId == 5) || (units.hurtFrames.animId == 5) || (units.deathFrames.animId == 5) || (units.spinFrames.animId == 5) || (units.victoryFrames.animId == 5)) {
                                // check whether it has locked in build
                                if (walker.shiftLimit == 1) {
                                    // Skips the tick when timeLimit is not a valid enemies index,
                                    // for example 1000 or an index left after the list shrank.
                                    // buildingVector is read with the same index without a check
                                    // of its own.
                                    if (walker.timeLimit < level.enemies.size()) {
                                        // get the construction unit
                                        Walker constructionWalker = (Walker) level.enemies.elementAt(walker.timeLimit);
                                        AnimationSet constructionUnit = (AnimationSet) level.buildingVector.elementAt(walker.timeLimit);
                                        // update build progress
                                        constructionWalker.maxWidth = constructionWalker.maxWidth - (walker.speedLimit - constructionWalker.spawnCount);

                                        if (constructionWalker.maxWidth < 0) {
                                            // release the shots aimed at the construction
                                            for (int n = 0; n < level.enemies2.size(); n++) {
                                                Tile shot = (Tile) level.enemies2.elementAt(n);
                                                // targetEnemy is compared with the construction's
                                                // current index, so this loop must run before
                                                // removeEnemyUnit. Matching shots lose their target
                                                // and their helper holder.
                                                if (shot.targetEnemy == level.enemies.indexOf(constructionWalker)) {
                                                    shot.hasTarget = false;
                                                    level.messageVector.removeElement(shot.helper);
                                                }
                                            }
                                            // set units locked on the construction free
                                            for (int n = 0; n < level.pieces.size(); n++) {
                                                Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                                AnimationSet currentAnimations = (AnimationSet) level.pieceAnimations.elementAt(n);
                                                // Unlike the branch for other levels, only pieces
                                                // locked on this construction are freed.
                                                if (level.enemies.indexOf(constructionWalker) == currentUnit.timeLimit) {
                                                    currentUnit.locked = false;
                                                    currentUnit.finished = false;
                                                    // Animation id 0 is written straight into animId,
                                                    // without setAnim, and only while messageVector
                                                    // still holds entries.
                                                    if (level.messageVector.size() > 0) {
                                                        currentAnimations.idleFrames.animId = 0;
                                                        currentAnimations.walkFrames.animId = 0;
                                                        currentAnimations.jumpFrames.animId = 0;
                                                        currentAnimations.attackFrames.animId = 0;
                                                        currentAnimations.hurtFrames.animId = 0;
                                                        currentAnimations.deathFrames.animId = 0;
                                                        currentAnimations.spinFrames.animId = 0;
                                                        currentAnimations.victoryFrames.animId = 0;
                                                    }
                                                }
                                            }
                                            // remove building from bars
                                            if (level.blackLines.contains(constructionWalker.offsets)) {
                                                level.blackLines.removeElement(constructionWalker.offsets);
                                            }
                                            for (int n = 0; n < level.pieces.size(); n++) {
                                                Walker units1 = (Walker) level.pieces.elementAt(n);
                                                if (units1.timeLimit == walker.timeLimit) {
                                                    if (level.messageVector.contains(units1.offsets)) {
                                                        level.messageVector.removeElement(units1.offsets);
                                                    }
                                                }
                                            }
                                            // Called last, after every lookup that depends on the
                                            // construction's index.
                                            level.removeEnemyUnit(constructionWalker, constructionUnit);
                                        }
                                    }
                                } // check whether it has locked in shoot
                                else if (walker.shiftLimit == 2) {
                                    // get builder
                                    Tile builderTile = (Tile) level.activeObjects.elementAt(walker.timeLimit);
                                    // update build progress
                                    builderTile.interval = (builderTile.interval - (walker.speedLimit - builderTile.count));
                                    if (builderTile.interval < 0) {
                                        // set units locked on the builder free
                                        for (int n = 0; n < level.pieces.size(); n++) {
                                            Walker currentUnit = (Walker) level.pieces.elementAt(n);
                                            AnimationSet currentAnimations = (AnimationSet) level.pieceAnimations.elementAt(n);
                                            // Only pieces whose timeLimit is this tile's index in
                                            // activeObjects are released. The index is read before
                                            // removeNodeA takes the tile out.
                                            if (level.activeObjects.indexOf(builderTile) == currentUnit.timeLimit) {
                                                currentUnit.locked = false;
                                                currentUnit.finished = false;
                                                if (level.messageVector.size() > 0) {
                                                    currentAnimations.idleFrames.animId = 0;
                                                    currentAnimations.walkFrames.animId = 0;
                                                    currentAnimations.jumpFrames.animId = 0;
                                                    currentAnimations.attackFrames.animId = 0;
                                                    currentAnimations.hurtFrames.animId = 0;
                                                    currentAnimations.deathFrames.animId = 0;
                                                    currentAnimations.spinFrames.animId = 0;
                                                    currentAnimations.victoryFrames.animId = 0;
                                                }
                                            }
                                        }
                                        // remove building from bars
                                        if (level.blackLines.contains(builderTile.helper)) {
                                            level.blackLines.removeElement(builderTile.helper);
                                        }
                                        // Same builder bookkeeping as in the branch for other
                                        // levels: unit count, path end and the army slot selected
                                        // by kind.
                                        if (builderTile.kind == 1) {
                                            level.unitCount--;
                                            level.pathEndX -= 10;
                                            if (builderTile.timer == 1) {
                                                level.pathEndX -= 10;
                                            }
                                        }

                                        level.armyMoved[builderTile.kind] = false;
                                        level.armyAlive[builderTile.kind] = false;

                                        level.armyHealth[builderTile.kind] = 1;
                                        // remove builder
                                        level.removeNodeA(builderTile);
                                    }
                                }
                            }
                        } // animation 4: adjust the info box offsets
                        else {
                            // sleep is the same object as walker.offsets, so the shifts below
                            // change the holder in place. They are relative moves that add up on
                            // every call in this stage, not absolute positions. Only phase 3 has
                            // any effect here. Kinds 10 and 6, 9 and 5, 11 and 7, and 12 and 8
                            // share their numbers. For variant 3, kinds 2 and 4 shift x by
                            // mirrored amounts. Example: with kind 2, phase 3, variant 3 and x1 at
                            // 100, x1 is 174 after one call and 248 after two.
                            FrameOffsets sleep;
                            sleep = walker.offsets;

                            if (sleep.kind == 2) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 74;
                                        sleep.x2 = sleep.x2 + 73;

                                        sleep.y1 = sleep.y1 + 13;
                                        sleep.y2 = sleep.y2 + 18;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 63;
                                        sleep.x2 = sleep.x2 + 61;

                                        sleep.y1 = sleep.y1 + 19;
                                        sleep.y2 = sleep.y2 + 24;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 57;
                                        sleep.x2 = sleep.x2 + 54;

                                        sleep.y1 = sleep.y1 + 3;
                                        sleep.y2 = sleep.y2 + 10;
                                    }
                                }
                            } else if (sleep.kind == 4) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 74;
                                        sleep.x2 = sleep.x2 - 73;

                                        sleep.y1 = sleep.y1 + 13;
                                        sleep.y2 = sleep.y2 + 18;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 56;
                                        sleep.x2 = sleep.x2 - 53;

                                        sleep.y1 = sleep.y1 + 4;
                                        sleep.y2 = sleep.y2 + 7;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 53;
                                        sleep.x2 = sleep.x2 - 50;

                                        sleep.y1 = sleep.y1 + 17;
                                        sleep.y2 = sleep.y2 + 20;
                                    }
                                }
                            } else if (sleep.kind == 1) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 0;
                                        sleep.x2 = sleep.x2 - 0;

                                        sleep.y1 = sleep.y1 - 20;
                                        sleep.y2 = sleep.y2 - 20;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 10;
                                        sleep.x2 = sleep.x2 - 10;

                                        sleep.y1 = sleep.y1 - 18;
                                        sleep.y2 = sleep.y2 - 19;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 5;
                                        sleep.x2 = sleep.x2 + 6;

                                        sleep.y1 = sleep.y1 - 17;
                                        sleep.y2 = sleep.y2 - 18;
                                    }
                                }
                            } else if (sleep.kind == 3) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 0;
                                        sleep.x2 = sleep.x2 + 0;

                                        sleep.y1 = sleep.y1 + 23;
                                        sleep.y2 = sleep.y2 + 23;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 5;
                                        sleep.x2 = sleep.x2 - 6;

                                        sleep.y1 = sleep.y1 + 20;
                                        sleep.y2 = sleep.y2 + 21;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 4;
                                        sleep.x2 = sleep.x2 + 4;

                                        sleep.y1 = sleep.y1 + 20;
                                        sleep.y2 = sleep.y2 + 20;
                                    }
                                }
                            } else if (sleep.kind == 10) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 26;
                                        sleep.x2 = sleep.x2 + 26;

                                        sleep.y1 = sleep.y1 + 11;
                                        sleep.y2 = sleep.y2 + 11;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 42;
                                        sleep.x2 = sleep.x2 + 39;

                                        sleep.y1 = sleep.y1 + 27;
                                        sleep.y2 = sleep.y2 + 32;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 17;
                                        sleep.x2 = sleep.x2 + 13;

                                        sleep.y1 = sleep.y1 + 22;
                                        sleep.y2 = sleep.y2 + 22;
                                    }
                                }
                            } else if (sleep.kind == 6) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 26;
                                        sleep.x2 = sleep.x2 + 26;

                                        sleep.y1 = sleep.y1 + 11;
                                        sleep.y2 = sleep.y2 + 11;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 42;
                                        sleep.x2 = sleep.x2 + 39;

                                        sleep.y1 = sleep.y1 + 27;
                                        sleep.y2 = sleep.y2 + 32;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 17;
                                        sleep.x2 = sleep.x2 + 13;

                                        sleep.y1 = sleep.y1 + 22;
                                        sleep.y2 = sleep.y2 + 22;
                                    }
                                }
                            } else if (sleep.kind == 9) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 28;
                                        sleep.x2 = sleep.x2 + 32;

                                        sleep.y1 = sleep.y1 - 17;
                                        sleep.y2 = sleep.y2 - 18;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 14;
                                        sleep.x2 = sleep.x2 + 17;

                                        sleep.y1 = sleep.y1 - 16;
                                        sleep.y2 = sleep.y2 - 15;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 40;
                                        sleep.x2 = sleep.x2 + 43;

                                        sleep.y1 = sleep.y1 + 1;
                                        sleep.y2 = sleep.y2 + 8;
                                    }
                                }
                            } else if (sleep.kind == 5) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 28;
                                        sleep.x2 = sleep.x2 + 32;

                                        sleep.y1 = sleep.y1 - 17;
                                        sleep.y2 = sleep.y2 - 18;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 14;
                                        sleep.x2 = sleep.x2 + 17;

                                        sleep.y1 = sleep.y1 - 16;
                                        sleep.y2 = sleep.y2 - 15;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 40;
                                        sleep.x2 = sleep.x2 + 43;

                                        sleep.y1 = sleep.y1 + 1;
                                        sleep.y2 = sleep.y2 + 8;
                                    }
                                }
                            } else if (sleep.kind == 11) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 31;
                                        sleep.x2 = sleep.x2 - 31;

                                        sleep.y1 = sleep.y1 + 17;
                                        sleep.y2 = sleep.y2 + 18;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 43;
                                        sleep.x2 = sleep.x2 - 41;

                                        sleep.y1 = sleep.y1 + 23;
                                        sleep.y2 = sleep.y2 + 27;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 12;
                                        sleep.x2 = sleep.x2 - 11;

                                        sleep.y1 = sleep.y1 + 26;
                                        sleep.y2 = sleep.y2 + 28;
                                    }
                                }
                            } else if (sleep.kind == 7) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 31;
                                        sleep.x2 = sleep.x2 - 31;

                                        sleep.y1 = sleep.y1 + 17;
                                        sleep.y2 = sleep.y2 + 18;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 43;
                                        sleep.x2 = sleep.x2 - 41;

                                        sleep.y1 = sleep.y1 + 23;
                                        sleep.y2 = sleep.y2 + 27;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 12;
                                        sleep.x2 = sleep.x2 - 11;

                                        sleep.y1 = sleep.y1 + 26;
                                        sleep.y2 = sleep.y2 + 28;
                                    }
                                }
                            } else if (sleep.kind == 12) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 30;
                                        sleep.x2 = sleep.x2 - 29;

                                        sleep.y1 = sleep.y1 - 10;
                                        sleep.y2 = sleep.y2 - 10;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 21;
                                        sleep.x2 = sleep.x2 - 22;

                                        sleep.y1 = sleep.y1 - 13;
                                        sleep.y2 = sleep.y2 - 12;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 32;
                                        sleep.x2 = sleep.x2 - 49;

                                        sleep.y1 = sleep.y1 + 2;
                                        sleep.y2 = sleep.y2 + 3;
                                    }
                                }
                            } else if (sleep.kind == 8) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 30;
                                        sleep.x2 = sleep.x2 - 29;

                                        sleep.y1 = sleep.y1 - 10;
                                        sleep.y2 = sleep.y2 - 10;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 21;
                                        sleep.x2 = sleep.x2 - 22;

                                        sleep.y1 = sleep.y1 - 13;
                                        sleep.y2 = sleep.y2 - 12;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 32;
                                        sleep.x2 = sleep.x2 - 49;

                                        sleep.y1 = sleep.y1 + 2;
                                        sleep.y2 = sleep.y2 + 3;
                                    }
                                }
                            }
                            // update holder
                            walker.offsets = sleep;
                        }
                    } // animation 3: adjust the info box offsets
                    else {
                        // As in the animation 4 stage, edits are made in place and add up. Nothing
                        // changes while phase is below 2. For kinds 2 and 4, any phase of 2 or
                        // more other than 3 uses the second set of numbers. Kinds 10 and 6 move in
                        // phase 2 only for variant 3. Kinds 9, 5, 11, 7, 12 and 8 apply a single
                        // shift in phase 2, whatever the variant.
                        FrameOffsets sleep;
                        sleep = walker.offsets;

                        if (sleep.phase >= 2) {
                            if (sleep.kind == 2) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 72;
                                        sleep.x2 = sleep.x2 + 75;

                                        sleep.y1 = sleep.y1 - 20;
                                        sleep.y2 = sleep.y2 - 13;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 51;
                                        sleep.x2 = sleep.x2 + 54;

                                        sleep.y1 = sleep.y1 - 15;
                                        sleep.y2 = sleep.y2 - 8;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 57;
                                        sleep.x2 = sleep.x2 + 59;

                                        sleep.y1 = sleep.y1 - 22;
                                        sleep.y2 = sleep.y2 - 16;
                                    }
                                } else if (sleep.variant == 3) {
                                    sleep.x1 = sleep.x1 + 64;
                                    sleep.x2 = sleep.x2 + 65;

                                    sleep.y1 = sleep.y1 - 5;
                                    sleep.y2 = sleep.y2 + 5;
                                } else if (sleep.variant == 2) {
                                    sleep.x1 = sleep.x1 + 42;
                                    sleep.x2 = sleep.x2 + 42;

                                    sleep.y1 = sleep.y1 - 16;
                                    sleep.y2 = sleep.y2 - 6;
                                } else if (sleep.variant == 1) {
                                    sleep.x1 = sleep.x1 + 48;
                                    sleep.x2 = sleep.x2 + 48;

                                    sleep.y1 = sleep.y1 - 3;
                                    sleep.y2 = sleep.y2 + 6;
                                }
                            } else if (sleep.kind == 4) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 64;
                                        sleep.x2 = sleep.x2 - 65;

                                        sleep.y1 = sleep.y1 - 20;
                                        sleep.y2 = sleep.y2 - 13;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 48;
                                        sleep.x2 = sleep.x2 - 50;

                                        sleep.y1 = sleep.y1 - 20;
                                        sleep.y2 = sleep.y2 - 14;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 49;
                                        sleep.x2 = sleep.x2 - 53;

                                        sleep.y1 = sleep.y1 - 7;
                                        sleep.y2 = sleep.y2 - 0;
                                    }
                                } else if (sleep.variant == 3) {
                                    sleep.x1 = sleep.x1 - 63;
                                    sleep.x2 = sleep.x2 - 63;

                                    sleep.y1 = sleep.y1 - 6;
                                    sleep.y2 = sleep.y2 + 3;
                                } else if (sleep.variant == 1) {
                                    sleep.x1 = sleep.x1 - 40;
                                    sleep.x2 = sleep.x2 - 41;

                                    sleep.y1 = sleep.y1 - 12;
                                    sleep.y2 = sleep.y2 - 3;
                                } else if (sleep.variant == 2) {
                                    sleep.x1 = sleep.x1 - 43;
                                    sleep.x2 = sleep.x2 - 42;

                                    sleep.y1 = sleep.y1 + 2;
                                    sleep.y2 = sleep.y2 + 10;
                                }
                            } else if (sleep.kind == 1) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 0;
                                        sleep.x2 = sleep.x2 + 0;

                                        sleep.y1 = sleep.y1 - 20;
                                        sleep.y2 = sleep.y2 - 20;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 11;
                                        sleep.x2 = sleep.x2 - 10;

                                        sleep.y1 = sleep.y1 - 18;
                                        sleep.y2 = sleep.y2 - 17;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 7;
                                        sleep.x2 = sleep.x2 + 6;

                                        sleep.y1 = sleep.y1 - 18;
                                        sleep.y2 = sleep.y2 - 18;
                                    }
                                } else if (sleep.phase == 2) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 0;
                                        sleep.x2 = sleep.x2 + 0;

                                        sleep.y1 = sleep.y1 - 20;
                                        sleep.y2 = sleep.y2 - 20;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 9;
                                        sleep.x2 = sleep.x2 - 10;

                                        sleep.y1 = sleep.y1 - 22;
                                        sleep.y2 = sleep.y2 - 23;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 6;
                                        sleep.x2 = sleep.x2 + 6;

                                        sleep.y1 = sleep.y1 - 19;
                                        sleep.y2 = sleep.y2 - 19;
                                    }
                                }
                            } else if (sleep.kind == 3) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 0;
                                        sleep.x2 = sleep.x2 + 0;

                                        sleep.y1 = sleep.y1 + 23;
                                        sleep.y2 = sleep.y2 + 23;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 5;
                                        sleep.x2 = sleep.x2 - 5;

                                        sleep.y1 = sleep.y1 + 22;
                                        sleep.y2 = sleep.y2 + 21;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 6;
                                        sleep.x2 = sleep.x2 + 5;

                                        sleep.y1 = sleep.y1 + 22;
                                        sleep.y2 = sleep.y2 + 22;
                                    }
                                } else if (sleep.phase == 2) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 0;
                                        sleep.x2 = sleep.x2 + 0;

                                        sleep.y1 = sleep.y1 + 23;
                                        sleep.y2 = sleep.y2 + 23;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 6;
                                        sleep.x2 = sleep.x2 + 8;

                                        sleep.y1 = sleep.y1 + 22;
                                        sleep.y2 = sleep.y2 + 23;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 6;
                                        sleep.x2 = sleep.x2 - 5;

                                        sleep.y1 = sleep.y1 + 23;
                                        sleep.y2 = sleep.y2 + 23;
                                    }
                                }
                            } else if (sleep.kind == 10) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 26;
                                        sleep.x2 = sleep.x2 + 26;

                                        sleep.y1 = sleep.y1 + 11;
                                        sleep.y2 = sleep.y2 + 11;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 47;
                                        sleep.x2 = sleep.x2 + 48;

                                        sleep.y1 = sleep.y1 - 11;
                                        sleep.y2 = sleep.y2 - 4;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 19;
                                        sleep.x2 = sleep.x2 + 18;

                                        sleep.y1 = sleep.y1 + 14;
                                        sleep.y2 = sleep.y2 + 19;
                                    }
                                } else if (sleep.phase == 2 && sleep.variant == 3) {
                                    sleep.x1 = sleep.x1 + 26;
                                    sleep.x2 = sleep.x2 + 26;

                                    sleep.y1 = sleep.y1 + 11;
                                    sleep.y2 = sleep.y2 + 11;
                                }
                            } else if (sleep.kind == 6) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 26;
                                        sleep.x2 = sleep.x2 + 26;

                                        sleep.y1 = sleep.y1 + 11;
                                        sleep.y2 = sleep.y2 + 11;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 47;
                                        sleep.x2 = sleep.x2 + 48;

                                        sleep.y1 = sleep.y1 - 11;
                                        sleep.y2 = sleep.y2 - 4;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 19;
                                        sleep.x2 = sleep.x2 + 18;

                                        sleep.y1 = sleep.y1 + 14;
                                        sleep.y2 = sleep.y2 + 19;
                                    }
                                } else if (sleep.phase == 2 && sleep.variant == 3) {
                                    sleep.x1 = sleep.x1 + 26;
                                    sleep.x2 = sleep.x2 + 26;

                                    sleep.y1 = sleep.y1 + 11;
                                    sleep.y2 = sleep.y2 + 11;
                                }
                            } else if (sleep.kind == 9) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 29;
                                        sleep.x2 = sleep.x2 + 29;

                                        sleep.y1 = sleep.y1 - 15;
                                        sleep.y2 = sleep.y2 - 15;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 14;
                                        sleep.x2 = sleep.x2 + 16;

                                        sleep.y1 = sleep.y1 - 22;
                                        sleep.y2 = sleep.y2 - 23;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 37;
                                        sleep.x2 = sleep.x2 + 40;

                                        sleep.y1 = sleep.y1 - 27;
                                        sleep.y2 = sleep.y2 - 24;
                                    }
                                } else if (sleep.phase == 2) {
                                    sleep.x1 = sleep.x1 + 29;
                                    sleep.x2 = sleep.x2 + 29;

                                    sleep.y1 = sleep.y1 - 15;
                                    sleep.y2 = sleep.y2 - 15;
                                }
                            } else if (sleep.kind == 5) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 + 29;
                                        sleep.x2 = sleep.x2 + 29;

                                        sleep.y1 = sleep.y1 - 15;
                                        sleep.y2 = sleep.y2 - 15;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 + 14;
                                        sleep.x2 = sleep.x2 + 16;

                                        sleep.y1 = sleep.y1 - 22;
                                        sleep.y2 = sleep.y2 - 23;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 + 37;
                                        sleep.x2 = sleep.x2 + 40;

                                        sleep.y1 = sleep.y1 - 27;
                                        sleep.y2 = sleep.y2 - 24;
                                    }
                                } else if (sleep.phase == 2) {
                                    sleep.x1 = sleep.x1 + 29;
                                    sleep.x2 = sleep.x2 + 29;

                                    sleep.y1 = sleep.y1 - 15;
                                    sleep.y2 = sleep.y2 - 15;
                                }
                            } else if (sleep.kind == 11) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 27;
                                        sleep.x2 = sleep.x2 - 25;

                                        sleep.y1 = sleep.y1 + 13;
                                        sleep.y2 = sleep.y2 + 14;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 47;
                                        sleep.x2 = sleep.x2 - 44;

                                        sleep.y1 = sleep.y1 - 2;
                                        sleep.y2 = sleep.y2 + 3;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 22;
                                        sleep.x2 = sleep.x2 - 26;

                                        sleep.y1 = sleep.y1 + 15;
                                        sleep.y2 = sleep.y2 + 20;
                                    }
                                } else if (sleep.phase == 2) {
                                    sleep.x1 = sleep.x1 - 27;
                                    sleep.x2 = sleep.x2 - 25;

                                    sleep.y1 = sleep.y1 + 13;
                                    sleep.y2 = sleep.y2 + 14;
                                }
                            } else if (sleep.kind == 7) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 27;
                                        sleep.x2 = sleep.x2 - 25;

                                        sleep.y1 = sleep.y1 + 13;
                                        sleep.y2 = sleep.y2 + 14;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 47;
                                        sleep.x2 = sleep.x2 - 44;

                                        sleep.y1 = sleep.y1 - 2;
                                        sleep.y2 = sleep.y2 + 3;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 22;
                                        sleep.x2 = sleep.x2 - 26;

                                        sleep.y1 = sleep.y1 + 15;
                                        sleep.y2 = sleep.y2 + 20;
                                    }
                                } else if (sleep.phase == 2) {
                                    sleep.x1 = sleep.x1 - 27;
                                    sleep.x2 = sleep.x2 - 25;

                                    sleep.y1 = sleep.y1 + 13;
                                    sleep.y2 = sleep.y2 + 14;
                                }
                            } else if (sleep.kind == 12) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 27;
                                        sleep.x2 = sleep.x2 - 28;

                                        sleep.y1 = sleep.y1 - 17;
                                        sleep.y2 = sleep.y2 - 16;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 16;
                                        sleep.x2 = sleep.x2 - 21;

                                        sleep.y1 = sleep.y1 - 27;
                                        sleep.y2 = sleep.y2 - 26;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 47;
                                        sleep.x2 = sleep.x2 - 29;

                                        sleep.y1 = sleep.y1 - 27;
                                        sleep.y2 = sleep.y2 - 21;
                                    }
                                } else if (sleep.phase == 2) {
                                    sleep.x1 = sleep.x1 - 27;
                                    sleep.x2 = sleep.x2 - 28;

                                    sleep.y1 = sleep.y1 - 17;
                                    sleep.y2 = sleep.y2 - 16;
                                }
                            } else if (sleep.kind == 8) {
                                if (sleep.phase == 3) {
                                    if (sleep.variant == 3) {
                                        sleep.x1 = sleep.x1 - 27;
                                        sleep.x2 = sleep.x2 - 28;

                                        sleep.y1 = sleep.y1 - 17;
                                        sleep.y2 = sleep.y2 - 16;
                                    } else if (sleep.variant == 1) {
                                        sleep.x1 = sleep.x1 - 16;
                                        sleep.x2 = sleep.x2 - 21;

                                        sleep.y1 = sleep.y1 - 27;
                                        sleep.y2 = sleep.y2 - 26;
                                    } else if (sleep.variant == 2) {
                                        sleep.x1 = sleep.x1 - 47;
                                        sleep.x2 = sleep.x2 - 29;

                                        sleep.y1 = sleep.y1 - 27;
                                        sleep.y2 = sleep.y2 - 21;
                                    }
                                } else if (sleep.phase == 2) {
                                    sleep.x1 = sleep.x1 - 27;
                                    sleep.x2 = sleep.x2 - 28;

                                    sleep.y1 = sleep.y1 - 17;
                                    sleep.y2 = sleep.y2 - 16;
                                }
                            }
                        }
                        // update holder
                        walker.offsets = sleep;
                    }
                } // animation 1: create a new offsets holder for the unit
                else {
                    // Built from the walker's current position, direction and size. A new holder
                    // is added to messageVector on every call while any set still shows animation
                    // 1.
                    FrameOffsets sleep = new FrameOffsets(level, walker.x, walker.y, walker.direction, walker.width, walker.height);
                    level.messageVector.addElement(sleep);
                    walker.offsets = sleep;
                }
            }
        } // if unit is not locked
        else if (!walker.moving) {
            // if unit is not moving, then set its animation to idle or dance
            if ((walker.level != 5)) {
                units.idleFrames.setAnim(0, 0);
                units.walkFrames.setAnim(0, 0);
                units.jumpFrames.setAnim(0, 0);
                units.attackFrames.setAnim(0, 0);
                units.hurtFrames.setAnim(0, 0);
                units.victoryFrames.setAnim(0, 0);
                units.deathFrames.setAnim(0, 0);
                units.spinFrames.setAnim(0, 0);
                // hand over collected values when standing next to a shot
                if (walker.level == 0) {
                    for (int m = 0; m < level.enemies2.size(); m++) {
                        Tile proj2 = (Tile) level.enemies2.elementAt(m);
                        if (proj2.kind == 3) {
                            if (((level.cursorRow % 2) == 0)) {
                                // The tile's row field is compared with the walker's column, and
                                // its col field with the walker's row. Which cells count as near
                                // neighbours depends on the parity of level.cursorRow, not on the
                                // walker's own row. When cursorRow is even, the four near cells
                                // are (column-1,row), (column+1,row-1), (column-1,row-1) and
                                // (column+1,row). Example: a walker at column 4, row 6 with an
                                // even cursorRow matches a tile whose row is 3 and whose col is 6.
                                if (((walker.column - 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        // The parameter is replaced by whatever moveToFreeNeighbor
                                        // returns. Every later check in this loop, and the
                                        // direction test at the end of the method, read the
                                        // returned walker. The reassignment does not reach the
                                        // caller's variable. A timeLimit of 1000 is the value used
                                        // for a walker with no target, and such a walker is not
                                        // moved.
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && ((walker.row - 1) == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column - 1) == proj2.row) && ((walker.row - 1) == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                }
                            } else {
                                // With an odd cursorRow the near cells become (column-1,row+1),
                                // (column+1,row), (column-1,row) and (column+1,row+1). Only the
                                // first match in this chain is applied.
                                if (((walker.column - 1) == proj2.row) && ((walker.row + 1) == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column - 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && ((walker.row + 1) == proj2.col)) {
                                    level.coins += walker.lives;
                                    walker.lives = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                }
                            }
                            // These four cells are checked for both parities and independently of
                            // the chain above: two columns to either side, or one row up or down.
                            // So a walker can match twice in one pass. By then lives is already
                            // zero, so the second match adds nothing to coins, but it may call
                            // moveToFreeNeighbor again.
                            if (((walker.column + 2) == proj2.row) && (walker.row == proj2.col)) {
                                level.coins += walker.lives;
                                walker.lives = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            } else if (((walker.column - 2) == proj2.row) && (walker.row == proj2.col)) {
                                level.coins += walker.lives;
                                walker.lives = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            } else if ((walker.column == proj2.row) && ((walker.row + 1) == proj2.col)) {
                                level.coins += walker.lives;
                                walker.lives = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            } else if ((walker.column == proj2.row) && ((walker.row - 1) == proj2.col)) {
                                level.coins += walker.lives;
                                walker.lives = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            }
                        } else if (proj2.kind == 2) {
                            if (((level.cursorRow % 2) == 0)) {
                                if (((walker.column - 1) == proj2.row) && (walker.row == proj2.col)) {
                                    // Same neighbour rules as the kind 3 case, but score is paid
                                    // into level.food instead of lives into coins.
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && ((walker.row - 1) == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column - 1) == proj2.row) && ((walker.row - 1) == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                }
                            } else {
                                if (((walker.column - 1) == proj2.row) && ((walker.row + 1) == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column - 1) == proj2.row) && (walker.row == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                } else if (((walker.column + 1) == proj2.row) && ((walker.row + 1) == proj2.col)) {
                                    level.food += walker.score;
                                    walker.score = 0;
                                    if (walker.timeLimit != 1000) {
                                        walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                    }
                                }
                            }
                            if (((walker.column + 2) == proj2.row) && (walker.row == proj2.col)) {
                                level.food += walker.score;
                                walker.score = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            } else if (((walker.column - 2) == proj2.row) && (walker.row == proj2.col)) {
                                level.food += walker.score;
                                walker.score = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            } else if ((walker.column == proj2.row) && ((walker.row + 1) == proj2.col)) {
                                level.food += walker.score;
                                walker.score = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            } else if ((walker.column == proj2.row) && ((walker.row - 1) == proj2.col)) {
                                level.food += walker.score;
                                walker.score = 0;
                                if (walker.timeLimit != 1000) {
                                    walker = level.moveToFreeNeighbor(walker, slot, walker.timeLimit);
                                }
                            }
                        }
                    }// for each shot
                }
            } // for dance
            else {
                units.idleFrames.setAnim(3, 0);
                units.walkFrames.setAnim(3, 0);
                units.jumpFrames.setAnim(3, 0);
                units.attackFrames.setAnim(3, 0);
                units.hurtFrames.setAnim(3, 0);
                units.victoryFrames.setAnim(3, 0);
                units.deathFrames.setAnim(3, 0);
                units.spinFrames.setAnim(3, 0);
            }
        }

        // step only the animation that belongs to the unit's direction
        if ((walker.direction == 9) || (walker.direction == 5)) {
            units.idleFrames.stepFrame();
        } else if ((walker.direction == 12) || (walker.direction == 8)) {
            units.walkFrames.stepFrame();
        } else if ((walker.direction == 10) || (walker.direction == 6)) {
            units.jumpFrames.stepFrame();
        } else if ((walker.direction == 11) || (walker.direction == 7)) {
            units.attackFrames.stepFrame();
        } else if (walker.direction == 1) {
            units.hurtFrames.stepFrame();
        } else if (walker.direction == 2) {
            units.deathFrames.stepFrame();
        } else if (walker.direction == 4) {
            units.spinFrames.stepFrame();
        } else if (walker.direction == 3) {
            units.victoryFrames.stepFrame();
        }
    }

    int tick;
    Image image;
    boolean running2 = true;
    Image[] images;


}
