import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public final class GameCanvas extends Canvas implements Runnable {

  private static SharedTable sharedTable;
  public GameCanvas2 game;
  public Font font;
  public DataPack resources;
  public DataPack engineA;
  public DataPack mainMenu;
  public DataPack subMenu;
  int boardOriginX;
  int boardOriginY;
  // 地图的宽度（格数）
  int cellSize;
  // 地图的高度（格数）
  int cursorY2;
  // 每个位置的数据1
  static int[][] terrainGrid;
  // 每个位置的数据2
  static int[][] terrainMap;
  // 每个位置的数据3
  static int[][] boardFlags;
  Image[] tileImages;
  Image[] frames;
  /**
   * Set only by loadMap: boardWidth and boardHeight are last indices, and cellWidth and cellHeight
   * are counts.
   */
  static int boardWidth;
  static int boardHeight;
  static int cellWidth;
  static int cellHeight;
  Image cursorImage;
  int cursorRow;
  int cursorColumn;
  int frameCounter;
  Walker[] unitSprites;
  int[][][] frameTable;
  int markedCount;
  int cursorX;
  int cursorY;
  Vector pieces;
  Image backImage;
  Image digitImage;
  int coins;
  int food;
  int hoverX;
  int bombs;
  int moveCount;
  Walker[] targetSprites;
  int[][][] targetFrames;
  Vector enemies;
  int food2;
  int gold;
  int pathEndX;
  int pathEndY;
  int reachCount;
  int moveSlot;
  int cycle;
  int enemyCount;
  int goldAmount;
  int foodAmount;
  int selectedIndex;
  int stoneAmount;
  int timerTicks;
  int moveType;
  int moveByEnemy;
  int[] indexBuffer;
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
  Animation iconMenuM;
  Animation huoqiuAni;
  Animation addHpAni;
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
  public Image[] frameSet081;
  public Image[] frameSet082;
  public Image[] addHpFramesB;
  public Image[] addHpFramesA;
  public Image[] falRightUpAltFrames;
  public Image[] falLeftUpAltFrames;
  public Image[] falRightDownAltFrames;
  public Image[] falLeftDownAltFrames;
  public Image[] falUpAltFrames;
  public Image[] falRightAltFrames;
  public Image[] falLeftAltFrames;
  public Image[] falDownAltFrames;
  public Image[] frameSet093;
  public Image[] frameSet094;
  public Image[] frameSet095;
  public Image[] frameSet096;
  public Image[] frameSet097;
  public Image[] frameSet098;
  public Image[] frameSet099;
  public Image[] frameSet100;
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
  public Image[] frameSet133;
  public Image[] frameSet134;
  public Image[] frameSet135;
  public Image[] frameSet136;
  public Image[] frameSet137;
  public Image[] frameSet138;
  public Image[] frameSet139;
  public Image[] frameSet140;
  public Image[] frameSet141;
  public Image[] frameSet142;
  public Image[] frameSet143;
  public Image[] frameSet144;
  public Image[] frameSet145;
  public Image[] frameSet146;
  public Image[] frameSet147;
  public Image[] frameSet148;
  public Image[] genRightUpAltFrames;
  public Image[] genLeftUpAltFrames;
  public Image[] genRightDownAltFrames;
  public Image[] genLeftDownAltFrames;
  public Image[] genUpAltFrames;
  public Image[] genRightAltFrames;
  public Image[] genLeftAltFrames;
  public Image[] genDownAltFrames;
  public Image[] rabRightUpAltFrames;
  public Image[] rabLeftUpAltFrames;
  public Image[] rabRightDownAltFrames;
  public Image[] rabLeftDownAltFrames;
  public Image[] rabUpAltFrames;
  public Image[] rabRightAltFrames;
  public Image[] rabLeftAltFrames;
  public Image[] rabDownAltFrames;
  Image frameImage;
  Vector unitViews;
  Vector buildingVector;
  AnimationSet[] buildingList;
  AnimationSet[] armyList;
  int[][] activeOffsets;
  int[][] dirOffsetsB;
  int[][] dirOffsetsC;
  int[][] dirOffsetsD;
  int[][] dirOffsetsE;
  int[][] dirOffsetsF;
  int[][] dirOffsetsG;
  int[][] dirOffsetsH;
  int[][] dirOffsetsI;
  int[][] dirOffsetsJ;
  int[][] dirOffsetsK;
  int[][] dirOffsetsL;
  int[][] dirOffsetsM;
  int[][] dirOffsetsN;
  int[][] dirOffsetsO;
  int[][] dirOffsetsP;
  int[][] dirOffsetsQ;
  int[][] dirOffsetsR;
  int[] barOffsets;
  boolean isPaused;
  int menuIndex;
  boolean inSelectMode;
  int menuTicks;
  Image buildMenuImage;
  Image buildFrameImage;
  Image buildFrameIdleImage;
  Image highlightImageA;
  Image buildYellowImage;
  Image highlightImageC;
  Image[] buildTabImages;
  boolean buyMode;
  boolean inInfoPanel;
  private Animation whereBuildAni;
  Image[] whereBuildFrames;
  Sprite cursor;
  Image explainImage;
  Image buildExplainImage;
  Image armyExplainImage;
  Image explainDetailImage;
  boolean isExplainShown;
  boolean[] enabledFlags;
  int[] levels;
  boolean actionReady;
  public Animation selectedBuilding;
  public Animation hoveredBuilding;
  Image[] armyTabImages;
  Image[] armyFrameImages;
  Image cmenuImage;
  Image cmenuKgImage;
  int[][][] buildingGrid;
  Tile[] buildingArray;
  Vector enemies2;
  Image[] armyIconImages;
  int[][] armyGrid;
  int[][][] armyGridLayers;
  Tile[] armyArray;
  Vector activeObjects;
  boolean[] armyAlive;
  boolean[] armyMoved;
  int[] armyHealth;
  boolean isArmyDone;
  Image[] armyTabImagesB;
  int menuIndex2;
  boolean[] armyAttacked;
  Image nameBgImage;
  Image infoIcon;
  Image infoIconAlt;
  Image[] itemImages;
  Image[] levelIcons;
  Image[] starImages;
  boolean isGameOver;
  boolean isWon;
  boolean isLost;
  Image[] skillImages;
  Image skillNumImage;
  int titleX;
  int titleY;
  int[][][] cellData;
  Marker[] cells;
  Vector cellList;
  boolean buildFailed;
  Image bannerImage;
  boolean isEventDone;
  int eventIndex;
  boolean isEventActive;
  boolean isAutoplay;
  Vector messageVector;
  Vector blackLines;
  boolean isMessageShown;
  boolean enemyWon;
  Image dialogImage;
  Image dialogAltImage;
  int dialogIndex;
  boolean isTitleStage;
  int spawnX;
  int spawnY;
  boolean active;
  boolean isStageReady;
  int stageIndex;
  TextPager stageMap;
  int activeIndex;
  private static String[] decodedStrings;
  private static byte[] data;
  private int counterA = 0;
  private int stateValue;
  private long duration;
  private static long timestamp;
  private static MIDlet midlet;
  private Image bufferImage;
  private byte mode = 2;
  private final byte[] byteTable = new byte[256];
  private int position;
  private int offset;
  private int length;
  private int step;
  private int limit;
  private int count;
  private int total;
  private long seed;
  private int readIndex;
  private byte[] buffer;
  private int[] table;
  private static int sequence;
  private static int keyWord0 = -1671684058;
  private static long keyWord1 = 19526;
  private static int keyWord2 = 1760009450;
  private static long keyWord3 = -1671684058;
  private static int keyWord4 = 1181748058;
  private static long keyWord5 = 2041371898;
  private static int keyWord6 = 285017570;
  private static long keyWord7 = -746064438;
  private static int keyWord8 = -380046988;
  private static long keyWord9 = 360109920;
  private static int keyWord10 = 456141970;
  private static long keyWord11 = -1256792633;
  private static int keyWord12 = 1760009450;
  private static long keyWord13 = 1037061210;
  private static int keyWord14 = -745015639;
  private static long keyWord15 = 457433955;
  private static int keyWord16 = -664336614;
  private static long keyWord17 = -282501177;
  private static int keyWord18 = 183730398;
  private static long keyWord19 = -282501177;

  static {
    decodedStrings = new String[20];
    data = new byte[2172];
    sequence = 0;
    sharedTable = new SharedTable(140);
    byte[] spare = new byte[2172];
    // 把资源 /_bb 的内容读入 data
    try {
      InputStream resourceAsStream = "".getClass().getResourceAsStream("/_bb");
      resourceAsStream.read(data);
      resourceAsStream.close();
    } catch (Exception ex) {}
  }

  public GameCanvas(GameCanvas2 game) {
    // Cleared only in the loading methods below and set back once their loads return, so code that
    // checks it can skip a frame while images are still being replaced.
    this.active = true;
    this.game = game;
    this.resources = new DataPack('b', 10);
    this.engineA = new DataPack('c', 100);
    this.mainMenu = new DataPack('e', 10);
    this.subMenu = new DataPack('g', 30);
    // Font constants: 64 is FACE_PROPORTIONAL and 1 is STYLE_BOLD; size 16 is SIZE_LARGE, 8 is
    // SIZE_SMALL and 0 is SIZE_MEDIUM. Only the small bold font is kept.
    Font.getFont(64, 1, 16);
    this.font = Font.getFont(64, 1, 8);
    Font.getFont(64, 1, 0);
  }

  /**
   * Stages 0 to 9 each set their board origin, cursor cell and, for most, a spawn cell. Stage 0 is
   * the only one that leaves isStageReady, image2 and stageMap untouched. Stage 1 clears
   * isTitleStage and keeps whatever spawn values were set before. Any other number changes none of
   * these, but the offset tables below are still rebuilt.
   */
  public final void setStage(int stage) {
    if (stage == 0) {
      this.boardOriginX = 816;
      this.boardOriginY = 1054;
      this.cursorColumn = 13;
      this.cursorRow = 66;
      this.spawnY = 28;
      this.spawnX = 52;
      this.isTitleStage = true;
    } else if (stage == 1) {
      this.boardOriginX = 340;
      this.boardOriginY = 68;
      this.cursorColumn = 5;
      this.cursorRow = 8;
      this.isTitleStage = false;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      // The text is chosen by stage − 1, so stage 1 takes entry 0. The last two arguments use
      // integer division: with a font height of 14 and a glyph 12 wide, 248 / 16 = 15 and 202 / 12
      // = 16.
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 2) {
      this.boardOriginX = 1088;
      this.boardOriginY = 1122;
      this.cursorColumn = 17;
      this.cursorRow = 78;
      this.spawnY = 10;
      this.spawnX = 27;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 3) {
      this.boardOriginX = 408;
      this.boardOriginY = 255;
      this.cursorColumn = 7;
      this.cursorRow = 19;
      this.spawnY = 30;
      this.spawnX = 20;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 4) {
      this.boardOriginX = 1088;
      this.boardOriginY = 1122;
      this.cursorColumn = 17;
      this.cursorRow = 78;
      this.spawnY = 10;
      this.spawnX = 27;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 5) {
      this.boardOriginX = 204;
      this.boardOriginY = 68;
      this.cursorColumn = 4;
      this.cursorRow = 9;
      this.spawnY = 28;
      this.spawnX = 73;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 6) {
      this.boardOriginX = 204;
      this.boardOriginY = 391;
      this.cursorColumn = 4;
      this.cursorRow = 27;
      this.spawnY = 32;
      this.spawnX = 81;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 7) {
      this.boardOriginX = 1088;
      this.boardOriginY = 1122;
      this.cursorColumn = 17;
      this.cursorRow = 78;
      this.spawnY = 10;
      this.spawnX = 27;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageMap = new TextPager();
      this.stageIndex = 0;
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 8) {
      this.boardOriginX = 204;
      this.boardOriginY = 68;
      this.cursorColumn = 4;
      this.cursorRow = 9;
      this.spawnY = 28;
      this.spawnX = 73;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageMap = new TextPager();
      this.stageIndex = 0;
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 9) {
      this.boardOriginX = 204;
      this.boardOriginY = 884;
      this.cursorColumn = 4;
      this.cursorRow = 54;
      this.spawnY = 28;
      this.spawnX = 72;
      this.isTitleStage = true;
      this.isStageReady = true;
      this.game.image2 = GameCanvas2.loadImage("/title/f_back.png");
      this.stageIndex = 0;
      this.stageMap = new TextPager();
      this.stageMap.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    }
    // Runs for every stage value. It rebuilds each direction table, so edits made to them during a
    // stage are lost on the next call.
    this.frameCounter = 0;
    this.markedCount = 0;
    // Room for 48 {x, y} rows. Each dirOffsets table below holds six {x, y} pairs, and each ends
    // with the one-step neighbour in its direction.
    this.activeOffsets = new int[48][2];
    this.dirOffsetsJ = new int[][]{{0, 6}, {-1, 5}, {-1, 4}, {0, 4}, {-1, 3}, {0, 2}};
    this.dirOffsetsK = new int[][]{{0, -6}, {0, -5}, {1, -4}, {0, -4}, {0, -3}, {0, -2}};
    this.dirOffsetsL = new int[][]{{-3, 0}, {-3, -1}, {-2, -2}, {-2, 0}, {-2, -1}, {-1, 0}};
    this.dirOffsetsM = new int[][]{{3, 0}, {2, 1}, {2, 2}, {2, 0}, {1, 1}, {1, 0}};
    this.dirOffsetsQ = new int[][]{{1, -3}, {2, -2}, {2, -1}, {1, -2}, {1, -1}, {0, -1}};
    this.dirOffsetsP = new int[][]{{1, 3}, {1, 4}, {0, 5}, {1, 2}, {0, 3}, {0, 1}};
    this.dirOffsetsO = new int[][]{{-2, -3}, {-1, -4}, {-1, -5}, {-1, -2}, {-1, -3}, {-1, -1}};
    this.dirOffsetsN = new int[][]{{-2, 3}, {-2, -2}, {-3, 1}, {-1, 2}, {-2, 1}, {-1, 1}};
    this.dirOffsetsB = new int[][]{{0, 6}, {0, 5}, {-1, 4}, {0, 4}, {0, 3}, {0, 2}};
    this.dirOffsetsC = new int[][]{{0, -6}, {1, -5}, {1, -4}, {0, -4}, {1, -3}, {0, -2}};
    this.dirOffsetsD = new int[][]{{-3, 0}, {-2, -1}, {-2, -2}, {-2, 0}, {-1, -1}, {-1, 0}};
    this.dirOffsetsE = new int[][]{{3, 0}, {3, 1}, {2, 2}, {2, 0}, {2, 1}, {1, 0}};
    this.dirOffsetsI = new int[][]{{2, -3}, {2, -2}, {3, -1}, {1, -2}, {2, -1}, {1, -1}};
    this.dirOffsetsH = new int[][]{{2, 3}, {1, 4}, {1, 5}, {1, 2}, {1, 3}, {1, 1}};
    this.dirOffsetsG = new int[][]{{-1, -3}, {-1, -4}, {0, -5}, {-1, -2}, {0, -3}, {0, -1}};
    this.dirOffsetsF = new int[][]{{-1, 3}, {-2, 2}, {-2, 1}, {-1, 2}, {-1, 1}, {0, 1}};
    this.titleX = 0;
    this.titleY = 0;
  }

  /**
   * Map file layout: one signed byte for the column count, one for the row count, then three
   * planes of rows × columns unsigned bytes each, in row-major order, for terrainGrid, terrainMap
   * and boardFlags. Stage 8 reuses map 5 and stages 4 and 7 reuse map 2, which matches setStage
   * giving those stages the same origin, cursor and spawn values as stages 5 and 2.
   */
  public final void loadMap(int i) {
    DataInputStream dataInputStream = null;
    try {
      if (i == 8) {
        dataInputStream = this.resources.open("5.m");
      } else if (i == 4 || i == 7) {
        dataInputStream = this.resources.open("2.m");
      } else {
        dataInputStream = this.resources.open(String.valueOf(String.valueOf(i)).concat(".m"));
      }
      // The two sizes are read without masking, so they must stay in 1..127; a byte above 127
      // turns negative and the array allocation throws into the catch below.
      this.cellSize = dataInputStream.readByte();
      this.cursorY2 = dataInputStream.readByte();
      // Prints the sizes as, for 20 columns and 30 rows, "w20,h30".
      System.out.println(String.valueOf(String.valueOf((new StringBuffer("w")).append(this.cellSize))).concat(String.valueOf(String.valueOf((new StringBuffer(",h")).append(this.cursorY2)))));
      // Rows come first: terrainGrid[row][column], with cursorY2 rows and cellSize columns. These
      // grids are static, so loading a map replaces them for every instance.
      terrainGrid = new int[this.cursorY2][this.cellSize];
      int i1;
      for (i1 = 0; i1 < this.cursorY2; i1++) {
        for (int k = 0; k < this.cellSize; k++) {
          // The 255 mask keeps each cell in 0..255 instead of the signed −128..127 that readByte
          // returns.
          terrainGrid[i1][k] = 255 & dataInputStream.readByte();
        }
      }
      terrainMap = new int[this.cursorY2][this.cellSize];
      for (i1 = 0; i1 < this.cursorY2; i1++) {
        for (int l = 0; l < this.cellSize; l++) {
          terrainMap[i1][l] = 255 & dataInputStream.readByte();
        }
      }

      boardFlags = new int[this.cursorY2][this.cellSize];
      for (i1 = 0; i1 < this.cursorY2; i1++) {
        for (int i2 = 0; i2 < this.cellSize; i2++) {
          boardFlags[i1][i2] = 255 & dataInputStream.readByte();
        }
      }
      // Tiles m0.png to m30.png fill indices 0 to 30; frames takes res0.png and res1.png.
      this.tileImages = new Image[31];
      for (int k1 = 0; k1 < 31; k1++) {
        this.tileImages[k1] = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/map/m")).append(k1)))).concat(".png"));
      }
      this.frames = new Image[2];
      for (int j2 = 0; j2 < 2; j2++) {
        this.frames[j2] = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/map/res")).append(j2)))).concat(".png"));
      }
      // Assigned only after every plane and image has loaded; an exception leaves the previous
      // values in place while the static grids may already hold the new, partly filled arrays. The
      // board fields are last indices, the cell fields are counts, and the row count goes to the
      // "width" names: for 20 columns and 30 rows, boardWidth 29, boardHeight 19, cellWidth 30,
      // cellHeight 20.
      boardWidth = cursorY2-1;
      boardHeight = cellSize-1;
      cellWidth = cursorY2;
      cellHeight = cellSize;
    } catch (Exception _ex) {
      System.out.println("xxx");
    }

  }

  /**
   * Drops the tile images and closes the resources pack; loadMap has to run again before the map
   * is drawn. The terrain grids are static and are kept.
   */
  public final void releaseMap() {
    this.tileImages = null;
    this.frames = null;
    this.resources.close();
    System.gc();
  }

  public final void loadBuildImages() {
    // A load that throws propagates from here and leaves active false, since it is set back only
    // after every image has loaded.
    this.active = false;
    this.buildMenuImage = GameCanvas2.loadImage("/CI/BuildMenu.png");
    this.buildTabImages = new Image[8];
    for (int i = 0; i < 8; i++) {
      this.buildTabImages[i] = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/TB/buildTB_")).append(i)))).concat(".png"));
    }
    // buildFrameImage and buildFrameIdleImage are shared by the build, upgrade, army and city
    // menus. Each release method nulls them, so releasing one menu also takes these images away
    // from another menu that is still open.
    this.buildFrameImage = GameCanvas2.loadImage("/CI/buildF.png");
    this.buildFrameIdleImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.buildYellowImage = GameCanvas2.loadImage("/CI/build_y.png");
    this.active = true;
  }

  /**
   * Unlike loadBuildImages, this loads no BuildMenu background and no tab images.
   */
  public final void loadUpgradeImages() {
    this.active = false;
    this.buildFrameImage = GameCanvas2.loadImage("/CI/buildF.png");
    this.buildFrameIdleImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.highlightImageA = GameCanvas2.loadImage("/CI/up_lvy.png");
    this.highlightImageC = GameCanvas2.loadImage("/CI/up_lvn.png");
    this.active = true;
  }

  /**
   * The images are only released by dropping references and asking for a collection; this also
   * closes mainMenu, although these images were loaded through GameCanvas2.loadImage.
   */
  private void releaseBuildImages() {
    this.buildMenuImage = null;
    this.buildTabImages = null;
    this.buildFrameImage = null;
    this.buildFrameIdleImage = null;
    this.buildYellowImage = null;
    this.mainMenu.close();
    System.gc();
  }

  private void releaseCityImages() {
    this.cmenuImage = null;
    // This also clears the idle frame image used by the build, upgrade and army menus.
    this.buildFrameIdleImage = null;
    this.cmenuKgImage = null;
    this.mainMenu.close();
    System.gc();
  }

  /**
   * 1 loads the win image into dialogImage and 2 loads the loss image into dialogAltImage. Any
   * other value loads nothing, and the other field keeps its old image.
   */
  private void loadResultImage(int i) {
    if (i == 1) {
      this.dialogImage = GameCanvas2.loadImage("/CI/win.png");
    } else if (i == 2) {
      this.dialogAltImage = GameCanvas2.loadImage("/CI/lost.png");
    }
  }

  public final void loadCityMenuImages() {
    this.cmenuImage = GameCanvas2.loadImage("/CI/Cmenu.png");
    this.buildFrameIdleImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.cmenuKgImage = GameCanvas2.loadImage("/CI/Cmenukg.png");
  }

  private void releaseUpgradeImages() {
    this.buildFrameImage = null;
    this.buildFrameIdleImage = null;
    this.highlightImageA = null;
    this.highlightImageC = null;
    this.mainMenu.close();
    System.gc();
  }

  /**
   * The Animation file names its own images, so whereBuildFrames is sized by imageCount and each
   * name is loaded from /CI/ unchanged. The cursor sprite starts on frame 0.
   */
  private void loadBuildAnimation() {
    this.active = false;
    this.whereBuildAni = new Animation();
    // The .ani data comes from mainMenu, which every release method closes, so this must run again
    // after any release before the cursor is used.
    this.whereBuildAni.load(this.mainMenu.open("whereBuild.ani"));
    this.whereBuildFrames = new Image[this.whereBuildAni.imageCount];
    for (int i = 0; i < this.whereBuildAni.imageCount; i++) {
      // concat("") appends nothing; the path is just "/CI/" plus the stored name.
      this.whereBuildFrames[i] = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/CI/")).append(this.whereBuildAni.imageNames[i])))).concat(""));
    }
    this.cursor = new Sprite(this.whereBuildAni, this.whereBuildFrames, 0);
    this.active = true;
  }

  private void releaseBuildAnimation() {
    this.cursor = null;
    this.whereBuildFrames = null;
    this.whereBuildAni = null;
    this.mainMenu.close();
    System.gc();
  }

  /**
   * For building 2 and buildIndex 3, this loads /TB/EBuild3.png and /PS/E2B3.png.
   */
  private void loadBuildExplain(int building, int buildIndex) {
    this.active = false;
    this.explainImage = GameCanvas2.loadImage("/CI/explain.png");
    this.buildExplainImage = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/TB/EBuild")).append(buildIndex)))).concat(".png"));
    this.explainDetailImage = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/PS/E")).append(building).append("B").append(buildIndex)))).concat(".png"));
    this.active = true;
  }

  /**
   * Reads menuIndex2, so the army tab must be chosen before this runs; for menuIndex2 4, it loads
   * /TB/EArmy4.png and /PS/EA4.png.
   */
  private void loadArmyExplain() {
    this.active = false;
    this.explainImage = GameCanvas2.loadImage("/CI/explain.png");
    this.armyExplainImage = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/TB/EArmy")).append(this.menuIndex2)))).concat(".png"));
    this.explainDetailImage = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/PS/EA")).append(this.menuIndex2)))).concat(".png"));
    this.active = true;
  }

  /**
   * Clears both the build and the army explanation images, whichever of them was loaded.
   */
  private void releaseExplainImages() {
    this.explainImage = null;
    this.buildExplainImage = null;
    this.armyExplainImage = null;
    this.explainDetailImage = null;
    this.mainMenu.close();
    System.gc();
  }

  /**
   * Shares buildMenuImage and both frame images with the build menu, so only one of the two menus
   * can hold them at a time.
   */
  public final void loadArmyMenuImages() {
    this.active = false;
    this.buildMenuImage = GameCanvas2.loadImage("/CI/BuildMenu.png");
    this.armyTabImagesB = new Image[8];
    for (int i = 0; i < 8; i++) {
      this.armyTabImagesB[i] = GameCanvas2.loadImage((String.valueOf(String.valueOf((new StringBuffer("/TB/armyTB_")).append(i)))).concat(".png"));
    }
    this.buildFrameImage = GameCanvas2.loadImage("/CI/buildF.png");
    this.buildFrameIdleImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.active = true;
  }

  private void releaseArmyMenuImages() {
    this.buildMenuImage = null;
    this.armyTabImagesB = null;
    this.buildFrameImage = null;
    this.buildFrameIdleImage = null;
    this.mainMenu.close();
    System.gc();
  }


}
