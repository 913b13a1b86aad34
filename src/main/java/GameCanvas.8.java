import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Canvas that holds the board grids, the unit lists and the state of the army build menu and the
 * city menu. Both key handlers accept either a MIDP numeric key code or a small code 1–7 (1 up, 2
 * down, 3 left, 4 right, 5 confirm, 7 back). KEY_NUMn is the character code of n (KEY_NUM2 is 50),
 * so the two sets never overlap.
 */
public final class GameCanvas extends Canvas implements Runnable {
    public GameCanvas2 game;
    public Font font;
    public DataPack mainMenu;
    public DataPack subMenu;
    int boardOriginY;
    int cursorY2;
    static int[][] terrainGrid;
    static int[][] terrainMap;
    static int[][] boardFlags;
    Image[] tileImages;
    static int boardWidth;
    static int boardHeight;
    Image cursorImage;
    int cursorRow;
    int cursorColumn;
    int frameCounter;
    Vector pieces;
    Image backImage;
    int coins;
    int food;
    int hoverX;
    int bombs;
    Animation falRightUpAni;
    Animation falLeftUpAni;
    Animation falRightDownAni;
    Animation falLeftDownAni;
    Animation falUpAni;
    Animation falRightAni;
    Animation falLeftAni;
    Animation falDownAni;
    Animation iconForge;
    Animation iconMarket;
    Animation iconTemple;
    Animation iconLibrary;
    Animation iconHarbor;
    Animation iconStable;
    Animation iconArchery;
    Animation iconWorkshop;
    Animation bowRightUpAni;
    Animation bowLeftUpAni;
    Animation bowRightDownAni;
    Animation bowLeftDownAni;
    Animation bowUpAni;
    Animation bowRightAni;
    Animation bowLeftAni;
    Animation bowDownAni;
    Animation cavARightUpAni;
    Animation cavALeftUpAni;
    Animation cavARightDownAni;
    Animation cavALeftDownAni;
    Animation cavAUpAni;
    Animation cavARightAni;
    Animation cavALeftAni;
    Animation cavADownAni;
    Animation farRightUpAni;
    Animation farLeftUpAni;
    Animation farRightDownAni;
    Animation farLeftDownAni;
    Animation farUpAni;
    Animation farRightAni;
    Animation farLeftAni;
    Animation farDownAni;
    Animation cavBRightUpAni;
    Animation cavBLeftUpAni;
    Animation cavBRightDownAni;
    Animation cavBLeftDownAni;
    Animation cavBUpAni;
    Animation cavBRightAni;
    Animation cavBLeftAni;
    Animation cavBDownAni;
    Animation iconPier;
    Animation iconSmithy;
    Animation iconTannery;
    Animation iconMill;
    Animation iconBakery;
    Animation iconBrewery;
    Animation iconKiln;
    Animation iconForgeHall;
    Animation iconQuarry;
    Animation iconLumber;
    Animation iconHunt;
    Animation iconFishery;
    Animation iconOrchard;
    Animation iconVineyard;
    Animation iconPasture;
    Animation iconDairy;
    Animation genRightUpAni;
    Animation genLeftUpAni;
    Animation genRightDownAni;
    Animation genLeftDownAni;
    Animation genUpAni;
    Animation genRightAni;
    Animation genLeftAni;
    Animation genDownAni;
    Animation iconMenuE;
    Animation iconMenuF;
    Animation iconMenuG;
    Animation iconMenuH;
    Animation iconMenuI;
    Animation iconMenuJ;
    Animation iconMenuK;
    Animation iconMenuL;
    public Image[] falRightUpFrames;
    public Image[] falLeftUpFrames;
    public Image[] falRightDownFrames;
    public Image[] falLeftDownFrames;
    public Image[] falUpFrames;
    public Image[] falRightFrames;
    public Image[] falLeftFrames;
    public Image[] falDownFrames;
    public Image[] frameSet009;
    public Image[] frameSet010;
    public Image[] frameSet011;
    public Image[] frameSet012;
    public Image[] frameSet013;
    public Image[] frameSet014;
    public Image[] frameSet015;
    public Image[] frameSet016;
    public Image[] bowRightUpFrames;
    public Image[] bowLeftUpFrames;
    public Image[] bowRightDownFrames;
    public Image[] bowLeftDownFrames;
    public Image[] bowUpFrames;
    public Image[] bowRightFrames;
    public Image[] bowLeftFrames;
    public Image[] bowDownFrames;
    public Image[] cavARightUpFrames;
    public Image[] cavALeftUpFrames;
    public Image[] cavARightDownFrames;
    public Image[] cavALeftDownFrames;
    public Image[] cavAUpFrames;
    public Image[] cavARightFrames;
    public Image[] cavALeftFrames;
    public Image[] cavADownFrames;
    public Image[] farRightUpFrames;
    public Image[] farLeftUpFrames;
    public Image[] farRightDownFrames;
    public Image[] farLeftDownFrames;
    public Image[] farUpFrames;
    public Image[] farRightFrames;
    public Image[] farLeftFrames;
    public Image[] farDownFrames;
    public Image[] cavBRightUpFrames;
    public Image[] cavBLeftUpFrames;
    public Image[] cavBRightDownFrames;
    public Image[] cavBLeftDownFrames;
    public Image[] cavBUpFrames;
    public Image[] cavBRightFrames;
    public Image[] cavBLeftFrames;
    public Image[] cavBDownFrames;
    public Image[] frameSet049;
    public Image[] frameSet050;
    public Image[] frameSet051;
    public Image[] frameSet052;
    public Image[] frameSet053;
    public Image[] frameSet054;
    public Image[] frameSet055;
    public Image[] frameSet056;
    public Image[] frameSet057;
    public Image[] frameSet058;
    public Image[] frameSet059;
    public Image[] frameSet060;
    public Image[] frameSet061;
    public Image[] frameSet062;
    public Image[] frameSet063;
    public Image[] frameSet064;
    public Image[] frameSet065;
    public Image[] frameSet066;
    public Image[] frameSet067;
    public Image[] frameSet068;
    public Image[] frameSet069;
    public Image[] frameSet070;
    public Image[] frameSet071;
    public Image[] frameSet072;
    public Image[] frameSet073;
    public Image[] frameSet074;
    public Image[] frameSet075;
    public Image[] frameSet076;
    public Image[] frameSet077;
    public Image[] frameSet078;
    public Image[] frameSet079;
    public Image[] frameSet080;
    Vector unitViews;
    boolean inSelectMode;
    int menuTicks;
    boolean inInfoPanel;
    Vector enemies2;
    boolean isArmyDone;
    int menuIndex2;
    boolean[] armyAttacked;
    boolean buildFailed;
    boolean isEventDone;
    int eventIndex;
    boolean isEventActive;
    boolean isAutoplay;
    boolean active;
    /**
     * Handles keys in the army build screen. It has four states, checked in this order: the 3x3
     * unit grid, the three-entry action list (inSelectMode), the explanation panel (inInfoPanel)
     * and the failed-build notice (buildFailed).
     */
    public final void handleBuildKey(int key) {
        if (!inInfoPanel && !buildFailed) {
            if (!inSelectMode) {
                if (key == Canvas.KEY_NUM2 || key == 1) {
                    // menuIndex2 is a 0–8 cell in a 3x3 grid, row = index / 3 and column = index %
                    // 3. Up and down wrap within the column: from 1, up gives 7; from 7, down
                    // gives 1.
                    if (menuIndex2 / 3 == 0)
                        menuIndex2 += 6;
                    else
                        menuIndex2 -= 3;
                } else if (key == Canvas.KEY_NUM8 || key == 2) {
                    if (menuIndex2 / 3 == 2)
                        menuIndex2 -= 6;
                    else
                        menuIndex2 += 3;
                } else if (key == Canvas.KEY_NUM4 || key == 3) {
                    // Left and right wrap within the row: from 3, left gives 5; from 5, right
                    // gives 3.
                    if (menuIndex2 % 3 == 0)
                        menuIndex2 += 2;
                    else
                        menuIndex2--;
                } else if (key == Canvas.KEY_NUM6 || key == 4) {
                    if (menuIndex2 % 3 == 2)
                        menuIndex2 -= 2;
                    else
                        menuIndex2++;
                } else if (key == Canvas.KEY_NUM5 || key == 5) {
                    // Cell 8 can never be opened, so the build branches below handle only 0–7.
                    // armyAttacked must hold at least 8 entries.
                    if (menuIndex2 != 8 && armyAttacked[menuIndex2]) {
                        inSelectMode = true;
                    }
                } else if (key == 7) {
                    // Back leaves the army screen and resets the grid cursor to the top-left cell.
                    isArmyDone = false;
                    menuIndex2 = 0;
                    releaseArmyMenuImages();
                }
            } else {
                if (key == Canvas.KEY_NUM2 || key == 1) {
                    // menuTicks is the action list cursor (0 build, 1 explain, 2 cancel), wrapping
                    // over 0–2.
                    if (menuTicks == 0)
                        menuTicks = 2;
                    else
                        menuTicks--;
                } else if (key == Canvas.KEY_NUM8 || key == 2) {
                    if (menuTicks == 2)
                        menuTicks = 0;
                    else
                        menuTicks++;
                } else if (key == Canvas.KEY_NUM5 || key == 5) {
                    // Each unit has its own coin and food price, and resources are checked before
                    // the cap. The cap check keeps bombs plus the unit's size at or below hoverX.
                    // A size-2 unit needs bombs < hoverX - 1, size 3 needs bombs < hoverX - 2,
                    // size 5 needs bombs < hoverX - 4. Either failure only sets buildFailed and
                    // charges nothing.
                    if (menuTicks == 0) {
                        if (menuIndex2 == 0) {
                            if (coins >= 50) {
                                // With hoverX = 10, a size-1 unit is allowed at bombs = 9 (giving
                                // 10) and refused at bombs = 10.
                                if (bombs < hoverX) {
                                    coins -= 50;
                                    bombs++;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 1) {
                            if (coins >= 120 && food >= 100) {
                                // With hoverX = 10, bombs = 8 passes (8 < 9) and reaches 10; bombs
                                // = 9 is refused.
                                if (bombs < hoverX - 1) {
                                    coins -= 120;
                                    food -= 100;
                                    bombs += 2;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 2) {
                            if (coins >= 70 && food >= 150) {
                                if (bombs < hoverX - 1) {
                                    coins -= 70;
                                    food -= 150;
                                    bombs += 2;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 3) {
                            if (coins >= 120 && food >= 150) {
                                if (bombs < hoverX - 1) {
                                    coins -= 120;
                                    food -= 150;
                                    bombs += 2;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 4) {
                            if (coins >= 300 && food >= 200) {
                                if (bombs < hoverX - 2) {
                                    coins -= 300;
                                    food -= 200;
                                    bombs += 3;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 5) {
                            if (coins >= 650 && food >= 400) {
                                if (bombs < hoverX - 2) {
                                    coins -= 650;
                                    food -= 400;
                                    bombs += 3;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 6) {
                            if (coins >= 800 && food >= 1200) {
                                if (bombs < hoverX - 4) {
                                    coins -= 800;
                                    food -= 1200;
                                    bombs += 5;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (menuIndex2 == 7) {
                            if (coins >= 1100 && food >= 800) {
                                if (bombs < hoverX - 4) {
                                    coins -= 1100;
                                    food -= 800;
                                    bombs += 5;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        }
                        // The spawn point is placed next to the first building in enemies2 whose
                        // kind matches the unit. Kind 0 serves cell 0, kind 4 serves cells 1–3,
                        // kind 5 serves 4–5 and kind 7 serves 6–7.
                        if (!buildFailed) {
                            Walker walker = null;
                            int cx = 0;
                            int cy = 0;
                            int lx = 2;
                            int ly = 1;
                            // If no tile matches, cx and cy stay 0 and the search centres on the
                            // board's corner.
                            for (int i = 0; i < enemies2.size(); i++) {
                                Tile tile = (Tile) enemies2.elementAt(i);
                                if (menuIndex2 == 1 || menuIndex2 == 2 || menuIndex2 == 3) {
                                    if (tile.kind == 4) {
                                        cx = tile.row;
                                        cy = tile.col;
                                        break;
                                    }
                                } else if (menuIndex2 == 0) {
                                    if (tile.kind == 0) {
                                        cx = tile.row;
                                        cy = tile.col;
                                        break;
                                    }
                                } else if (menuIndex2 == 4 || menuIndex2 == 5) {
                                    if (tile.kind == 5) {
                                        cx = tile.row;
                                        cy = tile.col;
                                        break;
                                    }
                                } else if (menuIndex2 == 6 || menuIndex2 == 7) {
                                    if (tile.kind == 7) {
                                        cx = tile.row;
                                        cy = tile.col;
                                        break;
                                    }
                                }
                            }
                            // The search below exits only by creating a walker, so at least one
                            // cell must meet the terrain and shape test.
                            int minR, minC, maxR, maxC;
                            // search a growing area around the producing building for a free spawn cell
                            search: while (walker == null) {
                                // The window is cx ± lx rows and cy ± ly columns, clamped at 0 and
                                // at boardWidth / boardHeight. It starts 5 rows by 3 columns (lx =
                                // 2, ly = 1) around the building.
                                minR = cx > lx ? cx - lx : 0;
                                minC = cy > ly ? cy - ly : 0;
                                maxR = cx < boardWidth - lx ? cx + lx : boardWidth;
                                maxC = cy < boardHeight - ly ? cy + ly : boardHeight;
                                // i indexes the first dimension of terrainMap and is bounded by
                                // boardWidth; j indexes the second and is bounded by boardHeight.
                                for (int i = minR; i <= maxR; i++) {
                                    for (int j = minC; j <= maxC; j++) {
                                        // Reaching the window's last cell widens it by one in each
                                        // direction and restarts the scan from the top-left. That
                                        // cell is a corner, so it is never a candidate. Inner
                                        // cells are rechecked, and ones that were excluded edges
                                        // before can now qualify.
                                        if (i == maxR && j == maxC) {
                                            lx++;
                                            ly++;
                                            continue search;
                                        }
                                        // Candidates skip terrain 1 and 17 and the four corners of
                                        // the window. When cx is even, the last column is allowed
                                        // only on row cx; when odd, the first column is. The first
                                        // cell that passes, scanning row by row, wins.
                                        if (terrainMap[i][j] != 1 && terrainMap[i][j] != 17
                                                && (i != minR || j != minC)
                                                && (i != maxR || j != maxC)
                                                && (i != minR || j != maxC)
                                                && (i != maxR || j != minC)
                                                && (cx % 2 == 0 ? j != maxC || i == cx : j != minC || i == cx)) {
                                            // Walker takes the column index before the row index.
                                            walker = new Walker(this, j, i, menuIndex2);
                                            walker.queue = new Vector();
                                            continue search;
                                        }
                                    }
                                }
                            }
                            // pieces and unitViews are parallel: the animation set added next
                            // belongs to the walker at the same index. Both must always be added
                            // and removed together.
                            pieces.addElement(walker);
                            AnimationSet animationSet = null;
                            // The walker's level picks its animation set. A level outside 0–9
                            // leaves animationSet null, and null is still added to keep the two
                            // lists aligned.
                            if (walker.level == 1) {
                                // Each set is eight animation/frame pairs. For the direction-named
                                // sets the order is right-up, left-up, right-down, left-down, up,
                                // right, left, down.
                                animationSet = new AnimationSet(falRightUpAni, falRightUpFrames, falLeftUpAni,
                                        falLeftUpFrames, falRightDownAni, falRightDownFrames, falLeftDownAni,
                                        falLeftDownFrames, falUpAni, falUpFrames, falRightAni, falRightFrames,
                                        falLeftAni, falLeftFrames, falDownAni, falDownFrames);
                            } else if (walker.level == 0) {
                                animationSet = new AnimationSet(farRightUpAni, farRightUpFrames, farLeftUpAni,
                                        farLeftUpFrames, farRightDownAni, farRightDownFrames, farLeftDownAni,
                                        farLeftDownFrames, farUpAni, farUpFrames, farRightAni, farRightFrames,
                                        farLeftAni, farLeftFrames, farDownAni, farDownFrames);
                            } else if (walker.level == 2) {
                                animationSet = new AnimationSet(iconForge, frameSet009, iconMarket, frameSet010,
                                        iconTemple, frameSet011, iconLibrary, frameSet012, iconHarbor, frameSet013,
                                        iconStable, frameSet014, iconArchery, frameSet015, iconWorkshop, frameSet016);
                            } else if (walker.level == 3) {
                                animationSet = new AnimationSet(bowRightUpAni, bowRightUpFrames, bowLeftUpAni,
                                        bowLeftUpFrames, bowRightDownAni, bowRightDownFrames, bowLeftDownAni,
                                        bowLeftDownFrames, bowUpAni, bowUpFrames, bowRightAni, bowRightFrames,
                                        bowLeftAni, bowLeftFrames, bowDownAni, bowDownFrames);
                            } else if (walker.level == 4) {
                                animationSet = new AnimationSet(cavARightUpAni, cavARightUpFrames, cavALeftUpAni,
                                        cavALeftUpFrames, cavARightDownAni, cavARightDownFrames, cavALeftDownAni,
                                        cavALeftDownFrames, cavAUpAni, cavAUpFrames, cavARightAni, cavARightFrames,
                                        cavALeftAni, cavALeftFrames, cavADownAni, cavADownFrames);
                            } else if (walker.level == 5) {
                                animationSet = new AnimationSet(cavBRightUpAni, cavBRightUpFrames, cavBLeftUpAni,
                                        cavBLeftUpFrames, cavBRightDownAni, cavBRightDownFrames, cavBLeftDownAni,
                                        cavBLeftDownFrames, cavBUpAni, cavBUpFrames, cavBRightAni, cavBRightFrames,
                                        cavBLeftAni, cavBLeftFrames, cavBDownAni, cavBDownFrames);
                            } else if (walker.level == 6) {
                                animationSet = new AnimationSet(iconPier, frameSet049, iconSmithy, frameSet050,
                                        iconTannery, frameSet051, iconMill, frameSet052, iconBakery, frameSet053,
                                        iconBrewery, frameSet054, iconKiln, frameSet055, iconForgeHall, frameSet056);
                            } else if (walker.level == 7) {
                                animationSet = new AnimationSet(iconQuarry, frameSet057, iconLumber, frameSet058,
                                        iconHunt, frameSet059, iconFishery, frameSet060, iconOrchard, frameSet061,
                                        iconVineyard, frameSet062, iconPasture, frameSet063, iconDairy, frameSet064);
                            } else if (walker.level == 8) {
                                animationSet = new AnimationSet(genRightUpAni, frameSet065, genLeftUpAni, frameSet066,
                                        genRightDownAni, frameSet067, genLeftDownAni, frameSet068, genUpAni, frameSet069,
                                        genRightAni, frameSet070, genLeftAni, frameSet071, genDownAni, frameSet072);
                            } else if (walker.level == 9) {
                                animationSet = new AnimationSet(iconMenuE, frameSet073, iconMenuF, frameSet074,
                                        iconMenuG, frameSet075, iconMenuH, frameSet076, iconMenuI, frameSet077,
                                        iconMenuJ, frameSet078, iconMenuK, frameSet079, iconMenuL, frameSet080);
                            }
                            unitViews.addElement(animationSet);
                            // A successful build closes the army screen completely and resets both
                            // cursors. The return skips the failure path below.
                            isArmyDone = false;
                            menuIndex2 = 0;
                            inSelectMode = false;
                            menuTicks = 0;
                            active = false;
                            releaseArmyMenuImages();
                            return;
                        }
                    } else if (menuTicks == 1) {
                        // Opening the explanation keeps menuIndex2 and menuTicks, so leaving the
                        // panel returns to the same unit and entry.
                        inInfoPanel = true;
                        active = false;
                        // The menu images are released before the explanation images load, so both
                        // sets are never held at once.
                        releaseArmyMenuImages();
                        loadArmyExplain();
                        return;
                    } else if (menuTicks == 2) {
                        // Cancel returns to the grid with the action list cursor back on build.
                        inSelectMode = false;
                        menuTicks = 0;
                    }
                } else if (key == 7) {
                    inSelectMode = false;
                    menuTicks = 0;
                }
            }
        } else if (inInfoPanel) {
            // Only back leaves the panel; it swaps the explanation images for the menu images
            // again.
            if (key == 7) {
                inInfoPanel = false;
                active = false;
                releaseExplainImages();
                loadArmyMenuImages();
            }
        } else if (buildFailed) {
            // Any key dismisses the failure notice, and that key has no other effect.
            buildFailed = false;
        }
    }

    /**
     * Handles keys in the five-entry city menu (eventIndex 0–4). While a text pager is shown,
     * isEventActive or isAutoplay takes the keys instead, and only left, right and back apply.
     */
    public final void handleMenuKey(int key) {
        if (!isEventActive && !isAutoplay) {
            if (key == Canvas.KEY_NUM2 || key == 1) {
                // Up and left both move back, and down and right both move forward, wrapping over
                // 0–4: from 0 back gives 4.
                if (eventIndex > 0)
                    eventIndex--;
                else
                    eventIndex = 4;
            } else if (key == Canvas.KEY_NUM8 || key == 2) {
                if (eventIndex < 4)
                    eventIndex++;
                else
                    eventIndex = 0;
            } else if (key == Canvas.KEY_NUM4 || key == 3) {
                if (eventIndex > 0)
                    eventIndex--;
                else
                    eventIndex = 4;
            } else if (key == Canvas.KEY_NUM6 || key == 4) {
                if (eventIndex < 4)
                    eventIndex++;
                else
                    eventIndex = 0;
            } else if (key == Canvas.KEY_NUM5 || key == 5) {
                if (eventIndex == 0) {
                    // Entry 0 leaves the city menu and frees its images.
                    isEventDone = false;
                    releaseCityImages();
                } else if (eventIndex == 1) {
                    // Entry 1 toggles music. The MIDI is reloaded each time it is switched on.
                    game.altFlag = !game.altFlag;
                    if (game.altFlag) {
                        game.random.loadMidi("/Grun.mid");
                        game.random.play(true);
                    } else {
                        game.random.stop();
                    }
                } else if (eventIndex == 2) {
                    game.rightButton = new TextPager();
                    // Stage 0 shows a fixed line; later stages show ImageBank.names[stage2], so
                    // names must have an entry for every stage above 0.
                    if (game.stage2 == 0) {
                        // The last two arguments are derived from the font: 248 / (height + 2) and
                        // 202 / width of one full-width glyph. A 16 px font gives 248 / 18 = 13
                        // and 202 / 16 = 12.
                        game.rightButton.layout("成者為王，敗者寇!!", font, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("干"));
                    } else {
                        game.rightButton.layout(ImageBank.names[game.stage2], font, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("干"));
                    }
                    game.image2 = GameCanvas2.loadImage("/title/f_back.png");
                    isAutoplay = true;
                } else if (eventIndex == 3) {
                    game.rightButton = new TextPager();
                    game.rightButton
                            .layout(
                                    "遊戲控制：\n方向鍵上/數字鍵2：遊標向下移動\n方向鍵下/數字鍵8：游標向上移動\n方向鍵左/數字鍵4：遊標向左移動\n方向鍵右/數字鍵6：遊標向右移動\n數字鍵1：使用武將技能點1\n武將：借助火神的力量打擊大範圍的敵軍。造成敵人一定數量的死亡\n文官：借助雷神的力量打擊大範圍的敵軍。造成敵人一定數量的死亡\n數字鍵3：使用武將技能2\n武將：在一定時間內攻擊提升。攻擊提升30點，持續20秒\n文官：恢復自己500生命\n#鍵：調出建造介面\n*鍵：調出生產介面\n數位鍵5/確認鍵：確認\n左軟體：調出系統功能表/確認\n右軟體：取消\n科技樹：\n城鎮：（最大建造數量1）\n初始可以建造，需要民房，兵營方可升級。\n民房：（最大建造數量5）\n初始可以建造。需要城鎮2級方可升級。\n兵營：（最大建造數量1）\n初始可以建造。需要城鎮2級方可升級。\n馬棚：（最大建造數量1）\n需要城鎮2級方可建造。需要翰林院方可升級。\n箭塔：（最大建造數量無）\n初始可以建造。需要城鎮2級方可升級。\n翰林院：（最大建造數量1）\n初始可以建造。需要城鎮2級，兵營2級方可升級。\n礦場：（最大建造數量1）\n初始可以建造。\n伐木場：（最大建造數量1）\n初始可以建造。\n農民：   城鎮\n撲刀兵： 兵營\n槍兵：   兵營\n弓箭兵： 兵營LV2\n輕騎兵： 馬棚\n重騎兵： 馬棚LV2\n沖車：   翰林院\n投石車：翰林院LV2\n點中大將後，螢幕左邊出現的武將系統，1鍵對應技能圖示1，3鍵對應技能圖示2。1、3鍵為施放相對的技能。\n遊戲中，玩家消滅到一個敵人都會增加技能值，技能值增加的多少和玩家消滅的敵人的造價決定。能量值積攢到500時，會自動升級為一個技能點。玩家控制武將可以使用武將技能。武將每次使用技能都將消耗一個技能點。玩家就可以使用角色釋放武將技。武將使用武將技，消耗一個能量點。\n",
                                    font, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("干"));
                    game.image2 = GameCanvas2.loadImage("/title/f_back.png");
                    // The help pager sets isEventActive and the stage text sets isAutoplay. Both
                    // use the same paging keys, and either flag blocks the menu keys.
                    isEventActive = true;
                } else if (eventIndex == 4) {
                    game.setScreen(3);
                }
            }
        } else if (isEventActive) {
            if (key == Canvas.KEY_NUM4 || key == 3) {
                // Pages are numbered from 1. Left stops at 1 and right stops at pageCount instead
                // of wrapping.
                game.rightButton.currentPage = game.rightButton.currentPage > 1? game.rightButton.currentPage - 1
                        : 1;
                game.rightButton.showPage(game.rightButton.currentPage);
            } else if (key == Canvas.KEY_NUM6 || key == 4) {
                game.rightButton.currentPage = game.rightButton.currentPage < game.rightButton.pageCount ? game.rightButton.currentPage + 1
                        : game.rightButton.pageCount;
                game.rightButton.showPage(game.rightButton.currentPage);
            } else if (key == 7) {
                // Back drops the pager and its background image, so they are built anew the next
                // time the entry opens.
                game.rightButton = null;
                game.image2 = null;
                isEventActive = false;
            }
        } else if (isAutoplay) {
            if (key == Canvas.KEY_NUM4 || key == 3) {
                game.rightButton.currentPage = game.rightButton.currentPage > 1? game.rightButton.currentPage - 1
                        : 1;
                game.rightButton.showPage(game.rightButton.currentPage);
            } else if (key == Canvas.KEY_NUM6 || key == 4) {
                game.rightButton.currentPage = game.rightButton.currentPage < game.rightButton.pageCount? game.rightButton.currentPage + 1
                        : game.rightButton.pageCount;
                game.rightButton.showPage(game.rightButton.currentPage);
            } else if (key == 7) {
                game.rightButton = null;
                game.image2 = null;
                isAutoplay = false;
            }
        }
    }
}
