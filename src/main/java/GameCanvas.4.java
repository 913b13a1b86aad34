import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * A Canvas that is also a Runnable. The setup methods below rebuild the unit sides, building
 * tables and army tiles from tables indexed by their line argument. That argument must be 0 to 9,
 * the size of every table shown, or the lookup throws ArrayIndexOutOfBoundsException.
 */
public final class GameCanvas extends Canvas implements Runnable {

    public Font font;
    public DataPack subMenu;

    static int[][] terrainMap;
    Walker[] unitSprites;
    int[][][] frameTable;
    Vector pieces;
    /**
     * Each call to setupPlayerUnits resets coins, food, hoverX and bombs.
     */
    int coins;
    int food;
    int hoverX;
    int bombs;
    
    Walker[] targetSprites;
    int[][][] targetFrames;
    Vector enemies;
    /**
     * Each call to setupEnemyUnits resets food2 and gold, as it does pathEndX and pathEndY.
     */
    int food2;
    int gold;

    int pathEndX;
    int pathEndY;

    /**
     * Both sides share each Animation here. setupPlayerUnits pairs it with the plain frame array
     * of the same name, and setupEnemyUnits with the Alt array.
     */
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
    public Image[] iconForgeFrames;
    public Image[] iconMarketFrames;
    public Image[] iconTempleFrames;
    public Image[] iconLibraryFrames;
    public Image[] iconHarborFrames;
    public Image[] iconStableFrames;
    public Image[] iconArcheryFrames;
    public Image[] iconWorkshopFrames;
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
    public Image[] iconPierFrames;
    public Image[] iconSmithyFrames;
    public Image[] iconTanneryFrames;
    public Image[] iconMillFrames;
    public Image[] iconBakeryFrames;
    public Image[] iconBreweryFrames;
    public Image[] iconKilnFrames;
    public Image[] iconForgeHallFrames;
    public Image[] iconQuarryFrames;
    public Image[] iconLumberFrames;
    public Image[] iconHuntFrames;
    public Image[] iconFisheryFrames;
    public Image[] iconOrchardFrames;
    public Image[] iconVineyardFrames;
    public Image[] iconPastureFrames;
    public Image[] iconDairyFrames;
    public Image[] genRightUpFrames;
    public Image[] genLeftUpFrames;
    public Image[] genRightDownFrames;
    public Image[] genLeftDownFrames;
    public Image[] genUpFrames;
    public Image[] genRightFrames;
    public Image[] genLeftFrames;
    public Image[] genDownFrames;
    /**
     * The rab arrays have no Animation of their own. Level 9 pairs them, in order, with iconMenuE
     * through iconMenuL.
     */
    public Image[] rabRightUpFrames;
    public Image[] rabLeftUpFrames;
    public Image[] rabRightDownFrames;
    public Image[] rabLeftDownFrames;
    public Image[] rabUpFrames;
    public Image[] rabRightFrames;
    public Image[] rabLeftFrames;
    public Image[] rabDownFrames;
    public Image[] falRightUpAltFrames;
    public Image[] falLeftUpAltFrames;
    public Image[] falRightDownAltFrames;
    public Image[] falLeftDownAltFrames;
    public Image[] falUpAltFrames;
    public Image[] falRightAltFrames;
    public Image[] falLeftAltFrames;
    public Image[] falDownAltFrames;
    public Image[] iconForgeAltFrames;
    public Image[] iconMarketAltFrames;
    public Image[] iconTempleAltFrames;
    public Image[] iconLibraryAltFrames;
    public Image[] iconHarborAltFrames;
    public Image[] iconStableAltFrames;
    public Image[] iconArcheryAltFrames;
    public Image[] iconWorkshopAltFrames;
    public Image[] bowRightUpAltFrames;
    public Image[] bowLeftUpAltFrames;
    public Image[] bowRightDownAltFrames;
    public Image[] bowLeftDownAltFrames;
    public Image[] bowUpAltFrames;
    public Image[] bowRightAltFrames;
    public Image[] bowLeftAltFrames;
    public Image[] bowDownAltFrames;
    public Image[] cavARightUpAltFrames;
    public Image[] cavALeftUpAltFrames;
    public Image[] cavARightDownAltFrames;
    public Image[] cavALeftDownAltFrames;
    public Image[] cavAUpAltFrames;
    public Image[] cavARightAltFrames;
    public Image[] cavALeftAltFrames;
    public Image[] cavADownAltFrames;
    public Image[] farRightUpAltFrames;
    public Image[] farLeftUpAltFrames;
    public Image[] farRightDownAltFrames;
    public Image[] farLeftDownAltFrames;
    public Image[] farUpAltFrames;
    public Image[] farRightAltFrames;
    public Image[] farLeftAltFrames;
    public Image[] farDownAltFrames;
    public Image[] cavBRightUpAltFrames;
    public Image[] cavBLeftUpAltFrames;
    public Image[] cavBRightDownAltFrames;
    public Image[] cavBLeftDownAltFrames;
    public Image[] cavBUpAltFrames;
    public Image[] cavBRightAltFrames;
    public Image[] cavBLeftAltFrames;
    public Image[] cavBDownAltFrames;
    public Image[] iconPierAltFrames;
    public Image[] iconSmithyAltFrames;
    public Image[] iconTanneryAltFrames;
    public Image[] iconMillAltFrames;
    public Image[] iconBakeryAltFrames;
    public Image[] iconBreweryAltFrames;
    public Image[] iconKilnAltFrames;
    public Image[] iconForgeHallAltFrames;
    public Image[] iconQuarryAltFrames;
    public Image[] iconLumberAltFrames;
    public Image[] iconHuntAltFrames;
    public Image[] iconFisheryAltFrames;

