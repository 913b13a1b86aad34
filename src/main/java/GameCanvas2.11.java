import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * A Canvas run as a Runnable. updateEntity drives each unit's per-frame action and animation
 * state.
 */
public final class GameCanvas2 extends Canvas implements Runnable {

    GameMain game;
    GameCanvas level;
    MidiPlayer random;
    int frame;
    boolean running2 = true;
    int tick;
    Image image;
    Image[] images;

    /**
     * Advances one walker by one frame. It starts and repeats the walker's locked action, applies
     * the effect when a track reaches state 5, and returns the walker to idle once it stops.
     * Finally it updates the single track for its direction. index is passed to startReturn the
     * same way the loops below pass a target's position in level.enemies.
     */
    private void updateEntity(Walker walker, AnimationSet anims, int index) {

        // Holds the walker that findStep or startReturn returns, so its timeLimit or cargoType can
        // be set.
        Walker pendingMove = null;
        
        // A locked walker is in the middle of an action. walker.tick picks what happens when a
        // track reaches state 5: 1 acts on level.pieces[timeLimit], 2 on
        // level.enemies2[timeLimit], and 3 and 4 take one unit from
        // level.resourceSites[timeLimit].
        if (walker.locked) {

            // finished records that the action animation has already been started. Without this
            // guard, every call would restart all tracks at frame 0.
            if (!walker.finished) {
                walker.finished = true;
                walker.hidden = false;
                if (walker.level != 5) {
                    // All eight tracks get the same animation because only the one matching
                    // walker.direction is advanced at the end of the method. Level 5 uses
                    // animation 5 for the action where other levels use 2.
                    anims.idleFrames.setAnimation(2, 0);
                    anims.walkFrames.setAnimation(2, 0);
                    anims.jumpFrames.setAnimation(2, 0);
                    anims.attackFrames.setAnimation(2, 0);
                    anims.hurtFrames.setAnimation(2, 0);
                    anims.victoryFrames.setAnimation(2, 0);
                    anims.deathFrames.setAnimation(2, 0);
                    anims.spinFrames.setAnimation(2, 0);
                } else {
                    anims.idleFrames.setAnimation(5, 0);
                    anims.walkFrames.setAnimation(5, 0);
                    anims.jumpFrames.setAnimation(5, 0);
                    anims.attackFrames.setAnimation(5, 0);
                    anims.hurtFrames.setAnimation(5, 0);
                    anims.victoryFrames.setAnimation(5, 0);
                    anims.deathFrames.setAnimation(5, 0);
                    anims.spinFrames.setAnimation(5, 0);
                }
                walker.active = false;

            }

            // On levels 3 and 7, an effect box goes through animation states 1, 3 and 4 before the
            // state-5 effect. Other levels apply the effect directly.
            if (walker.level == 3 || walker.level == 7) {
                // The tests give the eight tracks' states a priority order. If any track is in
                // state 1, a new effect box is made (last else). Otherwise, any track in state 3
                // shifts the box for stage 2 and up. Otherwise, any in state 4 shifts it for stage
                // 3. Otherwise, a track in state 5 applies the action. All eight tracks are
                // checked because the one that advances depends on walker.direction.
                if (anims.idleFrames.state != 1 && anims.walkFrames.state != 1 && anims.jumpFrames.state != 1 && anims.attackFrames.state != 1 && anims.hurtFrames.state != 1 && anims.deathFrames.state != 1 && anims.spinFrames.state != 1 && anims.victoryFrames.state != 1) {
                    if (anims.idleFrames.state != 3 && anims.walkFrames.state != 3 && anims.jumpFrames.state != 3 && anims.attackFrames.state != 3 && anims.hurtFrames.state != 3 && anims.deathFrames.state != 3 && anims.spinFrames.state != 3 && anims.victoryFrames.state != 3) {
                        if (anims.idleFrames.state != 4 && anims.walkFrames.state != 4 && anims.jumpFrames.state != 4 && anims.attackFrames.state != 4 && anims.hurtFrames.state != 4 && anims.deathFrames.state != 4 && anims.spinFrames.state != 4 && anims.victoryFrames.state != 4) {
                            if (anims.idleFrames.state == 5 || anims.walkFrames.state == 5 || anims.jumpFrames.state == 5 || anims.attackFrames.state == 5 || anims.hurtFrames.state == 5 || anims.deathFrames.state == 5 || anims.spinFrames.state == 5 || anims.victoryFrames.state == 5) {
                                // The walker's effect box leaves messageVector before the effect
                                // applies. Vector.removeElement does nothing if the box is not
                                // there.
                                level.messageVector.removeElement(walker.offsets);
                                // locked stays true, so clearing finished makes the next call run
                                // the start block again. The tracks restart at frame 0 and the
                                // same action plays again, on every state-5 cycle, until some
                                // branch clears locked.
                                walker.finished = false;
                                if (walker.tick == 1) {
                                    Walker entity = (Walker) level.pieces.elementAt(walker.timeLimit);
                                    AnimationSet entityAnims = (AnimationSet) level.unitViews.elementAt(walker.timeLimit);
                                    // maxWidth drops by speedLimit minus the target's spawnCount.
                                    // Example: speedLimit 12, spawnCount 4, maxWidth 5 gives 5 - 8
                                    // = -3, and the unit is removed. A maxWidth of exactly 0
                                    // survives. If spawnCount exceeds speedLimit, the difference
                                    // is negative and maxWidth rises.
                                    entity.maxWidth -= walker.speedLimit - entity.spawnCount;
                                    if (entity.maxWidth < 0) {
                                        for (int i = 0; i < level.activeObjects.size(); i++) {
                                            Tile object3 = (Tile) level.activeObjects.elementAt(i);
                                            // This compares against entity's position in
                                            // level.pieces as it stands now. Keep these lookups
                                            // ahead of removePlayerUnit so the position still
                                            // refers to entity.
                                            if (object3.offsetY == level.pieces.indexOf(entity)) {
                                                object3.visible = false;
                                                level.messageVector.removeElement(object3.helper);
                                            }
                                        }
                                        // Every enemy is unlocked and sent to findStep, not only
                                        // those aimed at entity. Only the ones whose timeLimit
                                        // matches have their effect box removed from
                                        // messageVector.
                                        for (int i = 0; i < level.enemies.size(); i++) {
                                            Walker target = (Walker) level.enemies.elementAt(i);
                                            if (target.timeLimit == level.pieces.indexOf(entity)) {
                                                level.messageVector.removeElement(target.offsets);
                                            }
                                            target.locked = false;
                                            target.finished = false;
                                            target.startColumn = target.column;
                                            target.startRow = target.row;
                                            // findStep's result is used directly, so it must
                                            // return a walker for every enemy passed to it.
                                            pendingMove = level.findStep(target, i);
                                            pendingMove.timeLimit = 1000;
                                        }
                                        if (level.markerVector.contains(entity.offsets)) {
                                            level.markerVector.removeElement(entity.offsets);
                                        }
                                        level.removePlayerUnit(entity, entityAnims);
                                    }
                                } else if (walker.tick == 2) {
                                    Tile object4 = (Tile) level.enemies2.elementAt(walker.timeLimit);
                                    // The tile follows the same rule: interval drops by speedLimit
                                    // minus count. For example, 20 - (9 - 3) = 14. Removal needs a
                                    // result below zero.
                                    object4.interval = object4.interval - (walker.speedLimit - object4.count);
                                    if (object4.interval < 0) {
                                        // kind is used as an index into enabledFlags, so it must
                                        // lie within that array's bounds.
                                        level.enabledFlags[object4.kind] = false;
                                        // Each kind clears its own entries in levels and
                                        // armyAttacked. Kinds 2 and 3, and any above 7, change
                                        // only enabledFlags before the tile is removed.
                                        if (object4.kind == 0) {
                                            level.levels[5] = 0;
                                            level.levels[7] = 0;
                                            level.armyAttacked[0] = false;
                                            level.levels[0] = 1;
                                        } else if (object4.kind == 1) {
                                            // Kind 1 changes hoverX only when mode is 1. It drops
                                            // by 20 (and levels[1] is set) when timer is 1,
                                            // otherwise by 10. moveCount is lowered but never
                                            // below 0.
                                            if (object4.mode == 1) {
                                                if (object4.timer == 1) {
                                                    level.hoverX -= 20;
                                                    level.levels[1] = 1;
                                                } else {
                                                    level.hoverX -= 10;
                                                }
                                                if (level.moveCount > 0) {
                                                    level.moveCount--;
                                                }
                                            }
                                        } else if (object4.kind == 4) {
                                            level.levels[4] = 1;
                                            level.armyAttacked[1] = false;
                                            level.armyAttacked[2] = false;
                                            level.armyAttacked[3] = false;
                                        } else if (object4.kind == 5) {
                                            level.levels[5] = 0;
                                            level.armyAttacked[4] = false;
                                            level.armyAttacked[5] = false;
                                        } else if (object4.kind == 6) {
                                            level.levels[6] = 1;
                                        } else if (object4.kind == 7) {
                                            level.levels[7] = 0;
                                            level.armyAttacked[6] = false;
                                            level.armyAttacked[7] = false;
                                        }
                                        if (level.markerVector.contains(object4.helper)) {
                                            level.markerVector.removeElement(object4.helper);
                                        }
                                        level.removeNodeB(object4);
                                        // All enemies are re-pathed after the tile goes, whatever
                                        // target they held.
                                        for (int i = 0; i < level.enemies.size(); i++) {
                                            Walker target = (Walker) level.enemies.elementAt(i);
                                            target.locked = false;
                                            target.finished = false;
                                            target.startColumn = target.column;
                                            target.startRow = target.row;
                                            pendingMove = level.findStep(target, i);
                                            pendingMove.timeLimit = 1000;
                                        }
                                    }
                                }
                            }
                        } else {
                            // Shift the effect's bounds to match the facing and frame
                            FrameOffsets offsets = walker.offsets;
                            // These deltas are added to the current box rather than assigned, so
                            // each call that reaches here moves it again. Kinds 2 and 4 mirror
                            // each other in x; kind 1 moves up and kind 3 down. The pairs 10 and
                            // 6, 9 and 5, 11 and 7, and 12 and 8 use identical numbers, so edit
                            // each pair together. Only stage 3 with variants 1 to 3 changes the
                            // box here.
                            if (offsets.kind == 2) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        // x1 and x2 move by different amounts, so the box also
                                        // resizes. For example, x1 100 and x2 120 become 174 and
                                        // 193, one pixel narrower. y2 moves 5 more than y1, so the
                                        // box grows five pixels taller.
                                        offsets.x1 += 74;
                                        offsets.y1 += 13;
                                        offsets.x2 += 73;
                                        offsets.y2 += 18;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 63;
                                        offsets.y1 += 19;
                                        offsets.x2 += 61;
                                        offsets.y2 += 24;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 57;
                                        offsets.y1 += 3;
                                        offsets.x2 += 54;
                                        offsets.y2 += 10;
                                    }
                                }
                            } else if (offsets.kind == 4) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 74;
                                        offsets.y1 += 13;
                                        offsets.x2 -= 73;
                                        offsets.y2 += 18;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 56;
                                        offsets.y1 += 4;
                                        offsets.x2 -= 53;
                                        offsets.y2 += 7;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 53;
                                        offsets.y1 += 17;
                                        offsets.x2 -= 50;
                                        offsets.y2 += 20;
                                    }
                                }
                            } else if (offsets.kind == 1) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 0;
                                        offsets.y1 -= 20;
                                        offsets.x2 -= 0;
                                        offsets.y2 -= 20;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 10;
                                        offsets.y1 -= 18;
                                        offsets.x2 -= 10;
                                        offsets.y2 -= 19;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 5;
                                        offsets.y1 -= 17;
                                        offsets.x2 += 6;
                                        offsets.y2 -= 18;
                                    }
                                }
                            } else if (offsets.kind == 3) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 += 23;
                                        offsets.x2 += 0;
                                        offsets.y2 += 23;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 5;
                                        offsets.y1 += 20;
                                        offsets.x2 -= 6;
                                        offsets.y2 += 21;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 4;
                                        offsets.y1 += 20;
                                        offsets.x2 += 4;
                                        offsets.y2 += 20;
                                    }
                                }
                            } else if (offsets.kind == 10) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 42;
                                        offsets.y1 += 27;
                                        offsets.x2 += 39;
                                        offsets.y2 += 32;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 17;
                                        offsets.y1 += 22;
                                        offsets.x2 += 13;
                                        offsets.y2 += 22;
                                    }
                                }
                            } else if (offsets.kind == 6) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 42;
                                        offsets.y1 += 27;
                                        offsets.x2 += 39;
                                        offsets.y2 += 32;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 17;
                                        offsets.y1 += 22;
                                        offsets.x2 += 13;
                                        offsets.y2 += 22;
                                    }
                                }
                            } else if (offsets.kind == 9) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 28;
                                        offsets.y1 -= 17;
                                        offsets.x2 += 32;
                                        offsets.y2 -= 18;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 16;
                                        offsets.x2 += 17;
                                        offsets.y2 -= 15;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 40;
                                        offsets.y1 += 1;
                                        offsets.x2 += 43;
                                        offsets.y2 += 8;
                                    }
                                }
                            } else if (offsets.kind == 5) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 28;
                                        offsets.y1 -= 17;
                                        offsets.x2 += 32;
                                        offsets.y2 -= 18;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 16;
                                        offsets.x2 += 17;
                                        offsets.y2 -= 15;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 40;
                                        offsets.y1 += 1;
                                        offsets.x2 += 43;
                                        offsets.y2 += 8;
                                    }
                                }
                            } else if (offsets.kind == 11) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 31;
                                        offsets.y1 += 17;
                                        offsets.x2 -= 31;
                                        offsets.y2 += 18;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 43;
                                        offsets.y1 += 23;
                                        offsets.x2 -= 41;
                                        offsets.y2 += 27;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 12;
                                        offsets.y1 += 26;
                                        offsets.x2 -= 11;
                                        offsets.y2 += 28;
                                    }
                                }
                            } else if (offsets.kind == 7) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 31;
                                        offsets.y1 += 17;
                                        offsets.x2 -= 31;
                                        offsets.y2 += 18;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 43;
                                        offsets.y1 += 23;
                                        offsets.x2 -= 41;
                                        offsets.y2 += 27;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 12;
                                        offsets.y1 += 26;
                                        offsets.x2 -= 11;
                                        offsets.y2 += 28;
                                    }
                                }
                            } else if (offsets.kind == 12) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 30;
                                        offsets.y1 -= 10;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 10;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 21;
                                        offsets.y1 -= 13;
                                        offsets.x2 -= 22;
                                        offsets.y2 -= 12;
                                    } else if (offsets.variant == 2) {
                                        // x2 moves 17 further left than x1. A box narrower than 17
                                        // pixels ends with x2 left of x1.
                                        offsets.x1 -= 32;
                                        offsets.y1 += 2;
                                        offsets.x2 -= 49;
                                        offsets.y2 += 3;
                                    }
                                }
                            } else if (offsets.kind == 8) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 30;
                                        offsets.y1 -= 10;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 10;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 21;
                                        offsets.y1 -= 13;
                                        offsets.x2 -= 22;
                                        offsets.y2 -= 12;
                                    } else if (offsets.variant == 2) {
                                        // These are the same numbers as kind 12. Here too, a box
                                        // under 17 pixels wide ends with x2 left of x1.
                                        offsets.x1 -= 32;
                                        offsets.y1 += 2;
                                        offsets.x2 -= 49;
                                        offsets.y2 += 3;
                                    }
                                }
                            }
                            walker.offsets = offsets;
                        }
                    } else {
                        FrameOffsets offsets = walker.offsets;
                        // Reached when some track is in state 3 and none is in state 1. Stages
                        // below 2 are left untouched. For kinds 2 and 4, the second table covers
                        // every stage of 2 or more other than 3.
                        if (offsets.stage >= 2) {
                            if (offsets.kind == 2) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 72;
                                        offsets.y1 -= 20;
                                        offsets.x2 += 75;
                                        offsets.y2 -= 13;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 51;
                                        offsets.y1 -= 15;
                                        offsets.x2 += 54;
                                        offsets.y2 -= 8;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 57;
                                        offsets.y1 -= 22;
                                        offsets.x2 += 59;
                                        offsets.y2 -= 16;
                                    }
                                } else if (offsets.variant == 3) {
                                    offsets.x1 += 64;
                                    offsets.y1 -= 5;
                                    offsets.x2 += 65;
                                    offsets.y2 += 5;
                                } else if (offsets.variant == 2) {
                                    offsets.x1 += 42;
                                    offsets.y1 -= 16;
                                    offsets.x2 += 42;
                                    offsets.y2 -= 6;
                                } else if (offsets.variant == 1) {
                                    offsets.x1 += 48;
                                    offsets.y1 -= 3;
                                    offsets.x2 += 48;
                                    offsets.y2 += 6;
                                }
                            } else if (offsets.kind == 4) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 64;
                                        offsets.y1 -= 20;
                                        offsets.x2 -= 65;
                                        offsets.y2 -= 13;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 48;
                                        offsets.y1 -= 20;
                                        offsets.x2 -= 50;
                                        offsets.y2 -= 14;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 49;
                                        offsets.y1 -= 7;
                                        offsets.x2 -= 53;
                                        offsets.y2 += 0;
                                    }
                                } else if (offsets.variant == 3) {
                                    offsets.x1 -= 63;
                                    offsets.y1 -= 6;
                                    offsets.x2 -= 63;
                                    offsets.y2 += 3;
                                } else if (offsets.variant == 1) {
                                    offsets.x1 -= 40;
                                    offsets.y1 -= 12;
                                    offsets.x2 -= 41;
                                    offsets.y2 -= 3;
                                } else if (offsets.variant == 2) {
                                    offsets.x1 -= 43;
                                    offsets.y1 += 2;
                                    offsets.x2 -= 42;
                                    offsets.y2 += 10;
                                }
                            } else if (offsets.kind == 1) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 -= 20;
                                        offsets.x2 += 0;
                                        offsets.y2 -= 20;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 11;
                                        offsets.y1 -= 18;
                                        offsets.x2 -= 10;
                                        offsets.y2 -= 17;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 7;
                                        offsets.y1 -= 18;
                                        offsets.x2 += 6;
                                        offsets.y2 -= 18;
                                    }
                                } else if (offsets.stage == 2) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 -= 20;
                                        offsets.x2 += 0;
                                        offsets.y2 -= 20;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 9;
                                        offsets.y1 -= 22;
                                        offsets.x2 -= 10;
                                        offsets.y2 -= 23;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 6;
                                        offsets.y1 -= 19;
                                        offsets.x2 += 6;
                                        offsets.y2 -= 19;
                                    }
                                }
                            } else if (offsets.kind == 3) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 += 23;
                                        offsets.x2 += 0;
                                        offsets.y2 += 23;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 5;
                                        offsets.y1 += 22;
                                        offsets.x2 -= 5;
                                        offsets.y2 += 21;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 6;
                                        offsets.y1 += 22;
                                        offsets.x2 += 5;
                                        offsets.y2 += 22;
                                    }
                                } else if (offsets.stage == 2) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 0;
                                        offsets.y1 += 23;
                                        offsets.x2 += 0;
                                        offsets.y2 += 23;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 6;
                                        offsets.y1 += 22;
                                        offsets.x2 += 8;
                                        offsets.y2 += 23;

                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 6;
                                        offsets.y1 += 23;
                                        offsets.x2 -= 5;
                                        offsets.y2 += 23;
                                    }
                                }
                            } else if (offsets.kind == 10) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 47;
                                        offsets.y1 -= 11;
                                        offsets.x2 += 48;
                                        offsets.y2 -= 4;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 19;
                                        offsets.y1 += 14;
                                        offsets.x2 += 18;
                                        offsets.y2 += 19;
                                    }
                                } else if (offsets.stage == 2) {
                                    // For kinds 10 and 6 at stage 2, only variant 3 is moved.
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    }
                                }
                            } else if (offsets.kind == 6) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 47;
                                        offsets.y1 -= 11;
                                        offsets.x2 += 48;
                                        offsets.y2 -= 4;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 19;
                                        offsets.y1 += 14;
                                        offsets.x2 += 18;
                                        offsets.y2 += 19;
                                    }
                                } else if (offsets.stage == 2) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 26;
                                        offsets.y1 += 11;
                                        offsets.x2 += 26;
                                        offsets.y2 += 11;
                                    }
                                }

                            } else if (offsets.kind == 9) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 29;
                                        offsets.y1 -= 15;
                                        offsets.x2 += 29;
                                        offsets.y2 -= 15;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 22;
                                        offsets.x2 += 16;
                                        offsets.y2 -= 23;

                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 37;
                                        offsets.y1 -= 27;
                                        offsets.x2 += 40;
                                        offsets.y2 -= 24;

                                    }
                                } else if (offsets.stage == 2) {
                                    // At stage 2, kinds 9, 5, 11, 7, 12 and 8 move the same way
                                    // for every variant.
                                    offsets.x1 += 29;
                                    offsets.y1 -= 15;
                                    offsets.x2 += 29;
                                    offsets.y2 -= 15;
                                }

                            } else if (offsets.kind == 5) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 += 29;
                                        offsets.y1 -= 15;
                                        offsets.x2 += 29;
                                        offsets.y2 -= 15;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 += 14;
                                        offsets.y1 -= 22;
                                        offsets.x2 += 16;
                                        offsets.y2 -= 23;

                                    } else if (offsets.variant == 1) {
                                        offsets.x1 += 37;
                                        offsets.y1 -= 27;
                                        offsets.x2 += 40;
                                        offsets.y2 -= 24;
                                    }
                                } else if (offsets.stage == 2) {
                                    offsets.x1 += 29;
                                    offsets.y1 -= 15;
                                    offsets.x2 += 29;
                                    offsets.y2 -= 15;
                                }

                            } else if (offsets.kind == 11) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 += 13;
                                        offsets.x2 -= 25;
                                        offsets.y2 += 14;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 2;
                                        offsets.x2 -= 44;
                                        offsets.y2 += 3;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 22;
                                        offsets.y1 += 15;
                                        offsets.x2 -= 26;
                                        offsets.y2 += 20;
                                    }
                                } else if (offsets.stage == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 += 13;
                                    offsets.x2 -= 25;
                                    offsets.y2 += 14;
                                }

                            } else if (offsets.kind == 7) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 += 13;
                                        offsets.x2 -= 25;
                                        offsets.y2 += 14;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 2;
                                        offsets.x2 -= 44;
                                        offsets.y2 += 3;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 22;
                                        offsets.y1 += 15;
                                        offsets.x2 -= 26;
                                        offsets.y2 += 20;

                                    }
                                } else if (offsets.stage == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 += 13;
                                    offsets.x2 -= 25;
                                    offsets.y2 += 14;
                                }

                            } else if (offsets.kind == 12) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 -= 17;
                                        offsets.x2 -= 28;
                                        offsets.y2 -= 16;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 16;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 21;
                                        offsets.y2 -= 26;
                                    } else if (offsets.variant == 2) {
                                        // Here x1 moves 18 further left than x2, so the box widens
                                        // by 18.
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 21;
                                    }
                                } else if (offsets.stage == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 -= 17;
                                    offsets.x2 -= 28;
                                    offsets.y2 -= 16;
                                }

                            } else if (offsets.kind == 8) {
                                if (offsets.stage == 3) {
                                    if (offsets.variant == 3) {
                                        offsets.x1 -= 27;
                                        offsets.y1 -= 17;
                                        offsets.x2 -= 28;
                                        offsets.y2 -= 16;
                                    } else if (offsets.variant == 1) {
                                        offsets.x1 -= 16;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 21;
                                        offsets.y2 -= 26;
                                    } else if (offsets.variant == 2) {
                                        offsets.x1 -= 47;
                                        offsets.y1 -= 27;
                                        offsets.x2 -= 29;
                                        offsets.y2 -= 21;
                                    }
                                } else if (offsets.stage == 2) {
                                    offsets.x1 -= 27;
                                    offsets.y1 -= 17;
                                    offsets.x2 -= 28;
                                    offsets.y2 -= 16;
                                }

                            }
                        }
                        walker.offsets = offsets;
                    }
                } else {
                    // Reached while any track is in state 1. The box is built from the walker's
                    // pixel position, direction, combo and streak. It is added to messageVector
                    // and kept in walker.offsets, which is the object the state-5 branch later
                    // removes.
                    FrameOffsets offsets = new FrameOffsets(level, walker.pixelX, walker.pixelY, walker.direction, walker.combo, walker.streak);
                    level.messageVector.addElement(offsets);
                    walker.offsets = offsets;
                }
            } else if (anims.idleFrames.state == 5 || anims.walkFrames.state == 5 || anims.jumpFrames.state == 5 || anims.attackFrames.state == 5 || anims.hurtFrames.state == 5 || anims.deathFrames.state == 5 || anims.spinFrames.state == 5 || anims.victoryFrames.state == 5) {
                // finished is cleared while locked is kept, so the next call restarts the action
                // animation. This repeats until a branch below unlocks the walker.
                walker.finished = false;
                if (walker.tick == 1) {
                    Walker entity = (Walker) level.pieces.elementAt(walker.timeLimit);
                    AnimationSet entityAnims = (AnimationSet) level.unitViews.elementAt(walker.timeLimit);
                    entity.maxWidth -= walker.speedLimit - entity.spawnCount;
                    if (entity.maxWidth < 0) {
                        // Unlike the level 3 and 7 path, this removal hides no tiles and takes
                        // nothing out of messageVector.
                        for (int i = 0; i < level.enemies.size(); i++) {
                            Walker target = (Walker) level.enemies.elementAt(i);
                            target.locked = false;
                            target.finished = false;
                            target.startColumn = target.column;
                            target.startRow = target.row;
                            pendingMove = level.findStep(target, i);
                            pendingMove.timeLimit = 1000;
                        }
                        if (level.markerVector.contains(entity.offsets)) {
                            level.markerVector.removeElement(entity.offsets);
                        }
                        level.removePlayerUnit(entity, entityAnims);
                    }
                } else if (walker.tick == 2) {
                    Tile object4 = (Tile) level.enemies2.elementAt(walker.timeLimit);
                    object4.interval = object4.interval - (walker.speedLimit - object4.count);
                    if (object4.interval < 0) {
                        level.enabledFlags[object4.kind] = false;
                        if (object4.kind == 0) {
                            level.levels[5] = 0;
                            level.levels[7] = 0;
                            level.armyAttacked[0] = false;
                            level.levels[0] = 1;
                        } else if (object4.kind == 1) {
                            if (object4.mode == 1) {
                                if (object4.timer == 1) {
                                    level.hoverX -= 20;
                                    level.levels[1] = 1;
                                } else {
                                    level.hoverX -= 10;
                                }
                                if (level.moveCount > 0) {
                                    level.moveCount--;
                                }
                            }
                        } else if (object4.kind == 4) {
                            level.levels[4] = 1;
                            level.armyAttacked[1] = false;
                            level.armyAttacked[2] = false;
                            level.armyAttacked[3] = false;
                        } else if (object4.kind == 5) {
                            level.levels[5] = 0;
                            level.armyAttacked[4] = false;
                            level.armyAttacked[5] = false;
                        } else if (object4.kind == 6) {
                            level.levels[6] = 1;
                        } else if (object4.kind == 7) {
                            level.levels[7] = 0;
                            level.armyAttacked[6] = false;
                            level.armyAttacked[7] = false;
                        }
                        if (level.markerVector.contains(object4.helper)) {
                            level.markerVector.removeElement(object4.helper);
                        }
                        level.removeNodeB(object4);
                        for (int i = 0; i < level.enemies.size(); i++) {
                            Walker target = (Walker) level.enemies.elementAt(i);
                            target.locked = false;
                            target.finished = false;
                            target.startColumn = target.column;
                            target.startRow = target.row;
                            pendingMove = level.findStep(target, i);
                            pendingMove.timeLimit = 1000;
                        }
                    }
                } else if (walker.tick == 3) {
                    // tick 3 needs abilityFlags[3]; without it, the walker drops the action and
                    // returns to animation 0. tick 4 without abilityFlags[2] matches no branch, so
                    // the walker stays locked and the action replays.
                    if (level.abilityFlags[3]) {
                        ResourceSite site = (ResourceSite) level.resourceSites.elementAt(walker.timeLimit);
                        // amount is lowered before the check, so the walker that takes the last
                        // unit also triggers depletion. The walker's own count rises by one per
                        // cycle.
                        site.amount--;
                        walker.firstResourceCount++;
                        if (site.amount <= 0) {
                            // The site is used up: send every unit working on it back
                            for (int i = 0; i < level.enemies.size(); i++) {
                                Walker target = (Walker) level.enemies.elementAt(i);
                                AnimationSet targetAnims = (AnimationSet) level.enemyViews.elementAt(i);
                                // Workers are matched by comparing the site's position in
                                // resourceSites with their timeLimit. Only those still harvesting
                                // are sent back.
                                if (target.harvesting && level.resourceSites.indexOf(site) == target.timeLimit) {
                                    target.locked = false;
                                    target.finished = false;
                                    target.harvesting = false;
                                    pendingMove = level.startReturn(target, i, 1);
                                    pendingMove.cargoType = 1;
                                    // Animation 1 is set only when startReturn left the returned
                                    // walker moving. Otherwise its tracks keep their current
                                    // animation.
                                    if (pendingMove.moving) {
                                        targetAnims.idleFrames.setAnimation(1, 0);
                                        targetAnims.walkFrames.setAnimation(1, 0);
                                        targetAnims.jumpFrames.setAnimation(1, 0);
                                        targetAnims.attackFrames.setAnimation(1, 0);
                                        targetAnims.hurtFrames.setAnimation(1, 0);
                                        targetAnims.deathFrames.setAnimation(1, 0);
                                        targetAnims.spinFrames.setAnimation(1, 0);
                                        targetAnims.victoryFrames.setAnimation(1, 0);
                                    }
                                }
                            }
                            // Only a cell holding 1 is cleared; any other value is left as it is.
                            // cellX and cellY must be inside occupancyGrid.
                            if (GameCanvas.occupancyGrid[site.cellX][site.cellY] == 1) {
                                GameCanvas.occupancyGrid[site.cellX][site.cellY] = 0;
                            }
                            site.depleted = true;
                        }
                        // At 10 or more units, the walker stops harvesting and heads back with
                        // cargo type 1.
                        if (walker.firstResourceCount >= 10) {
                            walker.locked = false;
                            walker.finished = false;
                            walker.harvesting = false;
                            // From here on, walker is the object startReturn returned. The
                            // cargoType and moving checks below, and the direction dispatch at the
                            // end of the method, all read that object rather than the one passed
                            // in.
                            walker = level.startReturn(walker, index, 1);
                            walker.cargoType = 1;
                            if (walker.moving) {
                                anims.idleFrames.setAnimation(1, 0);
                                anims.walkFrames.setAnimation(1, 0);
                                anims.jumpFrames.setAnimation(1, 0);
                                anims.attackFrames.setAnimation(1, 0);
                                anims.hurtFrames.setAnimation(1, 0);
                                anims.deathFrames.setAnimation(1, 0);
                                anims.spinFrames.setAnimation(1, 0);
                                anims.victoryFrames.setAnimation(1, 0);
                            }
                        }
                    } else {
                        walker.locked = false;
                        walker.finished = false;
                        walker.harvesting = false;
                        anims.idleFrames.setAnimation(0, 0);
                        anims.walkFrames.setAnimation(0, 0);
                        anims.jumpFrames.setAnimation(0, 0);
                        anims.attackFrames.setAnimation(0, 0);
                        anims.hurtFrames.setAnimation(0, 0);
                        anims.deathFrames.setAnimation(0, 0);
                        anims.spinFrames.setAnimation(0, 0);
                        anims.victoryFrames.setAnimation(0, 0);
                    }
                } else if (walker.tick == 4 && level.abilityFlags[2]) {
                    // This is the same harvest cycle as tick 3, counted in secondResourceCount and
                    // carried back as cargo type 2.
                    ResourceSite site = (ResourceSite) level.resourceSites.elementAt(walker.timeLimit);
                    site.amount--;
                    walker.secondResourceCount++;
                    if (site.amount <= 0) {
                        for (int i = 0; i < level.enemies.size(); i++) {
                            Walker target = (Walker) level.enemies.elementAt(i);
                            AnimationSet targetAnims = (AnimationSet) level.enemyViews.elementAt(i);
                            if (target.harvesting && level.resourceSites.indexOf(site) == target.timeLimit) {
                                target.locked = false;
                                target.finished = false;
                                target.harvesting = false;
                                pendingMove = level.startReturn(target, i, 2);
                                pendingMove.cargoType = 2;
                                if (pendingMove.moving) {
                                    targetAnims.idleFrames.setAnimation(1, 0);
                                    targetAnims.walkFrames.setAnimation(1, 0);
                                    targetAnims.jumpFrames.setAnimation(1, 0);
                                    targetAnims.attackFrames.setAnimation(1, 0);
                                    targetAnims.hurtFrames.setAnimation(1, 0);
                                    targetAnims.deathFrames.setAnimation(1, 0);
                                    targetAnims.spinFrames.setAnimation(1, 0);
                                    targetAnims.victoryFrames.setAnimation(1, 0);
                                }
                            }
                        }
                        if (GameCanvas.occupancyGrid[site.cellX][site.cellY] == 1) {
                            GameCanvas.occupancyGrid[site.cellX][site.cellY] = 0;
                        }
                        site.depleted = true;
                    }
                    if (walker.secondResourceCount >= 10) {
                        walker.locked = false;
                        walker.finished = false;
                        walker.harvesting = false;
                        walker = level.startReturn(walker, index, 2);
                        walker.cargoType = 2;
                        if (walker.moving) {
                            anims.idleFrames.setAnimation(1, 0);
                            anims.walkFrames.setAnimation(1, 0);
                            anims.jumpFrames.setAnimation(1, 0);
                            anims.attackFrames.setAnimation(1, 0);
                            anims.hurtFrames.setAnimation(1, 0);
                            anims.deathFrames.setAnimation(1, 0);
                            anims.spinFrames.setAnimation(1, 0);
                            anims.victoryFrames.setAnimation(1, 0);
                        }
                    }
                }
            }

        } else if (!walker.moving) {


            // Not locked and no longer moving: the walker returns to idle, with animation 0, or 3
            // on level 5. tick 0 clears the pending action.
            walker.locked = false;
            walker.finished = false;
            if (walker.level != 5) {
                anims.idleFrames.setAnimation(0, 0);
                anims.walkFrames.setAnimation(0, 0);
                anims.jumpFrames.setAnimation(0, 0);
                anims.attackFrames.setAnimation(0, 0);
                anims.hurtFrames.setAnimation(0, 0);
                anims.victoryFrames.setAnimation(0, 0);
                anims.deathFrames.setAnimation(0, 0);
                anims.spinFrames.setAnimation(0, 0);
            } else {
                anims.idleFrames.setAnimation(3, 0);
                anims.walkFrames.setAnimation(3, 0);
                anims.jumpFrames.setAnimation(3, 0);
                anims.attackFrames.setAnimation(3, 0);
                anims.hurtFrames.setAnimation(3, 0);
                anims.victoryFrames.setAnimation(3, 0);
                anims.deathFrames.setAnimation(3, 0);
                anims.spinFrames.setAnimation(3, 0);
            }
            walker.hidden = false;
            walker.tick = 0;
        }

        // Only the track for the current direction advances. Directions 9 and 5 share one track,
        // as do 12 and 8, 10 and 6, and 11 and 7. Directions 1, 2, 4 and 3 each have their own.
        // Any other direction advances nothing. The track is chosen by direction alone, whatever
        // its field name.
        if (walker.direction == 9 || walker.direction == 5) {
            anims.idleFrames.update();
            return;
        }
        if (walker.direction == 12 || walker.direction == 8) {
            anims.walkFrames.update();
            return;
        }
        if (walker.direction == 10 || walker.direction == 6) {
            anims.jumpFrames.update();
            return;
        }
        if (walker.direction == 11 || walker.direction == 7) {
            anims.attackFrames.update();
            return;
        }
        if (walker.direction == 1) {
            anims.hurtFrames.update();
            return;
        }
        if (walker.direction == 2) {
            anims.deathFrames.update();
            return;
        }
        if (walker.direction == 4) {
            anims.spinFrames.update();
            return;
        }
        if (walker.direction == 3) {
            anims.victoryFrames.update();
            return;
        }
    }
}
