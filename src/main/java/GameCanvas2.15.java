import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

/**
 * Canvas that runs per-call updates on the state held by the shared GameCanvas. updateEntities2
 * works through canvas.activeObjects, canvas.walkers, canvas.enemies and the canvas.blackLines
 * vector.
 */
public final class GameCanvas2 extends Canvas implements Runnable {
    GameMain gameMain;
    GameCanvas canvas;
    MidiPlayer midiPlayer;
    int mode;
    boolean active = true;
    int counter;
    Image image;
    Image[][] images;
    boolean paused;

    /**
     * Advances every active tile by one step per call. A tile in mode 0 plays its spawn sprite.
     * Every kind-6 tile that is visible then moves through attack states 1 to 5, one state per
     * call, so one attack takes five calls.
     */
    private void updateEntities2() {
        for (int i1 = 0; i1 < canvas.activeObjects.size(); i1++) {
            Tile tile;
            // Mode 0 is the spawn phase. Once mode is 1, this block is skipped for good, so the
            // sprite is never advanced again.
            if ((tile = (Tile) canvas.activeObjects.elementAt(i1)).mode == 0) {
                tile.sprite.advance();
                // Spawning ends on the call where the sprite's frame equals 58 exactly.
                if (tile.sprite.frame == 58) {
                    // Each kind-1 tile that finishes spawning moves pathEndX by 10 and adds one
                    // arrow. For example, three such tiles add 30 and 3.
                    if (tile.kind == 1) {
                        canvas.pathEndX += 10;
                        canvas.arrowCount++;
                    }
                    tile.mode = 1;
                    // Clearing the sprite depends on mode having just been set to 1. This mode-0
                    // branch is the only code here that reads tile.sprite.
                    tile.sprite = null;
                    // armyAlive is indexed by kind, so every tile's kind must be a valid index
                    // into that array.
                    canvas.armyAlive[tile.kind] = true;
                }
            }
            // Runs for every tile on every call, whatever its kind or mode, so the tile's cell in
            // terrainMap is cleared each time.
            GameCanvas.markCell(GameCanvas.terrainMap, tile.row, tile.col, false);
            // Only kind-6 tiles take part in the attack cycle below.
            if (tile.kind == 6) {
                if (tile.visible) {
                    // Called before the state is read, on every visible call, so it can affect the
                    // state checks that follow.
                    computeMoveC(tile);
                    // States 0 and 2 have no branch of their own and only reach the increment at
                    // the end. Where the line is at each step: created at 1, shifted at 3, shifted
                    // again at 4, removed at 5.
                    if (tile.state == 1) {
                        // The new line starts at startX/startY and keeps stateCode, stage and
                        // variant, which pick the offsets in states 3 and 4. It is stored in
                        // helper so that those states and state 5 all work on this same object.
                        FrameOffsets line = new FrameOffsets(canvas, tile.startX, tile.startY, tile.stateCode, tile.stage, tile.variant);
                        canvas.blackLines.addElement(line);
                        tile.helper = line;
                    } else if (tile.state == 3) {
                        // shift the line endpoints to match the unit's sprite for this state, stage and variant
                        FrameOffsets line;
                        // This relies on state 1 having stored helper on an earlier call. The
                        // offsets change the shared object in place, so blackLines sees the new
                        // endpoints without adding it again. A line with stage below 2 is left
                        // where it was created.
                        if ((line = tile.helper).stage >= 2) {
                            // stateCodes 10 and 6, 9 and 5, 11 and 7, and 12 and 8 carry identical
                            // offset tables here and in state 4. Changing one table without its
                            // partner makes the pair differ.
                            if (line.stateCode == 2) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 72;
                                        line.y1 -= 20;
                                        line.x2 += 75;
                                        line.y2 -= 13;
                                    } else if (line.variant == 1) {
                                        line.x1 += 51;
                                        line.y1 -= 15;
                                        line.x2 += 54;
                                        line.y2 -= 8;
                                    } else if (line.variant == 2) {
                                        line.x1 += 57;
                                        line.y1 -= 22;
                                        line.x2 += 59;
                                        line.y2 -= 16;
                                    }
                                } else if (line.variant == 3) {
                                    line.x1 += 64;
                                    line.y1 -= 5;
                                    line.x2 += 65;
                                    line.y2 += 5;
                                } else if (line.variant == 2) {
                                    line.x1 += 42;
                                    line.y1 -= 16;
                                    line.x2 += 42;
                                    line.y2 -= 6;
                                } else if (line.variant == 1) {
                                    line.x1 += 48;
                                    line.y1 -= 3;
                                    line.x2 += 48;
                                    line.y2 += 6;
                                }
                            } else if (line.stateCode == 4) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 -= 64;
                                        line.y1 -= 20;
                                        line.x2 -= 65;
                                        line.y2 -= 13;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 48;
                                        line.y1 -= 20;
                                        line.x2 -= 50;
                                        line.y2 -= 14;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 49;
                                        line.y1 -= 7;
                                        line.x2 -= 53;
                                        line.y2 -= 0;
                                    }
                                } else if (line.variant == 3) {
                                    line.x1 -= 63;
                                    line.y1 -= 6;
                                    line.x2 -= 63;
                                    line.y2 += 3;
                                } else if (line.variant == 1) {
                                    line.x1 -= 40;
                                    line.y1 -= 12;
                                    line.x2 -= 41;
                                    line.y2 -= 3;
                                } else if (line.variant == 2) {
                                    line.x1 -= 43;
                                    line.y1 += 2;
                                    line.x2 -= 42;
                                    line.y2 += 10;
                                }
                            } else if (line.stateCode == 1) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 0;
                                        line.y1 -= 20;
                                        line.x2 += 0;
                                        line.y2 -= 20;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 11;
                                        line.y1 -= 18;
                                        line.x2 -= 10;
                                        line.y2 -= 17;
                                    } else if (line.variant == 1) {
                                        line.x1 += 7;
                                        line.y1 -= 18;
                                        line.x2 += 6;
                                        line.y2 -= 18;
                                    }
                                } else if (line.stage == 2) {
                                    if (line.variant == 3) {
                                        line.x1 += 0;
                                        line.y1 -= 20;
                                        line.x2 += 0;
                                        line.y2 -= 20;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 9;
                                        line.y1 -= 22;
                                        line.x2 -= 10;
                                        line.y2 -= 23;
                                    } else if (line.variant == 1) {
                                        line.x1 += 6;
                                        line.y1 -= 19;
                                        line.x2 += 6;
                                        line.y2 -= 19;
                                    }
                                }
                            } else if (line.stateCode == 3) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 0;
                                        line.y1 += 23;
                                        line.x2 += 0;
                                        line.y2 += 23;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 5;
                                        line.y1 += 22;
                                        line.x2 -= 5;
                                        line.y2 += 21;
                                    } else if (line.variant == 2) {
                                        line.x1 += 6;
                                        line.y1 += 22;
                                        line.x2 += 5;
                                        line.y2 += 22;
                                    }
                                } else if (line.stage == 2) {
                                    if (line.variant == 3) {
                                        line.x1 += 0;
                                        line.y1 += 23;
                                        line.x2 += 0;
                                        line.y2 += 23;
                                    } else if (line.variant == 2) {
                                        line.x1 += 6;
                                        line.y1 += 22;
                                        line.x2 += 8;
                                        line.y2 += 23;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 6;
                                        line.y1 += 23;
                                        line.x2 -= 5;
                                        line.y2 += 23;
                                    }
                                }
                            } else if (line.stateCode == 10) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    } else if (line.variant == 2) {
                                        line.x1 += 47;
                                        line.y1 -= 11;
                                        line.x2 += 48;
                                        line.y2 -= 4;
                                    } else if (line.variant == 1) {
                                        line.x1 += 19;
                                        line.y1 += 14;
                                        line.x2 += 18;
                                        line.y2 += 19;
                                    }
                                } else if (line.stage == 2 && line.variant == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                }
                            } else if (line.stateCode == 6) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 26;
                                        line.y1 += 11;
                                        line.x2 += 26;
                                        line.y2 += 11;
                                    } else if (line.variant == 2) {
                                        line.x1 += 47;
                                        line.y1 -= 11;
                                        line.x2 += 48;
                                        line.y2 -= 4;
                                    } else if (line.variant == 1) {
                                        line.x1 += 19;
                                        line.y1 += 14;
                                        line.x2 += 18;
                                        line.y2 += 19;
                                    }
                                } else if (line.stage == 2 && line.variant == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                }
                            } else if (line.stateCode == 9) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 29;
                                        line.y1 -= 15;
                                        line.x2 += 29;
                                        line.y2 -= 15;
                                    } else if (line.variant == 2) {
                                        line.x1 += 14;
                                        line.y1 -= 22;
                                        line.x2 += 16;
                                        line.y2 -= 23;
                                    } else if (line.variant == 1) {
                                        line.x1 += 37;
                                        line.y1 -= 27;
                                        line.x2 += 40;
                                        line.y2 -= 24;
                                    }
                                } else if (line.stage == 2) {
                                    line.x1 += 29;
                                    line.y1 -= 15;
                                    line.x2 += 29;
                                    line.y2 -= 15;
                                }
                            } else if (line.stateCode == 5) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 += 29;
                                        line.y1 -= 15;
                                        line.x2 += 29;
                                        line.y2 -= 15;
                                    } else if (line.variant == 2) {
                                        line.x1 += 14;
                                        line.y1 -= 22;
                                        line.x2 += 16;
                                        line.y2 -= 23;
                                    } else if (line.variant == 1) {
                                        line.x1 += 37;
                                        line.y1 -= 27;
                                        line.x2 += 40;
                                        line.y2 -= 24;
                                    }
                                } else if (line.stage == 2) {
                                    line.x1 += 29;
                                    line.y1 -= 15;
                                    line.x2 += 29;
                                    line.y2 -= 15;
                                }
                            } else if (line.stateCode == 11) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 -= 27;
                                        line.y1 += 13;
                                        line.x2 -= 25;
                                        line.y2 += 14;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 47;
                                        line.y1 -= 2;
                                        line.x2 -= 44;
                                        line.y2 += 3;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 22;
                                        line.y1 += 15;
                                        line.x2 -= 26;
                                        line.y2 += 20;
                                    }
                                } else if (line.stage == 2) {
                                    line.x1 -= 27;
                                    line.y1 += 13;
                                    line.x2 -= 25;
                                    line.y2 += 14;
                                }
                            } else if (line.stateCode == 7) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 -= 27;
                                        line.y1 += 13;
                                        line.x2 -= 25;
                                        line.y2 += 14;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 47;
                                        line.y1 -= 2;
                                        line.x2 -= 44;
                                        line.y2 += 3;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 22;
                                        line.y1 += 15;
                                        line.x2 -= 26;
                                        line.y2 += 20;
                                    }
                                } else if (line.stage == 2) {
                                    line.x1 -= 27;
                                    line.y1 += 13;
                                    line.x2 -= 25;
                                    line.y2 += 14;
                                }
                            } else if (line.stateCode == 12) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 -= 27;
                                        line.y1 -= 17;
                                        line.x2 -= 28;
                                        line.y2 -= 16;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 16;
                                        line.y1 -= 27;
                                        line.x2 -= 21;
                                        line.y2 -= 26;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 47;
                                        line.y1 -= 27;
                                        line.x2 -= 29;
                                        line.y2 -= 21;
                                    }
                                } else if (line.stage == 2) {
                                    line.x1 -= 27;
                                    line.y1 -= 17;
                                    line.x2 -= 28;
                                    line.y2 -= 16;
                                }
                            } else if (line.stateCode == 8) {
                                if (line.stage == 3) {
                                    if (line.variant == 3) {
                                        line.x1 -= 27;
                                        line.y1 -= 17;
                                        line.x2 -= 28;
                                        line.y2 -= 16;
                                    } else if (line.variant == 1) {
                                        line.x1 -= 16;
                                        line.y1 -= 27;
                                        line.x2 -= 21;
                                        line.y2 -= 26;
                                    } else if (line.variant == 2) {
                                        line.x1 -= 47;
                                        line.y1 -= 27;
                                        line.x2 -= 29;
                                        line.y2 -= 21;
                                    }
                                } else if (line.stage == 2) {
                                    line.x1 -= 27;
                                    line.y1 -= 17;
                                    line.x2 -= 28;
                                    line.y2 -= 16;
                                }
                            }
                        }
                        tile.helper = line;
                    } else if (tile.state == 4) {
                        // State 4 adds to the endpoints already shifted in state 3. For stateCode
                        // 2, stage 3, variant 3, x1 ends at the created x1 plus 72 plus 74, which
                        // is 146. Only stage 3 moves the line here, so a stage-2 line keeps its
                        // state-3 position.
                        FrameOffsets line;
                        if ((line = tile.helper).stateCode == 2) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 += 74;
                                    line.y1 += 13;
                                    line.x2 += 73;
                                    line.y2 += 18;
                                } else if (line.variant == 1) {
                                    line.x1 += 63;
                                    line.y1 += 19;
                                    line.x2 += 61;
                                    line.y2 += 24;
                                } else if (line.variant == 2) {
                                    line.x1 += 57;
                                    line.y1 += 3;
                                    line.x2 += 54;
                                    line.y2 += 10;
                                }
                            }
                        } else if (line.stateCode == 4) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 -= 74;
                                    line.y1 += 13;
                                    line.x2 -= 73;
                                    line.y2 += 18;
                                } else if (line.variant == 1) {
                                    line.x1 -= 56;
                                    line.y1 += 4;
                                    line.x2 -= 53;
                                    line.y2 += 7;
                                } else if (line.variant == 2) {
                                    line.x1 -= 53;
                                    line.y1 += 17;
                                    line.x2 -= 50;
                                    line.y2 += 20;
                                }
                            }
                        } else if (line.stateCode == 1) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 -= 0;
                                    line.y1 -= 20;
                                    line.x2 -= 0;
                                    line.y2 -= 20;
                                } else if (line.variant == 2) {
                                    line.x1 -= 10;
                                    line.y1 -= 18;
                                    line.x2 -= 10;
                                    line.y2 -= 19;
                                } else if (line.variant == 1) {
                                    line.x1 += 5;
                                    line.y1 -= 17;
                                    line.x2 += 6;
                                    line.y2 -= 18;
                                }
                            }
                        } else if (line.stateCode == 3) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 += 0;
                                    line.y1 += 23;
                                    line.x2 += 0;
                                    line.y2 += 23;
                                } else if (line.variant == 1) {
                                    line.x1 -= 5;
                                    line.y1 += 20;
                                    line.x2 -= 6;
                                    line.y2 += 21;
                                } else if (line.variant == 2) {
                                    line.x1 += 4;
                                    line.y1 += 20;
                                    line.x2 += 4;
                                    line.y2 += 20;
                                }
                            }
                        } else if (line.stateCode == 10) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                } else if (line.variant == 2) {
                                    line.x1 += 42;
                                    line.y1 += 27;
                                    line.x2 += 39;
                                    line.y2 += 32;
                                } else if (line.variant == 1) {
                                    line.x1 += 17;
                                    line.y1 += 22;
                                    line.x2 += 13;
                                    line.y2 += 22;
                                }
                            }
                        } else if (line.stateCode == 6) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 += 26;
                                    line.y1 += 11;
                                    line.x2 += 26;
                                    line.y2 += 11;
                                } else if (line.variant == 2) {
                                    line.x1 += 42;
                                    line.y1 += 27;
                                    line.x2 += 39;
                                    line.y2 += 32;
                                } else if (line.variant == 1) {
                                    line.x1 += 17;
                                    line.y1 += 22;
                                    line.x2 += 13;
                                    line.y2 += 22;
                                }
                            }
                        } else if (line.stateCode == 9) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 += 28;
                                    line.y1 -= 17;
                                    line.x2 += 32;
                                    line.y2 -= 18;
                                } else if (line.variant == 2) {
                                    line.x1 += 14;
                                    line.y1 -= 16;
                                    line.x2 += 17;
                                    line.y2 -= 15;
                                } else if (line.variant == 1) {
                                    line.x1 += 40;
                                    line.y1++;
                                    line.x2 += 43;
                                    line.y2 += 8;
                                }
                            }
                        } else if (line.stateCode == 5) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 += 28;
                                    line.y1 -= 17;
                                    line.x2 += 32;
                                    line.y2 -= 18;
                                } else if (line.variant == 2) {
                                    line.x1 += 14;
                                    line.y1 -= 16;
                                    line.x2 += 17;
                                    line.y2 -= 15;
                                } else if (line.variant == 1) {
                                    line.x1 += 40;
                                    line.y1++;
                                    line.x2 += 43;
                                    line.y2 += 8;
                                }
                            }
                        } else if (line.stateCode == 11) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 -= 31;
                                    line.y1 += 17;
                                    line.x2 -= 31;
                                    line.y2 += 18;
                                } else if (line.variant == 1) {
                                    line.x1 -= 43;
                                    line.y1 += 23;
                                    line.x2 -= 41;
                                    line.y2 += 27;
                                } else if (line.variant == 2) {
                                    line.x1 -= 12;
                                    line.y1 += 26;
                                    line.x2 -= 11;
                                    line.y2 += 28;
                                }
                            }
                        } else if (line.stateCode == 7) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 -= 31;
                                    line.y1 += 17;
                                    line.x2 -= 31;
                                    line.y2 += 18;
                                } else if (line.variant == 1) {
                                    line.x1 -= 43;
                                    line.y1 += 23;
                                    line.x2 -= 41;
                                    line.y2 += 27;
                                } else if (line.variant == 2) {
                                    line.x1 -= 12;
                                    line.y1 += 26;
                                    line.x2 -= 11;
                                    line.y2 += 28;
                                }
                            }
                        } else if (line.stateCode == 12) {
                            if (line.stage == 3) {
                                if (line.variant == 3) {
                                    line.x1 -= 30;
                                    line.y1 -= 10;
                                    line.x2 -= 29;
                                    line.y2 -= 10;
                                } else if (line.variant == 1) {
                                    line.x1 -= 21;
                                    line.y1 -= 13;
                                    line.x2 -= 22;
                                    line.y2 -= 12;
                                } else if (line.variant == 2) {
                                    line.x1 -= 32;
                                    line.y1 += 2;
                                    line.x2 -= 49;
                                    line.y2 += 3;
                                }
                            }
                        } else if (line.stateCode == 8 && line.stage == 3) {
                            if (line.variant == 3) {
                                line.x1 -= 30;
                                line.y1 -= 10;
                                line.x2 -= 29;
                                line.y2 -= 10;
                            } else if (line.variant == 1) {
                                line.x1 -= 21;
                                line.y1 -= 13;
                                line.x2 -= 22;
                                line.y2 -= 12;
                            } else if (line.variant == 2) {
                                line.x1 -= 32;
                                line.y1 += 2;
                                line.x2 -= 49;
                                line.y2 += 3;
                            }
                        }
                        tile.helper = line;
                    } else if (tile.state == 5) {
                        // the attack lands: damage the target and, if it falls, release everything aimed at it
                        canvas.blackLines.removeElement(tile.helper);
                        // tile.offsetY indexes both walkers and animationSets. The two vectors
                        // must stay in step so the same index names the target and its animations.
                        Walker walker = (Walker) canvas.walkers.elementAt(tile.offsetY);
                        AnimationSet animation = (AnimationSet) canvas.animationSets.elementAt(tile.offsetY);
                        // The amount taken off is bonus minus spawnCount. For example, bonus 12
                        // with spawnCount 4 lowers maxWidth by 8. When spawnCount is larger than
                        // bonus, maxWidth goes up instead.
                        walker.maxWidth -= tile.bonus - walker.spawnCount;
                        // The target falls only when maxWidth goes strictly below zero. A value of
                        // exactly 0 survives.
                        if (walker.maxWidth < 0) {
                            // Every tile aiming at the fallen target is hidden and its line
                            // removed, including this tile. Vector.removeElement on a line that is
                            // already gone does nothing.
                            for (int i2 = 0; i2 < canvas.activeObjects.size(); i2++) {
                                Tile other;
                                // The walker's index is looked up while it is still in
                                // canvas.walkers. That is why both loops run before
                                // removePlayerUnit.
                                if ((other = (Tile) canvas.activeObjects.elementAt(i2)).offsetY == canvas.walkers.indexOf(walker)) {
                                    other.visible = false;
                                    canvas.blackLines.removeElement(other.helper);
                                }
                            }
                            // Only enemies whose timeLimit equals the target's index lose their
                            // line. The resets below run for every enemy in the vector.
                            for (int i2 = 0; i2 < canvas.enemies.size(); i2++) {
                                Walker enemy;
                                if ((enemy = (Walker) canvas.enemies.elementAt(i2)).timeLimit == canvas.walkers.indexOf(walker)) {
                                    canvas.blackLines.removeElement(enemy.line);
                                }
                                // Each enemy is unlocked and unfinished, and its start cell is set
                                // to the cell it stands on now.
                                enemy.locked = false;
                                enemy.finished = false;
                                enemy.startColumn = enemy.column;
                                enemy.startRow = enemy.row;
                                // findStep is passed the enemy and its index, and the walker it
                                // returns gets timeLimit 1000.
                                Walker stepped;
                                (stepped = canvas.findStep(enemy, i2)).timeLimit = 1000;
                            }
                            if (canvas.messageVector.contains(walker.line)) {
                                canvas.messageVector.removeElement(walker.line);
                            }
                            // Runs last, after every reference to the walker's index has been
                            // handled.
                            canvas.removePlayerUnit(walker, animation);
                        }
                        // Resetting to 0 just before the increment below leaves the tile at state
                        // 1. The next visible call then creates a fresh line, so attacks repeat
                        // every five calls while the tile stays visible.
                        tile.state = 0;
                    }
                    // Runs for every visible kind-6 tile in every state, so states 0 and 2 pass
                    // with no other effect.
                    tile.state++;
                } else if (canvas.blackLines.contains(tile.helper)) {
                    canvas.blackLines.removeElement(tile.helper);
                    // The state is reset only when a line was actually removed. When the tile is
                    // visible again, it goes from 0 to 1 and then builds a new line.
                    tile.state = 0;
                }
            }
        }
    }
}