    /**
     * This is filled by setupPlayerUnits with one entry per unit, in the same order as pieces.
     */
    Vector unitViews;
    AnimationSet[] buildingList;

    /**
     * Rebuilds the player's units for the given line. Each row of frameTable is three ints handed
     * to the Walker constructor. For example, index 0 yields two walkers built from {13, 66, 8}
     * and {13, 67, 9}.
     */
    public final void setupPlayerUnits(int line) {
       // The old references are dropped and gc is requested before the new arrays are allocated.
       // This lets the previous unit data be reclaimed first instead of living alongside the new
       // data.
       frameTable = null;
       unitSprites = null;
       pieces = null;
       buildingList = null;
       unitViews = null;
       System.gc();
       // coins and food both start from the same value every time the player's side is rebuilt.
       coins = 19264;
       food = 19264;
       hoverX = 0;
       bombs = 0;
       frameTable = new int[][][] {{{13, 66, 8}, {13, 67, 9}}, {{5, 8, 8}, {5, 7, 9}}, {{17, 78, 8}, {17, 77, 9}},
         {{8, 19, 8}, {7, 20, 9}}, {{17, 78, 8}, {17, 77, 9}}, {{4, 9, 8}, {4, 10, 9}}, {{4, 27, 8}, {4, 28, 9}},
         {{17, 78, 8}, {17, 77, 9}}, {{4, 9, 8}, {4, 10, 9}}, {{4, 54, 8}, {4, 55, 9}}};
       unitSprites = new Walker[frameTable[line].length];
       pieces = new Vector();
       buildingList = new AnimationSet[frameTable[line].length];
       unitViews = new Vector();
       for (int i = 0; i < unitSprites.length; i++) {
           unitSprites[i] = new Walker(this, frameTable[line][i][0], frameTable[line][i][1], frameTable[line][i][2]);
           // Each walker gets its own empty queue, so no queued state carries over from a previous
           // setup.
           unitSprites[i].queue = new Vector();
           pieces.addElement(unitSprites[i]);
           // pick the animation set that matches the unit type
           if (unitSprites[i].level == 1) {
               buildingList[i] = new AnimationSet(falRightUpAni, falRightUpFrames, falLeftUpAni, falLeftUpFrames, falRightDownAni, 
                       falRightDownFrames, falLeftDownAni, falLeftDownFrames, falUpAni, falUpFrames, falRightAni, falRightFrames, 
                       falLeftAni, falLeftFrames, falDownAni, falDownFrames);
           } else if (unitSprites[i].level == 2) {
               buildingList[i] = new AnimationSet(iconForge, iconForgeFrames, iconMarket, iconMarketFrames, iconTemple, iconTempleFrames, 
                       iconLibrary, iconLibraryFrames, iconHarbor, iconHarborFrames, iconStable, iconStableFrames, iconArchery, iconArcheryFrames, iconWorkshop, iconWorkshopFrames);
           } else if (unitSprites[i].level == 3) {
               buildingList[i] = new AnimationSet(bowRightUpAni, bowRightUpFrames, bowLeftUpAni, bowLeftUpFrames, bowRightDownAni, 
                       bowRightDownFrames, bowLeftDownAni, bowLeftDownFrames, bowUpAni, bowUpFrames, bowRightAni, bowRightFrames, 
                       bowLeftAni, bowLeftFrames, bowDownAni, bowDownFrames);
           } else if (unitSprites[i].level == 4) {
               buildingList[i] = new AnimationSet(cavARightUpAni, cavARightUpFrames, cavALeftUpAni, cavALeftUpFrames, cavARightDownAni,
                       cavARightDownFrames, cavALeftDownAni, cavALeftDownFrames, cavAUpAni, cavAUpFrames, cavARightAni, cavARightFrames,
                       cavALeftAni, cavALeftFrames, cavADownAni, cavADownFrames);
           } else if (unitSprites[i].level == 0) {
               buildingList[i] = new AnimationSet(farRightUpAni, farRightUpFrames, farLeftUpAni, farLeftUpFrames, farRightDownAni, 
                       farRightDownFrames, farLeftDownAni, farLeftDownFrames, farUpAni, farUpFrames, farRightAni, farRightFrames, 
                       farLeftAni, farLeftFrames, farDownAni, farDownFrames);
           } else if (unitSprites[i].level == 5) {
               buildingList[i] = new AnimationSet(cavBRightUpAni, cavBRightUpFrames, cavBLeftUpAni, cavBLeftUpFrames, cavBRightDownAni, 
                       cavBRightDownFrames, cavBLeftDownAni, cavBLeftDownFrames, cavBUpAni, cavBUpFrames, cavBRightAni, cavBRightFrames, 
                       cavBLeftAni, cavBLeftFrames, cavBDownAni, cavBDownFrames);
           } else if (unitSprites[i].level == 6) {
               buildingList[i] = new AnimationSet(iconPier, iconPierFrames, iconSmithy, iconSmithyFrames, iconTannery, iconTanneryFrames, 
                       iconMill, iconMillFrames, iconBakery, iconBakeryFrames, iconBrewery, iconBreweryFrames, iconKiln, iconKilnFrames, 
                       iconForgeHall, iconForgeHallFrames);
           } else if (unitSprites[i].level == 7) {
               buildingList[i] = new AnimationSet(iconQuarry, iconQuarryFrames, iconLumber, iconLumberFrames, iconHunt, iconHuntFrames, 
                       iconFishery, iconFisheryFrames, iconOrchard, iconOrchardFrames, iconVineyard, iconVineyardFrames, iconPasture, iconPastureFrames, 
                       iconDairy, iconDairyFrames);
           } else if (unitSprites[i].level == 8) {
               buildingList[i] = new AnimationSet(genRightUpAni, genRightUpFrames, genLeftUpAni, genLeftUpFrames, genRightDownAni, 
                       genRightDownFrames, genLeftDownAni, genLeftDownFrames, genUpAni, genUpFrames, genRightAni, genRightFrames, 
                       genLeftAni, genLeftFrames, genDownAni, genDownFrames);
           } else if (unitSprites[i].level == 9) {
               buildingList[i] = new AnimationSet(iconMenuE, rabRightUpFrames, iconMenuF, rabLeftUpFrames, iconMenuG, rabRightDownFrames, 
                       iconMenuH, rabLeftDownFrames, iconMenuI, rabUpFrames, iconMenuJ, rabRightFrames, iconMenuK, rabLeftFrames, 
                       iconMenuL, rabDownFrames);
           }
           // This runs even when no branch matched, i.e. a level outside 0 to 9. The null then
           // added keeps unitViews aligned index for index with pieces.
           unitViews.addElement(buildingList[i]);
       }
   }

    /**
     * Rebuilds the enemy side for the given line the same way as setupPlayerUnits, but with the
     * Alt frame arrays. Index 1 of targetFrames holds 42 rows; every other index holds two.
     */
    public final void setupEnemyUnits(int line) {
       // Drops references and requests gc before reallocating, in the same order as
       // setupPlayerUnits.
       targetFrames = null;
       targetSprites = null;
       enemies = null;
       armyList = null;
       buildingVector = null;
       System.gc();
       // The enemy's food2 and gold start at 1000 each, independent of the player's coins and
       // food.
       food2 = 1000;
       gold = 1000;
       pathEndX = 0;
       pathEndY = 0;
       targetFrames = new int[][][] {{{25, 55, 8}, {26, 54, 9}}, {{28, 8, 8}, {28, 10, 9}, {29, 22, 6}, {28, 24, 6}, {28, 16, 6},
         {29, 10, 6}, {12, 68, 4}, {11, 70, 4}, {12, 72, 5}, {12, 74, 4}, {12, 78, 4}, {19, 76, 4}, {18, 78, 4}, {20, 78, 5},
         {29, 72, 7}, {31, 76, 7}, {29, 80, 7}, {12, 35, 1}, {12, 38, 1}, {11, 42, 1}, {13, 37, 3}, {12, 41, 3}, {17, 14, 2}, {18, 16, 3}, {16, 19, 2},
         {18, 19, 3}, {17, 22, 3}, {20, 38, 1}, {19, 42, 1}, {23, 38, 1}, {22, 44, 1}, {21, 50, 1}, {26, 36, 2}, {25, 40, 2}, {25, 45, 2}, {25, 50, 2}, {25, 54, 2},
         {29, 38, 4}, {29, 46, 4}, {30, 50, 4}, {31, 40, 5}, {32, 46, 5}}, 
       {{9, 18, 8}, {10, 18, 9}}, {{33, 15, 8}, {33, 16, 9}}, {{9, 18, 8}, {10, 18, 9}}, {{32, 65, 8}, {32, 66, 9}},
         {{34, 84, 8}, {34, 83, 9}}, {{9, 18, 8}, {10, 18, 9}}, {{32, 65, 8}, {32, 66, 9}}, {{27, 74, 8}, {27, 76, 9}}};
       targetSprites = new Walker[targetFrames[line].length];
       enemies = new Vector();
       armyList = new AnimationSet[targetFrames[line].length];
       // Unlike unitViews, buildingVector only receives a set when the level matched a branch. An
       // unmatched level leaves armyList[i] null and adds nothing, so buildingVector can be
       // shorter than enemies and its indexes then stop lining up with it.
       buildingVector = new Vector();
       for (int i = 0; i < targetSprites.length; i++) {
           targetSprites[i] = new Walker(this, targetFrames[line][i][0], targetFrames[line][i][1], targetFrames[line][i][2]);
           targetSprites[i].queue = new Vector();
           enemies.addElement(targetSprites[i]);
           // same animations as the player's units, with the alternate frame images
           if (targetSprites[i].level == 1) {
               armyList[i] = new AnimationSet(falRightUpAni, falRightUpAltFrames, falLeftUpAni, falLeftUpAltFrames, falRightDownAni, 
                       falRightDownAltFrames, falLeftDownAni, falLeftDownAltFrames, falUpAni, falUpAltFrames, falRightAni, falRightAltFrames, 
                       falLeftAni, falLeftAltFrames, falDownAni, falDownAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 2) {
               armyList[i] = new AnimationSet(iconForge, iconForgeAltFrames, iconMarket, iconMarketAltFrames, iconTemple, iconTempleAltFrames, iconLibrary, 
                       iconLibraryAltFrames, iconHarbor, iconHarborAltFrames, iconStable, iconStableAltFrames, iconArchery, iconArcheryAltFrames, iconWorkshop, iconWorkshopAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 3) {
               armyList[i] = new AnimationSet(bowRightUpAni, bowRightUpAltFrames, bowLeftUpAni, bowLeftUpAltFrames, bowRightDownAni, 
                       bowRightDownAltFrames, bowLeftDownAni, bowLeftDownAltFrames, bowUpAni, bowUpAltFrames, bowRightAni, bowRightAltFrames, 
                       bowLeftAni, bowLeftAltFrames, bowDownAni, bowDownAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 4) {
               armyList[i] = new AnimationSet(cavARightUpAni, cavARightUpAltFrames, cavALeftUpAni, cavALeftUpAltFrames, cavARightDownAni,
                       cavARightDownAltFrames, cavALeftDownAni, cavALeftDownAltFrames, cavAUpAni, cavAUpAltFrames, cavARightAni, cavARightAltFrames,
                       cavALeftAni, cavALeftAltFrames, cavADownAni, cavADownAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 0) {
               armyList[i] = new AnimationSet(farRightUpAni, farRightUpAltFrames, farLeftUpAni, farLeftUpAltFrames, farRightDownAni, 
                       farRightDownAltFrames, farLeftDownAni, farLeftDownAltFrames, farUpAni, farUpAltFrames, farRightAni, farRightAltFrames, 
                       farLeftAni, farLeftAltFrames, farDownAni, farDownAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 5) {
               armyList[i] = new AnimationSet(cavBRightUpAni, cavBRightUpAltFrames, cavBLeftUpAni, cavBLeftUpAltFrames, cavBRightDownAni, 
                       cavBRightDownAltFrames, cavBLeftDownAni, cavBLeftDownAltFrames, cavBUpAni, cavBUpAltFrames, cavBRightAni, cavBRightAltFrames, 
                       cavBLeftAni, cavBLeftAltFrames, cavBDownAni, cavBDownAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 6) {
               armyList[i] = new AnimationSet(iconPier, iconPierAltFrames, iconSmithy, iconSmithyAltFrames, iconTannery, iconTanneryAltFrames, iconMill,
                       iconMillAltFrames, iconBakery, iconBakeryAltFrames, iconBrewery, iconBreweryAltFrames, iconKiln, iconKilnAltFrames, iconForgeHall, iconForgeHallAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 7) {
               armyList[i] = new AnimationSet(iconQuarry, iconQuarryAltFrames, iconLumber, iconLumberAltFrames, iconHunt, iconHuntAltFrames, 
                       iconFishery, iconFisheryAltFrames, iconOrchard, iconOrchardAltFrames, iconVineyard, iconVineyardAltFrames, iconPasture, iconPastureAltFrames, 
                       iconDairy, iconDairyAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 8) {
               armyList[i] = new AnimationSet(genRightUpAni, genRightUpAltFrames, genLeftUpAni, genLeftUpAltFrames, genRightDownAni, 
                       genRightDownAltFrames, genLeftDownAni, genLeftDownAltFrames, genUpAni, genUpAltFrames, genRightAni, genRightAltFrames, 
                       genLeftAni, genLeftAltFrames, genDownAni, genDownAltFrames);
               buildingVector.addElement(armyList[i]);
           } else if (targetSprites[i].level == 9) {
               armyList[i] = new AnimationSet(iconMenuE, rabRightUpAltFrames, iconMenuF, rabLeftUpAltFrames, iconMenuG, rabRightDownAltFrames,
                       iconMenuH, rabLeftDownAltFrames, iconMenuI, rabUpAltFrames, iconMenuJ, rabRightAltFrames, iconMenuK, rabLeftAltFrames,
                       iconMenuL, rabDownAltFrames);
               buildingVector.addElement(armyList[i]);
           }
       }
   }

    /**
     * Drops the build-screen images and tables, closes mainMenu and requests gc. levels is cleared
     * here too, so setupBuildings has to run again before levels is read.
     */
    public final void releaseBuildData() {
       armyIconImages = null;
       armyGrid = null;
       selectedBuilding = null;
       armyTabImages = null;
       levels = null;
       mainMenu.close();
       System.gc();
   }

    /**
     * Loads the build-screen images. releaseBuildData runs first so the previous set can be
     * reclaimed before the new one is allocated.
     */
    public final void loadBuildImageSets() {
       releaseBuildData();
       armyIconImages = new Image[8];
       for (int i = 0; i < 8; i++) {
          // The paths are fixed, from "/SP/build_0.png" to "/SP/build_7.png", so all eight files
          // have to exist.
          armyIconImages[i] = CommonUtils.loadImage("/SP/build_" + String.valueOf(i) + ".png");
       }
       // Eight rows, the same count as armyIconImages.
       armyGrid = new int[][] {{4, 27}, {4, 21}, {4, 17}, {5, 7}, {4, 33}, {4, 16}, {13, 26}, {2, 36}};
       selectedBuilding = new Animation();
       // This has to follow the mainMenu.close() in releaseBuildData. Each image array below is
       // sized from the loaded count, and each name is looked up under "/CI/".
       selectedBuilding.load(mainMenu.open("buildtime.ani"));
       armyTabImages = new Image[selectedBuilding.count];
       for (int i = 0; i < selectedBuilding.count; i++) {
          armyTabImages[i] = CommonUtils.loadImage("/CI/" + selectedBuilding.names[i]);
       }
       hoveredBuilding = new Animation();
       hoveredBuilding.load(mainMenu.open("uplv.ani"));
       armyFrameImages = new Image[hoveredBuilding.count];
       for (int i = 0; i < hoveredBuilding.count; i++) {
          armyFrameImages[i] = CommonUtils.loadImage("/CI/" + hoveredBuilding.names[i]);
       }
    }

    public final void setupBuildings(int line) {
       // Both arrays have eight entries, the same count as armyIconImages and armyGrid.
       levels = new int[] {1, 1, 1, 1, 1, 0, 1, 0};
       enabledFlags = new boolean[] {false, false, false, false, false, false, false, false};
       // Every index of this table is empty, so buildingArray and enemies2 end up empty for any
       // valid line. The line index still has to be 0 to 9.
       buildingGrid = new int[][][] {new int[0][], new int[0][], new int[0][], new int[0][], new int[0][],
          new int[0][], new int[0][], new int[0][], new int[0][], new int[0][]};
       buildingArray = new Tile[buildingGrid[line].length];
       enemies2 = new Vector();
       for (int i = 0; i < buildingArray.length; i++) {
          // Each row must hold four ints; a shorter row would throw here.
          buildingArray[i] = new Tile(this, buildingGrid[line][i][0], buildingGrid[line][i][1],
                buildingGrid[line][i][2], buildingGrid[line][i][3]);
          enemies2.addElement(buildingArray[i]);
       }
    }

    /**
     * Builds one Tile per row of armyGridLayers[line] and sets the per-slot flags. All eight slots
     * start with health 1, and only slot 6 starts both alive and moved.
     */
    public final void setupArmy(int line) {
       armyAlive = new boolean[] {false, false, false, false, false, false, true, false};
       armyMoved = new boolean[] {false, false, false, false, false, false, true, false};
       armyHealth = new int[] {1, 1, 1, 1, 1, 1, 1, 1};
       // Only indexes 0 and 1 place tiles, with 3 and 9 rows. Indexes 2 to 9 yield an empty
       // armyArray and activeObjects. Each row is four ints passed straight to the Tile
       // constructor.
       armyGridLayers = new int[][][] {{{23, 38, 6, 1}, {25, 30, 6, 1}, {29, 28, 6, 1}}, 
          {{30, 31, 6, 1}, {32, 34, 6, 1}, {25, 10, 0, 1}, {27, 12, 4, 1}, {27, 18, 5, 1}, 
             {30, 18, 7, 1}, {22, 80, 6, 1}, {6, 50, 6, 1}, {21, 64, 6, 1}}, new int[0][], new int[0][], new int[0][], 
          new int[0][], new int[0][], new int[0][], new int[0][], new int[0][]};
       armyArray = new Tile[armyGridLayers[line].length];
       activeObjects = new Vector();
       for (int i = 0; i < armyArray.length; i++) {
          armyArray[i] = new Tile(this, armyGridLayers[line][i][0], armyGridLayers[line][i][1],
                armyGridLayers[line][i][2], armyGridLayers[line][i][3]);
          // activeObjects holds the same tiles, in the same order, as armyArray.
          activeObjects.addElement(armyArray[i]);
       }
    }
}
