import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;


public final class GameCanvas extends Canvas implements Runnable {

  private static ByteCache sharedTable;
  public GameCanvas2 game;
  public Font font;
  public DataPack mapPack;
  public DataPack unitAniPack;
  public DataPack menuAniPack;
  public DataPack effectAniPack;
  int boardOriginX;
  int boardOriginY;
  // 地图的宽度（格数）
  int mapWidth;
  // 地图的高度（格数）
  int mapHeight;
  // 每个位置的数据1
  static int[][] terrainGrid;
  // 每个位置的数据2
  static int[][] terrainMap;
  // 每个位置的数据3
  static int[][] fogGrid;
  Image[] tileImages;
  Image[] markerImages;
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
  int selectionStage;
  Walker[] startPieces;
  int[][][] startPieceTable;
  int markedCount;
  int placedCount;
  int anchorIndex;
  Vector pieces;
  Image backImage;
  Image digitImage;
  int coins;
  int food;
  int playerPopulationCap;
  int playerPopulation;
  int houseCount;
  Walker[] startEnemies;
  int[][][] startEnemyTable;
  Vector enemies;
  int enemyCoins;
  int enemyFood;
  int enemyPopulationCap;
  int enemyPopulation;
  int enemyLevel0Count;
  int enemyLevel1Count;
  int enemyLevel2Count;
  int enemyLevel3Count;
  int enemyLevel4Count;
  int enemyLevel5Count;
  int enemyLevel6Count;
  int enemyLevel7Count;
  int[] spriteLoadOrder;
  Animation falRightUpAni;
  Animation falLeftUpAni;
  Animation falRightDownAni;
  Animation falLeftDownAni;
  Animation falUpAni;
  Animation falRightAni;
  Animation falLeftAni;
  Animation falDownAni;
  Animation speRightUpAni;
  Animation speLeftUpAni;
  Animation speRightDownAni;
  Animation speLeftDownAni;
  Animation speUpAni;
  Animation speRightAni;
  Animation speLeftAni;
  Animation speDownAni;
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
  Animation turRightUpAni;
  Animation turLeftUpAni;
  Animation turRightDownAni;
  Animation turLeftDownAni;
  Animation turUpAni;
  Animation turRightAni;
  Animation turLeftAni;
  Animation turDownAni;
  Animation manRightUpAni;
  Animation manLeftUpAni;
  Animation manRightDownAni;
  Animation manLeftDownAni;
  Animation manUpAni;
  Animation manRightAni;
  Animation manLeftAni;
  Animation manDownAni;
  Animation genRightUpAni;
  Animation genLeftUpAni;
  Animation genRightDownAni;
  Animation genLeftDownAni;
  Animation genUpAni;
  Animation genRightAni;
  Animation genLeftAni;
  Animation genDownAni;
  Animation rabRightUpAni;
  Animation rabLeftUpAni;
  Animation rabRightDownAni;
  Animation rabLeftDownAni;
  Animation rabUpAni;
  Animation rabRightAni;
  Animation rabLeftAni;
  Animation rabDownAni;
  Animation leidianAni;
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
  public Image[] speRightUpFrames;
  public Image[] speLeftUpFrames;
  public Image[] speRightDownFrames;
  public Image[] speLeftDownFrames;
  public Image[] speUpFrames;
  public Image[] speRightFrames;
  public Image[] speLeftFrames;
  public Image[] speDownFrames;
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
  public Image[] turRightUpFrames;
  public Image[] turLeftUpFrames;
  public Image[] turRightDownFrames;
  public Image[] turLeftDownFrames;
  public Image[] turUpFrames;
  public Image[] turRightFrames;
  public Image[] turLeftFrames;
  public Image[] turDownFrames;
  public Image[] manRightUpFrames;
  public Image[] manLeftUpFrames;
  public Image[] manRightDownFrames;
  public Image[] manLeftDownFrames;
  public Image[] manUpFrames;
  public Image[] manRightFrames;
  public Image[] manLeftFrames;
  public Image[] manDownFrames;
  public Image[] genRightUpFrames;
  public Image[] genLeftUpFrames;
  public Image[] genRightDownFrames;
  public Image[] genLeftDownFrames;
  public Image[] genUpFrames;
  public Image[] genRightFrames;
  public Image[] genLeftFrames;
  public Image[] genDownFrames;
  public Image[] rabRightUpFrames;
  public Image[] rabLeftUpFrames;
  public Image[] rabRightDownFrames;
  public Image[] rabLeftDownFrames;
  public Image[] rabUpFrames;
  public Image[] rabRightFrames;
  public Image[] rabLeftFrames;
  public Image[] rabDownFrames;
  public Image[] leidianFrames;
  public Image[] huoqiuFrames;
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
  public Image[] speRightUpAltFrames;
  public Image[] speLeftUpAltFrames;
  public Image[] speRightDownAltFrames;
  public Image[] speLeftDownAltFrames;
  public Image[] speUpAltFrames;
  public Image[] speRightAltFrames;
  public Image[] speLeftAltFrames;
  public Image[] speDownAltFrames;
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
  public Image[] turRightUpAltFrames;
  public Image[] turLeftUpAltFrames;
  public Image[] turRightDownAltFrames;
  public Image[] turLeftDownAltFrames;
  public Image[] turUpAltFrames;
  public Image[] turRightAltFrames;
  public Image[] turLeftAltFrames;
  public Image[] turDownAltFrames;
  public Image[] manRightUpAltFrames;
  public Image[] manLeftUpAltFrames;
  public Image[] manRightDownAltFrames;
  public Image[] manLeftDownAltFrames;
  public Image[] manUpAltFrames;
  public Image[] manRightAltFrames;
  public Image[] manLeftAltFrames;
  public Image[] manDownAltFrames;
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
  Vector enemyViews;
  AnimationSet[] startPieceViews;
  AnimationSet[] startEnemyViews;
  // Candidate cells around a target, filled from eight six-entry offset tables ({column, row} pairs);
  // the odd and even tables serve targets on odd and even rows of the hex grid.
  int[][] candidateOffsets;
  int[][] oddLineDown;
  int[][] oddLineUp;
  int[][] oddLineLeft;
  int[][] oddLineRight;
  int[][] oddLineDownLeft;
  int[][] oddLineUpLeft;
  int[][] oddLineDownRight;
  int[][] oddLineUpRight;
  int[][] evenLineDown;
  int[][] evenLineUp;
  int[][] evenLineLeft;
  int[][] evenLineRight;
  int[][] evenLineDownLeft;
  int[][] evenLineUpLeft;
  int[][] evenLineDownRight;
  int[][] evenLineUpRight;
  int[][] spriteOffsets;
  int[] barOffsets;
  boolean buildMenuOpen;
  int menuIndex;
  boolean inSelectMode;
  int optionIndex;
  Image buildMenuImage;
  Image buildFrameImage;
  Image menuCursorImage;
  Image upgradeYesImage;
  Image buildYellowImage;
  Image upgradeNoImage;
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
  boolean upgradeMenuOpen;
  boolean[] kindBuilt;
  int[] levels;
  boolean upgradeAllowed;
  public Animation buildTimeAni;
  public Animation upgradeAni;
  Image[] buildTimeFrames;
  Image[] upgradeFrames;
  Image cmenuImage;
  Image musicToggleImage;
  int[][][] startTileTable;
  Tile[] startTiles;
  Vector playerTiles;
  Image[] buildingImages;
  int[][] buildingImageOffsets;
  int[][][] startEnemyTileTable;
  Tile[] startEnemyTiles;
  Vector enemyTiles;
  boolean[] enemyKindDone;
  boolean[] enemyKindBuilt;
  int[] enemyKindLevels;
  boolean armyMenuOpen;
  Image[] unitTabImages;
  int armyMenuIndex;
  boolean[] unitUnlocked;
  Image nameBgImage;
  Image lv1Image;
  Image lv2Image;
  Image[] buildingNameImages;
  Image[] unitNameImages;
  Image[] heroNameImages;
  boolean heroSelected;
  boolean officerSelected;
  boolean skillActive;
  Image[] skillImages;
  Image skillNumImage;
  int skillPoints;
  int skillProgress;
  int[][][] markerTable;
  Marker[] cells;
  Vector markerList;
  boolean buildFailed;
  Image bannerImage;
  boolean systemMenuOpen;
  int systemMenuIndex;
  boolean helpShown;
  boolean storyShown;
  Vector whiteLines;
  Vector blackLines;
  boolean playerWon;
  boolean enemyWon;
  Image winImage;
  Image lostImage;
  int resultTicks;
  boolean aiEnabled;
  int spawnX;
  int spawnY;
  boolean active;
  boolean introShown;
  int introTicks;
  TextPager introPager;
  int upgradeKind;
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
    enabled = 0;
    sharedTable = new ByteCache(140);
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
    this.mapPack = new DataPack('b', 10);
    this.unitAniPack = new DataPack('c', 100);
    this.menuAniPack = new DataPack('e', 10);
    this.effectAniPack = new DataPack('g', 30);
    // Only the small bold font is kept.
    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    this.font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
  }

  /**
   * Stages 0 to 9 each set their board origin, cursor cell and, for most, a spawn cell. Stage 0 is
   * the only one that leaves introShown, pagerBackdrop and introPager untouched. Stage 1 clears
   * aiEnabled and keeps whatever spawn values were set before. Any other number changes none of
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
      this.aiEnabled = true;
    } else if (stage == 1) {
      this.boardOriginX = 340;
      this.boardOriginY = 68;
      this.cursorColumn = 5;
      this.cursorRow = 8;
      this.aiEnabled = false;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      // The text is chosen by stage − 1, so stage 1 takes entry 0. The last two arguments use
      // integer division: with a font height of 14 and a glyph 12 wide, 248 / 16 = 15 and 202 / 12
      // = 16.
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 2) {
      this.boardOriginX = 1088;
      this.boardOriginY = 1122;
      this.cursorColumn = 17;
      this.cursorRow = 78;
      this.spawnY = 10;
      this.spawnX = 27;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 3) {
      this.boardOriginX = 408;
      this.boardOriginY = 255;
      this.cursorColumn = 7;
      this.cursorRow = 19;
      this.spawnY = 30;
      this.spawnX = 20;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 4) {
      this.boardOriginX = 1088;
      this.boardOriginY = 1122;
      this.cursorColumn = 17;
      this.cursorRow = 78;
      this.spawnY = 10;
      this.spawnX = 27;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 5) {
      this.boardOriginX = 204;
      this.boardOriginY = 68;
      this.cursorColumn = 4;
      this.cursorRow = 9;
      this.spawnY = 28;
      this.spawnX = 73;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 6) {
      this.boardOriginX = 204;
      this.boardOriginY = 391;
      this.cursorColumn = 4;
      this.cursorRow = 27;
      this.spawnY = 32;
      this.spawnX = 81;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 7) {
      this.boardOriginX = 1088;
      this.boardOriginY = 1122;
      this.cursorColumn = 17;
      this.cursorRow = 78;
      this.spawnY = 10;
      this.spawnX = 27;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introPager = new TextPager();
      this.introTicks = 0;
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 8) {
      this.boardOriginX = 204;
      this.boardOriginY = 68;
      this.cursorColumn = 4;
      this.cursorRow = 9;
      this.spawnY = 28;
      this.spawnX = 73;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introPager = new TextPager();
      this.introTicks = 0;
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    } else if (stage == 9) {
      this.boardOriginX = 204;
      this.boardOriginY = 884;
      this.cursorColumn = 4;
      this.cursorRow = 54;
      this.spawnY = 28;
      this.spawnX = 72;
      this.aiEnabled = true;
      this.introShown = true;
      this.game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
      this.introTicks = 0;
      this.introPager = new TextPager();
      this.introPager.layout(ImageBank.stageTexts[stage - 1], this.game.smallFont, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("\u5e72"));
    }
    // Runs for every stage value. It rebuilds each direction table, so edits made to them during a
    // stage are lost on the next call.
    this.selectionStage = 0;
    this.markedCount = 0;
    // Room for 48 {x, y} rows. Each dirOffsets table below holds six {x, y} pairs, and each ends
    // with the one-step neighbour in its direction.
    this.candidateOffsets = new int[48][2];
    this.evenLineDown = new int[][]{{0, 6}, {-1, 5}, {-1, 4}, {0, 4}, {-1, 3}, {0, 2}};
    this.evenLineUp = new int[][]{{0, -6}, {0, -5}, {1, -4}, {0, -4}, {0, -3}, {0, -2}};
    this.evenLineLeft = new int[][]{{-3, 0}, {-3, -1}, {-2, -2}, {-2, 0}, {-2, -1}, {-1, 0}};
    this.evenLineRight = new int[][]{{3, 0}, {2, 1}, {2, 2}, {2, 0}, {1, 1}, {1, 0}};
    this.evenLineUpRight = new int[][]{{1, -3}, {2, -2}, {2, -1}, {1, -2}, {1, -1}, {0, -1}};
    this.evenLineDownRight = new int[][]{{1, 3}, {1, 4}, {0, 5}, {1, 2}, {0, 3}, {0, 1}};
    this.evenLineUpLeft = new int[][]{{-2, -3}, {-1, -4}, {-1, -5}, {-1, -2}, {-1, -3}, {-1, -1}};
    this.evenLineDownLeft = new int[][]{{-2, 3}, {-2, 2}, {-3, 1}, {-1, 2}, {-2, 1}, {-1, 1}};
    this.oddLineDown = new int[][]{{0, 6}, {0, 5}, {-1, 4}, {0, 4}, {0, 3}, {0, 2}};
    this.oddLineUp = new int[][]{{0, -6}, {1, -5}, {1, -4}, {0, -4}, {1, -3}, {0, -2}};
    this.oddLineLeft = new int[][]{{-3, 0}, {-2, -1}, {-2, -2}, {-2, 0}, {-1, -1}, {-1, 0}};
    this.oddLineRight = new int[][]{{3, 0}, {3, 1}, {2, 2}, {2, 0}, {2, 1}, {1, 0}};
    this.oddLineUpRight = new int[][]{{2, -3}, {2, -2}, {3, -1}, {1, -2}, {2, -1}, {1, -1}};
    this.oddLineDownRight = new int[][]{{2, 3}, {1, 4}, {1, 5}, {1, 2}, {1, 3}, {1, 1}};
    this.oddLineUpLeft = new int[][]{{-1, -3}, {-1, -4}, {0, -5}, {-1, -2}, {0, -3}, {0, -1}};
    this.oddLineDownLeft = new int[][]{{-1, 3}, {-2, 2}, {-2, 1}, {-1, 2}, {-1, 1}, {0, 1}};
    this.skillPoints = 0;
    this.skillProgress = 0;
  }

  /**
   * Map file layout: one signed byte for the column count, one for the row count, then three
   * planes of rows × columns unsigned bytes each, in row-major order, for terrainGrid, terrainMap
   * and fogGrid. Stage 8 reuses map 5 and stages 4 and 7 reuse map 2, which matches setStage
   * giving those stages the same origin, cursor and spawn values as stages 5 and 2.
   */
  public final void loadMap(int stage) {
    DataInputStream dataInputStream = null;
    try {
      if (stage == 8) {
        dataInputStream = this.mapPack.open("5.m");
      } else if (stage == 4 || stage == 7) {
        dataInputStream = this.mapPack.open("2.m");
      } else {
        dataInputStream = this.mapPack.open(String.valueOf(stage).concat(".m"));
      }
      // The two sizes are read without masking, so they must stay in 1..127; a byte above 127
      // turns negative and the array allocation throws into the catch below.
      this.mapWidth = dataInputStream.readByte();
      this.mapHeight = dataInputStream.readByte();
      // Prints the sizes as, for 20 columns and 30 rows, "w20,h30".
      System.out.println(String.valueOf((new StringBuffer("w")).append(this.mapWidth)).concat(String.valueOf((new StringBuffer(",h")).append(this.mapHeight))));
      // Rows come first: terrainGrid[row][column], with mapHeight rows and mapWidth columns. These
      // grids are static, so loading a map replaces them for every instance.
      terrainGrid = new int[this.mapHeight][this.mapWidth];
      int i1;
      for (i1 = 0; i1 < this.mapHeight; i1++) {
        for (int k = 0; k < this.mapWidth; k++) {
          // The 255 mask keeps each cell in 0..255 instead of the signed −128..127 that readByte
          // returns.
          terrainGrid[i1][k] = 255 & dataInputStream.readByte();
        }
      }
      terrainMap = new int[this.mapHeight][this.mapWidth];
      for (i1 = 0; i1 < this.mapHeight; i1++) {
        for (int l = 0; l < this.mapWidth; l++) {
          terrainMap[i1][l] = 255 & dataInputStream.readByte();
        }
      }

      fogGrid = new int[this.mapHeight][this.mapWidth];
      for (i1 = 0; i1 < this.mapHeight; i1++) {
        for (int i2 = 0; i2 < this.mapWidth; i2++) {
          fogGrid[i1][i2] = 255 & dataInputStream.readByte();
        }
      }
      // Tiles m0.png to m30.png fill indices 0 to 30; markerImages takes res0.png and res1.png.
      this.tileImages = new Image[31];
      for (int k1 = 0; k1 < 31; k1++) {
        this.tileImages[k1] = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/map/m")).append(k1))).concat(".png"));
      }
      this.markerImages = new Image[2];
      for (int j2 = 0; j2 < 2; j2++) {
        this.markerImages[j2] = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/map/res")).append(j2))).concat(".png"));
      }
      // Assigned only after every plane and image has loaded; an exception leaves the previous
      // values in place while the static grids may already hold the new, partly filled arrays. The
      // board fields are last indices, the cell fields are counts, and the row count goes to the
      // "width" names: for 20 columns and 30 rows, boardWidth 29, boardHeight 19, cellWidth 30,
      // cellHeight 20.
      boardWidth = mapHeight-1;
      boardHeight = mapWidth-1;
      cellWidth = mapHeight;
      cellHeight = mapWidth;
    } catch (Exception _ex) {
      System.out.println("xxx");
    }

  }

  /**
   * Drops the tile images and closes the mapPack; loadMap has to run again before the map
   * is drawn. The terrain grids are static and are kept.
   */
  public final void releaseMap() {
    this.tileImages = null;
    this.markerImages = null;
    this.mapPack.close();
    System.gc();
  }

  public final void loadBuildImages() {
    // A load that throws propagates from here and leaves active false, since it is set back only
    // after every image has loaded.
    this.active = false;
    this.buildMenuImage = GameCanvas2.loadImage("/CI/BuildMenu.png");
    this.buildTabImages = new Image[8];
    for (int i = 0; i < 8; i++) {
      this.buildTabImages[i] = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/TB/buildTB_")).append(i))).concat(".png"));
    }
    // buildFrameImage and menuCursorImage are shared by the build, upgrade, army and system
    // menus. Each release method nulls them, so releasing one menu also takes these images away
    // from another menu that is still open.
    this.buildFrameImage = GameCanvas2.loadImage("/CI/buildF.png");
    this.menuCursorImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.buildYellowImage = GameCanvas2.loadImage("/CI/build_y.png");
    this.active = true;
  }

  /**
   * Unlike loadBuildImages, this loads no BuildMenu background and no tab images.
   */
  public final void loadUpgradeImages() {
    this.active = false;
    this.buildFrameImage = GameCanvas2.loadImage("/CI/buildF.png");
    this.menuCursorImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.upgradeYesImage = GameCanvas2.loadImage("/CI/up_lvy.png");
    this.upgradeNoImage = GameCanvas2.loadImage("/CI/up_lvn.png");
    this.active = true;
  }

  /**
   * The images are only released by dropping references and asking for a collection; this also
   * closes menuAniPack, although these images were loaded through GameCanvas2.loadImage.
   */
  private void releaseBuildImages() {
    this.buildMenuImage = null;
    this.buildTabImages = null;
    this.buildFrameImage = null;
    this.menuCursorImage = null;
    this.buildYellowImage = null;
    this.menuAniPack.close();
    System.gc();
  }

  private void releaseSystemMenuImages() {
    this.cmenuImage = null;
    // This also clears the idle frame image used by the build, upgrade and army menus.
    this.menuCursorImage = null;
    this.musicToggleImage = null;
    this.menuAniPack.close();
    System.gc();
  }

  /**
   * 1 loads the win image into winImage and 2 loads the loss image into lostImage. Any
   * other value loads nothing, and the other field keeps its old image.
   */
  private void loadResultImage(int outcome) {
    if (outcome == 1) {
      this.winImage = GameCanvas2.loadImage("/CI/win.png");
    } else if (outcome == 2) {
      this.lostImage = GameCanvas2.loadImage("/CI/lost.png");
    }
  }

  public final void loadSystemMenuImages() {
    this.cmenuImage = GameCanvas2.loadImage("/CI/Cmenu.png");
    this.menuCursorImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.musicToggleImage = GameCanvas2.loadImage("/CI/Cmenukg.png");
  }

  private void releaseUpgradeImages() {
    this.buildFrameImage = null;
    this.menuCursorImage = null;
    this.upgradeYesImage = null;
    this.upgradeNoImage = null;
    this.menuAniPack.close();
    System.gc();
  }

  /**
   * The Animation file names its own images, so whereBuildFrames is sized by frameCount and each
   * name is loaded from /CI/ unchanged. The cursor sprite starts on frame 0.
   */
  private void loadBuildAnimation() {
    this.active = false;
    this.whereBuildAni = new Animation();
    // The .ani data comes from menuAniPack, which every release method closes, so this must run again
    // after any release before the cursor is used.
    this.whereBuildAni.load(this.menuAniPack.open("whereBuild.ani"));
    this.whereBuildFrames = new Image[this.whereBuildAni.frameCount];
    for (int i = 0; i < this.whereBuildAni.frameCount; i++) {
      // concat("") appends nothing; the path is just "/CI/" plus the stored name.
      this.whereBuildFrames[i] = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/CI/")).append(this.whereBuildAni.frameNames[i]))));
    }
    this.cursor = new Sprite(this.whereBuildAni, this.whereBuildFrames, 0);
    this.active = true;
  }

  private void releaseBuildAnimation() {
    this.cursor = null;
    this.whereBuildFrames = null;
    this.whereBuildAni = null;
    this.menuAniPack.close();
    System.gc();
  }

  /**
   * For menu 2 and buildIndex 3, this loads /TB/EBuild3.png and /PS/E2B3.png.
   */
  private void loadBuildExplain(int menu, int buildIndex) {
    this.active = false;
    this.explainImage = GameCanvas2.loadImage("/CI/explain.png");
    this.buildExplainImage = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/TB/EBuild")).append(buildIndex))).concat(".png"));
    this.explainDetailImage = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/PS/E")).append(menu).append("B").append(buildIndex))).concat(".png"));
    this.active = true;
  }

  /**
   * Reads armyMenuIndex, so the army tab must be chosen before this runs; for armyMenuIndex 4, it loads
   * /TB/EArmy4.png and /PS/EA4.png.
   */
  private void loadArmyExplain() {
    this.active = false;
    this.explainImage = GameCanvas2.loadImage("/CI/explain.png");
    this.armyExplainImage = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/TB/EArmy")).append(this.armyMenuIndex))).concat(".png"));
    this.explainDetailImage = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/PS/EA")).append(this.armyMenuIndex))).concat(".png"));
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
    this.menuAniPack.close();
    System.gc();
  }

  /**
   * Shares buildMenuImage and both frame images with the build menu, so only one of the two menus
   * can hold them at a time.
   */
  public final void loadArmyMenuImages() {
    this.active = false;
    this.buildMenuImage = GameCanvas2.loadImage("/CI/BuildMenu.png");
    this.unitTabImages = new Image[8];
    for (int i = 0; i < 8; i++) {
      this.unitTabImages[i] = GameCanvas2.loadImage((String.valueOf((new StringBuffer("/TB/armyTB_")).append(i))).concat(".png"));
    }
    this.buildFrameImage = GameCanvas2.loadImage("/CI/buildF.png");
    this.menuCursorImage = GameCanvas2.loadImage("/CI/buildF_i.png");
    this.active = true;
  }

  private void releaseArmyMenuImages() {
    this.buildMenuImage = null;
    this.unitTabImages = null;
    this.buildFrameImage = null;
    this.menuCursorImage = null;
    this.menuAniPack.close();
    System.gc();
  }

    /**
     * This canvas keeps every sprite Animation and its Image frame arrays as plain fields. That way
     * releaseResources can drop them all in one place. After that call these fields are null, so the
     * sprites must be loaded again before anything paints or animates them.
     */
    // Drops every sprite, frame set and table reference so the garbage collector can reclaim them.
    public final void releaseResources() {
        // Each Animation is cleared together with the frame arrays it draws from. For example,
        // speRightUpAni goes with speRightUpFrames and speRightUpAltFrames. Keep that grouping when
        // adding a sprite, so no frame array is left reachable.
        falRightUpAni = null;
        falRightUpFrames = null;
        falRightUpAltFrames = null;
        falLeftUpAni = null;
        falLeftUpFrames = null;
        falLeftUpAltFrames = null;
        falRightDownAni = null;
        falRightDownFrames = null;
        falRightDownAltFrames = null;
        falLeftDownAni = null;
        falLeftDownFrames = null;
        falLeftDownAltFrames = null;
        falUpAni = null;
        falUpFrames = null;
        falUpAltFrames = null;
        falRightAni = null;
        falRightFrames = null;
        falRightAltFrames = null;
        falLeftAni = null;
        falLeftFrames = null;
        falLeftAltFrames = null;
        falDownAni = null;
        falDownFrames = null;
        falDownAltFrames = null;
        speRightUpAni = null;
        speRightUpFrames = null;
        speRightUpAltFrames = null;
        speLeftUpAni = null;
        speLeftUpFrames = null;
        speLeftUpAltFrames = null;
        speRightDownAni = null;
        speRightDownFrames = null;
        speRightDownAltFrames = null;
        speLeftDownAni = null;
        speLeftDownFrames = null;
        speLeftDownAltFrames = null;
        speUpAni = null;
        speUpFrames = null;
        speUpAltFrames = null;
        speRightAni = null;
        speRightFrames = null;
        speRightAltFrames = null;
        speLeftAni = null;
        speLeftFrames = null;
        speLeftAltFrames = null;
        speDownAni = null;
        speDownFrames = null;
        speDownAltFrames = null;
        bowRightUpAni = null;
        bowRightUpFrames = null;
        bowRightUpAltFrames = null;
        bowLeftUpAni = null;
        bowLeftUpFrames = null;
        bowLeftUpAltFrames = null;
        bowRightDownAni = null;
        bowRightDownFrames = null;
        bowRightDownAltFrames = null;
        bowLeftDownAni = null;
        bowLeftDownFrames = null;
        bowLeftDownAltFrames = null;
        bowUpAni = null;
        bowUpFrames = null;
        bowUpAltFrames = null;
        bowRightAni = null;
        bowRightFrames = null;
        bowRightAltFrames = null;
        bowLeftAni = null;
        bowLeftFrames = null;
        bowLeftAltFrames = null;
        bowDownAni = null;
        bowDownFrames = null;
        bowDownAltFrames = null;
        cavARightUpAni = null;
        cavARightUpFrames = null;
        cavARightUpAltFrames = null;
        cavALeftUpAni = null;
        cavALeftUpFrames = null;
        cavALeftUpAltFrames = null;
        cavARightDownAni = null;
        cavARightDownFrames = null;
        cavARightDownAltFrames = null;
        cavALeftDownAni = null;
        cavALeftDownFrames = null;
        cavALeftDownAltFrames = null;
        cavAUpAni = null;
        cavAUpFrames = null;
        cavAUpAltFrames = null;
        cavARightAni = null;
        cavARightFrames = null;
        cavARightAltFrames = null;
        cavALeftAni = null;
        cavALeftFrames = null;
        cavALeftAltFrames = null;
        cavADownAni = null;
        cavADownFrames = null;
        cavADownAltFrames = null;
        farRightUpAni = null;
        farRightUpFrames = null;
        farRightUpAltFrames = null;
        farLeftUpAni = null;
        farLeftUpFrames = null;
        farLeftUpAltFrames = null;
        farRightDownAni = null;
        farRightDownFrames = null;
        farRightDownAltFrames = null;
        farLeftDownAni = null;
        farLeftDownFrames = null;
        farLeftDownAltFrames = null;
        farUpAni = null;
        farUpFrames = null;
        farUpAltFrames = null;
        farRightAni = null;
        farRightFrames = null;
        farRightAltFrames = null;
        farLeftAni = null;
        farLeftFrames = null;
        farLeftAltFrames = null;
        farDownAni = null;
        farDownFrames = null;
        farDownAltFrames = null;
        cavBRightUpAni = null;
        cavBRightUpFrames = null;
        cavBRightUpAltFrames = null;
        cavBLeftUpAni = null;
        cavBLeftUpFrames = null;
        cavBLeftUpAltFrames = null;
        cavBRightDownAni = null;
        cavBRightDownFrames = null;
        cavBRightDownAltFrames = null;
        cavBLeftDownAni = null;
        cavBLeftDownFrames = null;
        cavBLeftDownAltFrames = null;
        cavBUpAni = null;
        cavBUpFrames = null;
        cavBUpAltFrames = null;
        cavBRightAni = null;
        cavBRightFrames = null;
        cavBRightAltFrames = null;
        cavBLeftAni = null;
        cavBLeftFrames = null;
        cavBLeftAltFrames = null;
        cavBDownAni = null;
        cavBDownFrames = null;
        cavBDownAltFrames = null;
        turRightUpAni = null;
        turRightUpFrames = null;
        turRightUpAltFrames = null;
        turLeftUpAni = null;
        turLeftUpFrames = null;
        turLeftUpAltFrames = null;
        turRightDownAni = null;
        turRightDownFrames = null;
        turRightDownAltFrames = null;
        turLeftDownAni = null;
        turLeftDownFrames = null;
        turLeftDownAltFrames = null;
        turUpAni = null;
        turUpFrames = null;
        turUpAltFrames = null;
        turRightAni = null;
        turRightFrames = null;
        turRightAltFrames = null;
        turLeftAni = null;
        turLeftFrames = null;
        turLeftAltFrames = null;
        turDownAni = null;
        turDownFrames = null;
        turDownAltFrames = null;
        manRightUpAni = null;
        manRightUpFrames = null;
        manRightUpAltFrames = null;
        manLeftUpAni = null;
        manLeftUpFrames = null;
        manLeftUpAltFrames = null;
        manRightDownAni = null;
        manRightDownFrames = null;
        manRightDownAltFrames = null;
        manLeftDownAni = null;
        manLeftDownFrames = null;
        manLeftDownAltFrames = null;
        manUpAni = null;
        manUpFrames = null;
        manUpAltFrames = null;
        manRightAni = null;
        manRightFrames = null;
        manRightAltFrames = null;
        manLeftAni = null;
        manLeftFrames = null;
        manLeftAltFrames = null;
        manDownAni = null;
        manDownFrames = null;
        manDownAltFrames = null;
        genRightUpAni = null;
        genRightUpFrames = null;
        genRightUpAltFrames = null;
        genLeftUpAni = null;
        genLeftUpFrames = null;
        genLeftUpAltFrames = null;
        genRightDownAni = null;
        genRightDownFrames = null;
        genRightDownAltFrames = null;
        genLeftDownAni = null;
        genLeftDownFrames = null;
        genLeftDownAltFrames = null;
        genUpAni = null;
        genUpFrames = null;
        genUpAltFrames = null;
        genRightAni = null;
        genRightFrames = null;
        genRightAltFrames = null;
        genLeftAni = null;
        genLeftFrames = null;
        genLeftAltFrames = null;
        genDownAni = null;
        genDownFrames = null;
        genDownAltFrames = null;
        // leidianAni has only leidianFrames.
        rabRightUpAni = null;
        rabRightUpFrames = null;
        rabRightUpAltFrames = null;
        rabLeftUpAni = null;
        rabLeftUpFrames = null;
        rabLeftUpAltFrames = null;
        rabRightDownAni = null;
        rabRightDownFrames = null;
        rabRightDownAltFrames = null;
        rabLeftDownAni = null;
        rabLeftDownFrames = null;
        rabLeftDownAltFrames = null;
        rabUpAni = null;
        rabUpFrames = null;
        rabUpAltFrames = null;
        rabRightAni = null;
        rabRightFrames = null;
        rabRightAltFrames = null;
        rabLeftAni = null;
        rabLeftFrames = null;
        rabLeftAltFrames = null;
        rabDownAni = null;
        rabDownFrames = null;
        rabDownAltFrames = null;
        leidianAni = null;
        leidianFrames = null;
        // huoqiuAni has a single frame array. addHpAni's two arrays are named B and A.
        huoqiuAni = null;
        huoqiuFrames = null;
        addHpAni = null;
        addHpFramesB = null;
        addHpFramesA = null;
        // Shared image and lookup tables are cleared after the sprites. Nothing in this method
        // reads them, so the order among these assignments has no effect.
        frameImage = null;
        spriteLoadOrder = null;
        unitUnlocked = null;
        spriteOffsets = null;
        barOffsets = null;
        spriteLoadOrder = null;
        // unitAniPack and effectAniPack are released but their references are kept, so both must be non-null
        // when this runs. Calling this method a second time calls close() on them again.
        unitAniPack.close();
        effectAniPack.close();
        // This runs last, after every field above has been cleared, so the collection hint covers
        // all of those arrays at once. System.gc() is only a request, and the heap may not shrink
        // right away.
        System.gc();
    }

    /**
     * Sprite state for ten unit types, numbered 0 to 9. Each type has eight direction Animations. Each
     * Animation has a Frames array read from /SP/ and an AltFrames array read from /sp1/. A few effect
     * animations sit beside them.
     */
    // Loads the eight direction animations of every unit type, each with /SP/ and /sp1/ frame sets.
    public final void loadSprites() {
        // This call must stay ahead of every assignment below, or anything it clears would wipe
        // what this method has just loaded. Whether addHpAni is read again further down depends on
        // what this call leaves in that field.
        releaseResources();
        // Identity table: iteration i handles unit type i, so type 0 loads first and type 9 last.
        // Reordering the entries changes the load order. If 9 came before 8, type 9's branch would
        // be the one that creates addHpAni.
        spriteLoadOrder = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9};
        // Ten pairs, one per entry of spriteLoadOrder. They are set here on every load, so any change
        // made to them elsewhere is undone by the next call.
        spriteOffsets = new int[][]{{34, 15}, {34, 15}, {34, 15}, {34, 15}, {32, 12}, {32, 12}, {34, 17}, {33, 17},
                {34, 15}, {32, 12}};
        // Ten values, matching the ten unit-type indices, and reset on every load.
        barOffsets = new int[]{0, 0, 0, 0, 10, 10, 8, 10, 10, 2};
        // All eight flags are reset to false on every load.
        unitUnlocked = new boolean[]{false, false, false, false, false, false, false, false};
        // Each iteration runs exactly one branch. A table value outside 0..9 would match none and
        // load nothing for that slot. Worked example: if every direction file lists 6 frames, one
        // branch makes 8 .ani opens and 8 × 6 × 2 = 96 loadImage calls. All ten types together
        // make 960, plus the effect frames of types 8 and 9.
        for (int i = 0; i < 10; i++) {
            if (spriteLoadOrder[i] == 1) {
                // Type 1, reached at i = 1: the fal_* files, filling the fal* fields.
                falRightUpAni = new Animation();
                // load must complete before the next line reads frameCount, because the arrays are
                // sized from it. A frameCount of 0 gives empty arrays rather than null, and the
                // loops then do nothing.
                falRightUpAni.load(unitAniPack.open("fal_ru.ani"));
                falRightUpFrames = new Image[falRightUpAni.frameCount];
                for (int j = 0; j < falRightUpAni.frameCount; j++) {
                    // Each frame name is appended to a folder prefix. For example, a frame name
                    // "a.png" is read from "/SP/a.png" here and from "/sp1/a.png" for the Alt set.
                    falRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + falRightUpAni.frameNames[j]);
                }
                // The same frameNames are reused for the Alt set, so both arrays stay the same
                // length and index-aligned.
                falRightUpAltFrames = new Image[falRightUpAni.frameCount];
                for (int j = 0; j < falRightUpAni.frameCount; j++) {
                    falRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falRightUpAni.frameNames[j]);
                }
                falLeftUpAni = new Animation();
                falLeftUpAni.load(unitAniPack.open("fal_lu.ani"));
                falLeftUpFrames = new Image[falLeftUpAni.frameCount];
                for (int j = 0; j < falLeftUpAni.frameCount; j++) {
                    falLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + falLeftUpAni.frameNames[j]);
                }
                falLeftUpAltFrames = new Image[falLeftUpAni.frameCount];
                for (int j = 0; j < falLeftUpAni.frameCount; j++) {
                    falLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falLeftUpAni.frameNames[j]);
                }
                falRightDownAni = new Animation();
                falRightDownAni.load(unitAniPack.open("fal_rd.ani"));
                falRightDownFrames = new Image[falRightDownAni.frameCount];
                for (int j = 0; j < falRightDownAni.frameCount; j++) {
                    falRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + falRightDownAni.frameNames[j]);
                }
                falRightDownAltFrames = new Image[falRightDownAni.frameCount];
                for (int j = 0; j < falRightDownAni.frameCount; j++) {
                    falRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falRightDownAni.frameNames[j]);
                }
                falLeftDownAni = new Animation();
                falLeftDownAni.load(unitAniPack.open("fal_ld.ani"));
                falLeftDownFrames = new Image[falLeftDownAni.frameCount];
                for (int j = 0; j < falLeftDownAni.frameCount; j++) {
                    falLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + falLeftDownAni.frameNames[j]);
                }
                falLeftDownAltFrames = new Image[falLeftDownAni.frameCount];
                for (int j = 0; j < falLeftDownAni.frameCount; j++) {
                    falLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falLeftDownAni.frameNames[j]);
                }
                falUpAni = new Animation();
                falUpAni.load(unitAniPack.open("fal_up.ani"));
                falUpFrames = new Image[falUpAni.frameCount];
                for (int j = 0; j < falUpAni.frameCount; j++) {
                    falUpFrames[j] = GameCanvas2.loadImage("/SP/" + falUpAni.frameNames[j]);
                }
                falUpAltFrames = new Image[falUpAni.frameCount];
                for (int j = 0; j < falUpAni.frameCount; j++) {
                    falUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falUpAni.frameNames[j]);
                }
                falRightAni = new Animation();
                falRightAni.load(unitAniPack.open("fal_ri.ani"));
                falRightFrames = new Image[falRightAni.frameCount];
                for (int j = 0; j < falRightAni.frameCount; j++) {
                    falRightFrames[j] = GameCanvas2.loadImage("/SP/" + falRightAni.frameNames[j]);
                }
                falRightAltFrames = new Image[falRightAni.frameCount];
                for (int j = 0; j < falRightAni.frameCount; j++) {
                    falRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falRightAni.frameNames[j]);
                }
                falLeftAni = new Animation();
                falLeftAni.load(unitAniPack.open("fal_le.ani"));
                falLeftFrames = new Image[falLeftAni.frameCount];
                for (int j = 0; j < falLeftAni.frameCount; j++) {
                    falLeftFrames[j] = GameCanvas2.loadImage("/SP/" + falLeftAni.frameNames[j]);
                }
                falLeftAltFrames = new Image[falLeftAni.frameCount];
                for (int j = 0; j < falLeftAni.frameCount; j++) {
                    falLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falLeftAni.frameNames[j]);
                }
                falDownAni = new Animation();
                falDownAni.load(unitAniPack.open("fal_do.ani"));
                falDownFrames = new Image[falDownAni.frameCount];
                for (int j = 0; j < falDownAni.frameCount; j++) {
                    falDownFrames[j] = GameCanvas2.loadImage("/SP/" + falDownAni.frameNames[j]);
                }
                falDownAltFrames = new Image[falDownAni.frameCount];
                for (int j = 0; j < falDownAni.frameCount; j++) {
                    falDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + falDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 2) {
                // Type 2, reached at i = 2: the spe_* files, filling the spe* fields.
                speRightUpAni = new Animation();
                speRightUpAni.load(unitAniPack.open("spe_ru.ani"));
                speRightUpFrames = new Image[speRightUpAni.frameCount];
                for (int j = 0; j < speRightUpAni.frameCount; j++) {
                    speRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + speRightUpAni.frameNames[j]);
                }
                speRightUpAltFrames = new Image[speRightUpAni.frameCount];
                for (int j = 0; j < speRightUpAni.frameCount; j++) {
                    speRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speRightUpAni.frameNames[j]);
                }
                speLeftUpAni = new Animation();
                speLeftUpAni.load(unitAniPack.open("spe_lu.ani"));
                speLeftUpFrames = new Image[speLeftUpAni.frameCount];
                for (int j = 0; j < speLeftUpAni.frameCount; j++) {
                    speLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + speLeftUpAni.frameNames[j]);
                }
                speLeftUpAltFrames = new Image[speLeftUpAni.frameCount];
                for (int j = 0; j < speLeftUpAni.frameCount; j++) {
                    speLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speLeftUpAni.frameNames[j]);
                }
                speRightDownAni = new Animation();
                speRightDownAni.load(unitAniPack.open("spe_rd.ani"));
                speRightDownFrames = new Image[speRightDownAni.frameCount];
                for (int j = 0; j < speRightDownAni.frameCount; j++) {
                    speRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + speRightDownAni.frameNames[j]);
                }
                speRightDownAltFrames = new Image[speRightDownAni.frameCount];
                for (int j = 0; j < speRightDownAni.frameCount; j++) {
                    speRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speRightDownAni.frameNames[j]);
                }
                speLeftDownAni = new Animation();
                speLeftDownAni.load(unitAniPack.open("spe_ld.ani"));
                speLeftDownFrames = new Image[speLeftDownAni.frameCount];
                for (int j = 0; j < speLeftDownAni.frameCount; j++) {
                    speLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + speLeftDownAni.frameNames[j]);
                }
                speLeftDownAltFrames = new Image[speLeftDownAni.frameCount];
                for (int j = 0; j < speLeftDownAni.frameCount; j++) {
                    speLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speLeftDownAni.frameNames[j]);
                }
                speUpAni = new Animation();
                speUpAni.load(unitAniPack.open("spe_up.ani"));
                speUpFrames = new Image[speUpAni.frameCount];
                for (int j = 0; j < speUpAni.frameCount; j++) {
                    speUpFrames[j] = GameCanvas2.loadImage("/SP/" + speUpAni.frameNames[j]);
                }
                speUpAltFrames = new Image[speUpAni.frameCount];
                for (int j = 0; j < speUpAni.frameCount; j++) {
                    speUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speUpAni.frameNames[j]);
                }
                speRightAni = new Animation();
                speRightAni.load(unitAniPack.open("spe_ri.ani"));
                speRightFrames = new Image[speRightAni.frameCount];
                for (int j = 0; j < speRightAni.frameCount; j++) {
                    speRightFrames[j] = GameCanvas2.loadImage("/SP/" + speRightAni.frameNames[j]);
                }
                speRightAltFrames = new Image[speRightAni.frameCount];
                for (int j = 0; j < speRightAni.frameCount; j++) {
                    speRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speRightAni.frameNames[j]);
                }
                speLeftAni = new Animation();
                speLeftAni.load(unitAniPack.open("spe_le.ani"));
                speLeftFrames = new Image[speLeftAni.frameCount];
                for (int j = 0; j < speLeftAni.frameCount; j++) {
                    speLeftFrames[j] = GameCanvas2.loadImage("/SP/" + speLeftAni.frameNames[j]);
                }
                speLeftAltFrames = new Image[speLeftAni.frameCount];
                for (int j = 0; j < speLeftAni.frameCount; j++) {
                    speLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speLeftAni.frameNames[j]);
                }
                speDownAni = new Animation();
                speDownAni.load(unitAniPack.open("spe_do.ani"));
                speDownFrames = new Image[speDownAni.frameCount];
                for (int j = 0; j < speDownAni.frameCount; j++) {
                    speDownFrames[j] = GameCanvas2.loadImage("/SP/" + speDownAni.frameNames[j]);
                }
                speDownAltFrames = new Image[speDownAni.frameCount];
                for (int j = 0; j < speDownAni.frameCount; j++) {
                    speDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + speDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 3) {
                // Type 3, reached at i = 3: the bow_* files, filling the bow* fields.
                bowRightUpAni = new Animation();
                bowRightUpAni.load(unitAniPack.open("bow_ru.ani"));
                bowRightUpFrames = new Image[bowRightUpAni.frameCount];
                for (int j = 0; j < bowRightUpAni.frameCount; j++) {
                    bowRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + bowRightUpAni.frameNames[j]);
                }
                bowRightUpAltFrames = new Image[bowRightUpAni.frameCount];
                for (int j = 0; j < bowRightUpAni.frameCount; j++) {
                    bowRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowRightUpAni.frameNames[j]);
                }
                bowLeftUpAni = new Animation();
                bowLeftUpAni.load(unitAniPack.open("bow_lu.ani"));
                bowLeftUpFrames = new Image[bowLeftUpAni.frameCount];
                for (int j = 0; j < bowLeftUpAni.frameCount; j++) {
                    bowLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + bowLeftUpAni.frameNames[j]);
                }
                bowLeftUpAltFrames = new Image[bowLeftUpAni.frameCount];
                for (int j = 0; j < bowLeftUpAni.frameCount; j++) {
                    bowLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowLeftUpAni.frameNames[j]);
                }
                bowRightDownAni = new Animation();
                bowRightDownAni.load(unitAniPack.open("bow_rd.ani"));
                bowRightDownFrames = new Image[bowRightDownAni.frameCount];
                for (int j = 0; j < bowRightDownAni.frameCount; j++) {
                    bowRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + bowRightDownAni.frameNames[j]);
                }
                bowRightDownAltFrames = new Image[bowRightDownAni.frameCount];
                for (int j = 0; j < bowRightDownAni.frameCount; j++) {
                    bowRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowRightDownAni.frameNames[j]);
                }
                bowLeftDownAni = new Animation();
                bowLeftDownAni.load(unitAniPack.open("bow_ld.ani"));
                bowLeftDownFrames = new Image[bowLeftDownAni.frameCount];
                for (int j = 0; j < bowLeftDownAni.frameCount; j++) {
                    bowLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + bowLeftDownAni.frameNames[j]);
                }
                bowLeftDownAltFrames = new Image[bowLeftDownAni.frameCount];
                for (int j = 0; j < bowLeftDownAni.frameCount; j++) {
                    bowLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowLeftDownAni.frameNames[j]);
                }
                bowUpAni = new Animation();
                bowUpAni.load(unitAniPack.open("bow_up.ani"));
                bowUpFrames = new Image[bowUpAni.frameCount];
                for (int j = 0; j < bowUpAni.frameCount; j++) {
                    bowUpFrames[j] = GameCanvas2.loadImage("/SP/" + bowUpAni.frameNames[j]);
                }
                bowUpAltFrames = new Image[bowUpAni.frameCount];
                for (int j = 0; j < bowUpAni.frameCount; j++) {
                    bowUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowUpAni.frameNames[j]);
                }
                bowRightAni = new Animation();
                bowRightAni.load(unitAniPack.open("bow_ri.ani"));
                bowRightFrames = new Image[bowRightAni.frameCount];
                for (int j = 0; j < bowRightAni.frameCount; j++) {
                    bowRightFrames[j] = GameCanvas2.loadImage("/SP/" + bowRightAni.frameNames[j]);
                }
                bowRightAltFrames = new Image[bowRightAni.frameCount];
                for (int j = 0; j < bowRightAni.frameCount; j++) {
                    bowRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowRightAni.frameNames[j]);
                }
                bowLeftAni = new Animation();
                bowLeftAni.load(unitAniPack.open("bow_le.ani"));
                bowLeftFrames = new Image[bowLeftAni.frameCount];
                for (int j = 0; j < bowLeftAni.frameCount; j++) {
                    bowLeftFrames[j] = GameCanvas2.loadImage("/SP/" + bowLeftAni.frameNames[j]);
                }
                bowLeftAltFrames = new Image[bowLeftAni.frameCount];
                for (int j = 0; j < bowLeftAni.frameCount; j++) {
                    bowLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowLeftAni.frameNames[j]);
                }
                bowDownAni = new Animation();
                bowDownAni.load(unitAniPack.open("bow_do.ani"));
                bowDownFrames = new Image[bowDownAni.frameCount];
                for (int j = 0; j < bowDownAni.frameCount; j++) {
                    bowDownFrames[j] = GameCanvas2.loadImage("/SP/" + bowDownAni.frameNames[j]);
                }
                bowDownAltFrames = new Image[bowDownAni.frameCount];
                for (int j = 0; j < bowDownAni.frameCount; j++) {
                    bowDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + bowDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 4) {
                // Type 4, reached at i = 4: the cav_* files, filling the cavA* fields. Type 5
                // opens these same files again for the cavB* fields.
                cavARightUpAni = new Animation();
                cavARightUpAni.load(unitAniPack.open("cav_ru.ani"));
                cavARightUpFrames = new Image[cavARightUpAni.frameCount];
                for (int j = 0; j < cavARightUpAni.frameCount; j++) {
                    cavARightUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavARightUpAni.frameNames[j]);
                }
                cavARightUpAltFrames = new Image[cavARightUpAni.frameCount];
                for (int j = 0; j < cavARightUpAni.frameCount; j++) {
                    cavARightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavARightUpAni.frameNames[j]);
                }
                cavALeftUpAni = new Animation();
                cavALeftUpAni.load(unitAniPack.open("cav_lu.ani"));
                cavALeftUpFrames = new Image[cavALeftUpAni.frameCount];
                for (int j = 0; j < cavALeftUpAni.frameCount; j++) {
                    cavALeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavALeftUpAni.frameNames[j]);
                }
                cavALeftUpAltFrames = new Image[cavALeftUpAni.frameCount];
                for (int j = 0; j < cavALeftUpAni.frameCount; j++) {
                    cavALeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavALeftUpAni.frameNames[j]);
                }
                cavARightDownAni = new Animation();
                cavARightDownAni.load(unitAniPack.open("cav_rd.ani"));
                cavARightDownFrames = new Image[cavARightDownAni.frameCount];
                for (int j = 0; j < cavARightDownAni.frameCount; j++) {
                    cavARightDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavARightDownAni.frameNames[j]);
                }
                cavARightDownAltFrames = new Image[cavARightDownAni.frameCount];
                for (int j = 0; j < cavARightDownAni.frameCount; j++) {
                    cavARightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavARightDownAni.frameNames[j]);
                }
                cavALeftDownAni = new Animation();
                cavALeftDownAni.load(unitAniPack.open("cav_ld.ani"));
                cavALeftDownFrames = new Image[cavALeftDownAni.frameCount];
                for (int j = 0; j < cavALeftDownAni.frameCount; j++) {
                    cavALeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavALeftDownAni.frameNames[j]);
                }
                cavALeftDownAltFrames = new Image[cavALeftDownAni.frameCount];
                for (int j = 0; j < cavALeftDownAni.frameCount; j++) {
                    cavALeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavALeftDownAni.frameNames[j]);
                }
                cavAUpAni = new Animation();
                cavAUpAni.load(unitAniPack.open("cav_up.ani"));
                cavAUpFrames = new Image[cavAUpAni.frameCount];
                for (int j = 0; j < cavAUpAni.frameCount; j++) {
                    cavAUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavAUpAni.frameNames[j]);
                }
                cavAUpAltFrames = new Image[cavAUpAni.frameCount];
                for (int j = 0; j < cavAUpAni.frameCount; j++) {
                    cavAUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavAUpAni.frameNames[j]);
                }
                cavARightAni = new Animation();
                cavARightAni.load(unitAniPack.open("cav_ri.ani"));
                cavARightFrames = new Image[cavARightAni.frameCount];
                for (int j = 0; j < cavARightAni.frameCount; j++) {
                    cavARightFrames[j] = GameCanvas2.loadImage("/SP/" + cavARightAni.frameNames[j]);
                }
                cavARightAltFrames = new Image[cavARightAni.frameCount];
                for (int j = 0; j < cavARightAni.frameCount; j++) {
                    cavARightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavARightAni.frameNames[j]);
                }
                cavALeftAni = new Animation();
                cavALeftAni.load(unitAniPack.open("cav_le.ani"));
                cavALeftFrames = new Image[cavALeftAni.frameCount];
                for (int j = 0; j < cavALeftAni.frameCount; j++) {
                    cavALeftFrames[j] = GameCanvas2.loadImage("/SP/" + cavALeftAni.frameNames[j]);
                }
                cavALeftAltFrames = new Image[cavALeftAni.frameCount];
                for (int j = 0; j < cavALeftAni.frameCount; j++) {
                    cavALeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavALeftAni.frameNames[j]);
                }
                cavADownAni = new Animation();
                cavADownAni.load(unitAniPack.open("cav_do.ani"));
                cavADownFrames = new Image[cavADownAni.frameCount];
                for (int j = 0; j < cavADownAni.frameCount; j++) {
                    cavADownFrames[j] = GameCanvas2.loadImage("/SP/" + cavADownAni.frameNames[j]);
                }
                cavADownAltFrames = new Image[cavADownAni.frameCount];
                for (int j = 0; j < cavADownAni.frameCount; j++) {
                    cavADownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavADownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 0) {
                // Type 0 is tested fifth in this chain. Because spriteLoadOrder[0] is 0, its far_*
                // files are still the first ones opened in each call.
                farRightUpAni = new Animation();
                farRightUpAni.load(unitAniPack.open("far_ru.ani"));
                farRightUpFrames = new Image[farRightUpAni.frameCount];
                for (int j = 0; j < farRightUpAni.frameCount; j++) {
                    farRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + farRightUpAni.frameNames[j]);
                }
                farRightUpAltFrames = new Image[farRightUpAni.frameCount];
                for (int j = 0; j < farRightUpAni.frameCount; j++) {
                    farRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farRightUpAni.frameNames[j]);
                }
                farLeftUpAni = new Animation();
                farLeftUpAni.load(unitAniPack.open("far_lu.ani"));
                farLeftUpFrames = new Image[farLeftUpAni.frameCount];
                for (int j = 0; j < farLeftUpAni.frameCount; j++) {
                    farLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + farLeftUpAni.frameNames[j]);
                }
                farLeftUpAltFrames = new Image[farLeftUpAni.frameCount];
                for (int j = 0; j < farLeftUpAni.frameCount; j++) {
                    farLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farLeftUpAni.frameNames[j]);
                }
                farRightDownAni = new Animation();
                farRightDownAni.load(unitAniPack.open("far_rd.ani"));
                farRightDownFrames = new Image[farRightDownAni.frameCount];
                for (int j = 0; j < farRightDownAni.frameCount; j++) {
                    farRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + farRightDownAni.frameNames[j]);
                }
                farRightDownAltFrames = new Image[farRightDownAni.frameCount];
                for (int j = 0; j < farRightDownAni.frameCount; j++) {
                    farRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farRightDownAni.frameNames[j]);
                }
                farLeftDownAni = new Animation();
                farLeftDownAni.load(unitAniPack.open("far_ld.ani"));
                farLeftDownFrames = new Image[farLeftDownAni.frameCount];
                for (int j = 0; j < farLeftDownAni.frameCount; j++) {
                    farLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + farLeftDownAni.frameNames[j]);
                }
                farLeftDownAltFrames = new Image[farLeftDownAni.frameCount];
                for (int j = 0; j < farLeftDownAni.frameCount; j++) {
                    farLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farLeftDownAni.frameNames[j]);
                }
                farUpAni = new Animation();
                farUpAni.load(unitAniPack.open("far_up.ani"));
                farUpFrames = new Image[farUpAni.frameCount];
                for (int j = 0; j < farUpAni.frameCount; j++) {
                    farUpFrames[j] = GameCanvas2.loadImage("/SP/" + farUpAni.frameNames[j]);
                }
                farUpAltFrames = new Image[farUpAni.frameCount];
                for (int j = 0; j < farUpAni.frameCount; j++) {
                    farUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farUpAni.frameNames[j]);
                }
                farRightAni = new Animation();
                farRightAni.load(unitAniPack.open("far_ri.ani"));
                farRightFrames = new Image[farRightAni.frameCount];
                for (int j = 0; j < farRightAni.frameCount; j++) {
                    farRightFrames[j] = GameCanvas2.loadImage("/SP/" + farRightAni.frameNames[j]);
                }
                farRightAltFrames = new Image[farRightAni.frameCount];
                for (int j = 0; j < farRightAni.frameCount; j++) {
                    farRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farRightAni.frameNames[j]);
                }
                farLeftAni = new Animation();
                farLeftAni.load(unitAniPack.open("far_le.ani"));
                farLeftFrames = new Image[farLeftAni.frameCount];
                for (int j = 0; j < farLeftAni.frameCount; j++) {
                    farLeftFrames[j] = GameCanvas2.loadImage("/SP/" + farLeftAni.frameNames[j]);
                }
                farLeftAltFrames = new Image[farLeftAni.frameCount];
                for (int j = 0; j < farLeftAni.frameCount; j++) {
                    farLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farLeftAni.frameNames[j]);
                }
                farDownAni = new Animation();
                farDownAni.load(unitAniPack.open("far_do.ani"));
                farDownFrames = new Image[farDownAni.frameCount];
                for (int j = 0; j < farDownAni.frameCount; j++) {
                    farDownFrames[j] = GameCanvas2.loadImage("/SP/" + farDownAni.frameNames[j]);
                }
                farDownAltFrames = new Image[farDownAni.frameCount];
                for (int j = 0; j < farDownAni.frameCount; j++) {
                    farDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + farDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 5) {
                // Type 5 reads the same cav_*.ani names as type 4, then loads their frames again
                // into its own cavB* arrays.
                cavBRightUpAni = new Animation();
                cavBRightUpAni.load(unitAniPack.open("cav_ru.ani"));
                cavBRightUpFrames = new Image[cavBRightUpAni.frameCount];
                for (int j = 0; j < cavBRightUpAni.frameCount; j++) {
                    cavBRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavBRightUpAni.frameNames[j]);
                }
                cavBRightUpAltFrames = new Image[cavBRightUpAni.frameCount];
                for (int j = 0; j < cavBRightUpAni.frameCount; j++) {
                    cavBRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBRightUpAni.frameNames[j]);
                }
                cavBLeftUpAni = new Animation();
                cavBLeftUpAni.load(unitAniPack.open("cav_lu.ani"));
                cavBLeftUpFrames = new Image[cavBLeftUpAni.frameCount];
                for (int j = 0; j < cavBLeftUpAni.frameCount; j++) {
                    cavBLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavBLeftUpAni.frameNames[j]);
                }
                cavBLeftUpAltFrames = new Image[cavBLeftUpAni.frameCount];
                for (int j = 0; j < cavBLeftUpAni.frameCount; j++) {
                    cavBLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBLeftUpAni.frameNames[j]);
                }
                cavBRightDownAni = new Animation();
                cavBRightDownAni.load(unitAniPack.open("cav_rd.ani"));
                cavBRightDownFrames = new Image[cavBRightDownAni.frameCount];
                for (int j = 0; j < cavBRightDownAni.frameCount; j++) {
                    cavBRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavBRightDownAni.frameNames[j]);
                }
                cavBRightDownAltFrames = new Image[cavBRightDownAni.frameCount];
                for (int j = 0; j < cavBRightDownAni.frameCount; j++) {
                    cavBRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBRightDownAni.frameNames[j]);
                }
                cavBLeftDownAni = new Animation();
                cavBLeftDownAni.load(unitAniPack.open("cav_ld.ani"));
                cavBLeftDownFrames = new Image[cavBLeftDownAni.frameCount];
                for (int j = 0; j < cavBLeftDownAni.frameCount; j++) {
                    cavBLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavBLeftDownAni.frameNames[j]);
                }
                cavBLeftDownAltFrames = new Image[cavBLeftDownAni.frameCount];
                for (int j = 0; j < cavBLeftDownAni.frameCount; j++) {
                    cavBLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBLeftDownAni.frameNames[j]);
                }
                cavBUpAni = new Animation();
                cavBUpAni.load(unitAniPack.open("cav_up.ani"));
                cavBUpFrames = new Image[cavBUpAni.frameCount];
                for (int j = 0; j < cavBUpAni.frameCount; j++) {
                    cavBUpFrames[j] = GameCanvas2.loadImage("/SP/" + cavBUpAni.frameNames[j]);
                }
                cavBUpAltFrames = new Image[cavBUpAni.frameCount];
                for (int j = 0; j < cavBUpAni.frameCount; j++) {
                    cavBUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBUpAni.frameNames[j]);
                }
                cavBRightAni = new Animation();
                cavBRightAni.load(unitAniPack.open("cav_ri.ani"));
                cavBRightFrames = new Image[cavBRightAni.frameCount];
                for (int j = 0; j < cavBRightAni.frameCount; j++) {
                    cavBRightFrames[j] = GameCanvas2.loadImage("/SP/" + cavBRightAni.frameNames[j]);
                }
                cavBRightAltFrames = new Image[cavBRightAni.frameCount];
                for (int j = 0; j < cavBRightAni.frameCount; j++) {
                    cavBRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBRightAni.frameNames[j]);
                }
                cavBLeftAni = new Animation();
                cavBLeftAni.load(unitAniPack.open("cav_le.ani"));
                cavBLeftFrames = new Image[cavBLeftAni.frameCount];
                for (int j = 0; j < cavBLeftAni.frameCount; j++) {
                    cavBLeftFrames[j] = GameCanvas2.loadImage("/SP/" + cavBLeftAni.frameNames[j]);
                }
                cavBLeftAltFrames = new Image[cavBLeftAni.frameCount];
                for (int j = 0; j < cavBLeftAni.frameCount; j++) {
                    cavBLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBLeftAni.frameNames[j]);
                }
                cavBDownAni = new Animation();
                cavBDownAni.load(unitAniPack.open("cav_do.ani"));
                cavBDownFrames = new Image[cavBDownAni.frameCount];
                for (int j = 0; j < cavBDownAni.frameCount; j++) {
                    cavBDownFrames[j] = GameCanvas2.loadImage("/SP/" + cavBDownAni.frameNames[j]);
                }
                cavBDownAltFrames = new Image[cavBDownAni.frameCount];
                for (int j = 0; j < cavBDownAni.frameCount; j++) {
                    cavBDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + cavBDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 6) {
                // Type 6, reached at i = 6: the tur_* files, filling the tur* fields.
                turRightUpAni = new Animation();
                turRightUpAni.load(unitAniPack.open("tur_ru.ani"));
                turRightUpFrames = new Image[turRightUpAni.frameCount];
                for (int j = 0; j < turRightUpAni.frameCount; j++) {
                    turRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + turRightUpAni.frameNames[j]);
                }
                turRightUpAltFrames = new Image[turRightUpAni.frameCount];
                for (int j = 0; j < turRightUpAni.frameCount; j++) {
                    turRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turRightUpAni.frameNames[j]);
                }
                turLeftUpAni = new Animation();
                turLeftUpAni.load(unitAniPack.open("tur_lu.ani"));
                turLeftUpFrames = new Image[turLeftUpAni.frameCount];
                for (int j = 0; j < turLeftUpAni.frameCount; j++) {
                    turLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + turLeftUpAni.frameNames[j]);
                }
                turLeftUpAltFrames = new Image[turLeftUpAni.frameCount];
                for (int j = 0; j < turLeftUpAni.frameCount; j++) {
                    turLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turLeftUpAni.frameNames[j]);
                }
                turRightDownAni = new Animation();
                turRightDownAni.load(unitAniPack.open("tur_rd.ani"));
                turRightDownFrames = new Image[turRightDownAni.frameCount];
                for (int j = 0; j < turRightDownAni.frameCount; j++) {
                    turRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + turRightDownAni.frameNames[j]);
                }
                turRightDownAltFrames = new Image[turRightDownAni.frameCount];
                for (int j = 0; j < turRightDownAni.frameCount; j++) {
                    turRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turRightDownAni.frameNames[j]);
                }
                turLeftDownAni = new Animation();
                turLeftDownAni.load(unitAniPack.open("tur_ld.ani"));
                turLeftDownFrames = new Image[turLeftDownAni.frameCount];
                for (int j = 0; j < turLeftDownAni.frameCount; j++) {
                    turLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + turLeftDownAni.frameNames[j]);
                }
                turLeftDownAltFrames = new Image[turLeftDownAni.frameCount];
                for (int j = 0; j < turLeftDownAni.frameCount; j++) {
                    turLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turLeftDownAni.frameNames[j]);
                }
                turUpAni = new Animation();
                turUpAni.load(unitAniPack.open("tur_up.ani"));
                turUpFrames = new Image[turUpAni.frameCount];
                for (int j = 0; j < turUpAni.frameCount; j++) {
                    turUpFrames[j] = GameCanvas2.loadImage("/SP/" + turUpAni.frameNames[j]);
                }
                turUpAltFrames = new Image[turUpAni.frameCount];
                for (int j = 0; j < turUpAni.frameCount; j++) {
                    turUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turUpAni.frameNames[j]);
                }
                turRightAni = new Animation();
                turRightAni.load(unitAniPack.open("tur_ri.ani"));
                turRightFrames = new Image[turRightAni.frameCount];
                for (int j = 0; j < turRightAni.frameCount; j++) {
                    turRightFrames[j] = GameCanvas2.loadImage("/SP/" + turRightAni.frameNames[j]);
                }
                turRightAltFrames = new Image[turRightAni.frameCount];
                for (int j = 0; j < turRightAni.frameCount; j++) {
                    turRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turRightAni.frameNames[j]);
                }
                turLeftAni = new Animation();
                turLeftAni.load(unitAniPack.open("tur_le.ani"));
                turLeftFrames = new Image[turLeftAni.frameCount];
                for (int j = 0; j < turLeftAni.frameCount; j++) {
                    turLeftFrames[j] = GameCanvas2.loadImage("/SP/" + turLeftAni.frameNames[j]);
                }
                turLeftAltFrames = new Image[turLeftAni.frameCount];
                for (int j = 0; j < turLeftAni.frameCount; j++) {
                    turLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turLeftAni.frameNames[j]);
                }
                turDownAni = new Animation();
                turDownAni.load(unitAniPack.open("tur_do.ani"));
                turDownFrames = new Image[turDownAni.frameCount];
                for (int j = 0; j < turDownAni.frameCount; j++) {
                    turDownFrames[j] = GameCanvas2.loadImage("/SP/" + turDownAni.frameNames[j]);
                }
                turDownAltFrames = new Image[turDownAni.frameCount];
                for (int j = 0; j < turDownAni.frameCount; j++) {
                    turDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + turDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 7) {
                // Type 7, reached at i = 7: the man_* files, filling the man* fields.
                manRightUpAni = new Animation();
                manRightUpAni.load(unitAniPack.open("man_ru.ani"));
                manRightUpFrames = new Image[manRightUpAni.frameCount];
                for (int j = 0; j < manRightUpAni.frameCount; j++) {
                    manRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + manRightUpAni.frameNames[j]);
                }
                manRightUpAltFrames = new Image[manRightUpAni.frameCount];
                for (int j = 0; j < manRightUpAni.frameCount; j++) {
                    manRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manRightUpAni.frameNames[j]);
                }
                manLeftUpAni = new Animation();
                manLeftUpAni.load(unitAniPack.open("man_lu.ani"));
                manLeftUpFrames = new Image[manLeftUpAni.frameCount];
                for (int j = 0; j < manLeftUpAni.frameCount; j++) {
                    manLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + manLeftUpAni.frameNames[j]);
                }
                manLeftUpAltFrames = new Image[manLeftUpAni.frameCount];
                for (int j = 0; j < manLeftUpAni.frameCount; j++) {
                    manLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manLeftUpAni.frameNames[j]);
                }
                manRightDownAni = new Animation();
                manRightDownAni.load(unitAniPack.open("man_rd.ani"));
                manRightDownFrames = new Image[manRightDownAni.frameCount];
                for (int j = 0; j < manRightDownAni.frameCount; j++) {
                    manRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + manRightDownAni.frameNames[j]);
                }
                manRightDownAltFrames = new Image[manRightDownAni.frameCount];
                for (int j = 0; j < manRightDownAni.frameCount; j++) {
                    manRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manRightDownAni.frameNames[j]);
                }
                manLeftDownAni = new Animation();
                manLeftDownAni.load(unitAniPack.open("man_ld.ani"));
                manLeftDownFrames = new Image[manLeftDownAni.frameCount];
                for (int j = 0; j < manLeftDownAni.frameCount; j++) {
                    manLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + manLeftDownAni.frameNames[j]);
                }
                manLeftDownAltFrames = new Image[manLeftDownAni.frameCount];
                for (int j = 0; j < manLeftDownAni.frameCount; j++) {
                    manLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manLeftDownAni.frameNames[j]);
                }
                manUpAni = new Animation();
                manUpAni.load(unitAniPack.open("man_up.ani"));
                manUpFrames = new Image[manUpAni.frameCount];
                for (int j = 0; j < manUpAni.frameCount; j++) {
                    manUpFrames[j] = GameCanvas2.loadImage("/SP/" + manUpAni.frameNames[j]);
                }
                manUpAltFrames = new Image[manUpAni.frameCount];
                for (int j = 0; j < manUpAni.frameCount; j++) {
                    manUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manUpAni.frameNames[j]);
                }
                manRightAni = new Animation();
                manRightAni.load(unitAniPack.open("man_ri.ani"));
                manRightFrames = new Image[manRightAni.frameCount];
                for (int j = 0; j < manRightAni.frameCount; j++) {
                    manRightFrames[j] = GameCanvas2.loadImage("/SP/" + manRightAni.frameNames[j]);
                }
                manRightAltFrames = new Image[manRightAni.frameCount];
                for (int j = 0; j < manRightAni.frameCount; j++) {
                    manRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manRightAni.frameNames[j]);
                }
                manLeftAni = new Animation();
                manLeftAni.load(unitAniPack.open("man_le.ani"));
                manLeftFrames = new Image[manLeftAni.frameCount];
                for (int j = 0; j < manLeftAni.frameCount; j++) {
                    manLeftFrames[j] = GameCanvas2.loadImage("/SP/" + manLeftAni.frameNames[j]);
                }
                manLeftAltFrames = new Image[manLeftAni.frameCount];
                for (int j = 0; j < manLeftAni.frameCount; j++) {
                    manLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manLeftAni.frameNames[j]);
                }
                manDownAni = new Animation();
                manDownAni.load(unitAniPack.open("man_do.ani"));
                manDownFrames = new Image[manDownAni.frameCount];
                for (int j = 0; j < manDownAni.frameCount; j++) {
                    manDownFrames[j] = GameCanvas2.loadImage("/SP/" + manDownAni.frameNames[j]);
                }
                manDownAltFrames = new Image[manDownAni.frameCount];
                for (int j = 0; j < manDownAni.frameCount; j++) {
                    manDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + manDownAni.frameNames[j]);
                }
            } else if (spriteLoadOrder[i] == 8) {
                // Type 8 loads its eight directions plus three extras: the huoqiu effect,
                // frameImage and the heal frames in addHpFramesA.
                genRightUpAni = new Animation();
                genRightUpAni.load(unitAniPack.open("gen_ru.ani"));
                genRightUpFrames = new Image[genRightUpAni.frameCount];
                for (int j = 0; j < genRightUpAni.frameCount; j++) {
                    genRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + genRightUpAni.frameNames[j]);
                }
                genRightUpAltFrames = new Image[genRightUpAni.frameCount];
                for (int j = 0; j < genRightUpAni.frameCount; j++) {
                    genRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genRightUpAni.frameNames[j]);
                }
                genLeftUpAni = new Animation();
                genLeftUpAni.load(unitAniPack.open("gen_lu.ani"));
                genLeftUpFrames = new Image[genLeftUpAni.frameCount];
                for (int j = 0; j < genLeftUpAni.frameCount; j++) {
                    genLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + genLeftUpAni.frameNames[j]);
                }
                genLeftUpAltFrames = new Image[genLeftUpAni.frameCount];
                for (int j = 0; j < genLeftUpAni.frameCount; j++) {
                    genLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genLeftUpAni.frameNames[j]);
                }
                genRightDownAni = new Animation();
                genRightDownAni.load(unitAniPack.open("gen_rd.ani"));
                genRightDownFrames = new Image[genRightDownAni.frameCount];
                for (int j = 0; j < genRightDownAni.frameCount; j++) {
                    genRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + genRightDownAni.frameNames[j]);
                }
                genRightDownAltFrames = new Image[genRightDownAni.frameCount];
                for (int j = 0; j < genRightDownAni.frameCount; j++) {
                    genRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genRightDownAni.frameNames[j]);
                }
                genLeftDownAni = new Animation();
                genLeftDownAni.load(unitAniPack.open("gen_ld.ani"));
                genLeftDownFrames = new Image[genLeftDownAni.frameCount];
                for (int j = 0; j < genLeftDownAni.frameCount; j++) {
                    genLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + genLeftDownAni.frameNames[j]);
                }
                genLeftDownAltFrames = new Image[genLeftDownAni.frameCount];
                for (int j = 0; j < genLeftDownAni.frameCount; j++) {
                    genLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genLeftDownAni.frameNames[j]);
                }
                genUpAni = new Animation();
                genUpAni.load(unitAniPack.open("gen_up.ani"));
                genUpFrames = new Image[genUpAni.frameCount];
                for (int j = 0; j < genUpAni.frameCount; j++) {
                    genUpFrames[j] = GameCanvas2.loadImage("/SP/" + genUpAni.frameNames[j]);
                }
                genUpAltFrames = new Image[genUpAni.frameCount];
                for (int j = 0; j < genUpAni.frameCount; j++) {
                    genUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genUpAni.frameNames[j]);
                }
                genRightAni = new Animation();
                genRightAni.load(unitAniPack.open("gen_ri.ani"));
                genRightFrames = new Image[genRightAni.frameCount];
                for (int j = 0; j < genRightAni.frameCount; j++) {
                    genRightFrames[j] = GameCanvas2.loadImage("/SP/" + genRightAni.frameNames[j]);
                }
                genRightAltFrames = new Image[genRightAni.frameCount];
                for (int j = 0; j < genRightAni.frameCount; j++) {
                    genRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genRightAni.frameNames[j]);
                }
                genLeftAni = new Animation();
                genLeftAni.load(unitAniPack.open("gen_le.ani"));
                genLeftFrames = new Image[genLeftAni.frameCount];
                for (int j = 0; j < genLeftAni.frameCount; j++) {
                    genLeftFrames[j] = GameCanvas2.loadImage("/SP/" + genLeftAni.frameNames[j]);
                }
                genLeftAltFrames = new Image[genLeftAni.frameCount];
                for (int j = 0; j < genLeftAni.frameCount; j++) {
                    genLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genLeftAni.frameNames[j]);
                }
                genDownAni = new Animation();
                genDownAni.load(unitAniPack.open("gen_do.ani"));
                genDownFrames = new Image[genDownAni.frameCount];
                for (int j = 0; j < genDownAni.frameCount; j++) {
                    genDownFrames[j] = GameCanvas2.loadImage("/SP/" + genDownAni.frameNames[j]);
                }
                genDownAltFrames = new Image[genDownAni.frameCount];
                for (int j = 0; j < genDownAni.frameCount; j++) {
                    genDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + genDownAni.frameNames[j]);
                }
                huoqiuAni = new Animation();
                // This effect is opened through effectAniPack, not unitAniPack, and gets only an /SP/ frame
                // set.
                huoqiuAni.load(effectAniPack.open("huoqiu.ani"));
                huoqiuFrames = new Image[huoqiuAni.frameCount];
                for (int j = 0; j < huoqiuAni.frameCount; j++) {
                    huoqiuFrames[j] = GameCanvas2.loadImage("/SP/" + huoqiuAni.frameNames[j]);
                }
                // frameImage is assigned only in this branch and is read again on every call.
                frameImage = GameCanvas2.loadImage("/SP/upa.png");
                // The heal animation is shared by unit types 8 and 9.
                if (addHpAni == null) {
                    // In a single pass this is the first place addHpAni can be created, because
                    // type 8 is visited before type 9.
                    addHpAni = new Animation();
                    addHpAni.load(effectAniPack.open("addhp.ani"));
                }
                // This array is rebuilt on every call, even when addHpAni was kept from before,
                // because it is filled outside the null check.
                addHpFramesA = new Image[addHpAni.frameCount];
                for (int i2 = 0; i2 < addHpAni.frameCount; i2++) {
                    addHpFramesA[i2] = GameCanvas2.loadImage("/SP/" + addHpAni.frameNames[i2]);
                }
            } else if (spriteLoadOrder[i] == 9) {
                // Type 9, the last one visited: the rab_* files, plus the leidian effect and
                // addHpFramesB.
                rabRightUpAni = new Animation();
                rabRightUpAni.load(unitAniPack.open("rab_ru.ani"));
                rabRightUpFrames = new Image[rabRightUpAni.frameCount];
                for (int j = 0; j < rabRightUpAni.frameCount; j++) {
                    rabRightUpFrames[j] = GameCanvas2.loadImage("/SP/" + rabRightUpAni.frameNames[j]);
                }
                rabRightUpAltFrames = new Image[rabRightUpAni.frameCount];
                for (int j = 0; j < rabRightUpAni.frameCount; j++) {
                    rabRightUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabRightUpAni.frameNames[j]);
                }
                rabLeftUpAni = new Animation();
                rabLeftUpAni.load(unitAniPack.open("rab_lu.ani"));
                rabLeftUpFrames = new Image[rabLeftUpAni.frameCount];
                for (int j = 0; j < rabLeftUpAni.frameCount; j++) {
                    rabLeftUpFrames[j] = GameCanvas2.loadImage("/SP/" + rabLeftUpAni.frameNames[j]);
                }
                rabLeftUpAltFrames = new Image[rabLeftUpAni.frameCount];
                for (int j = 0; j < rabLeftUpAni.frameCount; j++) {
                    rabLeftUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabLeftUpAni.frameNames[j]);
                }
                rabRightDownAni = new Animation();
                rabRightDownAni.load(unitAniPack.open("rab_rd.ani"));
                rabRightDownFrames = new Image[rabRightDownAni.frameCount];
                for (int j = 0; j < rabRightDownAni.frameCount; j++) {
                    rabRightDownFrames[j] = GameCanvas2.loadImage("/SP/" + rabRightDownAni.frameNames[j]);
                }
                rabRightDownAltFrames = new Image[rabRightDownAni.frameCount];
                for (int j = 0; j < rabRightDownAni.frameCount; j++) {
                    rabRightDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabRightDownAni.frameNames[j]);
                }
                rabLeftDownAni = new Animation();
                rabLeftDownAni.load(unitAniPack.open("rab_ld.ani"));
                rabLeftDownFrames = new Image[rabLeftDownAni.frameCount];
                for (int j = 0; j < rabLeftDownAni.frameCount; j++) {
                    rabLeftDownFrames[j] = GameCanvas2.loadImage("/SP/" + rabLeftDownAni.frameNames[j]);
                }
                rabLeftDownAltFrames = new Image[rabLeftDownAni.frameCount];
                for (int j = 0; j < rabLeftDownAni.frameCount; j++) {
                    rabLeftDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabLeftDownAni.frameNames[j]);
                }
                rabUpAni = new Animation();
                rabUpAni.load(unitAniPack.open("rab_up.ani"));
                rabUpFrames = new Image[rabUpAni.frameCount];
                for (int j = 0; j < rabUpAni.frameCount; j++) {
                    rabUpFrames[j] = GameCanvas2.loadImage("/SP/" + rabUpAni.frameNames[j]);
                }
                rabUpAltFrames = new Image[rabUpAni.frameCount];
                for (int j = 0; j < rabUpAni.frameCount; j++) {
                    rabUpAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabUpAni.frameNames[j]);
                }
                rabRightAni = new Animation();
                rabRightAni.load(unitAniPack.open("rab_ri.ani"));
                rabRightFrames = new Image[rabRightAni.frameCount];
                for (int j = 0; j < rabRightAni.frameCount; j++) {
                    rabRightFrames[j] = GameCanvas2.loadImage("/SP/" + rabRightAni.frameNames[j]);
                }
                rabRightAltFrames = new Image[rabRightAni.frameCount];
                for (int j = 0; j < rabRightAni.frameCount; j++) {
                    rabRightAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabRightAni.frameNames[j]);
                }
                rabLeftAni = new Animation();
                rabLeftAni.load(unitAniPack.open("rab_le.ani"));
                rabLeftFrames = new Image[rabLeftAni.frameCount];
                for (int j = 0; j < rabLeftAni.frameCount; j++) {
                    rabLeftFrames[j] = GameCanvas2.loadImage("/SP/" + rabLeftAni.frameNames[j]);
                }
                rabLeftAltFrames = new Image[rabLeftAni.frameCount];
                for (int j = 0; j < rabLeftAni.frameCount; j++) {
                    rabLeftAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabLeftAni.frameNames[j]);
                }
                rabDownAni = new Animation();
                rabDownAni.load(unitAniPack.open("rab_do.ani"));
                rabDownFrames = new Image[rabDownAni.frameCount];
                for (int j = 0; j < rabDownAni.frameCount; j++) {
                    rabDownFrames[j] = GameCanvas2.loadImage("/SP/" + rabDownAni.frameNames[j]);
                }
                rabDownAltFrames = new Image[rabDownAni.frameCount];
                for (int j = 0; j < rabDownAni.frameCount; j++) {
                    rabDownAltFrames[j] = GameCanvas2.loadImage("/sp1/" + rabDownAni.frameNames[j]);
                }
                // Like huoqiu, this effect comes through effectAniPack and has no /sp1/ set.
                leidianAni = new Animation();
                leidianAni.load(effectAniPack.open("leidian.ani"));
                leidianFrames = new Image[leidianAni.frameCount];
                for (int j = 0; j < leidianAni.frameCount; j++) {
                    leidianFrames[j] = GameCanvas2.loadImage("/SP/" + leidianAni.frameNames[j]);
                }
                // Type 8 ran earlier in this same loop and left addHpAni non-null, so this check
                // finds it set. It would create the animation only if the table put 9 ahead of 8.
                if (addHpAni == null) {
                    addHpAni = new Animation();
                    addHpAni.load(effectAniPack.open("addhp.ani"));
                }
                // Built from the same frame names and the same /SP/ folder as addHpFramesA, but
                // into a separate array that type 9's branch fills.
                addHpFramesB = new Image[addHpAni.frameCount];
                for (int i3 = 0; i3 < addHpAni.frameCount; i3++) {
                    addHpFramesB[i3] = GameCanvas2.loadImage("/SP/" + addHpAni.frameNames[i3]);
                }
            }
        }
    }

    /**
     * The setup methods below rebuild the unit sides, building
     * tables and army tiles from tables indexed by their stage argument. That argument must be 0 to 9,
     * the size of every table shown, or the lookup throws ArrayIndexOutOfBoundsException.
     *
     * Rebuilds the player's units for the given stage. Each row of startPieceTable is three ints handed
     * to the Walker constructor. For example, index 0 yields two walkers built from {13, 66, 8}
     * and {13, 67, 9}.
     */
    public final void setupPlayerUnits(int stage) {
       // The old references are dropped and gc is requested before the new arrays are allocated.
       // This lets the previous unit data be reclaimed first instead of living alongside the new
       // data.
       startPieceTable = null;
       startPieces = null;
       pieces = null;
       startPieceViews = null;
       unitViews = null;
       System.gc();
       // coins and food both start from the same value every time the player's side is rebuilt.
       coins = 19264;
       food = 19264;
       playerPopulationCap = 0;
       playerPopulation = 0;
       startPieceTable = new int[][][] {{{13, 66, 8}, {13, 67, 9}}, {{5, 8, 8}, {5, 7, 9}}, {{17, 78, 8}, {17, 77, 9}},
         {{8, 19, 8}, {7, 20, 9}}, {{17, 78, 8}, {17, 77, 9}}, {{4, 9, 8}, {4, 10, 9}}, {{4, 27, 8}, {4, 28, 9}},
         {{17, 78, 8}, {17, 77, 9}}, {{4, 9, 8}, {4, 10, 9}}, {{4, 54, 8}, {4, 55, 9}}};
       startPieces = new Walker[startPieceTable[stage].length];
       pieces = new Vector();
       startPieceViews = new AnimationSet[startPieceTable[stage].length];
       unitViews = new Vector();
       for (int i = 0; i < startPieces.length; i++) {
           startPieces[i] = new Walker(this, startPieceTable[stage][i][0], startPieceTable[stage][i][1], startPieceTable[stage][i][2]);
           // Each walker gets its own empty queue, so no queued state carries over from a previous
           // setup.
           startPieces[i].queue = new Vector();
           pieces.addElement(startPieces[i]);
           // pick the animation set that matches the unit type
           if (startPieces[i].level == 1) {
               startPieceViews[i] = new AnimationSet(falRightUpAni, falRightUpFrames, falLeftUpAni, falLeftUpFrames, falRightDownAni, 
                       falRightDownFrames, falLeftDownAni, falLeftDownFrames, falUpAni, falUpFrames, falRightAni, falRightFrames, 
                       falLeftAni, falLeftFrames, falDownAni, falDownFrames);
           } else if (startPieces[i].level == 2) {
               startPieceViews[i] = new AnimationSet(speRightUpAni, speRightUpFrames, speLeftUpAni, speLeftUpFrames, speRightDownAni, speRightDownFrames, 
                       speLeftDownAni, speLeftDownFrames, speUpAni, speUpFrames, speRightAni, speRightFrames, speLeftAni, speLeftFrames, speDownAni, speDownFrames);
           } else if (startPieces[i].level == 3) {
               startPieceViews[i] = new AnimationSet(bowRightUpAni, bowRightUpFrames, bowLeftUpAni, bowLeftUpFrames, bowRightDownAni, 
                       bowRightDownFrames, bowLeftDownAni, bowLeftDownFrames, bowUpAni, bowUpFrames, bowRightAni, bowRightFrames, 
                       bowLeftAni, bowLeftFrames, bowDownAni, bowDownFrames);
           } else if (startPieces[i].level == 4) {
               startPieceViews[i] = new AnimationSet(cavARightUpAni, cavARightUpFrames, cavALeftUpAni, cavALeftUpFrames, cavARightDownAni,
                       cavARightDownFrames, cavALeftDownAni, cavALeftDownFrames, cavAUpAni, cavAUpFrames, cavARightAni, cavARightFrames,
                       cavALeftAni, cavALeftFrames, cavADownAni, cavADownFrames);
           } else if (startPieces[i].level == 0) {
               startPieceViews[i] = new AnimationSet(farRightUpAni, farRightUpFrames, farLeftUpAni, farLeftUpFrames, farRightDownAni, 
                       farRightDownFrames, farLeftDownAni, farLeftDownFrames, farUpAni, farUpFrames, farRightAni, farRightFrames, 
                       farLeftAni, farLeftFrames, farDownAni, farDownFrames);
           } else if (startPieces[i].level == 5) {
               startPieceViews[i] = new AnimationSet(cavBRightUpAni, cavBRightUpFrames, cavBLeftUpAni, cavBLeftUpFrames, cavBRightDownAni, 
                       cavBRightDownFrames, cavBLeftDownAni, cavBLeftDownFrames, cavBUpAni, cavBUpFrames, cavBRightAni, cavBRightFrames, 
                       cavBLeftAni, cavBLeftFrames, cavBDownAni, cavBDownFrames);
           } else if (startPieces[i].level == 6) {
               startPieceViews[i] = new AnimationSet(turRightUpAni, turRightUpFrames, turLeftUpAni, turLeftUpFrames, turRightDownAni, turRightDownFrames, 
                       turLeftDownAni, turLeftDownFrames, turUpAni, turUpFrames, turRightAni, turRightFrames, turLeftAni, turLeftFrames, 
                       turDownAni, turDownFrames);
           } else if (startPieces[i].level == 7) {
               startPieceViews[i] = new AnimationSet(manRightUpAni, manRightUpFrames, manLeftUpAni, manLeftUpFrames, manRightDownAni, manRightDownFrames, 
                       manLeftDownAni, manLeftDownFrames, manUpAni, manUpFrames, manRightAni, manRightFrames, manLeftAni, manLeftFrames, 
                       manDownAni, manDownFrames);
           } else if (startPieces[i].level == 8) {
               startPieceViews[i] = new AnimationSet(genRightUpAni, genRightUpFrames, genLeftUpAni, genLeftUpFrames, genRightDownAni, 
                       genRightDownFrames, genLeftDownAni, genLeftDownFrames, genUpAni, genUpFrames, genRightAni, genRightFrames, 
                       genLeftAni, genLeftFrames, genDownAni, genDownFrames);
           } else if (startPieces[i].level == 9) {
               startPieceViews[i] = new AnimationSet(rabRightUpAni, rabRightUpFrames, rabLeftUpAni, rabLeftUpFrames, rabRightDownAni, rabRightDownFrames, 
                       rabLeftDownAni, rabLeftDownFrames, rabUpAni, rabUpFrames, rabRightAni, rabRightFrames, rabLeftAni, rabLeftFrames, 
                       rabDownAni, rabDownFrames);
           }
           // This runs even when no branch matched, i.e. a level outside 0 to 9. The null then
           // added keeps unitViews aligned index for index with pieces.
           unitViews.addElement(startPieceViews[i]);
       }
   }

    /**
     * Rebuilds the enemy side for the given stage the same way as setupPlayerUnits, but with the
     * Alt frame arrays. Index 1 of startEnemyTable holds 42 rows; every other index holds two.
     */
    public final void setupEnemyUnits(int stage) {
       // Drops references and requests gc before reallocating, in the same order as
       // setupPlayerUnits.
       startEnemyTable = null;
       startEnemies = null;
       enemies = null;
       startEnemyViews = null;
       enemyViews = null;
       System.gc();
       // enemyCoins and enemyFood start at 1000 each, independent of the player's coins and
       // food.
       enemyCoins = 1000;
       enemyFood = 1000;
       enemyPopulationCap = 0;
       enemyPopulation = 0;
       startEnemyTable = new int[][][] {{{25, 55, 8}, {26, 54, 9}}, {{28, 8, 8}, {28, 10, 9}, {29, 22, 6}, {28, 24, 6}, {28, 16, 6},
         {29, 10, 6}, {12, 68, 4}, {11, 70, 4}, {12, 72, 5}, {12, 74, 4}, {12, 78, 4}, {19, 76, 4}, {18, 78, 4}, {20, 78, 5},
         {29, 72, 7}, {31, 76, 7}, {29, 80, 7}, {12, 35, 1}, {12, 38, 1}, {11, 42, 1}, {13, 37, 3}, {12, 41, 3}, {17, 14, 2}, {18, 16, 3}, {16, 19, 2},
         {18, 19, 3}, {17, 22, 3}, {20, 38, 1}, {19, 42, 1}, {23, 38, 1}, {22, 44, 1}, {21, 50, 1}, {26, 36, 2}, {25, 40, 2}, {25, 45, 2}, {25, 50, 2}, {25, 54, 2},
         {29, 38, 4}, {29, 46, 4}, {30, 50, 4}, {31, 40, 5}, {32, 46, 5}}, 
       {{9, 18, 8}, {10, 18, 9}}, {{33, 15, 8}, {33, 16, 9}}, {{9, 18, 8}, {10, 18, 9}}, {{32, 65, 8}, {32, 66, 9}},
         {{34, 84, 8}, {34, 83, 9}}, {{9, 18, 8}, {10, 18, 9}}, {{32, 65, 8}, {32, 66, 9}}, {{27, 74, 8}, {27, 76, 9}}};
       startEnemies = new Walker[startEnemyTable[stage].length];
       enemies = new Vector();
       startEnemyViews = new AnimationSet[startEnemyTable[stage].length];
       // Unlike unitViews, enemyViews only receives a set when the level matched a branch. An
       // unmatched level leaves startEnemyViews[i] null and adds nothing, so enemyViews can be
       // shorter than enemies and its indexes then stop lining up with it.
       enemyViews = new Vector();
       for (int i = 0; i < startEnemies.length; i++) {
           startEnemies[i] = new Walker(this, startEnemyTable[stage][i][0], startEnemyTable[stage][i][1], startEnemyTable[stage][i][2]);
           startEnemies[i].queue = new Vector();
           enemies.addElement(startEnemies[i]);
           // same animations as the player's units, with the alternate frame images
           if (startEnemies[i].level == 1) {
               startEnemyViews[i] = new AnimationSet(falRightUpAni, falRightUpAltFrames, falLeftUpAni, falLeftUpAltFrames, falRightDownAni, 
                       falRightDownAltFrames, falLeftDownAni, falLeftDownAltFrames, falUpAni, falUpAltFrames, falRightAni, falRightAltFrames, 
                       falLeftAni, falLeftAltFrames, falDownAni, falDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 2) {
               startEnemyViews[i] = new AnimationSet(speRightUpAni, speRightUpAltFrames, speLeftUpAni, speLeftUpAltFrames, speRightDownAni, speRightDownAltFrames, speLeftDownAni, 
                       speLeftDownAltFrames, speUpAni, speUpAltFrames, speRightAni, speRightAltFrames, speLeftAni, speLeftAltFrames, speDownAni, speDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 3) {
               startEnemyViews[i] = new AnimationSet(bowRightUpAni, bowRightUpAltFrames, bowLeftUpAni, bowLeftUpAltFrames, bowRightDownAni, 
                       bowRightDownAltFrames, bowLeftDownAni, bowLeftDownAltFrames, bowUpAni, bowUpAltFrames, bowRightAni, bowRightAltFrames, 
                       bowLeftAni, bowLeftAltFrames, bowDownAni, bowDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 4) {
               startEnemyViews[i] = new AnimationSet(cavARightUpAni, cavARightUpAltFrames, cavALeftUpAni, cavALeftUpAltFrames, cavARightDownAni,
                       cavARightDownAltFrames, cavALeftDownAni, cavALeftDownAltFrames, cavAUpAni, cavAUpAltFrames, cavARightAni, cavARightAltFrames,
                       cavALeftAni, cavALeftAltFrames, cavADownAni, cavADownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 0) {
               startEnemyViews[i] = new AnimationSet(farRightUpAni, farRightUpAltFrames, farLeftUpAni, farLeftUpAltFrames, farRightDownAni, 
                       farRightDownAltFrames, farLeftDownAni, farLeftDownAltFrames, farUpAni, farUpAltFrames, farRightAni, farRightAltFrames, 
                       farLeftAni, farLeftAltFrames, farDownAni, farDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 5) {
               startEnemyViews[i] = new AnimationSet(cavBRightUpAni, cavBRightUpAltFrames, cavBLeftUpAni, cavBLeftUpAltFrames, cavBRightDownAni, 
                       cavBRightDownAltFrames, cavBLeftDownAni, cavBLeftDownAltFrames, cavBUpAni, cavBUpAltFrames, cavBRightAni, cavBRightAltFrames, 
                       cavBLeftAni, cavBLeftAltFrames, cavBDownAni, cavBDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 6) {
               startEnemyViews[i] = new AnimationSet(turRightUpAni, turRightUpAltFrames, turLeftUpAni, turLeftUpAltFrames, turRightDownAni, turRightDownAltFrames, turLeftDownAni,
                       turLeftDownAltFrames, turUpAni, turUpAltFrames, turRightAni, turRightAltFrames, turLeftAni, turLeftAltFrames, turDownAni, turDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 7) {
               startEnemyViews[i] = new AnimationSet(manRightUpAni, manRightUpAltFrames, manLeftUpAni, manLeftUpAltFrames, manRightDownAni, manRightDownAltFrames, 
                       manLeftDownAni, manLeftDownAltFrames, manUpAni, manUpAltFrames, manRightAni, manRightAltFrames, manLeftAni, manLeftAltFrames, 
                       manDownAni, manDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 8) {
               startEnemyViews[i] = new AnimationSet(genRightUpAni, genRightUpAltFrames, genLeftUpAni, genLeftUpAltFrames, genRightDownAni, 
                       genRightDownAltFrames, genLeftDownAni, genLeftDownAltFrames, genUpAni, genUpAltFrames, genRightAni, genRightAltFrames, 
                       genLeftAni, genLeftAltFrames, genDownAni, genDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           } else if (startEnemies[i].level == 9) {
               startEnemyViews[i] = new AnimationSet(rabRightUpAni, rabRightUpAltFrames, rabLeftUpAni, rabLeftUpAltFrames, rabRightDownAni, rabRightDownAltFrames,
                       rabLeftDownAni, rabLeftDownAltFrames, rabUpAni, rabUpAltFrames, rabRightAni, rabRightAltFrames, rabLeftAni, rabLeftAltFrames,
                       rabDownAni, rabDownAltFrames);
               enemyViews.addElement(startEnemyViews[i]);
           }
       }
   }

    /**
     * Drops the build-screen images and tables, closes menuAniPack and requests gc. levels is cleared
     * here too, so setupBuildings has to run again before levels is read.
     */
    public final void releaseBuildData() {
       buildingImages = null;
       buildingImageOffsets = null;
       buildTimeAni = null;
       buildTimeFrames = null;
       levels = null;
       menuAniPack.close();
       System.gc();
   }

    /**
     * Loads the build-screen images. releaseBuildData runs first so the previous set can be
     * reclaimed before the new one is allocated.
     */
    public final void loadBuildImageSets() {
       releaseBuildData();
       buildingImages = new Image[8];
       for (int i = 0; i < 8; i++) {
          // The paths are fixed, from "/SP/build_0.png" to "/SP/build_7.png", so all eight files
          // have to exist.
          buildingImages[i] = GameCanvas2.loadImage("/SP/build_" + String.valueOf(i) + ".png");
       }
       // Eight rows, the same count as buildingImages.
       buildingImageOffsets = new int[][] {{4, 27}, {4, 21}, {4, 17}, {5, 7}, {4, 33}, {4, 16}, {13, 26}, {2, 36}};
       buildTimeAni = new Animation();
       // This has to follow the menuAniPack.close() in releaseBuildData. Each image array below is
       // sized from the loaded count, and each name is looked up under "/CI/".
       buildTimeAni.load(menuAniPack.open("buildtime.ani"));
       buildTimeFrames = new Image[buildTimeAni.frameCount];
       for (int i = 0; i < buildTimeAni.frameCount; i++) {
          buildTimeFrames[i] = GameCanvas2.loadImage("/CI/" + buildTimeAni.frameNames[i]);
       }
       upgradeAni = new Animation();
       upgradeAni.load(menuAniPack.open("uplv.ani"));
       upgradeFrames = new Image[upgradeAni.frameCount];
       for (int i = 0; i < upgradeAni.frameCount; i++) {
          upgradeFrames[i] = GameCanvas2.loadImage("/CI/" + upgradeAni.frameNames[i]);
       }
    }

    public final void setupBuildings(int stage) {
       // Both arrays have eight entries, the same count as buildingImages and buildingImageOffsets.
       levels = new int[] {1, 1, 1, 1, 1, 0, 1, 0};
       kindBuilt = new boolean[] {false, false, false, false, false, false, false, false};
       // Every index of this table is empty, so startTiles and playerTiles end up empty for any
       // valid stage. The stage index still has to be 0 to 9.
       startTileTable = new int[][][] {new int[0][], new int[0][], new int[0][], new int[0][], new int[0][],
          new int[0][], new int[0][], new int[0][], new int[0][], new int[0][]};
       startTiles = new Tile[startTileTable[stage].length];
       playerTiles = new Vector();
       for (int i = 0; i < startTiles.length; i++) {
          // Each row must hold four ints; a shorter row would throw here.
          startTiles[i] = new Tile(this, startTileTable[stage][i][0], startTileTable[stage][i][1],
                startTileTable[stage][i][2], startTileTable[stage][i][3]);
          playerTiles.addElement(startTiles[i]);
       }
    }

    /**
     * Builds one Tile per row of startEnemyTileTable[stage] and sets the per-slot flags. All eight slots
     * start with health 1, and only slot 6 starts both alive and moved.
     */
    public final void setupEnemyBuildings(int stage) {
       enemyKindDone = new boolean[] {false, false, false, false, false, false, true, false};
       enemyKindBuilt = new boolean[] {false, false, false, false, false, false, true, false};
       enemyKindLevels = new int[] {1, 1, 1, 1, 1, 1, 1, 1};
       // Only indexes 0 and 1 place tiles, with 3 and 9 rows. Indexes 2 to 9 yield an empty
       // startEnemyTiles and enemyTiles. Each row is four ints passed straight to the Tile
       // constructor.
       startEnemyTileTable = new int[][][] {{{23, 38, 6, 1}, {25, 30, 6, 1}, {29, 28, 6, 1}}, 
          {{30, 31, 6, 1}, {32, 34, 6, 1}, {25, 10, 0, 1}, {27, 12, 4, 1}, {27, 18, 5, 1}, 
             {30, 18, 7, 1}, {22, 80, 6, 1}, {6, 50, 6, 1}, {21, 64, 6, 1}}, new int[0][], new int[0][], new int[0][], 
          new int[0][], new int[0][], new int[0][], new int[0][], new int[0][]};
       startEnemyTiles = new Tile[startEnemyTileTable[stage].length];
       enemyTiles = new Vector();
       for (int i = 0; i < startEnemyTiles.length; i++) {
          startEnemyTiles[i] = new Tile(this, startEnemyTileTable[stage][i][0], startEnemyTileTable[stage][i][1],
                startEnemyTileTable[stage][i][2], startEnemyTileTable[stage][i][3]);
          // enemyTiles holds the same tiles, in the same order, as startEnemyTiles.
          enemyTiles.addElement(startEnemyTiles[i]);
       }
    }

    /**
     * Image fields stay null until loadImages runs, and are null again after releaseImages. Any draw
     * path that uses them must run after loadImages.
     */
    /**
     * Builds the markers for one stage. stage must be 0 to 9, since ten stage tables are listed.
     * Any other value throws ArrayIndexOutOfBoundsException, but only after all the tables have
     * been built. terrainMap must already exist with at least 86 rows and 37 columns, because the
     * tables reach y = 85 and x = 36. Tables 2, 4 and 7 have the same contents, as do 5 and 8.
     * Each is its own literal, so editing one leaves the others unchanged. Only types 1 and 2
     * appear.
     */
    public final void buildMarkers(int stage) {
        // per stage: {x, y, type} of each marker cell
        markerTable = new int[][][]{{
            {32, 68, 1}, {31, 69, 1}, {32, 69, 1}, {31, 70, 1}, 
            {32, 70, 1}, {33, 70, 1}, {31, 71, 1}, {32, 71, 1}, 
            {32, 72, 1}, {28, 72, 2}, {27, 73, 2}, {28, 73, 2}, 
            {27, 74, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {28, 76, 2}, {25, 68, 2}, {24, 69, 2}, 
            {25, 69, 2}, {24, 70, 2}, {25, 70, 2}, {26, 70, 2}, 
            {24, 71, 2}, {25, 71, 2}, {25, 72, 2}, {9, 74, 1}, 
            {9, 75, 1}, {10, 76, 1}, {11, 74, 1}, {11, 75, 1}, 
            {12, 76, 1}, {13, 78, 1}, {13, 77, 1}, {14, 76, 1}, 
            {15, 69, 2}, {15, 70, 2}, {16, 70, 2}, {14, 71, 2}, 
            {15, 71, 2}, {16, 71, 2}, {15, 72, 2}, {16, 72, 2}, 
            {15, 73, 2}, {8, 67, 2}, {8, 68, 2}, {9, 68, 2}, 
            {7, 69, 2}, {8, 69, 2}, {9, 69, 2}, {8, 70, 2}, 
            {9, 70, 2}, {8, 71, 2}
        }, {
            {8, 7, 1}, {8, 8, 1}, {9, 8, 1}, {7, 9, 1}, 
            {8, 9, 1}, {9, 9, 1}, {8, 10, 1}, {9, 10, 1}, 
            {8, 11, 1}, {6, 12, 2}, {5, 13, 2}, {6, 13, 2}, 
            {5, 14, 2}, {6, 14, 2}, {7, 14, 2}, {5, 15, 2}, 
            {6, 15, 2}, {6, 16, 2}, {4, 53, 1}, {5, 54, 1}, 
            {4, 55, 1}, {5, 55, 1}, {5, 56, 1}, {4, 57, 1}, 
            {10, 72, 2}, {9, 73, 2}, {10, 73, 2}, {9, 74, 2}, 
            {10, 74, 2}, {11, 74, 2}, {9, 75, 2}, {10, 75, 2}, 
            {10, 76, 2}, {15, 44, 1}, {14, 45, 1}, {15, 45, 1}, 
            {14, 46, 1}, {15, 46, 1}, {16, 46, 1}, {14, 47, 1}, 
            {15, 47, 1}, {15, 48, 1}
        }, {
            {6, 30, 1}, {5, 31, 1}, {6, 31, 1}, {5, 32, 1}, 
            {6, 32, 1}, {7, 32, 1}, {5, 33, 1}, {6, 33, 1}, 
            {6, 34, 1}, {11, 18, 2}, {10, 19, 2}, {11, 19, 2}, 
            {10, 20, 2}, {11, 20, 2}, {12, 20, 2}, {10, 21, 2}, 
            {11, 21, 2}, {11, 22, 2}, {16, 40, 1}, {16, 41, 1}, 
            {16, 39, 1}, {17, 40, 1}, {17, 38, 1}, {17, 39, 1}, 
            {17, 37, 1}, {18, 38, 1}, {17, 12, 2}, {16, 13, 2}, 
            {17, 13, 2}, {16, 14, 2}, {17, 14, 2}, {18, 14, 2}, 
            {16, 15, 2}, {17, 15, 2}, {17, 16, 2}, {29, 12, 1}, 
            {28, 13, 1}, {29, 13, 1}, {29, 14, 1}, {30, 14, 1}, 
            {29, 15, 1}, {26, 22, 2}, {26, 23, 2}, {27, 22, 2}, 
            {27, 23, 2}, {27, 24, 2}, {26, 25, 2}, {27, 25, 2}, 
            {27, 26, 2}, {28, 26, 2}, {6, 74, 1}, {5, 74, 1}, 
            {4, 75, 1}, {5, 75, 1}, {4, 76, 1}, {5, 76, 1}, 
            {6, 76, 1}, {5, 77, 1}, {5, 78, 1}, {11, 81, 2}, 
            {11, 82, 2}, {12, 82, 2}, {10, 83, 2}, {11, 83, 2}, 
            {12, 83, 2}, {11, 84, 2}, {12, 84, 2}, {11, 85, 2}, 
            {17, 74, 1}, {17, 75, 1}, {17, 73, 1}, {18, 74, 1}, 
            {18, 72, 1}, {18, 73, 1}, {18, 71, 1}, {19, 72, 1}, 
            {24, 81, 1}, {24, 82, 1}, {25, 82, 1}, {24, 83, 1}, 
            {25, 83, 1}, {25, 84, 1}, {26, 84, 1}, {25, 85, 1}, 
            {28, 73, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {29, 75, 2}, {28, 76, 2}, {29, 76, 2}, 
            {28, 77, 2}
        }, {
            {28, 12, 1}, {28, 11, 1}, {28, 13, 1}, {29, 10, 1}, 
            {29, 12, 1}, {29, 14, 1}, {29, 11, 1}, {29, 13, 1}, 
            {30, 12, 1}, {30, 29, 1}, {31, 28, 1}, {31, 30, 1}, 
            {31, 27, 1}, {31, 29, 1}, {31, 31, 1}, {32, 28, 1}, 
            {32, 30, 1}, {32, 29, 1}, {25, 17, 2}, {25, 19, 2}, 
            {26, 16, 2}, {26, 18, 2}, {26, 20, 2}, {26, 17, 2}, 
            {26, 19, 2}, {27, 18, 2}, {29, 39, 2}, {30, 38, 2}, 
            {30, 40, 2}, {30, 37, 2}, {30, 39, 2}, {30, 41, 2}, 
            {31, 38, 2}, {31, 40, 2}, {31, 39, 2}, {34, 77, 1}, 
            {35, 76, 1}, {35, 78, 1}, {35, 75, 1}, {35, 77, 1}, 
            {35, 79, 1}, {36, 76, 1}, {36, 78, 1}, {36, 77, 1}, 
            {34, 66, 2}, {34, 65, 2}, {34, 67, 2}, {35, 64, 2}, 
            {35, 66, 2}, {35, 68, 2}, {35, 65, 2}, {35, 67, 2}, 
            {36, 66, 2}, {21, 78, 1}, {21, 80, 1}, {21, 79, 1}, 
            {22, 78, 1}, {22, 80, 1}, {17, 80, 2}, {17, 82, 2}, 
            {17, 81, 2}, {18, 80, 2}, {18, 82, 2}, {8, 66, 1}, 
            {8, 65, 1}, {8, 67, 1}, {9, 64, 1}, {9, 66, 1}, 
            {9, 68, 1}, {9, 65, 1}, {9, 67, 1}, {10, 66, 1}, 
            {12, 63, 2}, {13, 62, 2}, {13, 64, 2}, {13, 61, 2}, 
            {13, 63, 2}, {13, 65, 2}, {14, 62, 2}, {14, 64, 2}, 
            {14, 63, 2}, {10, 20, 1}, {10, 19, 1}, {10, 21, 1}, 
            {11, 18, 1}, {11, 20, 1}, {11, 22, 1}, {11, 19, 1}, 
            {11, 21, 1}, {12, 20, 1}, {14, 26, 2}, {14, 25, 2}, 
            {14, 27, 2}, {15, 24, 2}, {15, 26, 2}, {15, 28, 2}, 
            {15, 25, 2}, {15, 27, 2}, {16, 26, 2}
        }, {
            {6, 30, 1}, {5, 31, 1}, {6, 31, 1}, {5, 32, 1}, 
            {6, 32, 1}, {7, 32, 1}, {5, 33, 1}, {6, 33, 1}, 
            {6, 34, 1}, {11, 18, 2}, {10, 19, 2}, {11, 19, 2}, 
            {10, 20, 2}, {11, 20, 2}, {12, 20, 2}, {10, 21, 2}, 
            {11, 21, 2}, {11, 22, 2}, {16, 40, 1}, {16, 41, 1}, 
            {16, 39, 1}, {17, 40, 1}, {17, 38, 1}, {17, 39, 1}, 
            {17, 37, 1}, {18, 38, 1}, {17, 12, 2}, {16, 13, 2}, 
            {17, 13, 2}, {16, 14, 2}, {17, 14, 2}, {18, 14, 2}, 
            {16, 15, 2}, {17, 15, 2}, {17, 16, 2}, {29, 12, 1}, 
            {28, 13, 1}, {29, 13, 1}, {29, 14, 1}, {30, 14, 1}, 
            {29, 15, 1}, {26, 22, 2}, {26, 23, 2}, {27, 22, 2}, 
            {27, 23, 2}, {27, 24, 2}, {26, 25, 2}, {27, 25, 2}, 
            {27, 26, 2}, {28, 26, 2}, {6, 74, 1}, {5, 74, 1}, 
            {4, 75, 1}, {5, 75, 1}, {4, 76, 1}, {5, 76, 1}, 
            {6, 76, 1}, {5, 77, 1}, {5, 78, 1}, {11, 81, 2}, 
            {11, 82, 2}, {12, 82, 2}, {10, 83, 2}, {11, 83, 2}, 
            {12, 83, 2}, {11, 84, 2}, {12, 84, 2}, {11, 85, 2}, 
            {17, 74, 1}, {17, 75, 1}, {17, 73, 1}, {18, 74, 1}, 
            {18, 72, 1}, {18, 73, 1}, {18, 71, 1}, {19, 72, 1}, 
            {24, 81, 1}, {24, 82, 1}, {25, 82, 1}, {24, 83, 1}, 
            {25, 83, 1}, {25, 84, 1}, {26, 84, 1}, {25, 85, 1}, 
            {28, 73, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {29, 75, 2}, {28, 76, 2}, {29, 76, 2}, 
            {28, 77, 2}
        }, {
            {31, 73, 1}, {32, 72, 1}, {32, 74, 1}, {32, 71, 1}, 
            {32, 73, 1}, {32, 75, 1}, {33, 72, 1}, {33, 74, 1}, 
            {33, 73, 1}, {28, 65, 2}, {29, 64, 2}, {29, 66, 2}, 
            {29, 63, 2}, {29, 65, 2}, {29, 67, 2}, {30, 64, 2}, 
            {30, 66, 2}, {30, 65, 2}, {27, 28, 1}, {27, 27, 1}, 
            {27, 29, 1}, {28, 26, 1}, {28, 28, 1}, {28, 30, 1}, 
            {28, 27, 1}, {28, 29, 1}, {29, 28, 1}, {31, 20, 2}, 
            {31, 19, 2}, {31, 21, 2}, {32, 18, 2}, {32, 20, 2}, 
            {32, 22, 2}, {32, 19, 2}, {32, 21, 2}, {33, 20, 2}, 
            {11, 69, 1}, {12, 68, 1}, {12, 70, 1}, {12, 67, 1}, 
            {12, 69, 1}, {12, 71, 1}, {13, 68, 1}, {13, 70, 1}, 
            {13, 69, 1}, {16, 66, 2}, {16, 65, 2}, {16, 67, 2}, 
            {17, 64, 2}, {17, 66, 2}, {17, 68, 2}, {17, 65, 2}, 
            {17, 67, 2}, {18, 66, 2}, {9, 36, 1}, {9, 35, 1}, 
            {9, 37, 1}, {10, 34, 1}, {10, 36, 1}, {10, 38, 1}, 
            {10, 35, 1}, {10, 37, 1}, {11, 36, 1}, {7, 29, 2}, 
            {8, 28, 2}, {8, 30, 2}, {8, 27, 2}, {8, 29, 2}, 
            {8, 31, 2}, {9, 28, 2}, {9, 30, 2}, {9, 29, 2}
        }, {
            {29, 80, 2}, {29, 79, 2}, {29, 81, 2}, {30, 78, 2}, 
            {30, 80, 2}, {30, 82, 2}, {30, 79, 2}, {30, 81, 2}, 
            {31, 80, 2}, {31, 73, 1}, {32, 72, 1}, {32, 74, 1}, 
            {32, 71, 1}, {32, 73, 1}, {32, 75, 1}, {33, 72, 1}, 
            {33, 74, 1}, {33, 73, 1}, {31, 20, 2}, {31, 19, 2}, 
            {31, 21, 2}, {32, 18, 2}, {32, 20, 2}, {32, 22, 2}, 
            {32, 19, 2}, {32, 21, 2}, {33, 20, 2}, {27, 28, 1}, 
            {27, 27, 1}, {27, 29, 1}, {28, 26, 1}, {28, 28, 1}, 
            {28, 30, 1}, {28, 27, 1}, {28, 29, 1}, {29, 28, 1}, 
            {9, 36, 1}, {9, 35, 1}, {9, 37, 1}, {10, 34, 1}, 
            {10, 36, 1}, {10, 38, 1}, {10, 35, 1}, {10, 37, 1}, 
            {11, 36, 1}, {7, 29, 2}, {8, 28, 2}, {8, 30, 2}, 
            {8, 27, 2}, {8, 29, 2}, {8, 31, 2}, {9, 28, 2}, 
            {9, 30, 2}, {9, 29, 2}, {11, 69, 1}, {12, 68, 1}, 
            {12, 70, 1}, {12, 67, 1}, {12, 69, 1}, {12, 71, 1}, 
            {13, 68, 1}, {13, 70, 1}, {13, 69, 1}, {6, 62, 2}, 
            {6, 61, 2}, {6, 63, 2}, {7, 60, 2}, {7, 62, 2}, 
            {7, 64, 2}, {7, 61, 2}, {7, 63, 2}, {8, 62, 2}
        }, {
            {6, 30, 1}, {5, 31, 1}, {6, 31, 1}, {5, 32, 1}, 
            {6, 32, 1}, {7, 32, 1}, {5, 33, 1}, {6, 33, 1}, 
            {6, 34, 1}, {11, 18, 2}, {10, 19, 2}, {11, 19, 2}, 
            {10, 20, 2}, {11, 20, 2}, {12, 20, 2}, {10, 21, 2}, 
            {11, 21, 2}, {11, 22, 2}, {16, 40, 1}, {16, 41, 1}, 
            {16, 39, 1}, {17, 40, 1}, {17, 38, 1}, {17, 39, 1}, 
            {17, 37, 1}, {18, 38, 1}, {17, 12, 2}, {16, 13, 2}, 
            {17, 13, 2}, {16, 14, 2}, {17, 14, 2}, {18, 14, 2}, 
            {16, 15, 2}, {17, 15, 2}, {17, 16, 2}, {29, 12, 1}, 
            {28, 13, 1}, {29, 13, 1}, {29, 14, 1}, {30, 14, 1}, 
            {29, 15, 1}, {26, 22, 2}, {26, 23, 2}, {27, 22, 2}, 
            {27, 23, 2}, {27, 24, 2}, {26, 25, 2}, {27, 25, 2}, 
            {27, 26, 2}, {28, 26, 2}, {6, 74, 1}, {5, 74, 1}, 
            {4, 75, 1}, {5, 75, 1}, {4, 76, 1}, {5, 76, 1}, 
            {6, 76, 1}, {5, 77, 1}, {5, 78, 1}, {11, 81, 2}, 
            {11, 82, 2}, {12, 82, 2}, {10, 83, 2}, {11, 83, 2}, 
            {12, 83, 2}, {11, 84, 2}, {12, 84, 2}, {11, 85, 2}, 
            {17, 74, 1}, {17, 75, 1}, {17, 73, 1}, {18, 74, 1}, 
            {18, 72, 1}, {18, 73, 1}, {18, 71, 1}, {19, 72, 1}, 
            {24, 81, 1}, {24, 82, 1}, {25, 82, 1}, {24, 83, 1}, 
            {25, 83, 1}, {25, 84, 1}, {26, 84, 1}, {25, 85, 1}, 
            {28, 73, 2}, {28, 74, 2}, {29, 74, 2}, {27, 75, 2}, 
            {28, 75, 2}, {29, 75, 2}, {28, 76, 2}, {29, 76, 2}, 
            {28, 77, 2}
        }, {
            {31, 73, 1}, {32, 72, 1}, {32, 74, 1}, {32, 71, 1}, 
            {32, 73, 1}, {32, 75, 1}, {33, 72, 1}, {33, 74, 1}, 
            {33, 73, 1}, {28, 65, 2}, {29, 64, 2}, {29, 66, 2}, 
            {29, 63, 2}, {29, 65, 2}, {29, 67, 2}, {30, 64, 2}, 
            {30, 66, 2}, {30, 65, 2}, {27, 28, 1}, {27, 27, 1}, 
            {27, 29, 1}, {28, 26, 1}, {28, 28, 1}, {28, 30, 1}, 
            {28, 27, 1}, {28, 29, 1}, {29, 28, 1}, {31, 20, 2}, 
            {31, 19, 2}, {31, 21, 2}, {32, 18, 2}, {32, 20, 2}, 
            {32, 22, 2}, {32, 19, 2}, {32, 21, 2}, {33, 20, 2}, 
            {11, 69, 1}, {12, 68, 1}, {12, 70, 1}, {12, 67, 1}, 
            {12, 69, 1}, {12, 71, 1}, {13, 68, 1}, {13, 70, 1}, 
            {13, 69, 1}, {16, 66, 2}, {16, 65, 2}, {16, 67, 2}, 
            {17, 64, 2}, {17, 66, 2}, {17, 68, 2}, {17, 65, 2}, 
            {17, 67, 2}, {18, 66, 2}, {9, 36, 1}, {9, 35, 1}, 
            {9, 37, 1}, {10, 34, 1}, {10, 36, 1}, {10, 38, 1}, 
            {10, 35, 1}, {10, 37, 1}, {11, 36, 1}, {7, 29, 2}, 
            {8, 28, 2}, {8, 30, 2}, {8, 27, 2}, {8, 29, 2}, 
            {8, 31, 2}, {9, 28, 2}, {9, 30, 2}, {9, 29, 2}
        }, {
            {31, 70, 1}, {31, 69, 1}, {31, 71, 1}, {32, 68, 1}, 
            {32, 70, 1}, {32, 72, 1}, {32, 69, 1}, {32, 71, 1}, 
            {33, 70, 1}, {26, 61, 2}, {27, 60, 2}, {27, 62, 2}, 
            {27, 59, 2}, {27, 61, 2}, {27, 63, 2}, {28, 60, 2}, 
            {28, 62, 2}, {28, 61, 2}, {29, 26, 1}, {29, 25, 1}, 
            {29, 27, 1}, {30, 24, 1}, {30, 26, 1}, {30, 28, 1}, 
            {30, 25, 1}, {30, 27, 1}, {31, 26, 1}, {26, 36, 2}, 
            {26, 38, 2}, {26, 37, 2}, {27, 36, 2}, {27, 38, 2}, 
            {28, 36, 2}, {28, 38, 2}, {28, 37, 2}, {29, 36, 2}, 
            {29, 38, 2}, {20, 15, 1}, {21, 14, 1}, {21, 16, 1}, 
            {21, 13, 1}, {21, 15, 1}, {21, 17, 1}, {22, 14, 1}, 
            {22, 16, 1}, {22, 15, 1}, {18, 21, 2}, {19, 20, 2}, 
            {19, 22, 2}, {19, 19, 2}, {19, 21, 2}, {19, 23, 2}, 
            {20, 20, 2}, {20, 22, 2}, {20, 21, 2}, {14, 69, 1}, 
            {15, 68, 1}, {15, 70, 1}, {15, 67, 1}, {15, 69, 1}, 
            {15, 71, 1}, {16, 68, 1}, {16, 70, 1}, {16, 69, 1}, 
            {11, 50, 2}, {11, 49, 2}, {11, 51, 2}, {12, 48, 2}, 
            {12, 50, 2}, {12, 52, 2}, {12, 49, 2}, {12, 51, 2}, 
            {13, 50, 2}, {8, 73, 2}, {9, 72, 2}, {9, 74, 2}, 
            {9, 71, 2}, {9, 73, 2}, {9, 75, 2}, {10, 72, 2}, 
            {10, 74, 2}, {5, 32, 1}, {5, 31, 1}, {5, 33, 1}, 
            {6, 30, 1}, {6, 32, 1}, {6, 34, 1}, {6, 31, 1}, 
            {6, 33, 1}, {7, 32, 1}
        }};
        // There is one Marker per entry of the chosen stage, so the array length differs from
        // stage to stage.
        cells = new Marker[markerTable[stage].length];
        markerList = new Vector();
        // cells and markerList receive the same Marker objects in the same order. markerList is a new
        // Vector, so markers from an earlier stage are dropped from it.
        for (int idx = 0; idx < cells.length; idx++) {
            // Each entry is read as {x, y, type} and passed to Marker in that order.
            cells[idx] = new Marker(this, markerTable[stage][idx][0], markerTable[stage][idx][1], markerTable[stage][idx][2]);
            // The row is y and the column is x, the reverse of the entry order. The cell is set to
            // 1 whatever the marker type. Cells marked by an earlier call are never reset here, so
            // calling again on the same grid keeps the old marks. A repeated coordinate just sets
            // the same cell again.
            terrainMap[markerTable[stage][idx][1]][markerTable[stage][idx][0]] = 1;
            markerList.addElement(cells[idx]);
        }
    }

    /**
     * Loads every image used by the HUD. It also replaces whiteLines and blackLines with empty
     * Vectors, so calling it again drops anything already queued in them.
     */
    public final void loadImages() {
        whiteLines = new Vector();
        blackLines = new Vector();
        cursorImage = GameCanvas2.loadImage("/CI/cursor.png");
        nameBgImage = GameCanvas2.loadImage("/CI/name_bg.png");
        // Each array length must match the loop bound below it. The file names are numbered from
        // 0, so this loop loads /PS/str_A0.png through /PS/str_A7.png.
        unitNameImages = new Image[8];
        buildingNameImages = new Image[8];
        heroNameImages = new Image[6];
        for (int i = 0; i < 8; i++) {
            unitNameImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/PS/str_A").append(String.valueOf(i)).append(".png").toString());
            buildingNameImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/PS/str_B").append(String.valueOf(i)).append(".png").toString());
        }
        // heroNameImages has six slots, so this bound must stay at 6. The files run from
        // /PS/str_DS0.png to /PS/str_DS5.png.
        for (int i = 0; i < 6; i++) {
            heroNameImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/PS/str_DS").append(String.valueOf(i)).append(".png").toString());
        }
        lv1Image = GameCanvas2.loadImage("/PS/str_lv1.png");
        lv2Image = GameCanvas2.loadImage("/PS/str_lv2.png");
        backImage = GameCanvas2.loadImage("/CI/toptip.png");
        digitImage = GameCanvas2.loadImage("/CI/number_str.png");
        skillImages = new Image[4];
        // skillImages has four slots, so the files run from /CI/skill0.png to /CI/skill3.png.
        for (int i = 0; i < 4; i++) {
            skillImages[i] = GameCanvas2.loadImage(new StringBuffer().append("/CI/skill").append(String.valueOf(i)).append(".png").toString());
        }
        skillNumImage = GameCanvas2.loadImage("/CI/skillnum.png");
        bannerImage = GameCanvas2.loadImage("/CI/if_tip.png");
    }

    /**
     * Drops the image references so their memory can be reclaimed. System.gc() comes last, so all
     * references are already cleared when collection is requested. markerImages, whiteLines and
     * blackLines are not touched here.
     */
    public final void releaseImages() {
        cursorImage = null;
        nameBgImage = null;
        unitNameImages = null;
        buildingNameImages = null;
        heroNameImages = null;
        lv1Image = null;
        lv2Image = null;
        backImage = null;
        digitImage = null;
        skillImages = null;
        skillNumImage = null;
        bannerImage = null;
        // mapPack must be non-null at this point. Otherwise this line throws
        // NullPointerException and System.gc() is never reached.
        mapPack.close();
        System.gc();
    }

    /**
     * Requires loadImages to have run. After releaseImages, backImage is null and
     * Graphics.drawImage throws NullPointerException. The background is drawn first so the numbers
     * appear on top of it. Anchor 0 is treated as TOP|LEFT, so the image's corner sits at (0, 0).
     */
    public final void drawHud(Graphics graphics) {
        graphics.drawImage(backImage, 0, 0, 0);
        // All five numbers share the row y = 9. Their x positions are fixed pixel offsets and only
        // line up with the layout of backImage.
        drawNumber(graphics, food, 57, 9, true);
        drawNumber(graphics, coins, 122, 9, true);
        drawNumber(graphics, playerPopulation, 184, 9, true);
        // The constant 10 is the only value here that does not come from a field. It is also the
        // only call passing false.
        drawNumber(graphics, 10, 205, 9, false);
        drawNumber(graphics, playerPopulationCap, 212, 9, true);
    }

    /**
     * Map layers are indexed [line][column]; lines are 17
     * px apart, columns 68 px, and odd lines sit 34 px further right. Every draw subtracts
     * boardOriginX/boardOriginY to turn map pixels into screen pixels.
     */
    // Draws num from the digit strip, clipping one 7x10 glyph per digit;
    // with multiDigit, numbers of two to four digits are drawn in full.
    private void drawNumber(Graphics g, int num, int posX, int posY,
            boolean multiDigit) {
        // The strip holds glyphs 7 px apart, so digit d starts at x = d * 7 within the image.
        Image img = digitImage;
        int elW;
        // Without multiDigit only one glyph cell is clipped, so num is taken as a single digit. With
        // multiDigit, values below 0 or above 9999 draw nothing.
        if (!multiDigit || num < 10) {
            g.setClip(posX, posY, 7, 10);
            g.drawImage(img, posX - (num * 7), posY, 0);
        } else {
            if (num >= 10 && num <= 99) {
                elW = 7;
                g.setClip(posX, posY, elW, 10);
                // Example: num = 47 shifts the strip 28 px left for the 4, then the second cell at
                // posX + 7 shifts it 49 px for the 7.
                g.drawImage(img, posX - ((num / 10) * elW), posY, 0);
                g.setClip(posX + elW, posY, elW, 10);
                g.drawImage(img, posX + elW - ((num % 10) * elW), posY, 0);
            } else if (num >= 100 && num <= 999) {
                elW = 7;
                g.setClip(posX, posY, elW, 10);
                g.drawImage(img, posX - ((num / 100) * elW), posY, 0);
                g.setClip(posX + elW, posY, elW, 10);
                g.drawImage(img, posX + elW - (((num % 100) / 10) * elW), posY, 0);
                g.setClip(posX + elW + 7, posY, elW, 10);
                g.drawImage(img, posX + elW + 7 - (((num % 100) % 10) * elW), posY, 0);
            } else if (num >= 1000 && num <= 9999) {
                elW = 7;
                g.setClip(posX, posY, elW, 10);
                g.drawImage(img, posX - ((num / 1000) * elW), posY, 0);
                g.setClip(posX + elW, posY, elW, 10);
                g.drawImage(img, posX + elW - (((num % 1000) / 100) * elW), posY, 0);
                g.setClip(posX + elW + 7, posY, elW, 10);
                g.drawImage(img, posX + elW + 7 - ((((num % 1000) % 100) / 10) * elW), posY, 0);
                g.setClip(posX + elW + 7 + 7, posY, elW, 10);
                g.drawImage(img, posX + elW + 7 + 7 - (((((num % 1000) % 100) % 10)) * elW), posY, 0);
            }
        }

        // Restore the full-screen clip so later draws are not confined to the last glyph cell.
        g.setClip(0, 0, 240, 320);
    }

    public final void drawTerrain(Graphics g) {
        Image arr[] = tileImages;

        // Dividing by 34 rather than 17 starts about half the visible lines earlier. Images hang
        // upward from their anchor, so lines above the view can still show. Example: boardOriginY = 100
        // gives lines 2 to 24.
        int minLine = boardOriginY / 34;
        int maxLine = (boardOriginY + 320) / 17 + 1;
        // One extra column on the left catches tiles from odd lines whose 34 px shift pulls them
        // into view.
        int minCol = boardOriginX / 68 - 1;
        int maxCol = (boardOriginX + 240) / 68 + 1;

        for (int i = minLine; i < maxLine; i++) {
            for (int j = minCol; j < maxCol; j++) {
                // The bounds test has to come before the array lookup, because the visible range
                // can run past the map edges.
                if (i >= 0 && j >= 0 &&
                        i < mapHeight && j < mapWidth &&
                        terrainGrid[i][j] != 0) {
                    // odd lines are shifted half a tile to the right
                    if (i % 2 == 0) {
                        // Anchored at the bottom-left, 34 px below the line's top, so taller tiles
                        // grow upward over the lines behind them.
                        g.drawImage(arr[terrainGrid[i][j] - 1], j * 68 - boardOriginX,
                                i * 17 + 34 - boardOriginY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(arr[terrainGrid[i][j] - 1],
                                j * 68 + 34 - boardOriginX, i * 17 + 34 - boardOriginY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void drawMarkers(Graphics g) {
        for (int i = 0; i < markerList.size(); i++) {
            Marker marker = (Marker) markerList.elementAt(i);
            if (!marker.dead) {
                // The view test is widened by one tile (68 x 34) up and left, so partly visible
                // objects still draw.
                if (marker.pixelX >= boardOriginX - 68 && marker.pixelX < boardOriginX + 240 &&
                        marker.pixelY >= boardOriginY - 34 && marker.pixelY < boardOriginY + 320) {
                    // Only flags 1 and 2 have an image; any other flag draws nothing.
                    if ((marker.kind == 1)) {
                        g.drawImage(markerImages[0], marker.pixelX - boardOriginX + 7, marker.pixelY + 34 - boardOriginY - 3, Graphics.BOTTOM | Graphics.LEFT);
                    } else if (marker.kind == 2) {
                        g.drawImage(markerImages[1], marker.pixelX - boardOriginX + 23, marker.pixelY + 34 - boardOriginY - 2, Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void drawUnits(Graphics g) {
        for (int i = 0; i < pieces.size(); i++) {
            Walker piece = (Walker) pieces.elementAt(i);
            // unitViews must stay index-aligned with pieces; element i animates unit i.
            AnimationSet animSet = (AnimationSet) unitViews.elementAt(i);
            if (piece.pixelX >= boardOriginX - 68 && piece.pixelX < boardOriginX + 240 &&
                    piece.pixelY >= boardOriginY - 34 && piece.pixelY < boardOriginY + 320) {
                // onScreen is rewritten every frame as an on-screen flag. Off-screen units get no
                // sprite and no bar.
                piece.onScreen = true;
            } else {
                piece.onScreen = false;
                continue;
            }
            // Directions 9 and 5 are idle. Values not listed below draw no body, but the bar is
            // still drawn.
            if (!((piece.direction == 9) || (piece.direction == 5))) {
                if ((piece.direction == 12) || (piece.direction == 8)) {
                    animSet.leftUpSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                } else if ((piece.direction == 10) || (piece.direction == 6)) {
                    animSet.rightDownSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                } else if ((piece.direction == 11) || (piece.direction == 7)) {
                    animSet.leftDownSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                } else if (piece.direction == 1) {
                    animSet.upSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                } else if (piece.direction == 2) {
                    animSet.rightSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                } else if (piece.direction == 4) {
                    animSet.leftSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                } else if (piece.direction == 3) {
                    animSet.downSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
                }
            } else {
                animSet.rightUpSprite.draw(g, piece.pixelX - boardOriginX + spriteOffsets[piece.level][0], piece.pixelY - boardOriginY + spriteOffsets[piece.level][1]);
            }

            g.setColor(255, 0, 0);

            // Red backing for the full 33 px bar; the fill lines drawn after it cover the filled
            // part.
            g.fillRect(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 1, 33, 3);

            if (piece.paused == true) {
                g.setColor(81, 255, 93);
                // Fill width is health * 33 / maxHealth, e.g. 50 of 100 gives 16 px. maxHealth
                // must not be 0, or integer division throws.
                g.drawLine(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 1, piece.pixelX + 15 - boardOriginX + (piece.health * 33 / piece.maxHealth), piece.pixelY - boardOriginY - barOffsets[piece.level] + 1);
                g.setColor(0, 245, 17);
                g.drawLine(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 2, piece.pixelX + 15 - boardOriginX + (piece.health * 33 / piece.maxHealth), piece.pixelY - boardOriginY - barOffsets[piece.level] + 2);
                g.setColor(2, 197, 15);
                g.drawLine(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 3, piece.pixelX + 15 - boardOriginX + (piece.health * 33 / piece.maxHealth), piece.pixelY - boardOriginY - barOffsets[piece.level] + 3);
            } else {
                g.setColor(252, 231, 152);
                g.drawLine(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 1, piece.pixelX + 15 - boardOriginX + (piece.health * 33 / piece.maxHealth), piece.pixelY - boardOriginY - barOffsets[piece.level] + 1);
                g.setColor(255, 220, 0);
                g.drawLine(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 2, piece.pixelX + 15 - boardOriginX + (piece.health * 33 / piece.maxHealth), piece.pixelY - boardOriginY - barOffsets[piece.level] + 2);
                g.setColor(204, 163, 0);
                g.drawLine(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level] + 3, piece.pixelX + 15 - boardOriginX + (piece.health * 33 / piece.maxHealth), piece.pixelY - boardOriginY - barOffsets[piece.level] + 3);
            }
            // The gray frame is drawn last so it sits on top of the fill.
            g.setColor(139, 139, 139);
            g.drawRect(piece.pixelX - boardOriginX + 15, piece.pixelY - boardOriginY - barOffsets[piece.level], 33, 4);

            if (piece.firstSkillCast) {
                if (piece.level == 9) {
                    piece.lightningSprite.draw(g, piece.pixelX + 34 - boardOriginX, piece.pixelY - 34 - boardOriginY);
                } else if (piece.level == 8) {
                    piece.fireballSprite.draw(g, piece.pixelX + 17 - boardOriginX, piece.pixelY + 68 - boardOriginY);
                }
            } else if (piece.secondSkillCast) {
                if (piece.level == 9) {
                    piece.healSprite.draw(g, piece.pixelX + 34 - boardOriginX, piece.pixelY - boardOriginY);
                } else if (piece.level == 8) {
                    if (piece.upBlocked) {
                        // Clip to one 5x6 cell; kind % 3 picks one of three cells laid side by
                        // side in frameImage.
                        g.setClip(piece.pixelX + 34 - boardOriginX,
                                piece.pixelY - boardOriginY, 5, 6);
                        g.drawImage(frameImage,
                                piece.pixelX + 34 - boardOriginX - (piece.kind % 3) * 5,
                                piece.pixelY - boardOriginY,
                                0);

                        // Reset the clip so later units are not confined to this cell.
                        g.setClip(0, 0, 240, 320);
                    } else {
                        piece.healSprite.draw(g, piece.pixelX + 34 - boardOriginX,
                                piece.pixelY - boardOriginY);
                    }
                }
            }
        }
    }

    public final void drawEnemies(Graphics g) {
        for (int i = 0; i < enemies.size(); i++) {
            Walker enemy = (Walker) enemies.elementAt(i);
            // enemyViews must stay index-aligned with enemies.
            AnimationSet animSet = (AnimationSet) enemyViews.elementAt(i);
            if (enemy.pixelX >= boardOriginX - 68 && enemy.pixelX < boardOriginX + 240 &&
                    enemy.pixelY >= boardOriginY - 34 && enemy.pixelY < boardOriginY + 320) {
                enemy.onScreen = true;
            } else {
                enemy.onScreen = false;
                continue;
            }

            // The lookup is [column][row], while drawOverlay reads fogGrid as [line][column]. A
            // nonzero cell skips the body and bar, but onScreen has already been set true above.
            if (GameCanvas.fogGrid[enemy.column][enemy.row] != 0) {
                continue;
            }

            if (!((enemy.direction == 9) || (enemy.direction == 5))) {
                if ((enemy.direction == 12) || (enemy.direction == 8)) {
                    animSet.leftUpSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                } else if ((enemy.direction == 10) || (enemy.direction == 6)) {
                    animSet.rightDownSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                } else if ((enemy.direction == 11) || (enemy.direction == 7)) {
                    animSet.leftDownSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                } else if (enemy.direction == 1) {
                    animSet.upSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                } else if (enemy.direction == 2) {
                    animSet.rightSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                } else if (enemy.direction == 4) {
                    animSet.leftSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                } else if (enemy.direction == 3) {
                    animSet.downSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
                }
            } else {
                animSet.rightUpSprite.draw(g, enemy.pixelX - boardOriginX + spriteOffsets[enemy.level][0], enemy.pixelY - boardOriginY + spriteOffsets[enemy.level][1]);
            }

            g.setColor(255, 0, 0);

            g.fillRect(enemy.pixelX - boardOriginX + 15, enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 1, 33, 3);

            // Enemy bars use blue shades; unit bars use green or yellow.
            g.setColor(81, 158, 255);
            g.drawLine(enemy.pixelX - boardOriginX + 15, enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 1, enemy.pixelX + 15 - boardOriginX + (enemy.health * 33 / enemy.maxHealth), enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 1);
            g.setColor(0, 109, 245);
            g.drawLine(enemy.pixelX - boardOriginX + 15, enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 2, enemy.pixelX + 15 - boardOriginX + (enemy.health * 33 / enemy.maxHealth), enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 2);
            g.setColor(2, 90, 197);
            g.drawLine(enemy.pixelX - boardOriginX + 15, enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 3, enemy.pixelX + 15 - boardOriginX + (enemy.health * 33 / enemy.maxHealth), enemy.pixelY - boardOriginY - barOffsets[enemy.level] + 3);
            g.setColor(139, 139, 139);
            g.drawRect(enemy.pixelX - boardOriginX + 15, enemy.pixelY - boardOriginY - barOffsets[enemy.level], 33, 4);
        }
    }

    public final void drawPlayerTiles(Graphics g) {
        for (int i = 0; i < playerTiles.size(); i++) {
            Tile t = (Tile) playerTiles.elementAt(i);
            // The empty branch means visible; only off-screen objects are skipped.
            if (t.baseX >= boardOriginX - 68 && t.baseX < boardOriginX + 240 &&
                    t.baseY >= boardOriginY - 34 && t.baseY < boardOriginY + 320) {

            } else {
                continue;
            }

            // Mode 0 draws an animated sprite. Mode 1 draws a still image placed by the per-kind
            // offsets in buildingImageOffsets. Other modes draw only the bar.
            if (t.mode == 0) {
                t.sprite.draw(g, t.baseX - boardOriginX + 34,
                        t.baseY - boardOriginY + 17);
            } else if (t.mode == 1) {
                g.drawImage(buildingImages[t.kind], t.baseX - boardOriginX + buildingImageOffsets[t.kind][0], t.baseY - boardOriginY - buildingImageOffsets[t.kind][1], 0);
            }

            if (t.upgradeSprite != null) {
                t.upgradeSprite.draw(g, t.baseX - boardOriginX + 34,
                        t.baseY - boardOriginY + 17);
            }

            g.setColor(255, 0, 0);

            // The bar sits 15 px above baseY. Fill width is health * 33 / maxHealth, so maxHealth
            // must not be 0.
            g.fillRect(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 1, 33, 3);

            // Pending objects get a green bar; active objects get a blue one.
            g.setColor(81, 255, 93);
            g.drawLine(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 1, t.baseX + 15 - boardOriginX + (t.health * 33 / t.maxHealth), t.baseY - boardOriginY - 15 + 1);
            g.setColor(0, 245, 17);
            g.drawLine(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 2, t.baseX + 15 - boardOriginX + (t.health * 33 / t.maxHealth), t.baseY - boardOriginY - 15 + 2);
            g.setColor(2, 197, 15);
            g.drawLine(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 3, t.baseX + 15 - boardOriginX + (t.health * 33 / t.maxHealth), t.baseY - boardOriginY - 15 + 3);

            g.setColor(139, 139, 139);
            g.drawRect(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15, 33, 4);
        }
    }

    public final void drawEnemyTiles(Graphics g) {
        for (int i = 0; i < enemyTiles.size(); i++) {
            Tile t = (Tile) enemyTiles.elementAt(i);
            // The empty branch means visible; only off-screen objects are skipped.
            if (t.baseX >= boardOriginX - 68 && t.baseX < boardOriginX + 240 &&
                    t.baseY >= boardOriginY - 34 && t.baseY < boardOriginY + 320) {

            } else {
                continue;
            }

            if (t.mode == 0) {
                t.sprite.draw(g, t.baseX - boardOriginX + 34,
                        t.baseY - boardOriginY + 17);
            } else if (t.mode == 1) {
                g.drawImage(buildingImages[t.kind], t.baseX - boardOriginX + buildingImageOffsets[t.kind][0], t.baseY - boardOriginY - buildingImageOffsets[t.kind][1], 0);
            }

            if (t.upgradeSprite != null) {
                t.upgradeSprite.draw(g, t.baseX - boardOriginX + 34,
                        t.baseY - boardOriginY + 17);
            }

            g.setColor(255, 0, 0);

            g.fillRect(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 1, 33, 3);

            g.setColor(81, 158, 255);
            g.drawLine(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 1, t.baseX + 15 - boardOriginX + (t.health * 33 / t.maxHealth), t.baseY - boardOriginY - 15 + 1);
            g.setColor(0, 109, 245);
            g.drawLine(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 2, t.baseX + 15 - boardOriginX + (t.health * 33 / t.maxHealth), t.baseY - boardOriginY - 15 + 2);
            g.setColor(0, 90, 197);
            g.drawLine(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15 + 3, t.baseX + 15 - boardOriginX + (t.health * 33 / t.maxHealth), t.baseY - boardOriginY - 15 + 3);

            g.setColor(139, 139, 139);
            g.drawRect(t.baseX - boardOriginX + 15, t.baseY - boardOriginY - 15, 33, 4);
        }
    }

    public final void drawLines(Graphics g) {
        g.setColor(255, 255, 255);

        for (int i = 0; i < whiteLines.size(); i++) {
            FrameOffsets ld = (FrameOffsets) whiteLines.elementAt(i);
            g.drawLine(ld.x1 - boardOriginX, ld.y1 - boardOriginY, ld.x2 - boardOriginX, ld.y2 - boardOriginY);
        }

        // Black lines are drawn after white ones, so they win where the two overlap.
        g.setColor(0, 0, 0);

        for (int i = 0; i < blackLines.size(); i++) {
            FrameOffsets ld = (FrameOffsets) blackLines.elementAt(i);
            g.drawLine(ld.x1 - boardOriginX, ld.y1 - boardOriginY, ld.x2 - boardOriginX, ld.y2 - boardOriginY);
        }
    }

    /**
     * Same staggered grid and culling as drawTerrain, but it reads the fogGrid layer.
     */
    public final void drawOverlay(Graphics g) {
        Image arr[] = tileImages;

        int minLine = boardOriginY / 34;
        int maxLine = (boardOriginY + 320) / 17 + 1;
        int minCol = boardOriginX / 68 - 1;
        int maxCol = (boardOriginX + 240) / 68 + 1;

        for (int i = minLine; i < maxLine; i++) {
            for (int j = minCol; j < maxCol; j++) {
                if (i >= 0 && j >= 0 &&
                        i < mapHeight && j < mapWidth &&
                        fogGrid[i][j] != 0) {
                    if (i % 2 == 0) {
                        g.drawImage(arr[fogGrid[i][j] - 1], j * 68 - boardOriginX,
                                i * 17 + 34 - boardOriginY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    } else {
                        g.drawImage(arr[fogGrid[i][j] - 1],
                                j * 68 + 34 - boardOriginX, i * 17 + 34 - boardOriginY,
                                Graphics.BOTTOM | Graphics.LEFT);
                    }
                }
            }
        }
    }

    public final void drawCursor(Graphics g) {
        // Anchor 0 is the top-left corner, at the line's top edge with no 34 px drop. Odd lines
        // get the same 34 px shift as the tiles.
        if (cursorRow % 2 == 0) {
            g.drawImage(cursorImage, cursorColumn * 68 - boardOriginX, cursorRow * 17 - boardOriginY, 0);
        } else {
            g.drawImage(cursorImage, cursorColumn * 68 - boardOriginX + 34, cursorRow * 17 - boardOriginY, 0);
        }
    }

    public final void drawPlacementCursor(Graphics g) {
        if (active == false) {
            return;
        }

        if (cursorRow % 2 == 0) {
            // Offsets of +34/+17 put the sprite's reference point at the cell's center.
            cursor.draw(g, cursorColumn * 68 - boardOriginX + 34,
                    cursorRow * 17 - boardOriginY + 17);
        } else {
            cursor.draw(g, cursorColumn * 68 - boardOriginX + 34 + 34,
                    cursorRow * 17 - boardOriginY + 17);
        }
    }

    public final void drawArmyMenu(Graphics g) {
        if (active == false) {
            return;
        }

        if (!inInfoPanel) {
            g.drawImage(buildMenuImage, 36, 73, 0);

            // Slots form a 3-column grid with a 44 px pitch. Example: slot 4 is column 1, row 1,
            // at (100, 144).
            for (int i = 0; i < 8; i++) {
                if (unitUnlocked[i]) {
                    g.drawImage(unitTabImages[i], 56 + (i % 3) * 44, 100 + (i / 3) * 44, 0);
                }
            }

            // A selection of 8 lies past the eight slots, so no number is drawn. The red box still
            // moves to the column 2, row 2 position.
            if (armyMenuIndex != 8 && unitUnlocked[armyMenuIndex]) {
                g.drawImage(unitNameImages[armyMenuIndex], 72, 83, 0);
            }

            g.setColor(255, 0, 0);
            // The box is 1 px up-left of the slot and 41 px square, so it frames the slot image.
            g.drawRect(55 + (armyMenuIndex % 3) * 44, 99 + (armyMenuIndex / 3) * 44, 41, 41);

            if (inSelectMode) {
                g.drawImage(buildFrameImage, 76, 108, 0);
                // Each step of optionIndex moves the ring 24 px down to the next choice.
                g.drawImage(menuCursorImage, 85, 126 + optionIndex * 24, 0);
            }

            if (buildFailed) {
                g.drawImage(bannerImage, 69, 247, 0);
            }
        } else {
            g.drawImage(explainImage, 4, 49, 0);
            g.drawImage(armyExplainImage, 36, 80, 0);
            g.drawImage(explainDetailImage, 114, 153, 0);

            g.drawImage(lv1Image, 154, 111, 0);
            g.drawImage(unitNameImages[armyMenuIndex], 154, 88, 0);
        }
    }

    public final void drawSystemMenu(Graphics g) {
        g.drawImage(cmenuImage, 46, 74, 0);
        g.drawImage(menuCursorImage, 63, 74 + systemMenuIndex * 35 + 20, 0);

        // Clip to one 17x18 cell. Drawing the strip at 149 shows its first cell; drawing it at 132
        // shifts it 17 px left to show the second.
        g.setClip(149, 133, 17, 18);

        if (game.musicOn) {
            g.drawImage(musicToggleImage, 132, 133, 0);
        } else {
            g.drawImage(musicToggleImage, 149, 133, 0);
        }
        g.setClip(0, 0, 240, 320);
    }

    public final void drawBuildMenu(Graphics g) {

        if (active == false) {
            return;
        }

        if (!inInfoPanel) {
            if (!buyMode) {
                g.drawImage(buildMenuImage, 36, 73, 0);

                // levels holds stock counts; only slots with a positive count show a button or
                // number.
                if (menuIndex != 8 && levels[menuIndex] > 0) {
                    g.drawImage(buildingNameImages[menuIndex], 72, 83, 0);
                }

                for (int i = 0; i < 8; i++) {
                    if (levels[i] > 0) {
                        g.drawImage(buildTabImages[i], 56 + (i % 3) * 44, 100 + (i / 3) * 44, 0);
                    }
                }

                g.setColor(255, 0, 0);
                g.drawRect(55 + (menuIndex % 3) * 44, 99 + (menuIndex / 3) * 44, 41, 41);

                if (inSelectMode) {
                    g.drawImage(buildFrameImage, 76, 108, 0);
                    g.drawImage(menuCursorImage, 85, 126 + optionIndex * 24, 0);

                    // Items 1 and 6 never get the mark, whatever kindBuilt says.
                    if (menuIndex != 1 && menuIndex != 6) {
                        if (kindBuilt[menuIndex]) {
                            g.drawImage(buildYellowImage, 118, 128, 0);
                        }
                    }
                }

                if (buildFailed) {
                    g.drawImage(bannerImage, 69, 247, 0);
                }
            }
        } else {
            g.drawImage(explainImage, 4, 49, 0);
            g.drawImage(buildExplainImage, 36, 80, 0);
            g.drawImage(explainDetailImage, 114, 153, 0);

            g.drawImage(lv1Image, 154, 111, 0);
            g.drawImage(buildingNameImages[menuIndex], 154, 88, 0);
        }
    }

    public final void drawUpgradeMenu(Graphics g) {

        if (active == false) {
            return;
        }

        if (!inInfoPanel) {
            g.drawImage(buildFrameImage, 76, 108, 0);
            g.drawImage(menuCursorImage, 85, 126 + optionIndex * 24, 0);
            // Shows the yes or no image depending on upgradeAllowed. The no-stock text sits higher here
            // (212) than in drawBuildMenu (247).
            if (upgradeAllowed == true) {
                g.drawImage(upgradeYesImage, 118, 128, 0);
            } else {
                g.drawImage(upgradeNoImage, 118, 128, 0);
            }
            if (buildFailed) {
                g.drawImage(bannerImage, 69, 212, 0);
            }
        } else {
            g.drawImage(explainImage, 4, 49, 0);
            g.drawImage(buildExplainImage, 36, 80, 0);
            g.drawImage(explainDetailImage, 114, 153, 0);

            g.drawImage(lv2Image, 154, 111, 0);
            // This confirmation view uses upgradeKind rather than menuIndex to pick the number
            // image.
            g.drawImage(buildingNameImages[upgradeKind], 154, 88, 0);
        }
    }

   /**
    * Key handling is split by
    * buyMode, inSelectMode, inInfoPanel and buildFailed, and these handlers release one image set
    * before loading the next.
    */
   // Draws the name panel for whatever stands on the cursor cell, checking units first, then buildings.
   public final void paintCellInfo(Graphics graphics) {
      // Nothing is drawn unless terrainMap at the cursor is 1; the first match among pieces,
      // enemies, playerTiles and then enemyTiles wins and the later lists are skipped.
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
               // Levels 0 to 7 index unitNameImages directly; 8 and 9 use heroNameImages in pairs by
               // country, 1 using 0 and 1, 0 using 2 and 3, 2 using 4 and 5, with level 8 taking
               // the even entry. Any other level or country draws the panel alone.
               if (walker.level < 8) {
                  graphics.drawImage(this.unitNameImages[walker.level], (this.nameBgImage.getWidth() - this.unitNameImages[walker.level].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
               } else if (walker.level == 8) {
                  if (this.game.myCountry == 1) {
                     graphics.drawImage(this.heroNameImages[0], (this.nameBgImage.getWidth() - this.heroNameImages[0].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 0) {
                     graphics.drawImage(this.heroNameImages[2], (this.nameBgImage.getWidth() - this.heroNameImages[2].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 2) {
                     graphics.drawImage(this.heroNameImages[4], (this.nameBgImage.getWidth() - this.heroNameImages[4].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  }
               } else if (walker.level == 9) {
                  if (this.game.myCountry == 1) {
                     graphics.drawImage(this.heroNameImages[1], (this.nameBgImage.getWidth() - this.heroNameImages[1].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 0) {
                     graphics.drawImage(this.heroNameImages[3], (this.nameBgImage.getWidth() - this.heroNameImages[3].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (this.game.myCountry == 2) {
                     graphics.drawImage(this.heroNameImages[5], (this.nameBgImage.getWidth() - this.heroNameImages[5].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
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
                     graphics.drawImage(this.unitNameImages[enemy.level], (this.nameBgImage.getWidth() - this.unitNameImages[enemy.level].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  } else if (enemy.level == 8) {
                     // Enemy stars follow the same table, keyed by npcCountry.
                     if (this.game.npcCountry == 1) {
                        graphics.drawImage(this.heroNameImages[0], (this.nameBgImage.getWidth() - this.heroNameImages[0].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 0) {
                        graphics.drawImage(this.heroNameImages[2], (this.nameBgImage.getWidth() - this.heroNameImages[2].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 2) {
                        graphics.drawImage(this.heroNameImages[4], (this.nameBgImage.getWidth() - this.heroNameImages[4].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     }
                  } else if (enemy.level == 9) {
                     if (this.game.npcCountry == 1) {
                        graphics.drawImage(this.heroNameImages[1], (this.nameBgImage.getWidth() - this.heroNameImages[1].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 0) {
                        graphics.drawImage(this.heroNameImages[3], (this.nameBgImage.getWidth() - this.heroNameImages[3].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     } else if (this.game.npcCountry == 2) {
                        graphics.drawImage(this.heroNameImages[5], (this.nameBgImage.getWidth() - this.heroNameImages[5].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     }
                  }

                  found = true;
                  break;
               }
            }
         }

         if (!found) {
            int tileIndex;
            for(tileIndex = 0; tileIndex < this.playerTiles.size(); ++tileIndex) {
               Tile tile;
               // Only tiles with mode 1 are named; in any other mode the search goes on.
               if ((tile = (Tile)this.playerTiles.elementAt(tileIndex)).row == this.cursorRow && tile.col == this.cursorColumn && tile.mode == 1) {
                  graphics.drawImage(this.nameBgImage, 0, 320 - this.nameBgImage.getHeight(), 0);
                  graphics.drawImage(this.buildingNameImages[tile.kind], (this.nameBgImage.getWidth() - this.buildingNameImages[tile.kind].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                  found = true;
                  break;
               }
            }

            if (!found) {
               for(tileIndex = 0; tileIndex < this.enemyTiles.size(); ++tileIndex) {
                  Tile object;
                  if ((object = (Tile)this.enemyTiles.elementAt(tileIndex)).row == this.cursorRow && object.col == this.cursorColumn && object.mode == 1) {
                     graphics.drawImage(this.nameBgImage, 0, 320 - this.nameBgImage.getHeight(), 0);
                     graphics.drawImage(this.buildingNameImages[object.kind], (this.nameBgImage.getWidth() - this.buildingNameImages[object.kind].getWidth()) / 2, 320 - this.nameBgImage.getHeight() + 18, 0);
                     break;
                  }
               }
            }

         }
      }
   }


   // Key codes: '2'/1 up, '8'/2 down, '4'/3 left, '6'/4 right, '5'/5 select, 7 back.
   public final void handleBuildMenuKey(int keyCode) {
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
	               this.buildMenuOpen = false;
	               this.menuIndex = 0;
	               // Leaving the menu resets menuIndex so it reopens on the first entry.
	               this.releaseBuildImages();
	               return;
	            }
	         } else {
	            // In select mode optionIndex picks one of three rows, 0 build, 1 info and 2 cancel,
	            // wrapping at both ends.
	            if (keyCode == 50 || keyCode == 1) {
	               if (this.optionIndex == 0) {
	                  this.optionIndex = 2;
	                  return;
	               }

	               --this.optionIndex;
	               return;
	            }

	            if (keyCode == 56 || keyCode == 2) {
	               if (this.optionIndex == 2) {
	                  this.optionIndex = 0;
	                  return;
	               }

	               ++this.optionIndex;
	               return;
	            }

	            if (keyCode == 53 || keyCode == 5) {
	               if (this.optionIndex == 0) {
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
	                     } else if (this.houseCount < 5) {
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
	                     // their kindBuilt entry is false, and placement sets it. If it is
	                     // already set, Select does nothing and the menu stays open.
	                     if (this.menuIndex == 1 || this.menuIndex == 6) {
	                        this.buyMode = true;
	                        this.active = false;
	                        this.releaseBuildImages();
	                        this.loadBuildAnimation();
	                        return;
	                     }

	                     if (this.kindBuilt[this.menuIndex]) {
	                        return;
	                     }

	                     this.buyMode = true;
	                     this.active = false;
	                     this.releaseBuildImages();
	                     this.loadBuildAnimation();
	                     return;
	                  }
	               } else {
	                  if (this.optionIndex == 1) {
	                     this.inInfoPanel = true;
	                     this.active = false;
	                     this.releaseBuildImages();
	                     this.loadBuildExplain(1, this.menuIndex);
	                     return;
	                  }

	                  if (this.optionIndex == 2) {
	                     this.inSelectMode = false;
	                     this.optionIndex = 0;
	                     return;
	                  }
	               }
	            } else if (keyCode == 7) {
	               this.inSelectMode = false;
	               this.optionIndex = 0;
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
	               this.cursor.setAnimation(1, 0);
	            } else {
	               this.cursor.setAnimation(0, 0);
	            }

	            // Action 1 (also set above for terrainMap 1) marks a cell with fogGrid 4, one of
	            // the two cases where Select refuses to place.
	            if (fogGrid[this.cursorRow][this.cursorColumn] != 4) {
	               return;
	            }

	            this.cursor.setAnimation(1, 0);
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
	               this.cursor.setAnimation(1, 0);
	            } else {
	               this.cursor.setAnimation(0, 0);
	            }

	            if (fogGrid[this.cursorRow][this.cursorColumn] != 4) {
	               return;
	            }

	            this.cursor.setAnimation(1, 0);
	            return;
	         }

	         if (keyCode != 52 && keyCode != 3) {
	            if (keyCode != 54 && keyCode != 4) {
	               if (keyCode == 53 || keyCode == 5) {
	                  // Placement is refused on cells with terrainMap 1 or fogGrid 4; costs
	                  // were already checked when the building was chosen.
	                  if (terrainMap[this.cursorRow][this.cursorColumn] == 1 || fogGrid[this.cursorRow][this.cursorColumn] == 4) {
	                     return;
	                  }


	                  if (this.menuIndex == 0) {
	                     this.coins -= 500;
	                     this.food -= 500;
	                  } else if (this.menuIndex == 1) {
	                     this.coins -= 50;
	                     this.food -= 50;
	                     ++this.houseCount;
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

	                  this.kindBuilt[this.menuIndex] = true;
	                  // Tile takes the column before the row.
	                  Tile building = new Tile(this, this.cursorColumn, this.cursorRow, this.menuIndex, 0);
	                  this.playerTiles.addElement(building);
	                  Tile[] sorted = new Tile[this.playerTiles.size()];

	                  int outer;
	                  for(outer = 0; outer < this.playerTiles.size(); ++outer) {
	                     sorted[outer] = (Tile)this.playerTiles.elementAt(outer);
	                  }

	                  // Bubble sort the buildings by baseY.
	                  for(outer = 0; outer < this.playerTiles.size(); ++outer) {
	                     for(int inner = 0; inner < this.playerTiles.size(); ++inner) {
	                        // The strict > keeps tiles with equal baseY in insertion order, and
	                        // the inner < size - 1 test keeps sorted[inner + 1] inside the array.
	                        if (inner < this.playerTiles.size() - 1 && sorted[inner].baseY > sorted[inner + 1].baseY) {
	                           Tile swap = sorted[inner + 1];
	                           sorted[inner + 1] = sorted[inner];
	                           sorted[inner] = swap;
	                        }
	                     }
	                  }

	                  // playerTiles is rebuilt from the sorted copy, so it stays in ascending baseY
	                  // order after every placement and code that walks it sees that order.
	                  this.playerTiles.removeAllElements();

	                  for(outer = 0; outer < sorted.length; ++outer) {
	                     this.playerTiles.addElement(sorted[outer]);
	                  }

	                  // A placement closes every menu layer and resets menuIndex to 0, going
	                  // straight back to the map.
	                  this.buyMode = false;
	                  this.active = false;
	                  this.releaseBuildAnimation();
	                  this.inSelectMode = false;
	                  this.optionIndex = 0;
	                  this.buildMenuOpen = false;
	                  this.menuIndex = 0;
	                  return;
	               }

	               // Back from placement returns to the select menu, since inSelectMode and
	               // optionIndex are left as they were.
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
	                  this.cursor.setAnimation(1, 0);
	               } else {
	                  this.cursor.setAnimation(0, 0);
	               }

	               if (fogGrid[this.cursorRow][this.cursorColumn] != 4) {
	                  return;
	               }

	               this.cursor.setAnimation(1, 0);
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
	               this.cursor.setAnimation(1, 0);
	            } else {
	               this.cursor.setAnimation(0, 0);
	            }

	            if (fogGrid[this.cursorRow][this.cursorColumn] != 4) {
	               return;
	            }

	            this.cursor.setAnimation(1, 0);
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
    * Keys for the upgrade menu of the building under the cursor: optionIndex 0 upgrades, 1 shows
    * info, 2 closes, and Up and Down wrap over the three.
    */
   public final void handleUpgradeMenuKey(int keyCode) {
	      int tileIndex;
	      int explainIndex;
	      if (!this.inInfoPanel && !this.buildFailed) {
	         if (keyCode == 50 || keyCode == 1) {
	            if (this.optionIndex == 0) {
	               this.optionIndex = 2;
	               return;
	            }
	            --this.optionIndex;
	            return;
	         }

	         if (keyCode != 56 && keyCode != 2) {
	            if (keyCode == 7) {
	               this.active = false;
	               this.upgradeMenuOpen = false;
	               this.optionIndex = 0;
	               this.releaseUpgradeImages();
	               return;
	            }

	            if (keyCode == 53 || keyCode == 5) {
	               if (this.optionIndex == 0) {
	                  for(tileIndex = 0; tileIndex < this.playerTiles.size(); ++tileIndex) {
	                     Tile tile;
	                     // Select upgrades only while upgradeAllowed is set and a building in
	                     // playerTiles stands on the cursor; otherwise it does nothing and the menu
	                     // stays open.
	                     if (this.cursorRow == (tile = (Tile)this.playerTiles.elementAt(tileIndex)).row && this.cursorColumn == tile.col && this.upgradeAllowed) {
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

	                        tile.upgrades++;
	                        // levels is indexed by kind, not by tile, so these stats are set only
	                        // when the first tile of a kind is upgraded from level 1; later
	                        // upgrades of that kind still pay, bump upgrades and get a new upgradeSprite.
	                        if (this.levels[tile.kind] == 1) {
	                           this.levels[tile.kind] = 2;
	                           if (tile.kind == 0) {
	                              tile.health = 3500;
	                              tile.maxHealth = 3500;
	                              tile.attack = 0;
	                              tile.defence = 10;
	                           } else if (tile.kind == 1) {
	                              tile.health = 1000;
	                              tile.maxHealth = 1000;
	                              tile.attack = 0;
	                              tile.defence = 8;
	                           } else if (tile.kind == 4) {
	                              tile.health = 1200;
	                              tile.maxHealth = 1200;
	                              tile.attack = 0;
	                              tile.defence = 20;
	                           } else if (tile.kind == 5) {
	                              tile.health = 2625;
	                              tile.maxHealth = 2625;
	                              tile.attack = 0;
	                              tile.defence = 5;
	                           } else if (tile.kind == 6) {
	                              tile.health = 4000;
	                              tile.maxHealth = 4000;
	                              tile.attack = 40;
	                              tile.defence = 5;
	                           } else if (tile.kind == 7) {
	                              tile.health = 2100;
	                              tile.maxHealth = 2100;
	                              tile.attack = 0;
	                              tile.defence = 10;
	                           }
	                        }

	                        // Every paid upgrade replaces the tile's upgradeSprite.
	                        tile.upgradeSprite = new Sprite(this.upgradeAni, this.upgradeFrames, 0);
	                        this.active = false;
	                        this.upgradeMenuOpen = false;
	                        this.optionIndex = 0;
	                        this.releaseUpgradeImages();
	                        return;
	                     }
	                  }

	                  return;
	               }

	               if (this.optionIndex == 1) {
	                  this.inInfoPanel = true;
	                  this.active = false;
	                  this.releaseUpgradeImages();

	                  for(explainIndex = 0; explainIndex < this.playerTiles.size(); ++explainIndex) {
	                     Tile selected;
	                     if (this.cursorRow == (selected = (Tile)this.playerTiles.elementAt(explainIndex)).row && this.cursorColumn == selected.col) {
	                        this.loadBuildExplain(2, selected.kind);
	                        return;
	                     }
	                  }

	                  return;
	               }

	               if (this.optionIndex == 2) {
	                  this.active = false;
	                  this.upgradeMenuOpen = false;
	                  this.optionIndex = 0;
	                  this.releaseUpgradeImages();
	                  return;
	               }
	            }
	         } else {
	            if (this.optionIndex == 2) {
	               this.optionIndex = 0;
	               return;
	            }

	            ++this.optionIndex;
	            return;
	         }
	      } else if (this.inInfoPanel) {
	         // Back from the info panel reloads the upgrade images with optionIndex still on the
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
    /**
     * Both key handlers accept either a MIDP numeric key code or a small code 1–7 (1 up, 2
     * down, 3 left, 4 right, 5 confirm, 7 back). KEY_NUMn is the character code of n (KEY_NUM2 is 50),
     * so the two sets never overlap.
     *
     * Handles keys in the army build screen. It has four states, checked in this order: the 3x3
     * unit grid, the three-entry action list (inSelectMode), the explanation panel (inInfoPanel)
     * and the failed-build notice (buildFailed).
     */
    public final void handleArmyMenuKey(int key) {
        if (!inInfoPanel && !buildFailed) {
            if (!inSelectMode) {
                if (key == Canvas.KEY_NUM2 || key == 1) {
                    // armyMenuIndex is a 0–8 cell in a 3x3 grid, row = index / 3 and column = index %
                    // 3. Up and down wrap within the column: from 1, up gives 7; from 7, down
                    // gives 1.
                    if (armyMenuIndex / 3 == 0)
                        armyMenuIndex += 6;
                    else
                        armyMenuIndex -= 3;
                } else if (key == Canvas.KEY_NUM8 || key == 2) {
                    if (armyMenuIndex / 3 == 2)
                        armyMenuIndex -= 6;
                    else
                        armyMenuIndex += 3;
                } else if (key == Canvas.KEY_NUM4 || key == 3) {
                    // Left and right wrap within the row: from 3, left gives 5; from 5, right
                    // gives 3.
                    if (armyMenuIndex % 3 == 0)
                        armyMenuIndex += 2;
                    else
                        armyMenuIndex--;
                } else if (key == Canvas.KEY_NUM6 || key == 4) {
                    if (armyMenuIndex % 3 == 2)
                        armyMenuIndex -= 2;
                    else
                        armyMenuIndex++;
                } else if (key == Canvas.KEY_NUM5 || key == 5) {
                    // Cell 8 can never be opened, so the build branches below handle only 0–7.
                    // unitUnlocked must hold at least 8 entries.
                    if (armyMenuIndex != 8 && unitUnlocked[armyMenuIndex]) {
                        inSelectMode = true;
                    }
                } else if (key == 7) {
                    // Back leaves the army screen and resets the grid cursor to the top-left cell.
                    armyMenuOpen = false;
                    armyMenuIndex = 0;
                    releaseArmyMenuImages();
                }
            } else {
                if (key == Canvas.KEY_NUM2 || key == 1) {
                    // optionIndex is the action list cursor (0 build, 1 explain, 2 cancel), wrapping
                    // over 0–2.
                    if (optionIndex == 0)
                        optionIndex = 2;
                    else
                        optionIndex--;
                } else if (key == Canvas.KEY_NUM8 || key == 2) {
                    if (optionIndex == 2)
                        optionIndex = 0;
                    else
                        optionIndex++;
                } else if (key == Canvas.KEY_NUM5 || key == 5) {
                    // Each unit has its own coin and food price, and resources are checked before
                    // the cap. The cap check keeps playerPopulation plus the unit's size at or below playerPopulationCap.
                    // A size-2 unit needs playerPopulation < playerPopulationCap - 1, size 3 needs playerPopulation < playerPopulationCap - 2,
                    // size 5 needs playerPopulation < playerPopulationCap - 4. Either failure only sets buildFailed and
                    // charges nothing.
                    if (optionIndex == 0) {
                        if (armyMenuIndex == 0) {
                            if (coins >= 50) {
                                // With playerPopulationCap = 10, a size-1 unit is allowed at playerPopulation = 9 (giving
                                // 10) and refused at playerPopulation = 10.
                                if (playerPopulation < playerPopulationCap) {
                                    coins -= 50;
                                    playerPopulation++;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 1) {
                            if (coins >= 120 && food >= 100) {
                                // With playerPopulationCap = 10, playerPopulation = 8 passes (8 < 9) and reaches 10; playerPopulation
                                // = 9 is refused.
                                if (playerPopulation < playerPopulationCap - 1) {
                                    coins -= 120;
                                    food -= 100;
                                    playerPopulation += 2;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 2) {
                            if (coins >= 70 && food >= 150) {
                                if (playerPopulation < playerPopulationCap - 1) {
                                    coins -= 70;
                                    food -= 150;
                                    playerPopulation += 2;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 3) {
                            if (coins >= 120 && food >= 150) {
                                if (playerPopulation < playerPopulationCap - 1) {
                                    coins -= 120;
                                    food -= 150;
                                    playerPopulation += 2;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 4) {
                            if (coins >= 300 && food >= 200) {
                                if (playerPopulation < playerPopulationCap - 2) {
                                    coins -= 300;
                                    food -= 200;
                                    playerPopulation += 3;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 5) {
                            if (coins >= 650 && food >= 400) {
                                if (playerPopulation < playerPopulationCap - 2) {
                                    coins -= 650;
                                    food -= 400;
                                    playerPopulation += 3;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 6) {
                            if (coins >= 800 && food >= 1200) {
                                if (playerPopulation < playerPopulationCap - 4) {
                                    coins -= 800;
                                    food -= 1200;
                                    playerPopulation += 5;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        } else if (armyMenuIndex == 7) {
                            if (coins >= 1100 && food >= 800) {
                                if (playerPopulation < playerPopulationCap - 4) {
                                    coins -= 1100;
                                    food -= 800;
                                    playerPopulation += 5;
                                } else
                                    buildFailed = true;
                            } else
                                buildFailed = true;
                        }
                        // The spawn point is placed next to the first building in playerTiles whose
                        // kind matches the unit. Kind 0 serves cell 0, kind 4 serves cells 1–3,
                        // kind 5 serves 4–5 and kind 7 serves 6–7.
                        if (!buildFailed) {
                            Walker walker = null;
                            int centerRow = 0;
                            int centerCol = 0;
                            int rowReach = 2;
                            int colReach = 1;
                            // If no tile matches, centerRow and centerCol stay 0 and the search centres on the
                            // board's corner.
                            for (int i = 0; i < playerTiles.size(); i++) {
                                Tile tile = (Tile) playerTiles.elementAt(i);
                                if (armyMenuIndex == 1 || armyMenuIndex == 2 || armyMenuIndex == 3) {
                                    if (tile.kind == 4) {
                                        centerRow = tile.row;
                                        centerCol = tile.col;
                                        break;
                                    }
                                } else if (armyMenuIndex == 0) {
                                    if (tile.kind == 0) {
                                        centerRow = tile.row;
                                        centerCol = tile.col;
                                        break;
                                    }
                                } else if (armyMenuIndex == 4 || armyMenuIndex == 5) {
                                    if (tile.kind == 5) {
                                        centerRow = tile.row;
                                        centerCol = tile.col;
                                        break;
                                    }
                                } else if (armyMenuIndex == 6 || armyMenuIndex == 7) {
                                    if (tile.kind == 7) {
                                        centerRow = tile.row;
                                        centerCol = tile.col;
                                        break;
                                    }
                                }
                            }
                            // The search below exits only by creating a walker, so at least one
                            // cell must meet the terrain and shape test.
                            int minR, minC, maxR, maxC;
                            // search a growing area around the producing building for a free spawn cell
                            search: while (walker == null) {
                                // The window is centerRow ± rowReach rows and centerCol ± colReach columns, clamped at 0 and
                                // at boardWidth / boardHeight. It starts 5 rows by 3 columns (rowReach =
                                // 2, colReach = 1) around the building.
                                minR = centerRow > rowReach ? centerRow - rowReach : 0;
                                minC = centerCol > colReach ? centerCol - colReach : 0;
                                maxR = centerRow < boardWidth - rowReach ? centerRow + rowReach : boardWidth;
                                maxC = centerCol < boardHeight - colReach ? centerCol + colReach : boardHeight;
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
                                            rowReach++;
                                            colReach++;
                                            continue search;
                                        }
                                        // Candidates skip terrain 1 and 17 and the four corners of
                                        // the window. When centerRow is even, the last column is allowed
                                        // only on row centerRow; when odd, the first column is. The first
                                        // cell that passes, scanning row by row, wins.
                                        if (terrainMap[i][j] != 1 && terrainMap[i][j] != 17
                                                && (i != minR || j != minC)
                                                && (i != maxR || j != maxC)
                                                && (i != minR || j != maxC)
                                                && (i != maxR || j != minC)
                                                && (centerRow % 2 == 0 ? j != maxC || i == centerRow : j != minC || i == centerRow)) {
                                            // Walker takes the column index before the row index.
                                            walker = new Walker(this, j, i, armyMenuIndex);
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
                                animationSet = new AnimationSet(speRightUpAni, speRightUpFrames, speLeftUpAni, speLeftUpFrames,
                                        speRightDownAni, speRightDownFrames, speLeftDownAni, speLeftDownFrames, speUpAni, speUpFrames,
                                        speRightAni, speRightFrames, speLeftAni, speLeftFrames, speDownAni, speDownFrames);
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
                                animationSet = new AnimationSet(turRightUpAni, turRightUpFrames, turLeftUpAni, turLeftUpFrames,
                                        turRightDownAni, turRightDownFrames, turLeftDownAni, turLeftDownFrames, turUpAni, turUpFrames,
                                        turRightAni, turRightFrames, turLeftAni, turLeftFrames, turDownAni, turDownFrames);
                            } else if (walker.level == 7) {
                                animationSet = new AnimationSet(manRightUpAni, manRightUpFrames, manLeftUpAni, manLeftUpFrames,
                                        manRightDownAni, manRightDownFrames, manLeftDownAni, manLeftDownFrames, manUpAni, manUpFrames,
                                        manRightAni, manRightFrames, manLeftAni, manLeftFrames, manDownAni, manDownFrames);
                            } else if (walker.level == 8) {
                                animationSet = new AnimationSet(genRightUpAni, genRightUpFrames, genLeftUpAni, genLeftUpFrames,
                                        genRightDownAni, genRightDownFrames, genLeftDownAni, genLeftDownFrames, genUpAni, genUpFrames,
                                        genRightAni, genRightFrames, genLeftAni, genLeftFrames, genDownAni, genDownFrames);
                            } else if (walker.level == 9) {
                                animationSet = new AnimationSet(rabRightUpAni, rabRightUpFrames, rabLeftUpAni, rabLeftUpFrames,
                                        rabRightDownAni, rabRightDownFrames, rabLeftDownAni, rabLeftDownFrames, rabUpAni, rabUpFrames,
                                        rabRightAni, rabRightFrames, rabLeftAni, rabLeftFrames, rabDownAni, rabDownFrames);
                            }
                            unitViews.addElement(animationSet);
                            // A successful build closes the army screen completely and resets both
                            // cursors. The return skips the failure path below.
                            armyMenuOpen = false;
                            armyMenuIndex = 0;
                            inSelectMode = false;
                            optionIndex = 0;
                            active = false;
                            releaseArmyMenuImages();
                            return;
                        }
                    } else if (optionIndex == 1) {
                        // Opening the explanation keeps armyMenuIndex and optionIndex, so leaving the
                        // panel returns to the same unit and entry.
                        inInfoPanel = true;
                        active = false;
                        // The menu images are released before the explanation images load, so both
                        // sets are never held at once.
                        releaseArmyMenuImages();
                        loadArmyExplain();
                        return;
                    } else if (optionIndex == 2) {
                        // Cancel returns to the grid with the action list cursor back on build.
                        inSelectMode = false;
                        optionIndex = 0;
                    }
                } else if (key == 7) {
                    inSelectMode = false;
                    optionIndex = 0;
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
     * Handles keys in the five-entry system menu (systemMenuIndex 0–4). While a text pager is shown,
     * helpShown or storyShown takes the keys instead, and only left, right and back apply.
     */
    public final void handleSystemMenuKey(int key) {
        if (!helpShown && !storyShown) {
            if (key == Canvas.KEY_NUM2 || key == 1) {
                // Up and left both move back, and down and right both move forward, wrapping over
                // 0–4: from 0 back gives 4.
                if (systemMenuIndex > 0)
                    systemMenuIndex--;
                else
                    systemMenuIndex = 4;
            } else if (key == Canvas.KEY_NUM8 || key == 2) {
                if (systemMenuIndex < 4)
                    systemMenuIndex++;
                else
                    systemMenuIndex = 0;
            } else if (key == Canvas.KEY_NUM4 || key == 3) {
                if (systemMenuIndex > 0)
                    systemMenuIndex--;
                else
                    systemMenuIndex = 4;
            } else if (key == Canvas.KEY_NUM6 || key == 4) {
                if (systemMenuIndex < 4)
                    systemMenuIndex++;
                else
                    systemMenuIndex = 0;
            } else if (key == Canvas.KEY_NUM5 || key == 5) {
                if (systemMenuIndex == 0) {
                    // Entry 0 leaves the system menu and frees its images.
                    systemMenuOpen = false;
                    releaseSystemMenuImages();
                } else if (systemMenuIndex == 1) {
                    // Entry 1 toggles music. The MIDI is reloaded each time it is switched on.
                    game.musicOn = !game.musicOn;
                    if (game.musicOn) {
                        game.midiPlayer.loadMidi("/Grun.mid");
                        game.midiPlayer.play(true);
                    } else {
                        game.midiPlayer.stop();
                    }
                } else if (systemMenuIndex == 2) {
                    game.infoPager = new TextPager();
                    // Stage 0 shows a fixed line; later stages show ImageBank.names[currentStage], so
                    // names must have an entry for every stage above 0.
                    if (game.currentStage == 0) {
                        // The last two arguments are derived from the font: 248 / (height + 2) and
                        // 202 / width of one full-width glyph. A 16 px font gives 248 / 18 = 13
                        // and 202 / 16 = 12.
                        game.infoPager.layout("成者為王，敗者寇!!", font, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("干"));
                    } else {
                        game.infoPager.layout(ImageBank.storyTexts[game.currentStage], font, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("干"));
                    }
                    game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
                    storyShown = true;
                } else if (systemMenuIndex == 3) {
                    game.infoPager = new TextPager();
                    game.infoPager
                            .layout(
                                    "遊戲控制：\n方向鍵上/數字鍵2：遊標向下移動\n方向鍵下/數字鍵8：游標向上移動\n方向鍵左/數字鍵4：遊標向左移動\n方向鍵右/數字鍵6：遊標向右移動\n數字鍵1：使用武將技能點1\n武將：借助火神的力量打擊大範圍的敵軍。造成敵人一定數量的死亡\n文官：借助雷神的力量打擊大範圍的敵軍。造成敵人一定數量的死亡\n數字鍵3：使用武將技能2\n武將：在一定時間內攻擊提升。攻擊提升30點，持續20秒\n文官：恢復自己500生命\n#鍵：調出建造介面\n*鍵：調出生產介面\n數位鍵5/確認鍵：確認\n左軟體：調出系統功能表/確認\n右軟體：取消\n科技樹：\n城鎮：（最大建造數量1）\n初始可以建造，需要民房，兵營方可升級。\n民房：（最大建造數量5）\n初始可以建造。需要城鎮2級方可升級。\n兵營：（最大建造數量1）\n初始可以建造。需要城鎮2級方可升級。\n馬棚：（最大建造數量1）\n需要城鎮2級方可建造。需要翰林院方可升級。\n箭塔：（最大建造數量無）\n初始可以建造。需要城鎮2級方可升級。\n翰林院：（最大建造數量1）\n初始可以建造。需要城鎮2級，兵營2級方可升級。\n礦場：（最大建造數量1）\n初始可以建造。\n伐木場：（最大建造數量1）\n初始可以建造。\n農民：   城鎮\n撲刀兵： 兵營\n槍兵：   兵營\n弓箭兵： 兵營LV2\n輕騎兵： 馬棚\n重騎兵： 馬棚LV2\n沖車：   翰林院\n投石車：翰林院LV2\n點中大將後，螢幕左邊出現的武將系統，1鍵對應技能圖示1，3鍵對應技能圖示2。1、3鍵為施放相對的技能。\n遊戲中，玩家消滅到一個敵人都會增加技能值，技能值增加的多少和玩家消滅的敵人的造價決定。能量值積攢到500時，會自動升級為一個技能點。玩家控制武將可以使用武將技能。武將每次使用技能都將消耗一個技能點。玩家就可以使用角色釋放武將技。武將使用武將技，消耗一個能量點。\n",
                                    font, 240, 320, 19, 56, 248 / (font.getHeight() + 2), 202 / font.stringWidth("干"));
                    game.pagerBackdrop = GameCanvas2.loadImage("/title/f_back.png");
                    // The help pager sets helpShown and the stage text sets storyShown. Both
                    // use the same paging keys, and either flag blocks the menu keys.
                    helpShown = true;
                } else if (systemMenuIndex == 4) {
                    game.setScreen(3);
                }
            }
        } else if (helpShown) {
            if (key == Canvas.KEY_NUM4 || key == 3) {
                // Pages are numbered from 1. Left stops at 1 and right stops at pageCount instead
                // of wrapping.
                game.infoPager.currentPage = game.infoPager.currentPage > 1? game.infoPager.currentPage - 1
                        : 1;
                game.infoPager.showPage(game.infoPager.currentPage);
            } else if (key == Canvas.KEY_NUM6 || key == 4) {
                game.infoPager.currentPage = game.infoPager.currentPage < game.infoPager.pageCount ? game.infoPager.currentPage + 1
                        : game.infoPager.pageCount;
                game.infoPager.showPage(game.infoPager.currentPage);
            } else if (key == 7) {
                // Back drops the pager and its background image, so they are built anew the next
                // time the entry opens.
                game.infoPager = null;
                game.pagerBackdrop = null;
                helpShown = false;
            }
        } else if (storyShown) {
            if (key == Canvas.KEY_NUM4 || key == 3) {
                game.infoPager.currentPage = game.infoPager.currentPage > 1? game.infoPager.currentPage - 1
                        : 1;
                game.infoPager.showPage(game.infoPager.currentPage);
            } else if (key == Canvas.KEY_NUM6 || key == 4) {
                game.infoPager.currentPage = game.infoPager.currentPage < game.infoPager.pageCount? game.infoPager.currentPage + 1
                        : game.infoPager.pageCount;
                game.infoPager.showPage(game.infoPager.currentPage);
            } else if (key == 7) {
                game.infoPager = null;
                game.pagerBackdrop = null;
                storyShown = false;
            }
        }
    }
    private void pathEnemyTo(int targetX, int targetY, int index) {   
        Walker entry = (Walker)this.enemies.elementAt(index); 
        // Clearing the queue first means the search always starts from the walker's own column and
        // row.
        entry.queue.removeAllElements();
        if (entry.queue.isEmpty()) {
            Block[][] blocks = new Block[cellWidth][cellHeight];
            entry.pathFinder.findPath(entry.column, entry.row, targetX, targetY, entry.queue, blocks);           
                    
        } else {
            Block head = (Block)entry.queue.firstElement();
            Block[][] blocks = new Block[cellWidth][cellHeight];
            entry.pathFinder.findPath(head.x, head.y, targetX, targetY, entry.queue, blocks);                                  
        }               
     
    }
    
    // Returns the value of the hex neighbour in the given direction (1..4);
    // odd rows are shifted by one column.
    public static int neighborCell(final int[][] grid, final int row, final int col, final int direction) {
        int neighbor = 0;
        if (direction == 1) {
            if (row % 2 == 0) {
                neighbor = grid[row - 1][col];
            }else
                neighbor = grid[row - 1][col + 1];
        } else if (direction == 2) {
            if (row % 2 == 0) {
                neighbor = grid[row + 1][col - 1];
            }else
                neighbor = grid[row + 1][col];
        } else if (direction == 3) {
            if (row % 2 == 0) {
                neighbor = grid[row - 1][col - 1];
            }else
                neighbor = grid[row - 1][col];
        } else if (direction == 4) {
            if (row % 2 == 0) {
                neighbor = grid[row + 1][col];
            }else
                neighbor = grid[row + 1][col + 1];
        }
        return neighbor; }
    
    // Draws the part of the image at (srcX, srcY) sized width x height to (x, y).
    public static void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
        graphics.setClip(x, y, width, height);
        // Shifting the draw by (srcX, srcY) lines the wanted region up with
        // the clip window at (x, y).
        graphics.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        // Restores the clip to the full 240x320 screen so later drawing is not cut to this tile.
        graphics.setClip(0, 0, 240, 320);
    }
    
    // Returns a mirrored region of the image, cached under the given key.
    public static Image getMirroredRegion(Image image, int x, int y, int width, int height, String key) {
        Image cached;
        // Lookup and store both use the "TI" prefix, so keys must match between the two.
        if ((cached = (Image) sharedTable.get(new StringBuffer().append("TI").append(key).toString())) != null) {
            return cached;
        }
        try {
            // Transform 2 is Sprite.TRANS_MIRROR, so the cut-out is flipped horizontally.
            Image region = Image.createImage(image, x, y, width, height, 2);
            sharedTable.put(region, new StringBuffer().append("TI").append(key).toString());
            return region;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns null when the cut fails, so callers must handle a missing image.
            return null;
        }
    }
    
    public final void pathPieceTo(int targetX, int targetY, int index) {          
            Walker entry = (Walker)this.pieces.elementAt(index);
            // A moving piece paths from its first queued block, an idle one from its own cell.
            if (entry.queue.isEmpty()) {
                Block[][] blocks = new Block[cellWidth][cellHeight];
                entry.pathFinder.findPath(entry.column, entry.row, targetX, targetY, entry.queue, blocks);
            }else {
                Block head = (Block)entry.queue.firstElement();
                Block[][] blocks = new Block[cellWidth][cellHeight];
                entry.pathFinder.findPath(head.x, head.y, targetX, targetY, entry.queue, blocks);
            }
    }               
     
    /**
     * Needs row >= 2 and col >= 1 with room on the far side; it zeroes the cell, its four diagonal
     * neighbours, two rows up and down, and left and right.
     */
    public static void clearHexArea(final int[][] grid, final int row, final int col) {
        grid[row][col] = 0;
        if (row % 2 == 0) {
            grid[row - 1][col] = 0;
        }else
            grid[row - 1][col + 1] = 0;
            
        if (row % 2 == 0) {
            grid[row + 1][col - 1] = 0;
        }else
            grid[row + 1][col] = 0;
        
        if (row % 2 == 0) {
            grid[row - 1][col - 1] = 0;
        }else
            grid[row - 1][col] = 0;
        
        if (row % 2 == 0) {
            grid[row + 1][col] = 0;
        }else
            grid[row + 1][col + 1] = 0;
        
        grid[row - 2][col] = 0;
        grid[row + 2][col] = 0;
        grid[row][col - 1] = 0;
        grid[row][col + 1] = 0;
    }
    
    /**
     * True writes 0, false writes 1.
     */
    public static void setCellBlocked(final int[][] grid, final int row, final int col, boolean open) {
        if (open) {
            grid[row][col] = 0;
        } else
            grid[row][col] = 1;
    }
    
    /**
     * Only terrain value 1 counts as closed.
     */
    public static boolean isOpen(final int row, final int col) {
        return terrainMap[row][col] != 1;
    }
    
    public final void markVisibleArea() {
        // With boardOriginY 68, rows 2 to 22 are scanned; the bounds check drops the column -1
        // start.
        for (int row = this.boardOriginY / 34; row < (this.boardOriginY + 320) / 17 + 1; ++row) {
            for (int col = this.boardOriginX / 68 - 1; col < (this.boardOriginX + 240) / 68 + 1; ++col) {
                if (row >= 0 && col >= 0 && row < this.mapHeight && col < this.mapWidth) {
                    // Cells already set to 4 keep that value.
                    if (fogGrid[row][col] != 4) {
                        fogGrid[row][col] = 5;
                    }   
                }
            }
        }
    }

    /**
     * The code here chooses where each enemy walks on the
     * staggered grid held in the static maps below.
     */
    // Picks a free cell next to a piece (or, when there are none, next to a tile) for the enemy and plans its path there.
    public final Walker planMove(Walker enemy, int index) {
        if (pieces.size() > 0) {
            for (int i = 0; i < pieces.size(); i++) {
                Walker piece = (Walker) pieces.elementAt(i);

                // This is reset for every piece, so only the last piece in the vector decides the
                // target. A later piece that yields no cell clears a target found for an earlier
                // one.
                enemy.startColumn = 0;
                enemy.startRow = 0;
                // Levels other than 3 and 7 take the last open cell of a box around the piece.
                // Levels 3 and 7 take the first free cell from the offset tables, in an order set
                // by direction.
                if (enemy.level != 3 && enemy.level != 7) {
                    // The box spans columns column-2..column+2 (x, minCol..maxCol) and rows
                    // row-1..row+1 (y, minRow..maxRow). It is clamped to 0 below and to
                    // boardWidth/boardHeight above, and the loops include the upper bound, so
                    // isOpen must accept those values as coordinates.
                    int minCol = piece.column > 2 ? piece.column - 2 : 0;
                    int minRow = piece.row > 1 ? piece.row - 1 : 0;
                    int maxCol = piece.column < boardWidth - 2 ? piece.column + 2 : boardWidth;
                    int maxRow = piece.row < boardHeight - 1 ? piece.row + 1 : boardHeight;
                    for (int x = minCol; x <= maxCol; x++) {
                        for (int y = minRow; y <= maxRow; y++) {
                            // This drops the centre, the four corners of the clamped box, and one
                            // edge row except in the piece's own column. In an even column that is
                            // maxRow, in an odd column minRow. For a piece at column 4, row 3
                            // the box is columns 2..6, rows 2..4, and the candidates (x,y) are (2,3),
                            // (3,2), (3,3), (4,2), (4,4), (5,2), (5,3) and (6,3). Near an edge the
                            // corners are those of the clamped box.
                            if ((x != piece.column || y != piece.row) && isOpen(x, y) && (x != minCol || y != minRow)
                                    && (x != maxCol || y != maxRow) && (x != minCol || y != maxRow) && (x != maxCol || y != minRow)
                                    && (piece.column % 2 == 0 ? y != maxRow || x == piece.column : y != minRow || x == piece.column)) {
                                // Later hits overwrite earlier ones. With columns and then rows
                                // scanned ascending, the last open cell wins.
                                enemy.startColumn = x;
                                enemy.startRow = y;
                            }
                        }
                    }
                } else {
                    // direction is set to 4 when the enemy stands in a greater row than the piece,
                    // otherwise 2. The chain below picks a table order from it.
                    if (enemy.row > piece.row)
                        enemy.direction = 4;
                    else
                        enemy.direction = 2;
                    // Each branch copies eight six-entry tables into candidateOffsets in priority order,
                    // with the facing table first. The parity of the target's column picks the odd or
                    // even set. The entries are array references, not copies, so writing through
                    // candidateOffsets changes the source tables.
                    if (enemy.direction == 1) {
                        if (piece.column % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineDown[k];
                                candidateOffsets[k + 6] = evenLineDownLeft[k];
                                candidateOffsets[k + 12] = evenLineDownRight[k];
                                candidateOffsets[k + 18] = evenLineLeft[k];
                                candidateOffsets[k + 24] = evenLineRight[k];
                                candidateOffsets[k + 30] = evenLineUpLeft[k];
                                candidateOffsets[k + 36] = evenLineUpRight[k];
                                candidateOffsets[k + 42] = evenLineUp[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineDown[k];
                                candidateOffsets[k + 6] = oddLineDownLeft[k];
                                candidateOffsets[k + 12] = oddLineDownRight[k];
                                candidateOffsets[k + 18] = oddLineLeft[k];
                                candidateOffsets[k + 24] = oddLineRight[k];
                                candidateOffsets[k + 30] = oddLineUpLeft[k];
                                candidateOffsets[k + 36] = oddLineUpRight[k];
                                candidateOffsets[k + 42] = oddLineUp[k];
                            }
                        }
                    } else if (enemy.direction == 3) {
                        if (piece.column % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineUp[k];
                                candidateOffsets[k + 6] = evenLineUpLeft[k];
                                candidateOffsets[k + 12] = evenLineUpRight[k];
                                candidateOffsets[k + 18] = evenLineLeft[k];
                                candidateOffsets[k + 24] = evenLineRight[k];
                                candidateOffsets[k + 30] = evenLineDownLeft[k];
                                candidateOffsets[k + 36] = evenLineDownRight[k];
                                candidateOffsets[k + 42] = evenLineDown[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineUp[k];
                                candidateOffsets[k + 6] = oddLineUpLeft[k];
                                candidateOffsets[k + 12] = oddLineUpRight[k];
                                candidateOffsets[k + 18] = oddLineLeft[k];
                                candidateOffsets[k + 24] = oddLineRight[k];
                                candidateOffsets[k + 30] = oddLineDownLeft[k];
                                candidateOffsets[k + 36] = oddLineDownRight[k];
                                candidateOffsets[k + 42] = oddLineDown[k];
                            }
                        }
                    } else if (enemy.direction == 2) {
                        if (piece.column % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineLeft[k];
                                candidateOffsets[k + 6] = evenLineDownLeft[k];
                                candidateOffsets[k + 12] = evenLineUpLeft[k];
                                candidateOffsets[k + 18] = evenLineDown[k];
                                candidateOffsets[k + 24] = evenLineUp[k];
                                candidateOffsets[k + 30] = evenLineDownRight[k];
                                candidateOffsets[k + 36] = evenLineUpRight[k];
                                candidateOffsets[k + 42] = evenLineRight[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineLeft[k];
                                candidateOffsets[k + 6] = oddLineDownLeft[k];
                                candidateOffsets[k + 12] = oddLineUpLeft[k];
                                candidateOffsets[k + 18] = oddLineDown[k];
                                candidateOffsets[k + 24] = oddLineUp[k];
                                candidateOffsets[k + 30] = oddLineDownRight[k];
                                candidateOffsets[k + 36] = oddLineUpRight[k];
                                candidateOffsets[k + 42] = oddLineRight[k];
                            }
                        }
                    } else if (enemy.direction == 4) {
                        if (piece.column % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineRight[k];
                                candidateOffsets[k + 6] = evenLineDownRight[k];
                                candidateOffsets[k + 12] = evenLineUpRight[k];
                                candidateOffsets[k + 18] = evenLineDown[k];
                                candidateOffsets[k + 24] = evenLineUp[k];
                                candidateOffsets[k + 30] = evenLineDownLeft[k];
                                candidateOffsets[k + 36] = evenLineUpLeft[k];
                                candidateOffsets[k + 42] = evenLineLeft[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineRight[k];
                                candidateOffsets[k + 6] = oddLineDownRight[k];
                                candidateOffsets[k + 12] = oddLineUpRight[k];
                                candidateOffsets[k + 18] = oddLineDown[k];
                                candidateOffsets[k + 24] = oddLineUp[k];
                                candidateOffsets[k + 30] = oddLineDownLeft[k];
                                candidateOffsets[k + 36] = oddLineUpLeft[k];
                                candidateOffsets[k + 42] = oddLineLeft[k];
                            }
                        }
                    } else if (enemy.direction != 9 && enemy.direction != 5) {
                        if (enemy.direction != 12 && enemy.direction != 8) {
                            if (enemy.direction != 10 && enemy.direction != 6) {
                                if (enemy.direction == 11 || enemy.direction == 7) {
                                    if (piece.column % 2 == 0) {
                                        for (int k = 0; k < 6; k++) {
                                            candidateOffsets[k] = evenLineUpRight[k];
                                            candidateOffsets[k + 6] = evenLineUp[k];
                                            candidateOffsets[k + 12] = evenLineRight[k];
                                            candidateOffsets[k + 18] = evenLineDownRight[k];
                                            candidateOffsets[k + 24] = evenLineUpLeft[k];
                                            candidateOffsets[k + 30] = evenLineUp[k];
                                            candidateOffsets[k + 36] = evenLineLeft[k];
                                            candidateOffsets[k + 42] = evenLineDownLeft[k];
                                        }
                                    } else {
                                        for (int k = 0; k < 6; k++) {
                                            candidateOffsets[k] = oddLineUpRight[k];
                                            candidateOffsets[k + 6] = oddLineUp[k];
                                            candidateOffsets[k + 12] = oddLineRight[k];
                                            candidateOffsets[k + 18] = oddLineDownRight[k];
                                            candidateOffsets[k + 24] = oddLineUpLeft[k];
                                            candidateOffsets[k + 30] = oddLineUp[k];
                                            candidateOffsets[k + 36] = oddLineLeft[k];
                                            candidateOffsets[k + 42] = oddLineDownLeft[k];
                                        }
                                    }
                                }
                            } else if (piece.column % 2 == 0) {
                                for (int k = 0; k < 6; k++) {
                                    candidateOffsets[k] = evenLineUpLeft[k];
                                    candidateOffsets[k + 6] = evenLineUp[k];
                                    candidateOffsets[k + 12] = evenLineLeft[k];
                                    candidateOffsets[k + 18] = evenLineDownLeft[k];
                                    candidateOffsets[k + 24] = evenLineUpRight[k];
                                    candidateOffsets[k + 30] = evenLineUp[k];
                                    candidateOffsets[k + 36] = evenLineLeft[k];
                                    candidateOffsets[k + 42] = evenLineDownRight[k];
                                }
                            } else {
                                for (int k = 0; k < 6; k++) {
                                    candidateOffsets[k] = oddLineUpLeft[k];
                                    candidateOffsets[k + 6] = oddLineUp[k];
                                    candidateOffsets[k + 12] = oddLineLeft[k];
                                    candidateOffsets[k + 18] = oddLineDownLeft[k];
                                    candidateOffsets[k + 24] = oddLineUpRight[k];
                                    candidateOffsets[k + 30] = oddLineUp[k];
                                    candidateOffsets[k + 36] = oddLineLeft[k];
                                    candidateOffsets[k + 42] = oddLineDownRight[k];
                                }
                            }
                        } else if (piece.column % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineDownRight[k];
                                candidateOffsets[k + 6] = evenLineDown[k];
                                candidateOffsets[k + 12] = evenLineRight[k];
                                candidateOffsets[k + 18] = evenLineDownLeft[k];
                                candidateOffsets[k + 24] = evenLineUpRight[k];
                                candidateOffsets[k + 30] = evenLineUp[k];
                                candidateOffsets[k + 36] = evenLineLeft[k];
                                candidateOffsets[k + 42] = evenLineUpLeft[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineDownRight[k];
                                candidateOffsets[k + 6] = oddLineDown[k];
                                candidateOffsets[k + 12] = oddLineRight[k];
                                candidateOffsets[k + 18] = oddLineDownLeft[k];
                                candidateOffsets[k + 24] = oddLineUpRight[k];
                                candidateOffsets[k + 30] = oddLineUp[k];
                                candidateOffsets[k + 36] = oddLineLeft[k];
                                candidateOffsets[k + 42] = oddLineUpLeft[k];
                            }
                        }
                    } else if (piece.column % 2 == 0) {
                        for (int k = 0; k < 6; k++) {
                            candidateOffsets[k] = evenLineDownLeft[k];
                            candidateOffsets[k + 6] = evenLineDown[k];
                            candidateOffsets[k + 12] = evenLineLeft[k];
                            candidateOffsets[k + 18] = evenLineUpLeft[k];
                            candidateOffsets[k + 24] = evenLineDownRight[k];
                            candidateOffsets[k + 30] = evenLineUp[k];
                            candidateOffsets[k + 36] = evenLineRight[k];
                            candidateOffsets[k + 42] = evenLineUpRight[k];
                        }
                    } else {
                        for (int k = 0; k < 6; k++) {
                            candidateOffsets[k] = oddLineDownLeft[k];
                            candidateOffsets[k + 6] = oddLineDown[k];
                            candidateOffsets[k + 12] = oddLineLeft[k];
                            candidateOffsets[k + 18] = oddLineUpLeft[k];
                            candidateOffsets[k + 24] = oddLineDownRight[k];
                            candidateOffsets[k + 30] = oddLineUp[k];
                            candidateOffsets[k + 36] = oddLineRight[k];
                            candidateOffsets[k + 42] = oddLineUpRight[k];
                        }
                    }

                    // candidateOffsets must hold at least 48 rows, since indices up to 47 are written
                    // above. Each row is read as {row offset, column offset}. Every offset added
                    // to the target must land inside terrainMap, or the lookup throws
                    // ArrayIndexOutOfBoundsException.
                    for (int f = 0; f < candidateOffsets.length; f++) {
                        // Terrain value 1 rules the cell out. Any other value leaves the decision
                        // to the occupancy check below.
                        if (terrainMap[piece.column + candidateOffsets[f][1]][piece.row + candidateOffsets[f][0]] != 1) {
                            int blocked = 0;
                            int j = 0;
                            // The scan stops at the first other enemy on the cell. The cell is
                            // rejected only when that enemy is locked, so a cell held by an
                            // unlocked enemy still counts as free. With one enemy or fewer, no
                            // comparison is made and every cell passes.
                            while (j < enemies.size()) {
                                Walker other = (Walker) enemies.elementAt(j);
                                if (enemies.size() <= 1 || index == j || piece.startColumn + candidateOffsets[f][1] != other.column || piece.startRow + candidateOffsets[f][0] != other.row) {
                                    j++;
                                    continue;
                                }
                                if (other.locked)
                                    blocked = 1;
                                break;
                            }
                            // The first accepted offset in table order wins and ends the search.
                            // If none is accepted, the target stays at the 0,0 left by the reset
                            // and ready is not touched.
                            if (blocked == 0) {
                                enemy.startColumn = piece.column + candidateOffsets[f][1];
                                enemy.startRow = piece.row + candidateOffsets[f][0];
                                enemy.ready = true;
                                // reversed is false for a piece target and true for a tile target.
                                enemy.reversed = false;
                                break;
                            }
                        }
                    }
                }
            }

            // A cell at row 0, column 0 cannot be told apart from no target, so it is never
            // planned.
            if (enemy.startColumn != 0 || enemy.startRow != 0) {
                // The destination is stored even when no path follows.
                enemy.targetColumn = enemy.startColumn;
                enemy.targetRow = enemy.startRow;
                pathEnemyTo(enemy.startColumn, enemy.startRow, index);
                // The enemy starts moving only when its queue is non-empty after pathEnemyTo.
                // Otherwise moving keeps its previous value, while targetColumn and targetRow
                // already hold the new cell.
                if (!enemy.queue.isEmpty()) {
                    enemy.moving = true;
                    // tick is 1 for a piece target and 2 for a tile target, which keeps the
                    // two cases distinguishable.
                    enemy.enemyTargetKind = 1;
                    enemy.wrapX = true;
                }
            }
        } else if (playerTiles.size() > 0) {
            for (int i = 0; i < playerTiles.size(); i++) {
                // The rules match the piece branch, with tile.row in the place of the piece's
                // column and tile.col in the place of its row. The reset on each
                // pass means the last tile in playerTiles decides.
                Tile tile = (Tile) playerTiles.elementAt(i);

                enemy.startColumn = 0;
                enemy.startRow = 0;
                // Levels other than 3 and 7 use the same box filter as for pieces, centred on the
                // tile.
                if (enemy.level != 3 && enemy.level != 7) {
                    int minRow = tile.row > 2 ? tile.row - 2 : 0;
                    int minColumn = tile.col > 1 ? tile.col - 1 : 0;
                    int maxRow = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                    int maxColumn = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;
                    for (int x = minRow; x <= maxRow; x++) {
                        for (int y = minColumn; y <= maxColumn; y++) {
                            if ((x != tile.row || y != tile.col) && isOpen(x, y) && (x != minRow || y != minColumn)
                                    && (x != maxRow || y != maxColumn) && (x != minRow || y != maxColumn) && (x != maxRow || y != minColumn)
                                    && (tile.row % 2 == 0 ? y != maxColumn || x == tile.row : y != minColumn || x == tile.row)) {
                                enemy.startColumn = x;
                                enemy.startRow = y;
                            }
                        }
                    }
                } else {
                    // direction is set to 4 when the enemy stands in a greater row than the tile
                    // (tile.col), otherwise 2.
                    if (enemy.row > tile.col)
                        enemy.direction = 4;
                    else
                        enemy.direction = 2;
                    if (enemy.direction == 1) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineDown[k];
                                candidateOffsets[k + 6] = evenLineDownLeft[k];
                                candidateOffsets[k + 12] = evenLineDownRight[k];
                                candidateOffsets[k + 18] = evenLineLeft[k];
                                candidateOffsets[k + 24] = evenLineRight[k];
                                candidateOffsets[k + 30] = evenLineUpLeft[k];
                                candidateOffsets[k + 36] = evenLineUpRight[k];
                                candidateOffsets[k + 42] = evenLineUp[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineDown[k];
                                candidateOffsets[k + 6] = oddLineDownLeft[k];
                                candidateOffsets[k + 12] = oddLineDownRight[k];
                                candidateOffsets[k + 18] = oddLineLeft[k];
                                candidateOffsets[k + 24] = oddLineRight[k];
                                candidateOffsets[k + 30] = oddLineUpLeft[k];
                                candidateOffsets[k + 36] = oddLineUpRight[k];
                                candidateOffsets[k + 42] = oddLineUp[k];
                            }
                        }
                    } else if (enemy.direction == 3) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineUp[k];
                                candidateOffsets[k + 6] = evenLineUpLeft[k];
                                candidateOffsets[k + 12] = evenLineUpRight[k];
                                candidateOffsets[k + 18] = evenLineLeft[k];
                                candidateOffsets[k + 24] = evenLineRight[k];
                                candidateOffsets[k + 30] = evenLineDownLeft[k];
                                candidateOffsets[k + 36] = evenLineDownRight[k];
                                candidateOffsets[k + 42] = evenLineDown[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineUp[k];
                                candidateOffsets[k + 6] = oddLineUpLeft[k];
                                candidateOffsets[k + 12] = oddLineUpRight[k];
                                candidateOffsets[k + 18] = oddLineLeft[k];
                                candidateOffsets[k + 24] = oddLineRight[k];
                                candidateOffsets[k + 30] = oddLineDownLeft[k];
                                candidateOffsets[k + 36] = oddLineDownRight[k];
                                candidateOffsets[k + 42] = oddLineDown[k];
                            }
                        }
                    } else if (enemy.direction == 2) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineLeft[k];
                                candidateOffsets[k + 6] = evenLineDownLeft[k];
                                candidateOffsets[k + 12] = evenLineUpLeft[k];
                                candidateOffsets[k + 18] = evenLineDown[k];
                                candidateOffsets[k + 24] = evenLineUp[k];
                                candidateOffsets[k + 30] = evenLineDownRight[k];
                                candidateOffsets[k + 36] = evenLineUpRight[k];
                                candidateOffsets[k + 42] = evenLineRight[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineLeft[k];
                                candidateOffsets[k + 6] = oddLineDownLeft[k];
                                candidateOffsets[k + 12] = oddLineUpLeft[k];
                                candidateOffsets[k + 18] = oddLineDown[k];
                                candidateOffsets[k + 24] = oddLineUp[k];
                                candidateOffsets[k + 30] = oddLineDownRight[k];
                                candidateOffsets[k + 36] = oddLineUpRight[k];
                                candidateOffsets[k + 42] = oddLineRight[k];
                            }
                        }
                    } else if (enemy.direction == 4) {
                        if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineRight[k];
                                candidateOffsets[k + 6] = evenLineDownRight[k];
                                candidateOffsets[k + 12] = evenLineUpRight[k];
                                candidateOffsets[k + 18] = evenLineDown[k];
                                candidateOffsets[k + 24] = evenLineUp[k];
                                candidateOffsets[k + 30] = evenLineDownLeft[k];
                                candidateOffsets[k + 36] = evenLineUpLeft[k];
                                candidateOffsets[k + 42] = evenLineLeft[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineRight[k];
                                candidateOffsets[k + 6] = oddLineDownRight[k];
                                candidateOffsets[k + 12] = oddLineUpRight[k];
                                candidateOffsets[k + 18] = oddLineDown[k];
                                candidateOffsets[k + 24] = oddLineUp[k];
                                candidateOffsets[k + 30] = oddLineDownLeft[k];
                                candidateOffsets[k + 36] = oddLineUpLeft[k];
                                candidateOffsets[k + 42] = oddLineLeft[k];
                            }
                        }
                    } else if (enemy.direction != 9 && enemy.direction != 5) {
                        if (enemy.direction != 12 && enemy.direction != 8) {
                            if (enemy.direction != 10 && enemy.direction != 6) {
                                if (enemy.direction == 11 || enemy.direction == 7) {
                                    if (tile.row % 2 == 0) {
                                        for (int k = 0; k < 6; k++) {
                                            candidateOffsets[k] = evenLineUpRight[k];
                                            candidateOffsets[k + 6] = evenLineUp[k];
                                            candidateOffsets[k + 12] = evenLineRight[k];
                                            candidateOffsets[k + 18] = evenLineDownRight[k];
                                            candidateOffsets[k + 24] = evenLineUpLeft[k];
                                            candidateOffsets[k + 30] = evenLineUp[k];
                                            candidateOffsets[k + 36] = evenLineLeft[k];
                                            candidateOffsets[k + 42] = evenLineDownLeft[k];
                                        }
                                    } else {
                                        for (int k = 0; k < 6; k++) {
                                            candidateOffsets[k] = oddLineUpRight[k];
                                            candidateOffsets[k + 6] = oddLineUp[k];
                                            candidateOffsets[k + 12] = oddLineRight[k];
                                            candidateOffsets[k + 18] = oddLineDownRight[k];
                                            candidateOffsets[k + 24] = oddLineUpLeft[k];
                                            candidateOffsets[k + 30] = oddLineUp[k];
                                            candidateOffsets[k + 36] = oddLineLeft[k];
                                            candidateOffsets[k + 42] = oddLineDownLeft[k];
                                        }
                                    }
                                }
                            } else if (tile.row % 2 == 0) {
                                for (int k = 0; k < 6; k++) {
                                    candidateOffsets[k] = evenLineUpLeft[k];
                                    candidateOffsets[k + 6] = evenLineUp[k];
                                    candidateOffsets[k + 12] = evenLineLeft[k];
                                    candidateOffsets[k + 18] = evenLineDownLeft[k];
                                    candidateOffsets[k + 24] = evenLineUpRight[k];
                                    candidateOffsets[k + 30] = evenLineUp[k];
                                    candidateOffsets[k + 36] = evenLineLeft[k];
                                    candidateOffsets[k + 42] = evenLineDownRight[k];
                                }
                            } else {
                                for (int k = 0; k < 6; k++) {
                                    candidateOffsets[k] = oddLineUpLeft[k];
                                    candidateOffsets[k + 6] = oddLineUp[k];
                                    candidateOffsets[k + 12] = oddLineLeft[k];
                                    candidateOffsets[k + 18] = oddLineDownLeft[k];
                                    candidateOffsets[k + 24] = oddLineUpRight[k];
                                    candidateOffsets[k + 30] = oddLineUp[k];
                                    candidateOffsets[k + 36] = oddLineLeft[k];
                                    candidateOffsets[k + 42] = oddLineDownRight[k];
                                }
                            }
                        } else if (tile.row % 2 == 0) {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = evenLineDownRight[k];
                                candidateOffsets[k + 6] = evenLineDown[k];
                                candidateOffsets[k + 12] = evenLineRight[k];
                                candidateOffsets[k + 18] = evenLineDownLeft[k];
                                candidateOffsets[k + 24] = evenLineUpRight[k];
                                candidateOffsets[k + 30] = evenLineUp[k];
                                candidateOffsets[k + 36] = evenLineLeft[k];
                                candidateOffsets[k + 42] = evenLineUpLeft[k];
                            }
                        } else {
                            for (int k = 0; k < 6; k++) {
                                candidateOffsets[k] = oddLineDownRight[k];
                                candidateOffsets[k + 6] = oddLineDown[k];
                                candidateOffsets[k + 12] = oddLineRight[k];
                                candidateOffsets[k + 18] = oddLineDownLeft[k];
                                candidateOffsets[k + 24] = oddLineUpRight[k];
                                candidateOffsets[k + 30] = oddLineUp[k];
                                candidateOffsets[k + 36] = oddLineLeft[k];
                                candidateOffsets[k + 42] = oddLineUpLeft[k];
                            }
                        }
                    } else if (tile.row % 2 == 0) {
                        for (int k = 0; k < 6; k++) {
                            candidateOffsets[k] = evenLineDownLeft[k];
                            candidateOffsets[k + 6] = evenLineDown[k];
                            candidateOffsets[k + 12] = evenLineLeft[k];
                            candidateOffsets[k + 18] = evenLineUpLeft[k];
                            candidateOffsets[k + 24] = evenLineDownRight[k];
                            candidateOffsets[k + 30] = evenLineUp[k];
                            candidateOffsets[k + 36] = evenLineRight[k];
                            candidateOffsets[k + 42] = evenLineUpRight[k];
                        }
                    } else {
                        for (int k = 0; k < 6; k++) {
                            candidateOffsets[k] = oddLineDownLeft[k];
                            candidateOffsets[k + 6] = oddLineDown[k];
                            candidateOffsets[k + 12] = oddLineLeft[k];
                            candidateOffsets[k + 18] = oddLineUpLeft[k];
                            candidateOffsets[k + 24] = oddLineDownRight[k];
                            candidateOffsets[k + 30] = oddLineUp[k];
                            candidateOffsets[k + 36] = oddLineRight[k];
                            candidateOffsets[k + 42] = oddLineUpRight[k];
                        }
                    }

                    // The same 48-row and in-bounds rules apply, now measured from the tile's row
                    // and column.
                    for (int f = 0; f < candidateOffsets.length; f++) {
                        if (terrainMap[tile.row + candidateOffsets[f][1]][tile.col + candidateOffsets[f][0]] != 1) {
                            int blocked = 0;
                            int j = 0;
                            // As above, the cell is rejected only when the first other enemy found
                            // on it is locked.
                            while (j < enemies.size()) {
                                Walker other = (Walker) enemies.elementAt(j);
                                if (enemies.size() <= 1 || index == j || tile.row + candidateOffsets[f][1] != other.column || tile.col + candidateOffsets[f][0] != other.row) {
                                    j++;
                                    continue;
                                }
                                if (other.locked)
                                    blocked = 1;
                                break;
                            }
                            // The first accepted offset wins. The target is the tile's own cell
                            // plus the offset.
                            if (blocked == 0) {
                                enemy.startColumn = tile.row + candidateOffsets[f][1];
                                enemy.startRow = tile.col + candidateOffsets[f][0];
                                enemy.ready = true;
                                // reversed is true for a tile target, unlike the piece branch.
                                enemy.reversed = true;
                                break;
                            }
                        }
                    }
                }
            }

            // As with pieces, a result at 0,0 is treated as no target.
            if (enemy.startColumn != 0 || enemy.startRow != 0) {
                enemy.targetColumn = enemy.startColumn;
                enemy.targetRow = enemy.startRow;
                pathEnemyTo(enemy.startColumn, enemy.startRow, index);
                if (!enemy.queue.isEmpty()) {
                    enemy.moving = true;
                    // enemyTargetKind 2 marks a tile target.
                    enemy.enemyTargetKind = 2;
                    enemy.wrapX = true;
                }
            }
        }
        return enemy;
    }


    /**
     * planTurns, planFallback and planSingle each pick a target
     * cell next to a piece or enemy, store it in startColumn/startRow, and start a move toward it.
     *
     * Picks a target cell for w next to a frozen piece (enemyTargetKind 1) or a player tile (enemyTargetKind 2). Some
     * cases hand over to planFallback. Returns w itself.
     */
    public final Walker planTurns(Walker w, int skipIndex) {

        // Walkers that are not frozen are returned unchanged.
        if (w.frozen) {
            // For tick values other than 1 and 2, startColumn/startRow are not cleared. A target
            // left from an earlier call is then planned again at the end.
            if (w.enemyTargetKind == 1) {
                for (int c = 0; c < pieces.size(); ++c) {

                    Walker piece;

                    if ((piece = (Walker) pieces.elementAt(c)).frozen) {
                        if (pieces.size() > 1) {
                            // A piece already marked enclosed is passed over while any other frozen
                            // piece lacks enclosed. Once every frozen piece has it, planning goes to
                            // planFallback.
                            if (piece.enclosed) {
                                boolean skip = false;
                                for (int i = 0; i < pieces.size(); ++i) {
                                    Walker otherPiece;
                                    if ((otherPiece = (Walker) pieces.elementAt(i)).frozen && !otherPiece.enclosed) {
                                        skip = true;
                                        break;
                                    }
                                }
                                if (skip) {
                                    continue;
                                }
                                // planFallback returns the Walker it was given, so planned is w.
                                Walker planned = planFallback(w, skipIndex);
                                planned.enclosed = true;
                                return planned;
                            }

                            // Clearing here, once per frozen piece, means the surviving target
                            // comes from the last frozen piece searched. A cell found for an
                            // earlier piece is discarded. (0,0) doubles as "nothing found", so
                            // that cell is never chosen.
                            w.startColumn = 0;
                            w.startRow = 0;

                            int maxCol, maxRow, minRow, minCol;

                            // Window of columns column-2..column+2 and rows row-1..row+1, clamped
                            // to the board. Example: piece at column 5, row 3 gives columns 3..7
                            // and rows 2..4.
                            minCol = piece.column > 2 ? piece.column - 2 : 0;
                            minRow = piece.row > 1 ? piece.row - 1 : 0;
                            maxCol = piece.column < boardWidth - 2 ? piece.column + 2 : boardWidth;
                            maxRow = piece.row < boardHeight - 1 ? piece.row + 1 : boardHeight;

                            // take the first open cell around the piece that no other enemy holds or targets
                            for (int col = minCol; col <= maxCol; ++col) {
                                for (int row = minRow; row <= maxRow; ++row) {
                                    if ((col == piece.column && row == piece.row) || !isOpen(col, row)) {
                                        continue;
                                    }
                                    // Corner cells of the window are never candidates. For the
                                    // column 5, row 3 example these are (3,2), (7,4), (3,4) and
                                    // (7,2).
                                    if ((col == minCol && row == minRow) || (col == maxCol && row == maxRow) || (col == minCol && row == maxRow) || (col == maxCol && row == minRow)) {
                                        continue;
                                    }
                                    // Column parity drops one edge row, except in the piece's own
                                    // column. For odd column 5 this leaves (3,3), (4,3), (4,4),
                                    // (5,2), (5,4), (6,3), (6,4) and (7,3). These are the same
                                    // eight cells the terrain check below reads.
                                    if (piece.column % 2 == 0) {
                                        if (row == maxRow && col != piece.column) {
                                            continue;
                                        }
                                    } else if (row == minRow && col != piece.column) {
                                        continue;
                                    }

                                    // With an empty enemies list this loop never runs, so no cell
                                    // is taken for this piece.
                                    for (int c4 = 0; c4 < enemies.size(); ++c4) {

                                        if (enemies.size() > 1) {
                                            if (skipIndex == c4) {
                                                continue;
                                            }
                                            if (isClaimed(col, row, skipIndex)) {
                                                continue;
                                            }
                                            // A cell is stored only while the target is still
                                            // (0,0). The first qualifying cell in column-then-row
                                            // order wins, and later cells are ignored.
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = col;
                                                w.startRow = row;
                                                break;
                                            }
                                        } else {
                                            // With a single enemy, the cell is taken without
                                            // comparing it to that enemy's position or target.
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = col;
                                                w.startRow = row;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Only one piece: search as above, then check whether the piece is
                            // boxed in.
                            w.startColumn = 0;
                            w.startRow = 0;

                            int maxCol, maxRow, minRow, minCol;

                            minCol = piece.column > 2 ? piece.column - 2 : 0;
                            minRow = piece.row > 1 ? piece.row - 1 : 0;
                            maxCol = piece.column < boardWidth - 2 ? piece.column + 2 : boardWidth;
                            maxRow = piece.row < boardHeight - 1 ? piece.row + 1 : boardHeight;

                            for (int col = minCol; col <= maxCol; ++col) {
                                for (int row = minRow; row <= maxRow; ++row) {
                                    if ((col == piece.column && row == piece.row) || isOpen(col, row) == false) {
                                        continue;
                                    }
                                    if ((col == minCol && row == minRow) || (col == maxCol && row == maxRow) || (col == minCol && row == maxRow) || (col == maxCol && row == minRow)) {
                                        continue;
                                    }
                                    if (piece.column % 2 == 0) {
                                        if (row == maxRow && col != piece.column) {
                                            continue;
                                        }
                                    } else if (row == minRow && col != piece.column) {
                                        continue;
                                    }

                                    for (int c4 = 0; c4 < enemies.size(); ++c4) {

                                        if (enemies.size() > 1) {
                                            if (skipIndex == c4) {
                                                continue;
                                            }
                                            if (isClaimed(col, row, skipIndex)) {
                                                continue;
                                            }
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = col;
                                                w.startRow = row;
                                                break;
                                            }
                                        } else {
                                            if (w.startColumn == 0 && w.startRow == 0) {
                                                w.startColumn = col;
                                                w.startRow = row;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // all neighbouring cells of the piece are of terrain type 1
                            if (piece.column % 2 == 0) {
                                // These reads are unclamped. The piece must be at least two
                                // columns and one row inside terrainMap.
                                if (terrainMap[piece.column - 1][piece.row] == 1 &&
                                        terrainMap[piece.column + 1][piece.row - 1] == 1 &&
                                        terrainMap[piece.column - 1][piece.row - 1] == 1 &&
                                        terrainMap[piece.column + 1][piece.row] == 1 &&
                                        terrainMap[piece.column + 2][piece.row] == 1 &&
                                        terrainMap[piece.column - 2][piece.row] == 1 &&
                                        terrainMap[piece.column][piece.row + 1] == 1 &&
                                        terrainMap[piece.column][piece.row - 1] == 1) {
                                    // Returns only if w is not dirty after the fallback plan.
                                    // Otherwise control falls through to the final planning step
                                    // with whatever target w now holds.
                                    if ((w = planFallback(w, skipIndex)).dirty == false) {
                                        w.enclosed = true;
                                        piece.enclosed = true;
                                        return w;
                                    }
                                }
                            } else {

                                if (terrainMap[piece.column - 1][piece.row + 1] == 1 &&
                                        terrainMap[piece.column + 1][piece.row] == 1 &&
                                        terrainMap[piece.column - 1][piece.row] == 1 &&
                                        terrainMap[piece.column + 1][piece.row + 1] == 1 &&
                                        terrainMap[piece.column + 2][piece.row] == 1 &&
                                        terrainMap[piece.column - 2][piece.row] == 1 &&
                                        terrainMap[piece.column][piece.row + 1] == 1 &&
                                        terrainMap[piece.column][piece.row - 1] == 1) {
                                    // Here dirty is tested before planFallback runs. A dirty w
                                    // keeps the target found by the search above.
                                    if (w.dirty == false) {
                                        Walker planned = planFallback(w, skipIndex);
                                        planned.enclosed = true;
                                        piece.enclosed = true;
                                        return planned;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (w.enemyTargetKind == 2) {
                // Same search as enemyTargetKind 1, but around Tile entries of playerTiles, with active in the
                // role of enclosed.
                for (int c = 0; c < playerTiles.size(); ++c) {

                    // Tile.row is used as the column index and Tile.col as the row index, matching
                    // terrainMap[column][row].
                    Tile tile = (Tile) playerTiles.elementAt(c);

                    if (playerTiles.size() > 1) {
                        // An active tile is passed over while any tile is inactive. Once all tiles
                        // are active, planning goes to planFallback.
                        if (tile.active) {
                            boolean skip = false;
                            for (int i = 0; i < playerTiles.size(); ++i) {
                                Tile otherTile;
                                if ((otherTile = (Tile) playerTiles.elementAt(i)).active == false) {
                                    skip = true;
                                    break;
                                }
                            }
                            if (skip) {
                                continue;
                            }
                            Walker planned = planFallback(w, skipIndex);
                            planned.enclosed = true;
                            return planned;
                        }

                        // As with pieces, each tile clears the target, so only the last tile's
                        // search result survives.
                        w.startColumn = 0;
                        w.startRow = 0;

                        int maxCol, maxRow, minRow, minCol;

                        // Example: tile with row 4, col 2 gives columns 2..6 and rows 1..3.
                        minCol = tile.row > 2 ? tile.row - 2 : 0;
                        minRow = tile.col > 1 ? tile.col - 1 : 0;
                        maxCol = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                        maxRow = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;

                        for (int col = minCol; col <= maxCol; ++col) {
                            for (int row = minRow; row <= maxRow; ++row) {
                                if ((col == tile.row && row == tile.col) || isOpen(col, row) == false) {
                                    continue;
                                }
                                if ((col == minCol && row == minRow) || (col == maxCol && row == maxRow) || (col == minCol && row == maxRow) || (col == maxCol && row == minRow)) {
                                    continue;
                                }
                                if (tile.row % 2 == 0) {
                                    if (row == maxRow && col != tile.row) {
                                        continue;
                                    }
                                } else if (row == minRow && col != tile.row) {
                                    continue;
                                }

                                for (int c4 = 0; c4 < enemies.size(); ++c4) {
                                    if (enemies.size() > 1) {
                                        if (skipIndex == c4) {
                                            continue;
                                        }
                                        if (isClaimed(col, row, skipIndex)) {
                                            continue;
                                        }
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = col;
                                            w.startRow = row;
                                            break;
                                        }
                                    } else {
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = col;
                                            w.startRow = row;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {

                        w.startColumn = 0;
                        w.startRow = 0;

                        int maxCol, maxRow, minRow, minCol;

                        minCol = tile.row > 2 ? tile.row - 2 : 0;
                        minRow = tile.col > 1 ? tile.col - 1 : 0;
                        maxCol = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                        maxRow = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;

                        for (int col = minCol; col <= maxCol; ++col) {
                            for (int row = minRow; row <= maxRow; ++row) {
                                if ((col == tile.row && row == tile.col) || isOpen(col, row) == false) {
                                    continue;
                                }
                                if ((col == minCol && row == minRow) || (col == maxCol && row == maxRow) || (col == minCol && row == maxRow) || (col == maxCol && row == minRow)) {
                                    continue;
                                }
                                if (tile.row % 2 == 0) {
                                    if (row == maxRow && col != tile.row) {
                                        continue;
                                    }
                                } else if (row == minRow && col != tile.row) {
                                    continue;
                                }

                                for (int c4 = 0; c4 < enemies.size(); ++c4) {
                                    if (enemies.size() > 1) {
                                        if (skipIndex == c4) {
                                            continue;
                                        }
                                        if (isClaimed(col, row, skipIndex)) {
                                            continue;
                                        }
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = col;
                                            w.startRow = row;
                                            break;
                                        }
                                    } else {
                                        if (w.startColumn == 0 && w.startRow == 0) {
                                            w.startColumn = col;
                                            w.startRow = row;
                                            break;
                                        }
                                    }
                                }
                            }
                        }

                        // Unclamped reads: the tile must be at least two columns and one row
                        // inside terrainMap.
                        if (tile.row % 2 == 0) {
                            if (terrainMap[tile.row - 1][tile.col] == 1 &&
                                    terrainMap[tile.row + 1][tile.col - 1] == 1 &&
                                    terrainMap[tile.row - 1][tile.col - 1] == 1 &&
                                    terrainMap[tile.row + 1][tile.col] == 1 &&
                                    terrainMap[tile.row + 2][tile.col] == 1 &&
                                    terrainMap[tile.row - 2][tile.col] == 1 &&
                                    terrainMap[tile.row][tile.col + 1] == 1 &&
                                    terrainMap[tile.row][tile.col - 1] == 1) {
                                if ((w = planFallback(w, skipIndex)).dirty == false) {
                                    w.enclosed = true;
                                    // Marks the tile, so later calls with several tiles see it in
                                    // the all-active check above.
                                    tile.active = true;
                                    return w;
                                }
                            }
                        } else {

                            if (terrainMap[tile.row - 1][tile.col + 1] == 1 &&
                                    terrainMap[tile.row + 1][tile.col] == 1 &&
                                    terrainMap[tile.row - 1][tile.col] == 1 &&
                                    terrainMap[tile.row + 1][tile.col + 1] == 1 &&
                                    terrainMap[tile.row + 2][tile.col] == 1 &&
                                    terrainMap[tile.row - 2][tile.col] == 1 &&
                                    terrainMap[tile.row][tile.col + 1] == 1 &&
                                    terrainMap[tile.row][tile.col - 1] == 1) {
                                if (w.dirty == false) {
                                    Walker planned = planFallback(w, skipIndex);
                                    planned.enclosed = true;
                                    tile.active = true;
                                    return planned;
                                }
                            }
                        }
                    }
                }
            }

            // (0,0) means no target, so nothing is planned. targetColumn takes the column and
            // targetRow the row.
            if (w.startColumn != 0 || w.startRow != 0) {
                w.targetColumn = w.startColumn;
                w.targetRow = w.startRow;
                pathEnemyTo(w.targetColumn, w.targetRow, skipIndex);
                // w only starts moving when its queue holds steps after pathEnemyTo.
                if (w.queue.isEmpty() == false) {
                    w.moving = true;
                    w.wrapX = true;
                }

            }
        }

        return w;
    }

    /**
     * Picks a cell next to some other dirty enemy, using the first enemy that yields one. Acts
     * only on frozen walkers and returns w itself.
     */
    public final Walker planFallback(Walker w, int skipIndex) {

        if (w.frozen) {
            // stop at the first cell found next to any dirty enemy
            search:
            for (int c = 0; c < enemies.size(); ++c) {

                Walker dirtyEnemy;

                // Entry skipIndex and enemies that are not dirty are never searched around.
                if (skipIndex == c || (dirtyEnemy = (Walker) enemies.elementAt(c)).dirty == false) {
                    continue;
                }

                // Cleared only once a dirty enemy is found. If no other enemy is dirty,
                // startColumn/startRow keep the values they came in with, and that earlier target
                // is planned below.
                w.startColumn = 0;
                w.startRow = 0;

                int maxCol, maxRow, minRow, minCol;

                minCol = dirtyEnemy.column > 2 ? dirtyEnemy.column - 2 : 0;
                minRow = dirtyEnemy.row > 1 ? dirtyEnemy.row - 1 : 0;
                maxCol = dirtyEnemy.column < boardWidth - 2 ? dirtyEnemy.column + 2 : boardWidth;
                // row + 2 - 1 is row + 1, so the window matches the one in planTurns.
                maxRow = dirtyEnemy.row < boardHeight - 1 ? dirtyEnemy.row + 2 - 1 : boardHeight;

                for (int col = minCol; col <= maxCol; ++col) {
                    for (int row = minRow; row <= maxRow; ++row) {
                        if ((col == dirtyEnemy.column && row == dirtyEnemy.row) || !isOpen(col, row)) {
                            continue;
                        }
                        // The dirty enemy's own target cell is excluded as well as its position
                        // and the window corners.
                        if ((col == dirtyEnemy.startColumn && row == dirtyEnemy.startRow) ||
                                (col == minCol && row == minRow) || (col == maxCol && row == maxRow) || (col == minCol && row == maxRow) ||
                                (col == maxCol && row == minRow)) {
                            continue;
                        }
                        if (dirtyEnemy.column % 2 == 0) {
                            if (row == maxRow && col != dirtyEnemy.column) {
                                continue;
                            }
                        } else if (row == minRow && col != dirtyEnemy.column) {
                            continue;
                        }

                        // Entry skipIndex is skipped, and a cell that any other enemy stands on or
                        // targets is passed over.
                        for (int c4 = 0; c4 < enemies.size(); ++c4) {
                            if (skipIndex == c4) {
                                continue;
                            }
                            if (isClaimed(col, row, skipIndex)) {
                                continue;
                            }
                            if (w.startColumn == 0 && w.startRow == 0) {
                                w.startColumn = col;
                                w.startRow = row;
                                // Leaves every loop at the first cell found. If a dirty enemy
                                // yields nothing, the search moves on to the next dirty enemy.
                                break search;
                            }
                        }
                    }
                }
            }

            if (w.startColumn != 0 || w.startRow != 0) {
                w.targetColumn = w.startColumn;
                w.targetRow = w.startRow;
                pathEnemyTo(w.targetColumn, w.targetRow, skipIndex);
                if (w.queue.isEmpty() == false) {
                    w.moving = true;
                    w.wrapX = true;
                }
            }
        }

        return w;
    }

    /**
     * Picks a cell next to the piece at pieceIndex, using the same window, corner and parity rules as
     * planTurns. Frozen state is not checked here.
     */
    public final Walker planSingle(Walker w, int skipIndex, int pieceIndex) {
        // pieceIndex must be a valid index into pieces.
        Walker pc = (Walker) pieces.elementAt(pieceIndex);
        w.startColumn = 0;
        w.startRow = 0;

        int maxCol, maxRow, minRow, minCol;

        minCol = pc.column > 2 ? pc.column - 2 : 0;
        minRow = pc.row > 1 ? pc.row - 1 : 0;
        maxCol = pc.column < boardWidth - 2 ? pc.column + 2 : boardWidth;
        maxRow = pc.row < boardHeight - 1 ? pc.row + 1 : boardHeight;

        for (int col = minCol; col <= maxCol; ++col) {
            for (int row = minRow; row <= maxRow; ++row) {
                if ((col == pc.column && row == pc.row) || !isOpen(col, row)) {
                    continue;
                }
                if ((col == minCol && row == minRow) || (col == maxCol && row == maxRow) || (col == minCol && row == maxRow) || (col == maxCol && row == minRow)) {
                    continue;
                }
                if (pc.column % 2 == 0) {
                    if (row == maxRow && col != pc.column) {
                        continue;
                    }
                } else if (row == minRow && col != pc.column) {
                    continue;
                }

                for (int c4 = 0; c4 < enemies.size(); ++c4) {

                    if (enemies.size() > 1) {
                        if (skipIndex == c4) {
                            continue;
                        }
                        if (isClaimed(col, row, skipIndex)) {
                            continue;
                        }
                        // First qualifying cell wins, because a cell is stored only while the
                        // target is still (0,0).
                        if (w.startColumn == 0 && w.startRow == 0) {
                            w.startColumn = col;
                            w.startRow = row;
                            break;
                        }
                    } else {
                        if (w.startColumn == 0 && w.startRow == 0) {
                            w.startColumn = col;
                            w.startRow = row;
                            break;
                        }
                    }
                }
            }
        }

        // A target left at (0,0) plans no move, and w is returned with startColumn/startRow
        // cleared.
        if (w.startColumn != 0 || w.startRow != 0) {
            w.targetColumn = w.startColumn;
            w.targetRow = w.startRow;
            pathEnemyTo(w.targetColumn, w.targetRow, skipIndex);
            if (w.queue.isEmpty() == false) {
                w.moving = true;
                w.wrapX = true;
            }

        }
        return w;
    }

    /**
     * True when an enemy other than the one at skip stands on the cell or holds it as its target.
     * planTurns, planFallback and planSingle take a cell only when this is false.
     */
    private boolean isClaimed(int column, int row, int skip) {
        for (int k = 0; k < enemies.size(); ++k) {
            Walker other = (Walker) enemies.elementAt(k);
            if (k != skip && ((column == other.column && row == other.row) || (column == other.startColumn && row == other.startRow))) {
                return true;
            }
        }
        return false;
    }

    /**
     * The neighbour searches share candidateOffsets and write into the Walker they are given, so they
     * must not run at the same time on one canvas.
     */
    /**
     * Picks the first usable neighbour cell of the piece at pieceIndex in pieces and stores it in
     * walker.startColumn/startRow. The pair (0,0) is the nothing-found marker, so a real cell at
     * (0,0) is never reported. The entry of enemies at skipIndex is ignored in the occupancy
     * check, and skipIndex is also passed on to pathEnemyTo.
     */
    public final Walker findMove(Walker walker, int skipIndex, int pieceIndex) {
        Walker piece = (Walker) pieces.elementAt(pieceIndex);
        // Both coordinates must be cleared here. The scan leaves them untouched when every
        // candidate is rejected, and the test after the scan relies on that.
        walker.startColumn = 0;
        walker.startRow = 0;
        int k;
        // Order the neighbour offsets by preference for the walker's direction;
        // even and odd columns use different offset tables.
        if (walker.frozen) {
            // The ordering is rebuilt only for a frozen walker. Otherwise candidateOffsets keeps the
            // order left by the previous call on this canvas, whichever walker that was for.
            // Direction values outside 1 to 12 also leave the old order in place. Each branch
            // fills eight blocks of six entries (0-5, 6-11, up to 42-47), so candidateOffsets needs
            // at least 48 slots and every source table at least six.
            if (walker.direction == 1) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineDown[k];
                        candidateOffsets[k + 6] = evenLineDownLeft[k];
                        candidateOffsets[k + 12] = evenLineDownRight[k];
                        candidateOffsets[k + 18] = evenLineLeft[k];
                        candidateOffsets[k + 24] = evenLineRight[k];
                        candidateOffsets[k + 30] = evenLineUpLeft[k];
                        candidateOffsets[k + 36] = evenLineUpRight[k];
                        candidateOffsets[k + 42] = evenLineUp[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineDown[k];
                        candidateOffsets[k + 6] = oddLineDownLeft[k];
                        candidateOffsets[k + 12] = oddLineDownRight[k];
                        candidateOffsets[k + 18] = oddLineLeft[k];
                        candidateOffsets[k + 24] = oddLineRight[k];
                        candidateOffsets[k + 30] = oddLineUpLeft[k];
                        candidateOffsets[k + 36] = oddLineUpRight[k];
                        candidateOffsets[k + 42] = oddLineUp[k];
                    }
                }
            }
            else if (walker.direction == 3) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineUp[k];
                        candidateOffsets[k + 6] = evenLineUpLeft[k];
                        candidateOffsets[k + 12] = evenLineUpRight[k];
                        candidateOffsets[k + 18] = evenLineLeft[k];
                        candidateOffsets[k + 24] = evenLineRight[k];
                        candidateOffsets[k + 30] = evenLineDownLeft[k];
                        candidateOffsets[k + 36] = evenLineDownRight[k];
                        candidateOffsets[k + 42] = evenLineDown[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineUp[k];
                        candidateOffsets[k + 6] = oddLineUpLeft[k];
                        candidateOffsets[k + 12] = oddLineUpRight[k];
                        candidateOffsets[k + 18] = oddLineLeft[k];
                        candidateOffsets[k + 24] = oddLineRight[k];
                        candidateOffsets[k + 30] = oddLineDownLeft[k];
                        candidateOffsets[k + 36] = oddLineDownRight[k];
                        candidateOffsets[k + 42] = oddLineDown[k];
                    }
                }
            }
            else if (walker.direction == 2) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineLeft[k];
                        candidateOffsets[k + 6] = evenLineDownLeft[k];
                        candidateOffsets[k + 12] = evenLineUpLeft[k];
                        candidateOffsets[k + 18] = evenLineDown[k];
                        candidateOffsets[k + 24] = evenLineUp[k];
                        candidateOffsets[k + 30] = evenLineDownRight[k];
                        candidateOffsets[k + 36] = evenLineUpRight[k];
                        candidateOffsets[k + 42] = evenLineRight[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineLeft[k];
                        candidateOffsets[k + 6] = oddLineDownLeft[k];
                        candidateOffsets[k + 12] = oddLineUpLeft[k];
                        candidateOffsets[k + 18] = oddLineDown[k];
                        candidateOffsets[k + 24] = oddLineUp[k];
                        candidateOffsets[k + 30] = oddLineDownRight[k];
                        candidateOffsets[k + 36] = oddLineUpRight[k];
                        candidateOffsets[k + 42] = oddLineRight[k];
                    }
                }
            }
            else if (walker.direction == 4) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineRight[k];
                        candidateOffsets[k + 6] = evenLineDownRight[k];
                        candidateOffsets[k + 12] = evenLineUpRight[k];
                        candidateOffsets[k + 18] = evenLineDown[k];
                        candidateOffsets[k + 24] = evenLineUp[k];
                        candidateOffsets[k + 30] = evenLineDownLeft[k];
                        candidateOffsets[k + 36] = evenLineUpLeft[k];
                        candidateOffsets[k + 42] = evenLineLeft[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineRight[k];
                        candidateOffsets[k + 6] = oddLineDownRight[k];
                        candidateOffsets[k + 12] = oddLineUpRight[k];
                        candidateOffsets[k + 18] = oddLineDown[k];
                        candidateOffsets[k + 24] = oddLineUp[k];
                        candidateOffsets[k + 30] = oddLineDownLeft[k];
                        candidateOffsets[k + 36] = oddLineUpLeft[k];
                        candidateOffsets[k + 42] = oddLineLeft[k];
                    }
                }
            }
            else if (walker.direction == 9 || walker.direction == 5) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineDownLeft[k];
                        candidateOffsets[k + 6] = evenLineDown[k];
                        candidateOffsets[k + 12] = evenLineLeft[k];
                        candidateOffsets[k + 18] = evenLineUpLeft[k];
                        candidateOffsets[k + 24] = evenLineDownRight[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineRight[k];
                        candidateOffsets[k + 42] = evenLineUpRight[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineDownLeft[k];
                        candidateOffsets[k + 6] = oddLineDown[k];
                        candidateOffsets[k + 12] = oddLineLeft[k];
                        candidateOffsets[k + 18] = oddLineUpLeft[k];
                        candidateOffsets[k + 24] = oddLineDownRight[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineRight[k];
                        candidateOffsets[k + 42] = oddLineUpRight[k];
                    }
                }
            }
            else if (walker.direction == 12 || walker.direction == 8) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineDownRight[k];
                        candidateOffsets[k + 6] = evenLineDown[k];
                        candidateOffsets[k + 12] = evenLineRight[k];
                        candidateOffsets[k + 18] = evenLineDownLeft[k];
                        candidateOffsets[k + 24] = evenLineUpRight[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineLeft[k];
                        candidateOffsets[k + 42] = evenLineUpLeft[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineDownRight[k];
                        candidateOffsets[k + 6] = oddLineDown[k];
                        candidateOffsets[k + 12] = oddLineRight[k];
                        candidateOffsets[k + 18] = oddLineDownLeft[k];
                        candidateOffsets[k + 24] = oddLineUpRight[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineLeft[k];
                        candidateOffsets[k + 42] = oddLineUpLeft[k];
                    }
                }
            }
            else if (walker.direction == 10 || walker.direction == 6) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineUpLeft[k];
                        candidateOffsets[k + 6] = evenLineUp[k];
                        candidateOffsets[k + 12] = evenLineLeft[k];
                        candidateOffsets[k + 18] = evenLineDownLeft[k];
                        candidateOffsets[k + 24] = evenLineUpRight[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineLeft[k];
                        candidateOffsets[k + 42] = evenLineDownRight[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineUpLeft[k];
                        candidateOffsets[k + 6] = oddLineUp[k];
                        candidateOffsets[k + 12] = oddLineLeft[k];
                        candidateOffsets[k + 18] = oddLineDownLeft[k];
                        candidateOffsets[k + 24] = oddLineUpRight[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineLeft[k];
                        candidateOffsets[k + 42] = oddLineDownRight[k];
                    }
                }
            }
            else if (walker.direction == 11 || walker.direction == 7) {
                if (piece.column % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineUpRight[k];
                        candidateOffsets[k + 6] = evenLineUp[k];
                        candidateOffsets[k + 12] = evenLineRight[k];
                        candidateOffsets[k + 18] = evenLineDownRight[k];
                        candidateOffsets[k + 24] = evenLineUpLeft[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineLeft[k];
                        candidateOffsets[k + 42] = evenLineDownLeft[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineUpRight[k];
                        candidateOffsets[k + 6] = oddLineUp[k];
                        candidateOffsets[k + 12] = oddLineRight[k];
                        candidateOffsets[k + 18] = oddLineDownRight[k];
                        candidateOffsets[k + 24] = oddLineUpLeft[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineLeft[k];
                        candidateOffsets[k + 42] = oddLineDownLeft[k];
                    }
                }
            }
        }
        // Each offset is {rowDelta, columnDelta}. Element 1 is added to the first index of
        // terrainMap and element 0 to the second. The sums are not range-checked, so the piece
        // must sit far enough inside the map that every offset stays in bounds, or this throws
        // ArrayIndexOutOfBoundsException. A terrain value of 1 rejects the candidate outright.
        for (k = 0; k < candidateOffsets.length; k++) {
            if (terrainMap[piece.column + candidateOffsets[k][1]][piece.row
                    + candidateOffsets[k][0]] == 1) {
                continue;
            }
            boolean blocked = false;
            // Only the first enemy standing on the candidate cell is consulted. A locked one
            // rejects the cell; an unlocked one ends the check and leaves the cell usable. When
            // enemies holds at most one walker, no cell is ever rejected here.
            for (int j = 0; j < enemies.size(); j++) {
                Walker other = (Walker) enemies.elementAt(j);
                if (enemies.size() <= 1 || skipIndex == j
                        || (piece.column + candidateOffsets[k][1] != other.column ||
                            piece.row + candidateOffsets[k][0] != other.row)) {
                    continue;
                }
                if (other.locked) {
                    blocked = true;
                }
                break;
            }
            // Offsets are tried in candidateOffsets order and the first accepted one wins, so the
            // earlier blocks carry the stronger preference.
            if (!blocked) {
                walker.startColumn = piece.column + candidateOffsets[k][1];
                walker.startRow = piece.row + candidateOffsets[k][0];
                break;
            }
        }
        // targetColumn and targetRow receive copies of the chosen column and row. moving and
        // wrapX are raised only if the walker's queue has entries after pathEnemyTo runs. active
        // is raised whenever a cell was found, even if the queue is empty.
        if (walker.startColumn != 0 || walker.startRow != 0) {
            walker.targetColumn = walker.startColumn;
            walker.targetRow = walker.startRow;
            pathEnemyTo(walker.startColumn, walker.startRow, skipIndex);
            if (!walker.queue.isEmpty()) {
                walker.moving = true;
                walker.wrapX = true;
            }
            walker.active = true;
        }
        return walker;
    }

    /**
     * Same search as findMove, but centred on the Tile at tileIndex in playerTiles. tile.row takes
     * the place of the piece's column: it drives the parity test and is the base for the first
     * terrainMap index. tile.col takes the place of the piece's row. The chosen cell is stored in
     * startColumn/startRow in that same order.
     */
    public final Walker findMoveNearTile(Walker walker, int skipIndex, int tileIndex) {
        Tile tile = (Tile) playerTiles.elementAt(tileIndex);
        walker.startColumn = 0;
        walker.startRow = 0;
        int k;
        // Same direction-dependent offset ordering as findMove, around a tile.
        if (walker.frozen) {
            if (walker.direction == 1) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineDown[k];
                        candidateOffsets[k + 6] = evenLineDownLeft[k];
                        candidateOffsets[k + 12] = evenLineDownRight[k];
                        candidateOffsets[k + 18] = evenLineLeft[k];
                        candidateOffsets[k + 24] = evenLineRight[k];
                        candidateOffsets[k + 30] = evenLineUpLeft[k];
                        candidateOffsets[k + 36] = evenLineUpRight[k];
                        candidateOffsets[k + 42] = evenLineUp[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineDown[k];
                        candidateOffsets[k + 6] = oddLineDownLeft[k];
                        candidateOffsets[k + 12] = oddLineDownRight[k];
                        candidateOffsets[k + 18] = oddLineLeft[k];
                        candidateOffsets[k + 24] = oddLineRight[k];
                        candidateOffsets[k + 30] = oddLineUpLeft[k];
                        candidateOffsets[k + 36] = oddLineUpRight[k];
                        candidateOffsets[k + 42] = oddLineUp[k];
                    }
                }
            }
            else if (walker.direction == 3) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineUp[k];
                        candidateOffsets[k + 6] = evenLineUpLeft[k];
                        candidateOffsets[k + 12] = evenLineUpRight[k];
                        candidateOffsets[k + 18] = evenLineLeft[k];
                        candidateOffsets[k + 24] = evenLineRight[k];
                        candidateOffsets[k + 30] = evenLineDownLeft[k];
                        candidateOffsets[k + 36] = evenLineDownRight[k];
                        candidateOffsets[k + 42] = evenLineDown[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineUp[k];
                        candidateOffsets[k + 6] = oddLineUpLeft[k];
                        candidateOffsets[k + 12] = oddLineUpRight[k];
                        candidateOffsets[k + 18] = oddLineLeft[k];
                        candidateOffsets[k + 24] = oddLineRight[k];
                        candidateOffsets[k + 30] = oddLineDownLeft[k];
                        candidateOffsets[k + 36] = oddLineDownRight[k];
                        candidateOffsets[k + 42] = oddLineDown[k];
                    }
                }
            }
            else if (walker.direction == 2) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineLeft[k];
                        candidateOffsets[k + 6] = evenLineDownLeft[k];
                        candidateOffsets[k + 12] = evenLineUpLeft[k];
                        candidateOffsets[k + 18] = evenLineDown[k];
                        candidateOffsets[k + 24] = evenLineUp[k];
                        candidateOffsets[k + 30] = evenLineDownRight[k];
                        candidateOffsets[k + 36] = evenLineUpRight[k];
                        candidateOffsets[k + 42] = evenLineRight[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineLeft[k];
                        candidateOffsets[k + 6] = oddLineDownLeft[k];
                        candidateOffsets[k + 12] = oddLineUpLeft[k];
                        candidateOffsets[k + 18] = oddLineDown[k];
                        candidateOffsets[k + 24] = oddLineUp[k];
                        candidateOffsets[k + 30] = oddLineDownRight[k];
                        candidateOffsets[k + 36] = oddLineUpRight[k];
                        candidateOffsets[k + 42] = oddLineRight[k];
                    }
                }
            }
            else if (walker.direction == 4) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineRight[k];
                        candidateOffsets[k + 6] = evenLineDownRight[k];
                        candidateOffsets[k + 12] = evenLineUpRight[k];
                        candidateOffsets[k + 18] = evenLineDown[k];
                        candidateOffsets[k + 24] = evenLineUp[k];
                        candidateOffsets[k + 30] = evenLineDownLeft[k];
                        candidateOffsets[k + 36] = evenLineUpLeft[k];
                        candidateOffsets[k + 42] = evenLineLeft[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineRight[k];
                        candidateOffsets[k + 6] = oddLineDownRight[k];
                        candidateOffsets[k + 12] = oddLineUpRight[k];
                        candidateOffsets[k + 18] = oddLineDown[k];
                        candidateOffsets[k + 24] = oddLineUp[k];
                        candidateOffsets[k + 30] = oddLineDownLeft[k];
                        candidateOffsets[k + 36] = oddLineUpLeft[k];
                        candidateOffsets[k + 42] = oddLineLeft[k];
                    }
                }
            }
            else if (walker.direction == 9 || walker.direction == 5) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineDownLeft[k];
                        candidateOffsets[k + 6] = evenLineDown[k];
                        candidateOffsets[k + 12] = evenLineLeft[k];
                        candidateOffsets[k + 18] = evenLineUpLeft[k];
                        candidateOffsets[k + 24] = evenLineDownRight[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineRight[k];
                        candidateOffsets[k + 42] = evenLineUpRight[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineDownLeft[k];
                        candidateOffsets[k + 6] = oddLineDown[k];
                        candidateOffsets[k + 12] = oddLineLeft[k];
                        candidateOffsets[k + 18] = oddLineUpLeft[k];
                        candidateOffsets[k + 24] = oddLineDownRight[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineRight[k];
                        candidateOffsets[k + 42] = oddLineUpRight[k];
                    }
                }
            }
            else if (walker.direction == 12 || walker.direction == 8) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineDownRight[k];
                        candidateOffsets[k + 6] = evenLineDown[k];
                        candidateOffsets[k + 12] = evenLineRight[k];
                        candidateOffsets[k + 18] = evenLineDownLeft[k];
                        candidateOffsets[k + 24] = evenLineUpRight[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineLeft[k];
                        candidateOffsets[k + 42] = evenLineUpLeft[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineDownRight[k];
                        candidateOffsets[k + 6] = oddLineDown[k];
                        candidateOffsets[k + 12] = oddLineRight[k];
                        candidateOffsets[k + 18] = oddLineDownLeft[k];
                        candidateOffsets[k + 24] = oddLineUpRight[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineLeft[k];
                        candidateOffsets[k + 42] = oddLineUpLeft[k];
                    }
                }
            }
            else if (walker.direction == 10 || walker.direction == 6) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineUpLeft[k];
                        candidateOffsets[k + 6] = evenLineUp[k];
                        candidateOffsets[k + 12] = evenLineLeft[k];
                        candidateOffsets[k + 18] = evenLineDownLeft[k];
                        candidateOffsets[k + 24] = evenLineUpRight[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineLeft[k];
                        candidateOffsets[k + 42] = evenLineDownRight[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineUpLeft[k];
                        candidateOffsets[k + 6] = oddLineUp[k];
                        candidateOffsets[k + 12] = oddLineLeft[k];
                        candidateOffsets[k + 18] = oddLineDownLeft[k];
                        candidateOffsets[k + 24] = oddLineUpRight[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineLeft[k];
                        candidateOffsets[k + 42] = oddLineDownRight[k];
                    }
                }
            }
            else if (walker.direction == 11 || walker.direction == 7) {
                if (tile.row % 2 == 0) {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = evenLineUpRight[k];
                        candidateOffsets[k + 6] = evenLineUp[k];
                        candidateOffsets[k + 12] = evenLineRight[k];
                        candidateOffsets[k + 18] = evenLineDownRight[k];
                        candidateOffsets[k + 24] = evenLineUpLeft[k];
                        candidateOffsets[k + 30] = evenLineUp[k];
                        candidateOffsets[k + 36] = evenLineLeft[k];
                        candidateOffsets[k + 42] = evenLineDownLeft[k];
                    }
                }
                else {
                    for (k = 0; k < 6; k++) {
                        candidateOffsets[k] = oddLineUpRight[k];
                        candidateOffsets[k + 6] = oddLineUp[k];
                        candidateOffsets[k + 12] = oddLineRight[k];
                        candidateOffsets[k + 18] = oddLineDownRight[k];
                        candidateOffsets[k + 24] = oddLineUpLeft[k];
                        candidateOffsets[k + 30] = oddLineUp[k];
                        candidateOffsets[k + 36] = oddLineLeft[k];
                        candidateOffsets[k + 42] = oddLineDownLeft[k];
                    }
                }
            }
        }
        for (k = 0; k < candidateOffsets.length; k++) {
            if (terrainMap[tile.row + candidateOffsets[k][1]][tile.col
                    + candidateOffsets[k][0]] == 1) {
                continue;
            }
            boolean blocked = false;
            for (int j = 0; j < enemies.size(); j++) {
                Walker other = (Walker) enemies.elementAt(j);
                if (enemies.size() <= 1 || skipIndex == j
                        || (tile.row + candidateOffsets[k][1] != other.column ||
                            tile.col + candidateOffsets[k][0] != other.row)) {
                    continue;
                }
                if (other.locked) {
                    blocked = true;
                }
                break;
            }
            if (!blocked) {
                walker.startColumn = tile.row + candidateOffsets[k][1];
                walker.startRow = tile.col + candidateOffsets[k][0];
                break;
            }
        }
        if (walker.startColumn != 0 || walker.startRow != 0) {
            walker.targetColumn = walker.startColumn;
            walker.targetRow = walker.startRow;
            pathEnemyTo(walker.startColumn, walker.startRow, skipIndex);
            if (!walker.queue.isEmpty()) {
                walker.moving = true;
                walker.wrapX = true;
            }
            walker.active = true;
        }
        return walker;
    }

    /**
     * Searches the cells around every Tile of one kind for a free spot and stores the last
     * qualifying one in walker.startColumn/startRow. Phase 1 uses kind-3 tiles and needs
     * kindBuilt[3]; phase 2 uses kind-2 tiles and needs kindBuilt[2]. For any other phase,
     * or with the flag off, the coordinates are not reset, so the tail below acts on whatever
     * values the walker came in with.
     */
    public final Walker findPlayerDepotCell(Walker walker, int pieceIndex, int phase) {
        if (phase == 1) {
            if (kindBuilt[3]) {
                walker.startColumn = 0;
                walker.startRow = 0;
                for (int t = 0; t < playerTiles.size(); t++) {
                    Tile tile;
                    if ((tile = (Tile) playerTiles
                            .elementAt(t)).kind == 3) {
                        // The window spans two rows and one column on either side of the tile. It
                        // is clamped at 0 below and at boardWidth/boardHeight above, and the upper
                        // bound is inclusive, so maxRow can equal boardWidth. For example, a tile
                        // at row 5, col 3 gives rows 3-7 and cols 2-4, 15 cells in all.
                        int minRow = tile.row > 2 ? tile.row - 2 : 0;
                        int minCol = tile.col > 1 ? tile.col - 1 : 0;
                        int maxRow = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                        int maxCol = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;
                        for (int row = minRow; row <= maxRow; row++) {
                            for (int col = minCol; col <= maxCol; col++) {
                                // Besides the tile's own cell, the four corners of the window are
                                // refused, and so is one side column except on tile.row. For an
                                // even tile.row that is the maxCol column; for an odd one it is
                                // the minCol column. The corners are those of the clamped window,
                                // so near a board edge different cells drop out. For the row 5,
                                // col 3 example (odd row), 8 of the 15 cells remain: col 2 row 5,
                                // col 3 rows 3, 4, 6 and 7, and col 4 rows 4 to 6. isOpen must
                                // also pass for each of them.
                                if ((row != tile.row || col != tile.col) && isOpen(row, col) && (row != minRow || col != minCol) && (row != maxRow || col != maxCol) && (row != minRow || col != maxCol) &&                                        (row != maxRow || col != minCol) &&                                            (tile.row % 2 == 0 ? (col != maxCol || row == tile.row) : (col != minCol || row == tile.row))) {
                                    boolean free = true;
                                    // A cell counts as free only if no walker in pieces already
                                    // holds it as startColumn/startRow. Neither this scan nor the
                                    // outer loops stop early. A later qualifying cell, even one
                                    // around a later tile, therefore overwrites an earlier one.
                                    for (int x = 0; x < pieces.size(); x++) {
                                        Walker other = (Walker) pieces
                                                .elementAt(x);
                                        if (row == other.startColumn && col == other.startRow) {
                                            free = false;
                                        }
                                    }
                                    if (free) {
                                        walker.startColumn = row;
                                        walker.startRow = col;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        else if (phase == 2 && kindBuilt[2]) {
            // Same rules as phase 1, applied to kind-2 tiles.
            walker.startColumn = 0;
            walker.startRow = 0;
            for (int t = 0; t < playerTiles.size(); t++) {
                Tile tile;
                if ((tile = (Tile) playerTiles
                        .elementAt(t)).kind == 2) {
                    int minRow = tile.row > 2 ? tile.row - 2 : 0;
                    int minCol = tile.col > 1 ? tile.col - 1 : 0;
                    int maxRow = tile.row < boardWidth - 2 ? tile.row + 2 : boardWidth;
                    int maxCol = tile.col < boardHeight - 1 ? tile.col + 1 : boardHeight;
                    for (int row = minRow; row <= maxRow; row++) {
                        for (int col = minCol; col <= maxCol; col++) {
                            if ((row != tile.row || col != tile.col) && isOpen(row, col) && (row != minRow || col != minCol) && (row != maxRow || col != maxCol) && (row != minRow || col != maxCol) &&                                        (row != maxRow || col != minCol) &&                                            (tile.row % 2 == 0 ? (col != maxCol || row == tile.row) : (col != minCol || row == tile.row))) {
                                boolean free = true;
                                for (int x = 0; x < pieces.size(); x++) {
                                    Walker other = (Walker) pieces
                                            .elementAt(x);
                                    if (row == other.startColumn && col == other.startRow) {
                                        free = false;
                                    }
                                }
                                if (free) {
                                    walker.startColumn = row;
                                    walker.startRow = col;
                                }
                            }
                        }
                    }
                }
            }
        }
        // As in the searches above, (0,0) means no cell was chosen. This tail differs from theirs:
        // it calls pathPieceTo with pieceIndex, sets only moving (not wrapX), and never sets active.
        if (walker.startColumn != 0 || walker.startRow != 0) {
            walker.targetColumn = walker.startColumn;
            walker.targetRow = walker.startRow;
            pathPieceTo(walker.startColumn, walker.startRow, pieceIndex);
            if (!walker.queue.isEmpty()) {
                walker.moving = true;
            }
        }
        return walker;
    }
    
    /**
     * move selection writes its result into the Walker passed in and returns that same object rather
     * than a new one.
     */
    /**
     * finds an open, unoccupied cell near the marker at sourceIndex in markerList and makes it the
     * piece's target. The same Walker is returned, with startColumn and startRow left at 0,0 when
     * nothing fits.
     */
    public final Walker moveToFreeNeighbor(Walker pieceData, int pieceIndex, int sourceIndex) {
        // clearing first lets the 0,0 test after the scan mean "no cell found". If this walker is
        // itself held in pieces, its old position also stops counting as occupied.
        pieceData.startColumn = 0;
        pieceData.startRow = 0;
        Marker sourceMarker;
        // the box spans two columns and one row either side, clipped at the edges. With column 5,
        // row 4 on a large board it covers columns 3..7 and rows 3..5. At column 1 the box starts
        // at 0, so the skipped corners are those of the clipped box.
        int minCol = (sourceMarker = (Marker)markerList.elementAt(sourceIndex)).column > 2 ? sourceMarker.column - 2 : 0;
        int minRow = sourceMarker.row > 1 ? sourceMarker.row - 1 : 0;
        // the upper bounds stop at boardWidth and boardHeight themselves, not one less, and the loops
        // below include them.
        int maxCol = sourceMarker.column < boardWidth - 2 ? sourceMarker.column + 2 : boardWidth;
        int maxRow = sourceMarker.row < boardHeight - 1 ? sourceMarker.row + 1 : boardHeight;
        // scan the area around the marker, skipping its corners, for an open cell no piece stands on
        for (int col = minCol; col <= maxCol; col++) {
            for (int row = minRow; row <= maxRow; row++) {
                // besides the marker cell and the four box corners, an even source column drops
                // the bottom row and an odd one drops the top row, except in its own column. For
                // column 5, row 4 this leaves 8 cells: (5,3), (3,4), (4,4), (6,4), (7,4), (4,5),
                // (5,5), (6,5).
                if ((col != sourceMarker.column || row != sourceMarker.row) && isOpen(col, row) && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow) && (sourceMarker.column % 2 == 0 ? row != maxRow || col == sourceMarker.column : row != minRow || col == sourceMarker.column)) {
                    int available = 1;
                    // a cell is taken if any piece has it as its start cell, locked or not. Unlike
                    // chooseMove, the calling piece's index is not skipped.
                    for (int i = 0; i < pieces.size(); i++) {
                        Walker other = (Walker) pieces.elementAt(i);
                        if (col == other.startColumn && row == other.startRow) {
                            available = 0;
                    }
                }                                if (available != 0) {
                        // there is no break, so each later hit overwrites the earlier one. The
                        // result is the last free cell in scan order: the highest column, and
                        // within it the highest row.
                        pieceData.startColumn = col;
                        pieceData.startRow = row;
                    }
                }
            }
        }
        // 0,0 means nothing was found, so a free cell at (0,0) is treated as a failed search and
        // leaves the piece without a target.
        if (pieceData.startColumn != 0 || pieceData.startRow != 0) {
            // targetColumn and targetRow take the chosen cell before pathPieceTo is called
            // with that same cell.
            pieceData.targetColumn = pieceData.startColumn;
            pieceData.targetRow = pieceData.startRow;
            pathPieceTo(pieceData.startColumn, pieceData.startRow, pieceIndex);
            // the piece only starts moving, and is marked harvesting, when its queue is non-empty
            // after pathPieceTo. Otherwise the target fields are set but moving stays as it
            // was.
            if (!pieceData.queue.isEmpty()) {
                pieceData.moving = true;
                pieceData.harvesting = true;
            }

        }
        return pieceData;
    }
    
    /**
     * picks the first free cell from candidateOffsets around an enemy and makes it the piece's target.
     * targetIsWalker chooses the source: a Walker from enemies, read by column and row, or a Tile
     * from enemyTiles, read by row and col. enemyPositionIndex indexes whichever list is used.
     * friendlyPieceIndex is the piece's own index in pieces and is skipped in the occupancy test.
     */
    public final Walker chooseMove(Walker pieceData, final int friendlyPieceIndex, final int enemyPositionIndex, final boolean targetIsWalker) {
        
    if (targetIsWalker) {
            
            final Walker enemy = (Walker) enemies.elementAt(enemyPositionIndex);
            // 0,0 doubles as "no target found" for the tests below, so a target at cell (0,0) is
            // never taken.
            pieceData.startColumn = pieceData.startRow = 0;
            
            // order the candidate offsets by facing direction and column parity
            if(pieceData.frozen){
                
                // when frozen, the offset order depends on direction and on the enemy's column
                // parity. Even columns use evenLineDown..evenLineUpRight and odd ones use oddLineDown..oddLineUpRight.
                // Directions 9 and 5, 12 and 8, 10 and 6, and 11 and 7 share an order. Any other
                // direction, or a piece that is not frozen, leaves candidateOffsets as it was.
                if(pieceData.direction == 1){
                    if(enemy.column % 2 == 0){
                        
                        // eight blocks of six: candidateOffsets[i + 6k] takes row i of the k-th listed
                        // table. For example, candidateOffsets[14] is evenLineDownRight[2] here. Rows are assigned,
                        // not copied, so candidateOffsets rows are the same arrays as the dirOffsets rows.
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineDown[i];
                            candidateOffsets[i+6]  = evenLineDownLeft[i];
                            candidateOffsets[i+12] = evenLineDownRight[i];
                            candidateOffsets[i+18] = evenLineLeft[i];
                            candidateOffsets[i+24] = evenLineRight[i];
                            candidateOffsets[i+30] = evenLineUpLeft[i];
                            candidateOffsets[i+36] = evenLineUpRight[i];
                            candidateOffsets[i+42] = evenLineUp[i];
                        }
                        
                    } else {
                        
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineDown[i];
                            candidateOffsets[i+6]  = oddLineDownLeft[i];
                            candidateOffsets[i+12] = oddLineDownRight[i];
                            candidateOffsets[i+18] = oddLineLeft[i];
                            candidateOffsets[i+24] = oddLineRight[i];
                            candidateOffsets[i+30] = oddLineUpLeft[i];
                            candidateOffsets[i+36] = oddLineUpRight[i];
                            candidateOffsets[i+42] = oddLineUp[i];
                        }
                    }
                    
                } else if(pieceData.direction == 3){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineUp[i];
                            candidateOffsets[i+6]  = evenLineUpLeft[i];
                            candidateOffsets[i+12] = evenLineUpRight[i];
                            candidateOffsets[i+18] = evenLineLeft[i];
                            candidateOffsets[i+24] = evenLineRight[i];
                            candidateOffsets[i+30] = evenLineDownLeft[i];
                            candidateOffsets[i+36] = evenLineDownRight[i];
                            candidateOffsets[i+42] = evenLineDown[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineUp[i];
                            candidateOffsets[i+6]  = oddLineUpLeft[i];
                            candidateOffsets[i+12] = oddLineUpRight[i];
                            candidateOffsets[i+18] = oddLineLeft[i];
                            candidateOffsets[i+24] = oddLineRight[i];
                            candidateOffsets[i+30] = oddLineDownLeft[i];
                            candidateOffsets[i+36] = oddLineDownRight[i];
                            candidateOffsets[i+42] = oddLineDown[i];
                        }
                    }
                    
                } else if(pieceData.direction == 2){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineLeft[i];
                            candidateOffsets[i+6]  = evenLineDownLeft[i];
                            candidateOffsets[i+12] = evenLineUpLeft[i];
                            candidateOffsets[i+18] = evenLineDown[i];
                            candidateOffsets[i+24] = evenLineUp[i];
                            candidateOffsets[i+30] = evenLineDownRight[i];
                            candidateOffsets[i+36] = evenLineUpRight[i];
                            candidateOffsets[i+42] = evenLineRight[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineLeft[i];
                            candidateOffsets[i+6]  = oddLineDownLeft[i];
                            candidateOffsets[i+12] = oddLineUpLeft[i];
                            candidateOffsets[i+18] = oddLineDown[i];
                            candidateOffsets[i+24] = oddLineUp[i];
                            candidateOffsets[i+30] = oddLineDownRight[i];
                            candidateOffsets[i+36] = oddLineUpRight[i];
                            candidateOffsets[i+42] = oddLineRight[i];
                        }
                    }
                    
                } else if(pieceData.direction == 4){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineRight[i];
                            candidateOffsets[i+6]  = evenLineDownRight[i];
                            candidateOffsets[i+12] = evenLineUpRight[i];
                            candidateOffsets[i+18] = evenLineDown[i];
                            candidateOffsets[i+24] = evenLineUp[i];
                            candidateOffsets[i+30] = evenLineDownLeft[i];
                            candidateOffsets[i+36] = evenLineUpLeft[i];
                            candidateOffsets[i+42] = evenLineLeft[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineRight[i];
                            candidateOffsets[i+6]  = oddLineDownRight[i];
                            candidateOffsets[i+12] = oddLineUpRight[i];
                            candidateOffsets[i+18] = oddLineDown[i];
                            candidateOffsets[i+24] = oddLineUp[i];
                            candidateOffsets[i+30] = oddLineDownLeft[i];
                            candidateOffsets[i+36] = oddLineUpLeft[i];
                            candidateOffsets[i+42] = oddLineLeft[i];
                        }
                    }
                    
                }else if(pieceData.direction == 9 || pieceData.direction == 5){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineDownLeft[i];
                            candidateOffsets[i+6]  = evenLineDown[i];
                            candidateOffsets[i+12] = evenLineLeft[i];
                            candidateOffsets[i+18] = evenLineUpLeft[i];
                            candidateOffsets[i+24] = evenLineDownRight[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineRight[i];
                            candidateOffsets[i+42] = evenLineUpRight[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineDownLeft[i];
                            candidateOffsets[i+6]  = oddLineDown[i];
                            candidateOffsets[i+12] = oddLineLeft[i];
                            candidateOffsets[i+18] = oddLineUpLeft[i];
                            candidateOffsets[i+24] = oddLineDownRight[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineRight[i];
                            candidateOffsets[i+42] = oddLineUpRight[i];
                        }
                    }
                }else if(pieceData.direction == 12 || pieceData.direction == 8){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineDownRight[i];
                            candidateOffsets[i+6]  = evenLineDown[i];
                            candidateOffsets[i+12] = evenLineRight[i];
                            candidateOffsets[i+18] = evenLineDownLeft[i];
                            candidateOffsets[i+24] = evenLineUpRight[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineLeft[i];
                            candidateOffsets[i+42] = evenLineUpLeft[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineDownRight[i];
                            candidateOffsets[i+6]  = oddLineDown[i];
                            candidateOffsets[i+12] = oddLineRight[i];
                            candidateOffsets[i+18] = oddLineDownLeft[i];
                            candidateOffsets[i+24] = oddLineUpRight[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineLeft[i];
                            candidateOffsets[i+42] = oddLineUpLeft[i];
                        }
                    }
                }else if(pieceData.direction == 10 || pieceData.direction == 6){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineUpLeft[i];
                            candidateOffsets[i+6]  = evenLineUp[i];
                            candidateOffsets[i+12] = evenLineLeft[i];
                            candidateOffsets[i+18] = evenLineDownLeft[i];
                            candidateOffsets[i+24] = evenLineUpRight[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineLeft[i];
                            candidateOffsets[i+42] = evenLineDownRight[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineUpLeft[i];
                            candidateOffsets[i+6]  = oddLineUp[i];
                            candidateOffsets[i+12] = oddLineLeft[i];
                            candidateOffsets[i+18] = oddLineDownLeft[i];
                            candidateOffsets[i+24] = oddLineUpRight[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineLeft[i];
                            candidateOffsets[i+42] = oddLineDownRight[i];
                        }
                    }
                } else if(pieceData.direction == 11 || pieceData.direction == 7){
                    
                    if(enemy.column % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineUpRight[i];
                            candidateOffsets[i+6]  = evenLineUp[i];
                            candidateOffsets[i+12] = evenLineRight[i];
                            candidateOffsets[i+18] = evenLineDownRight[i];
                            candidateOffsets[i+24] = evenLineUpLeft[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineLeft[i];
                            candidateOffsets[i+42] = evenLineDownLeft[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineUpRight[i];
                            candidateOffsets[i+6]  = oddLineUp[i];
                            candidateOffsets[i+12] = oddLineRight[i];
                            candidateOffsets[i+18] = oddLineDownRight[i];
                            candidateOffsets[i+24] = oddLineUpLeft[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineLeft[i];
                            candidateOffsets[i+42] = oddLineDownLeft[i];
                        }
                    }
                }
            
            }
            
            // first fit: the earliest offset whose cell is not 1 and not held by a locked piece
            // becomes the target.
            for (int j = 0; j < candidateOffsets.length; j++) {                          
                // column + [1] and row + [0] must stay within terrainMap. An index outside it throws
                // ArrayIndexOutOfBoundsException.
                if (terrainMap [enemy.column+candidateOffsets[j][1]][enemy.row+candidateOffsets[j][0] ] != 1) {
                    boolean occupied = false;
                    for (int i = 0; i < pieces.size(); i++) {
                        Walker pieceAtTarget = (Walker) pieces.elementAt(i);
                        // with a single piece nothing is checked, so only terrainMap can block a cell.
                        if(pieces.size() > 1 && friendlyPieceIndex != i) {
                            if ((enemy.column+candidateOffsets[j][1]) == pieceAtTarget.startColumn && (enemy.row+candidateOffsets[j][0]) == pieceAtTarget.startRow) {
                                // only a locked piece blocks; an unlocked piece on the cell does
                                // not stop the move.
                                if (pieceAtTarget.locked) {
                                    occupied = true;
                                }
                                // the search stops at the first other piece on the cell, so a
                                // second piece there is never looked at, locked or not.
                                break;
                            }
                        }
                    }
                    if (!occupied) {
                        pieceData.startColumn = enemy.column+candidateOffsets[j][1];
                        pieceData.startRow = enemy.row+candidateOffsets[j][0];
                        break;
                    }
                }
            }
            
            if (pieceData.startColumn != 0 || pieceData.startRow != 0) {
                pieceData.targetColumn = pieceData.startColumn;
                pieceData.targetRow = pieceData.startRow;
                pathPieceTo(pieceData.startColumn, pieceData.startRow, friendlyPieceIndex);
                // unlike moveToFreeNeighbor, this path sets moving only and leaves harvesting
                // untouched.
                if (!pieceData.queue.isEmpty()) {
                    pieceData.moving = true;
                }
            }
            
             return pieceData;
        }
        
        // on the tile path, the Tile's row drives the first terrainMap index and startColumn, and its
        // col drives the second index and startRow. This is the reverse of the names used for a
        // Walker.
        final Tile tile = (Tile)enemyTiles.elementAt(enemyPositionIndex);
        pieceData.startColumn = pieceData.startRow = 0;
        
        
            
            if(pieceData.frozen){
                
                if(pieceData.direction == 1){
                    // parity here comes from the Tile's row, which plays the part the Walker's
                    // column plays above.
                    if(tile.row % 2 == 0){
                        
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineDown[i];
                            candidateOffsets[i+6]  = evenLineDownLeft[i];
                            candidateOffsets[i+12] = evenLineDownRight[i];
                            candidateOffsets[i+18] = evenLineLeft[i];
                            candidateOffsets[i+24] = evenLineRight[i];
                            candidateOffsets[i+30] = evenLineUpLeft[i];
                            candidateOffsets[i+36] = evenLineUpRight[i];
                            candidateOffsets[i+42] = evenLineUp[i];
                        }
                        
                    } else {
                        
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineDown[i];
                            candidateOffsets[i+6]  = oddLineDownLeft[i];
                            candidateOffsets[i+12] = oddLineDownRight[i];
                            candidateOffsets[i+18] = oddLineLeft[i];
                            candidateOffsets[i+24] = oddLineRight[i];
                            candidateOffsets[i+30] = oddLineUpLeft[i];
                            candidateOffsets[i+36] = oddLineUpRight[i];
                            candidateOffsets[i+42] = oddLineUp[i];
                        }
                    }
                    
                } else if(pieceData.direction == 3){
                    
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineUp[i];
                            candidateOffsets[i+6]  = evenLineUpLeft[i];
                            candidateOffsets[i+12] = evenLineUpRight[i];
                            candidateOffsets[i+18] = evenLineLeft[i];
                            candidateOffsets[i+24] = evenLineRight[i];
                            candidateOffsets[i+30] = evenLineDownLeft[i];
                            candidateOffsets[i+36] = evenLineDownRight[i];
                            candidateOffsets[i+42] = evenLineDown[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineUp[i];
                            candidateOffsets[i+6]  = oddLineUpLeft[i];
                            candidateOffsets[i+12] = oddLineUpRight[i];
                            candidateOffsets[i+18] = oddLineLeft[i];
                            candidateOffsets[i+24] = oddLineRight[i];
                            candidateOffsets[i+30] = oddLineDownLeft[i];
                            candidateOffsets[i+36] = oddLineDownRight[i];
                            candidateOffsets[i+42] = oddLineDown[i];
                        }
                    }
                    
                } else if(pieceData.direction == 2){
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineLeft[i];
                            candidateOffsets[i+6]  = evenLineDownLeft[i];
                            candidateOffsets[i+12] = evenLineUpLeft[i];
                            candidateOffsets[i+18] = evenLineDown[i];
                            candidateOffsets[i+24] = evenLineUp[i];
                            candidateOffsets[i+30] = evenLineDownRight[i];
                            candidateOffsets[i+36] = evenLineUpRight[i];
                            candidateOffsets[i+42] = evenLineRight[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineLeft[i];
                            candidateOffsets[i+6]  = oddLineDownLeft[i];
                            candidateOffsets[i+12] = oddLineUpLeft[i];
                            candidateOffsets[i+18] = oddLineDown[i];
                            candidateOffsets[i+24] = oddLineUp[i];
                            candidateOffsets[i+30] = oddLineDownRight[i];
                            candidateOffsets[i+36] = oddLineUpRight[i];
                            candidateOffsets[i+42] = oddLineRight[i];
                        }
                    }
                    
                } else if(pieceData.direction == 4){
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineRight[i];
                            candidateOffsets[i+6]  = evenLineDownRight[i];
                            candidateOffsets[i+12] = evenLineUpRight[i];
                            candidateOffsets[i+18] = evenLineDown[i];
                            candidateOffsets[i+24] = evenLineUp[i];
                            candidateOffsets[i+30] = evenLineDownLeft[i];
                            candidateOffsets[i+36] = evenLineUpLeft[i];
                            candidateOffsets[i+42] = evenLineLeft[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineRight[i];
                            candidateOffsets[i+6]  = oddLineDownRight[i];
                            candidateOffsets[i+12] = oddLineUpRight[i];
                            candidateOffsets[i+18] = oddLineDown[i];
                            candidateOffsets[i+24] = oddLineUp[i];
                            candidateOffsets[i+30] = oddLineDownLeft[i];
                            candidateOffsets[i+36] = oddLineUpLeft[i];
                            candidateOffsets[i+42] = oddLineLeft[i];
                        }
                    }
                    
                }else if(pieceData.direction == 9 || pieceData.direction == 5){
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineDownLeft[i];
                            candidateOffsets[i+6]  = evenLineDown[i];
                            candidateOffsets[i+12] = evenLineLeft[i];
                            candidateOffsets[i+18] = evenLineUpLeft[i];
                            candidateOffsets[i+24] = evenLineDownRight[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineRight[i];
                            candidateOffsets[i+42] = evenLineUpRight[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineDownLeft[i];
                            candidateOffsets[i+6]  = oddLineDown[i];
                            candidateOffsets[i+12] = oddLineLeft[i];
                            candidateOffsets[i+18] = oddLineUpLeft[i];
                            candidateOffsets[i+24] = oddLineDownRight[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineRight[i];
                            candidateOffsets[i+42] = oddLineUpRight[i];
                        }
                    }
                }else if(pieceData.direction == 12 || pieceData.direction == 8){
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineDownRight[i];
                            candidateOffsets[i+6]  = evenLineDown[i];
                            candidateOffsets[i+12] = evenLineRight[i];
                            candidateOffsets[i+18] = evenLineDownLeft[i];
                            candidateOffsets[i+24] = evenLineUpRight[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineLeft[i];
                            candidateOffsets[i+42] = evenLineUpLeft[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineDownRight[i];
                            candidateOffsets[i+6]  = oddLineDown[i];
                            candidateOffsets[i+12] = oddLineRight[i];
                            candidateOffsets[i+18] = oddLineDownLeft[i];
                            candidateOffsets[i+24] = oddLineUpRight[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineLeft[i];
                            candidateOffsets[i+42] = oddLineUpLeft[i];
                        }
                    }
                }else if(pieceData.direction == 10 || pieceData.direction == 6){
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineUpLeft[i];
                            candidateOffsets[i+6]  = evenLineUp[i];
                            candidateOffsets[i+12] = evenLineLeft[i];
                            candidateOffsets[i+18] = evenLineDownLeft[i];
                            candidateOffsets[i+24] = evenLineUpRight[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineLeft[i];
                            candidateOffsets[i+42] = evenLineDownRight[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineUpLeft[i];
                            candidateOffsets[i+6]  = oddLineUp[i];
                            candidateOffsets[i+12] = oddLineLeft[i];
                            candidateOffsets[i+18] = oddLineDownLeft[i];
                            candidateOffsets[i+24] = oddLineUpRight[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineLeft[i];
                            candidateOffsets[i+42] = oddLineDownRight[i];
                        }
                    }
                } else if(pieceData.direction == 11 || pieceData.direction == 7){
                    if(tile.row % 2 == 0){
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = evenLineUpRight[i];
                            candidateOffsets[i+6]  = evenLineUp[i];
                            candidateOffsets[i+12] = evenLineRight[i];
                            candidateOffsets[i+18] = evenLineDownRight[i];
                            candidateOffsets[i+24] = evenLineUpLeft[i];
                            candidateOffsets[i+30] = evenLineUp[i];
                            candidateOffsets[i+36] = evenLineLeft[i];
                            candidateOffsets[i+42] = evenLineDownLeft[i];
                        }
                    } else{
                    
                        for (int i = 0; i < 6; i++) {
                            candidateOffsets[i]    = oddLineUpRight[i];
                            candidateOffsets[i+6]  = oddLineUp[i];
                            candidateOffsets[i+12] = oddLineRight[i];
                            candidateOffsets[i+18] = oddLineDownRight[i];
                            candidateOffsets[i+24] = oddLineUpLeft[i];
                            candidateOffsets[i+30] = oddLineUp[i];
                            candidateOffsets[i+36] = oddLineLeft[i];
                            candidateOffsets[i+42] = oddLineDownLeft[i];
                        }
                    }
                }
            
            
            }
            
            for (int j = 0; j < candidateOffsets.length; j++) {                          
                // tile.row + [1] and tile.col + [0] must stay within terrainMap. An index
                // outside it throws ArrayIndexOutOfBoundsException.
                if (terrainMap [tile.row+candidateOffsets[j][1]][tile.col+candidateOffsets[j][0] ] != 1) {
                    boolean occupied = false;
                    for (int i = 0; i < pieces.size(); i++) {
                        Walker pieceAtTarget = (Walker) pieces.elementAt(i);
                        if(pieces.size() > 1 && friendlyPieceIndex != i) {
                            if ((tile.row+candidateOffsets[j][1]) == pieceAtTarget.startColumn && (tile.col+candidateOffsets[j][0]) == pieceAtTarget.startRow) {
                                if (pieceAtTarget.locked) {
                                    occupied = true;
                                }
                                break;
                            }
                        }
                    }
                    if (!occupied) {
                        pieceData.startColumn = tile.row+candidateOffsets[j][1];
                        pieceData.startRow = tile.col+candidateOffsets[j][0];
                        break;
                    }
                }
            }
            
            if (pieceData.startColumn != 0 || pieceData.startRow != 0) {
                pieceData.targetColumn = pieceData.startColumn;
                pieceData.targetRow = pieceData.startRow;
                pathPieceTo(pieceData.startColumn, pieceData.startRow, friendlyPieceIndex);
                if (!pieceData.queue.isEmpty()) {
                    System.out.println("++++++++++++++++");
                    pieceData.moving = true;
                }
            }
        
        return pieceData;
    }



  // Marks each tile as visible when a piece lies within its hex-shaped range and remembers that piece's index.
  public final void assignTargets() {
    for (int targetIndex = 0; targetIndex < this.enemyTiles.size(); targetIndex++) {
      Tile tile = (Tile)this.enemyTiles.elementAt(targetIndex);

      // The loop breaks on the first piece in range, so the tile ends visible with targetIndex holding
      // that piece's index. Otherwise the last piece leaves it invisible. With no pieces the tile
      // keeps whatever visibility it had.
      for (int pieceIndex = 0; pieceIndex < this.pieces.size(); pieceIndex++) {
        Walker piece = (Walker)this.pieces.elementAt(pieceIndex);
        int rowGap;
        // Tile.row is compared with piece.column, so it holds the column here and tile.col holds
        // the row. Columns are offset by parity, so for odd column distances the allowed gap
        // (piece.row minus tile.col) differs between even and odd columns. For distances 1, 3 and
        // 5 the gap is -3..2, -2..1 and -1..0 in even columns and -2..3, -1..2 and 0..1 in odd
        // ones.
        if (tile.row % 2 == 0) {
          if (piece.column == tile.row) {
            rowGap = piece.row - tile.col;
            if (Math.abs(rowGap) < 4) {
              tile.visible = true;
              tile.targetIndex = pieceIndex;
              break;
            }

            tile.visible = false;
          } else {
            // Six columns away only the same row is in range, the tip of the area. In the same
            // column the gap may be -3..3, seven cells.
            if (Math.abs(piece.column - tile.row) == 6) {
              if (piece.row == tile.col) {
                tile.visible = true;
                tile.targetIndex = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 5) {
              rowGap = piece.row - tile.col;
              if (rowGap >= -1 && rowGap < 1) {
                tile.visible = true;
                tile.targetIndex = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 4) {
              rowGap = piece.row - tile.col;
              if (rowGap >= -1 && rowGap < 2) {
                tile.visible = true;
                tile.targetIndex = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 3) {
              rowGap = piece.row - tile.col;
              if (rowGap >= -2 && rowGap < 2) {
                tile.visible = true;
                tile.targetIndex = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 2) {
              rowGap = piece.row - tile.col;
              if (rowGap >= -2 && rowGap < 3) {
                tile.visible = true;
                tile.targetIndex = pieceIndex;
                break;
              }

              tile.visible = false;
            } else if (Math.abs(piece.column - tile.row) == 1) {
              rowGap = piece.row - tile.col;
              if (rowGap >= -3 && rowGap < 3) {
                tile.visible = true;
                tile.targetIndex = pieceIndex;
                break;
              }

              tile.visible = false;
            } else {
              tile.visible = false;
            }
          }
        } else if (piece.column == tile.row) {
          rowGap = piece.row - tile.col;
          if (Math.abs(rowGap) < 4) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 6) {
          if (piece.row == tile.col) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 5) {
          rowGap = piece.row - tile.col;
          if (rowGap >= 0 && rowGap < 2) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 4) {
          rowGap = piece.row - tile.col;
          if (rowGap >= -1 && rowGap < 2) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 3) {
          rowGap = piece.row - tile.col;
          if (rowGap >= -1 && rowGap < 3) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 2) {
          rowGap = piece.row - tile.col;
          if (rowGap >= -2 && rowGap < 3) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(piece.column - tile.row) == 1) {
          rowGap = piece.row - tile.col;
          if (rowGap >= -2 && rowGap < 4) {
            tile.visible = true;
            tile.targetIndex = pieceIndex;
            break;
          }

          tile.visible = false;
        } else {
          tile.visible = false;
        }
      }
    }

    // Enemy markers use the same range rules against enemy walkers. Here targetIndex indexes enemies,
    // not pieces.
    for (int tileIndex = 0; tileIndex < this.playerTiles.size(); tileIndex++) {
      Tile tile = (Tile)this.playerTiles.elementAt(tileIndex);

      for (int enemyIndex = 0; enemyIndex < this.enemies.size(); enemyIndex++) {
        Walker enemy = (Walker)this.enemies.elementAt(enemyIndex);
        if (tile.row % 2 == 0) {
          if (enemy.column == tile.row) {
            if (Math.abs(enemy.row - tile.col) < 4) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 6) {
            if (enemy.row == tile.col) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 5) {
            if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 1) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 4) {
            if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 2) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 3) {
            if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 2) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 2) {
            if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 3) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else if (Math.abs(enemy.column - tile.row) == 1) {
            if (enemy.row - tile.col >= -3 && enemy.row - tile.col < 3) {
              tile.visible = true;
              tile.targetIndex = enemyIndex;
              break;
            }

            tile.visible = false;
          } else {
            tile.visible = false;
          }
        } else if (enemy.column == tile.row) {
          if (Math.abs(enemy.row - tile.col) < 4) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 6) {
          if (enemy.row == tile.col) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 5) {
          if (enemy.row - tile.col >= 0 && enemy.row - tile.col < 2) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 4) {
          if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 2) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 3) {
          if (enemy.row - tile.col >= -1 && enemy.row - tile.col < 3) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 2) {
          if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 3) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else if (Math.abs(enemy.column - tile.row) == 1) {
          if (enemy.row - tile.col >= -2 && enemy.row - tile.col < 4) {
            tile.visible = true;
            tile.targetIndex = enemyIndex;
            break;
          }

          tile.visible = false;
        } else {
          tile.visible = false;
        }
      }
    }

  }               

  /**
   * Levels 0 to 7 each lower their own counter and cut enemyPopulation by 1, 2, 2, 3, 3, 3, 5 or 5. Level
   * 8 changes no counter; it shows result image 1 and sets playerWon. Any other level only
   * frees the cell and drops the walker and view.
   */
  public final void removeEnemyUnit(Walker walker, AnimationSet view) {
    if (walker.level == 0) {
      --this.enemyLevel0Count;
      --this.enemyPopulation;
    } else if (walker.level == 1) {
      --this.enemyLevel1Count;
      this.enemyPopulation -= 2;
    } else if (walker.level == 2) {
      --this.enemyLevel2Count;
      this.enemyPopulation -= 2;
    } else if (walker.level == 3) {
      --this.enemyLevel3Count;
      this.enemyPopulation -= 3;
    } else if (walker.level == 4) {
      --this.enemyLevel4Count;
      this.enemyPopulation -= 3;
    } else if (walker.level == 5) {
      --this.enemyLevel5Count;
      this.enemyPopulation -= 3;
    } else if (walker.level == 6) {
      --this.enemyLevel6Count;
      this.enemyPopulation -= 5;
    } else if (walker.level == 7) {
      --this.enemyLevel7Count;
      this.enemyPopulation -= 5;
    }

    if (walker.level == 8) {
      this.loadResultImage(1);
      this.playerWon = true;
    }

    // Only a cell holding 1 is cleared. Any other value is left in place.
    if (this.terrainMap[walker.column][walker.row] == 1) {
      this.terrainMap[walker.column][walker.row] = 0;
    }

    if (this.enemies.contains(walker)) {
      this.enemies.removeElement(walker);
    }

    if (this.enemyViews.contains(view)) {
      this.enemyViews.removeElement(view);
    }

  }

  /**
   * Levels 0 to 7 take 1, 2, 2, 2, 3, 3, 5 or 5 from playerPopulation. Level 3 costs 2 here but cuts enemyPopulation
   * by 3 on the enemy side. Level 8 shows result image 2 and sets enemyWon.
   */
  public final void removePlayerUnit(Walker walker, AnimationSet view) {
    if (walker.level == 0) {
      --this.playerPopulation;
    } else if (walker.level == 1) {
      this.playerPopulation -= 2;
    } else if (walker.level == 2) {
      this.playerPopulation -= 2;
    } else if (walker.level == 3) {
      this.playerPopulation -= 2;
    } else if (walker.level == 4) {
      this.playerPopulation -= 3;
    } else if (walker.level == 5) {
      this.playerPopulation -= 3;
    } else if (walker.level == 6) {
      this.playerPopulation -= 5;
    } else if (walker.level == 7) {
      this.playerPopulation -= 5;
    }

    if (walker.level == 8) {
      this.loadResultImage(2);
      this.enemyWon = true;
    }

    if (walker.paused) {
      --this.markedCount;
    }

    if (this.terrainMap[walker.column][walker.row] == 1) {
      this.terrainMap[walker.column][walker.row] = 0;
    }

    if (this.pieces.contains(walker)) {
      this.pieces.removeElement(walker);
    }

    if (this.unitViews.contains(view)) {
      this.unitViews.removeElement(view);
    }

  }

  public final void removeEnemyTile(Tile tile) {
    // Tiles keep their column in row and their row in col, so this is the same [column][row] order
    // used for walkers.
    if (this.terrainMap[tile.row][tile.col] == 1) {
      this.terrainMap[tile.row][tile.col] = 0;
    }

    if (this.enemyTiles.contains(tile)) {
      this.enemyTiles.removeElement(tile);
    }

  }

  public final void removePlayerTile(Tile tile) {
    if (this.terrainMap[tile.row][tile.col] == 1) {
      this.terrainMap[tile.row][tile.col] = 0;
    }

    if (this.playerTiles.contains(tile)) {
      this.playerTiles.removeElement(tile);
    }

  }

  // Searches a growing area around the walker for a free cell not already claimed by another enemy.
  public final Walker findStep(Walker walker, int index) {
    // A start cell of (0,0) means nothing was found, both for the loop below and for the caller.
    // The box corners are always skipped, and (0,0) can only fall in a box as its corner, so it is
    // never chosen.
    walker.startColumn = 0;
    walker.startRow = 0;
    int spanX = 2;
    int spanY = 1;
    int attempts = 0;

    // The box reaches spanX columns and spanY rows on each side, clamped to the board. Each full
    // scan without a hit widens both by one, so spans go 2/1, then 3/2, and so on.
    while(walker.startColumn == 0 && walker.startRow == 0 && attempts < 100) {
      int minCol = walker.column > spanX ? walker.column - spanX : 0;
      int minRow = walker.row > spanY ? walker.row - spanY : 0;
      int maxCol = walker.column < this.boardWidth - spanX ? walker.column + spanX : this.boardWidth;
      int maxRow = walker.row < this.boardHeight - spanY ? walker.row + spanY : this.boardHeight;

      search:
      for(int col = minCol; col <= maxCol; ++col) {
        for(int row = minRow; row <= maxRow; ++row) {
          // Reaching the last cell means the scan found nothing this round. That cell is a corner
          // and never a candidate, so widening here loses nothing.
          if (col == maxCol && row == maxRow) {
            ++spanX;
            ++spanY;
            break;
          }

          // Corners are skipped. On the far edge only the walker's own column is allowed: the
          // bottom row for even columns, the top row for odd ones. This trims the box to a
          // hex-like shape.
          if (this.terrainMap[col][row] != 1 && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {
            if (walker.column % 2 == 0) {
              if (row == maxRow && col != walker.column) {
                continue;
              }
            } else if (row == minRow && col != walker.column) {
              continue;
            }

            boolean taken = false;

            // index must be this walker's position in enemies so it is not compared with itself.
            for(int k = 0; k < this.enemies.size(); ++k) {
              Walker other = (Walker)this.enemies.elementAt(k);
              if (index != k && col == other.startColumn && row == other.startRow) {
                taken = true;
                break;
              }
            }

            if (!taken) {
              walker.startColumn = col;
              walker.startRow = row;
              break search;
            }
          }
        }
      }

      // After 100 rounds the search gives up with nothing found, which also ends the loop.
      ++attempts;
      if (attempts == 100) {
        walker.startColumn = 0;
        walker.startRow = 0;
      }
    }

    // Movement flags are set only when pathEnemyTo leaves the walker's queue non-empty. won is set
    // only by this search, harvesting only by findTargetCell.
    if (walker.startColumn != 0 || walker.startRow != 0) {
      walker.targetColumn = walker.startColumn;
      walker.targetRow = walker.startRow;
      this.pathEnemyTo(walker.startColumn, walker.startRow, index);
      if (!walker.queue.isEmpty()) {
        walker.moving = true;
        walker.wrapX = true;
        walker.won = true;
      }
    }

    return walker;
  }

  public final Walker findTargetCell(Walker walker, int index) {
    walker.startColumn = 0;
    walker.startRow = 0;
    Marker target = null;
    boolean hasFirst = false;
    boolean hasSecond = false;

    Marker marker;
    int j;
    // A living kind-1 marker counts only while enemyKindDone[3] holds, and a kind-2 marker only
    // while enemyKindDone[2] holds. So the choice below never needs to check enemyKindDone again.
    for(j = 0; j < this.markerList.size(); ++j) {
      marker = (Marker)this.markerList.elementAt(j);
      if (marker.kind == 1 && !marker.dead && this.enemyKindDone[3]) {
        hasFirst = true;
        break;
      }
    }

    for(j = 0; j < this.markerList.size(); ++j) {
      marker = (Marker)this.markerList.elementAt(j);
      if (marker.kind == 2 && !marker.dead && this.enemyKindDone[2]) {
        hasSecond = true;
        break;
      }
    }

    // With both kinds available, even indexes go for level 1 and odd ones for level 2.
    for(j = 0; j < this.markerList.size(); ++j) {
      marker = (Marker)this.markerList.elementAt(j);
      if (hasFirst && hasSecond) {
        if (!marker.dead) {
          if (index % 2 == 0) {
            if (marker.kind == 1) {
              target = marker;
              // targetIndex keeps the target's index in markerList.
              walker.targetIndex = j;
              break;
            }
          } else if (marker.kind == 2) {
            target = marker;
            walker.targetIndex = j;
            break;
          }
        }
      } else if (hasFirst) {
        if (!marker.dead && marker.kind == 1) {
          target = marker;
          walker.targetIndex = j;
          break;
        }
      } else if (hasSecond && !marker.dead && marker.kind == 2) {
        target = marker;
        walker.targetIndex = j;
        break;
      }
    }

    if (target != null) {
      int minCol = target.column > 2 ? target.column - 2 : 0;
      int minRow = target.row > 1 ? target.row - 1 : 0;
      int maxCol = target.column < this.boardWidth - 2 ? target.column + 2 : this.boardWidth;
      int maxRow = target.row < this.boardHeight - 1 ? target.row + 1 : this.boardHeight;
      // Unlike findStep, this scan has no break, so the last free cell in column-major order wins.
      // The box is fixed at two columns and one row around the target, so with no free neighbour
      // the start stays (0,0).
      for(int col = minCol; col <= maxCol; ++col) {
        for(int row = minRow; row <= maxRow; ++row) {
          if ((col != target.column || row != target.row) && this.isOpen(col, row) &&
                  (col != minCol || row != minRow) && (col != maxCol || row != maxRow) &&
                  (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {

            if (target.column % 2 == 0) {
              if (row == maxRow && col != target.column) {
                continue;
              }
            } else if (row == minRow && col != target.column) {
              continue;
            }

            boolean free = true;

            // Walkers without a start cell hold (0,0), which is never a candidate, so they block
            // nothing.
            for(int k = 0; k < this.enemies.size(); ++k) {
              Walker other = (Walker)this.enemies.elementAt(k);
              if (col == other.startColumn && row == other.startRow) {
                free = false;
              }
            }

            if (free) {
              walker.startColumn = col;
              walker.startRow = row;
            }
          }
        }
      }
    }

    if (walker.startColumn != 0 || walker.startRow != 0) {
      walker.targetColumn = walker.startColumn;
      walker.targetRow = walker.startRow;
      this.pathEnemyTo(walker.startColumn, walker.startRow, index);
      if (!walker.queue.isEmpty()) {
        walker.moving = true;
        walker.wrapX = true;
        walker.harvesting = true;
      }
    }

    return walker;
  }

  // Picks a free cell next to a tile of kind 3 (mode 1) or kind 2 (mode 2).
  public final Walker findEnemyDepotCell(Walker walker, int index, int mode) {
    int k;
    int minCol;
    int minRow;
    int maxCol;
    int maxRow;
    int col;
    int row;
    int e;
    Tile tile;
    // For a mode other than 1 or 2 the start cell is not reset, so whatever the walker already
    // held is used below.
    if (mode == 1) {
      walker.startColumn = 0;
      walker.startRow = 0;

      // Every tile of the kind is scanned and no loop breaks, so the last free neighbour of the
      // last matching tile wins.
      for(k = 0; k < this.enemyTiles.size(); ++k) {
        tile = (Tile)this.enemyTiles.elementAt(k);
        if (tile.kind == 3) {
          minCol = tile.row > 2 ? tile.row - 2 : 0;
          minRow = tile.col > 1 ? tile.col - 1 : 0;
          maxCol = tile.row < this.boardWidth - 2 ? tile.row + 2 : this.boardWidth;
          maxRow = tile.col < this.boardHeight - 1 ? tile.col + 1 : this.boardHeight;

          for(col = minCol; col <= maxCol; ++col) {
            for(row = minRow; row <= maxRow; ++row) {
              if ((col != tile.row || row != tile.col) && this.isOpen(col, row) && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {
                if (tile.row % 2 == 0) {
                  if (row == maxRow && col != tile.row) {
                    continue;
                  }
                } else if (row == minRow && col != tile.row) {
                  continue;
                }

                boolean free = true;

                for(e = 0; e < this.enemies.size(); ++e) {
                  Walker other = (Walker)this.enemies.elementAt(e);
                  if (col == other.startColumn && row == other.startRow) {
                    free = false;
                  }
                }

                if (free) {
                  walker.startColumn = col;
                  walker.startRow = row;
                }
              }
            }
          }
        }
      }
    } else if (mode == 2) {
      walker.startColumn = 0;
      walker.startRow = 0;

      for(k = 0; k < this.enemyTiles.size(); ++k) {
        tile = (Tile)this.enemyTiles.elementAt(k);
        if (tile.kind == 2) {
          minCol = tile.row > 2 ? tile.row - 2 : 0;
          minRow = tile.col > 1 ? tile.col - 1 : 0;
          maxCol = tile.row < this.boardWidth - 2 ? tile.row + 2 : this.boardWidth;
          maxRow = tile.col < this.boardHeight - 1 ? tile.col + 1 : this.boardHeight;

          for(col = minCol; col <= maxCol; ++col) {
            for(row = minRow; row <= maxRow; ++row) {
              if ((col != tile.row || row != tile.col) && this.isOpen(col, row) && (col != minCol || row != minRow) && (col != maxCol || row != maxRow) && (col != minCol || row != maxRow) && (col != maxCol || row != minRow)) {
                if (tile.row % 2 == 0) {
                  if (row == maxRow && col != tile.row) {
                    continue;
                  }
                } else if (row == minRow && col != tile.row) {
                  continue;
                }

                boolean free = true;

                for(e = 0; e < this.enemies.size(); ++e) {
                  Walker other = (Walker)this.enemies.elementAt(e);
                  if (col == other.startColumn && row == other.startRow) {
                    free = false;
                  }
                }

                if (free) {
                  walker.startColumn = col;
                  walker.startRow = row;
                }
              }
            }
          }
        }
      }
    }

    if (walker.startColumn != 0 || walker.startRow != 0) {
      walker.targetColumn = walker.startColumn;
      walker.targetRow = walker.startRow;
      this.pathEnemyTo(walker.startColumn, walker.startRow, index);
      if (!walker.queue.isEmpty()) {
        walker.moving = true;
        walker.wrapX = true;
      }
    }

    return walker;
  }
  int enemyHouseCount;
  int unitTimer;
  int buildTimer;
  /**
   * RC4 permutation of 0..255. rc4I and rc4J carry the stream position between crypt calls.
   */
  private final byte[] rc4State = new byte[256];
  private int rc4I;
  private int rc4J;
  private int sha1H0;
  private int sha1H1;
  private int sha1H2;
  private int sha1H3;
  private int sha1H4;
  private long sha1Length;
  private int sha1BufferOffset;
  private byte[] sha1Buffer;
  private int[] sha1Words;
  /**
   * When this is below 1, timeMillis returns 0 and openResource returns null.
   */
  private static int accessLevel;
  
  /**
   * Runs one economy tick. Buildings and upgrades are tried only when buildTimer is 0, and walkers
   * are spawned only when unitTimer is 0. Each branch spends enemyFood and enemyCoins only after it has
   * checked that both are at least the cost, so neither balance goes below zero.
   */
  public final void updateGame()
  {
    if (this.buildTimer == 0)
    {
      // The kind-0 tile must exist first. Every later building is placed at an offset from it.
      if (!this.enemyKindBuilt[0])
      {
        if ((this.enemyFood >= 500) && (this.enemyCoins >= 500))
        {
          placeTile(0, this.spawnY, this.spawnX);
          this.enemyFood -= 500;
          this.enemyCoins -= 500;
        }
      }
      else
      {
        // While tile 0 is at level 1, each build tick adds at most one of kinds 3, 2 and 4, in
        // that order. It then upgrades tile 0, and that needs 2, 3 and 4 all built.
        if (this.enemyKindLevels[0] == 1)
        {
          if (!this.enemyKindBuilt[3])
          {
            if ((this.enemyFood >= 50) && (this.enemyCoins >= 100))
            {
              // Finds the first kind-0 tile and offsets from it, here two rows and two columns
              // forward. placeTile then searches outward from that cell, so the offset is only a
              // starting point.
              int row = 0;
              int col = 0;
              for (int n = 0; n < this.enemyTiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 0)
                {
                  row = tile.row + 2;
                  col = tile.col + 2;
                  
                  break;
                }
              }
              placeTile(3, col, row);
              this.enemyFood -= 50;
              this.enemyCoins -= 100;
            }
          }
          else if (!this.enemyKindBuilt[2])
          {
            if ((this.enemyFood >= 100) && (this.enemyCoins >= 50))
            {
              int row = 0;
              int col = 0;
              for (int n = 0; n < this.enemyTiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 0)
                {
                  row = tile.row - 2;
                  col = tile.col - 2;
                  
                  break;
                }
              }
              placeTile(2, col, row);
              this.enemyFood -= 100;
              this.enemyCoins -= 50;
            }
          }
          else if ((this.enemyKindBuilt[2]) && (this.enemyKindBuilt[3]) && (!this.enemyKindBuilt[4]))
          {
            if ((this.enemyFood >= 100) && (this.enemyCoins >= 300))
            {
              int row = 0;
              int col = 0;
              for (int n = 0; n < this.enemyTiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 0)
                {
                  row = tile.row - 2;
                  col = tile.col + 2;
                  
                  break;
                }
              }
              placeTile(4, col, row);
              this.enemyFood -= 100;
              this.enemyCoins -= 300;
            }
          }
          else if ((this.enemyKindBuilt[2]) && (this.enemyKindBuilt[3]) && (this.enemyKindBuilt[4]) && (!this.enemyKindBuilt[5]) && (!this.enemyKindBuilt[7]))
          {
            if ((this.enemyFood >= 800) && (this.enemyCoins >= 800))
            {
              // Upgrading changes only the first matching tile's hit points. health and
              // maxHealth are set equal, so the tile starts at full health.
              this.enemyKindLevels[0] = 2;
              this.enemyFood -= 800;
              this.enemyCoins -= 800;
              
              for (int i = 0; i < this.enemyTiles.size(); i++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 0)
                {
                  tile.health = 3500;
                  tile.maxHealth = 3500;
                  tile.attack = 0;
                  tile.defence = 10;
                  break;
                }
              }
            }
          }
        }
        else if (!this.enemyKindBuilt[5])
        {
          // Once tile 0 is at level 2, kinds 5 and 7 are built, one per build tick. After that,
          // kinds 4, 5 and 7 are upgraded in that order.
          if ((this.enemyFood >= 200) && (this.enemyCoins >= 500))
          {
            int row = 0;
            int col = 0;
            for (int n = 0; n < this.enemyTiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 0)
              {
                row = tile.row - 4;
                col = tile.col;
                
                break;
              }
            }
            placeTile(5, col, row);
            this.enemyFood -= 200;
            this.enemyCoins -= 500;
          }
        }
        else if (!this.enemyKindBuilt[7])
        {
          if ((this.enemyFood >= 600) && (this.enemyCoins >= 1000))
          {
            int row = 0;
            int col = 0;
            for (int n = 0; n < this.enemyTiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 0)
              {
                row = tile.row + 6;
                col = tile.col;
                
                break;
              }
            }
            placeTile(7, col, row);
            this.enemyFood -= 600;
            this.enemyCoins -= 1000;
          }
        }
        else if ((this.enemyKindBuilt[7]) && (this.enemyKindBuilt[5]))
        {
          if (this.enemyKindLevels[4] == 1)
          {
            if ((this.enemyFood >= 300) && (this.enemyCoins >= 500))
            {
              this.enemyKindLevels[4] = 2;
              this.enemyFood -= 300;
              this.enemyCoins -= 500;
              
              for (int i = 0; i < this.enemyTiles.size(); i++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 4)
                {
                  tile.health = 1200;
                  tile.maxHealth = 1200;
                  tile.attack = 0;
                  tile.defence = 20;
                  break;
                }
              }
            }
          }
          else if (this.enemyKindLevels[5] == 1)
          {
            if ((this.enemyFood >= 600) && (this.enemyCoins >= 300))
            {
              this.enemyKindLevels[5] = 2;
              this.enemyFood -= 600;
              this.enemyCoins -= 300;
              
              for (int i = 0; i < this.enemyTiles.size(); i++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 5)
                {
                  tile.health = 2625;
                  tile.maxHealth = 2625;
                  tile.attack = 0;
                  tile.defence = 5;
                  break;
                }
              }
            }
          }
          else if ((this.enemyKindLevels[7] == 1) && (this.enemyFood >= 800) && (this.enemyCoins >= 800))
          {
            this.enemyKindLevels[7] = 2;
            this.enemyFood -= 800;
            this.enemyCoins -= 800;
            
            for (int i = 0; i < this.enemyTiles.size(); i++)
            {
              Tile tile;
              if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 7)
              {
                tile.health = 2100;
                tile.maxHealth = 2100;
                tile.attack = 0;
                tile.defence = 10;
                
                break;
              }
            }
          }
        }
        // Housing check. It runs when population is within 5 of the cap and the cap is at most 90.
        // It first builds kind-1 tiles until there are 4, then upgrades one unupgraded kind-1 tile
        // per build tick, adding 10 to the cap.
        if ((this.enemyPopulationCap <= 90) && (this.enemyKindBuilt[2]) && (this.enemyKindBuilt[3]) && (this.enemyPopulation >= this.enemyPopulationCap - 5)) {
          if (this.enemyHouseCount < 4)
          {
            if ((this.enemyFood >= 50) && (this.enemyCoins >= 50))
            {
              int row = 0;
              int col = 0;
              for (int n = 0; n < this.enemyTiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 0)
                {
                  row = tile.row + 2;
                  col = tile.col - 2;
                  
                  break;
                }
              }
              placeTile(1, col, row);
              this.enemyFood -= 50;
              this.enemyCoins -= 50;
            }
          }
          else if ((this.enemyFood >= 100) && (this.enemyCoins >= 100)) {
            // Only the first kind-1 tile with upgrades == 0 is raised. If all are already
            // upgraded, nothing is spent.
            for (int i = 0; i < this.enemyTiles.size(); i++)
            {
              Tile tile;
              if (((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 1) && (tile.upgrades == 0))
              {
                tile.upgrades = 1;
                
                this.enemyPopulationCap += 10;
                this.enemyFood -= 100;
                this.enemyCoins -= 100;
                
                break;
              }
            }
          }
        }
      }
    }
    // unitTimer counts 0..200 and then wraps, so spawning happens once every 201 calls.
    if (this.unitTimer == 0)
    {
      // A level-0 walker uses 1 population slot, so enemyPopulation < enemyPopulationCap is enough to stay
      // within the cap.
      if ((this.enemyPopulation < this.enemyPopulationCap) && (this.enemyLevel0Count < 8) && (this.enemyCoins >= 50) && (this.enemyKindBuilt[2]) && (this.enemyKindBuilt[3]) && (this.enemyKindBuilt[0])) {
        for (int i = 0; i < this.enemyTiles.size(); i++)
        {
          Tile tile;
          if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 0)
          {
            spawnWalker(0, tile.col, tile.row);
            this.enemyPopulation += 1;
            this.enemyCoins -= 50;
            
            break;
          }
        }
      }
      if (this.enemyKindBuilt[4])
      {
        // spawned stops a level-2 walker from being added in the same tick as a level-1 walker.
        // Both checks read counts that are not refreshed until the end of this method.
        int spawned = 0;
        // Levels 1 to 3 use 2 slots. Requiring population < cap - 1 keeps the total at or below
        // the cap. For example, with cap 20 and population 18, 18 + 2 = 20.
        if (this.enemyPopulation < this.enemyPopulationCap - 1)
        {
          if ((this.enemyLevel1Count < 4) && (this.enemyCoins >= 120) && (this.enemyFood >= 100))
          {
            for (int n = 0; n < this.enemyTiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 4)
              {
                spawnWalker(1, tile.col, tile.row);
                this.enemyPopulation += 2;
                this.enemyCoins -= 120;
                this.enemyFood -= 100;
                
                spawned = 1;
                
                break;
              }
            }
          }
          if ((this.enemyLevel1Count == 4) && (spawned == 0) && (this.enemyLevel2Count < 4) && (this.enemyCoins >= 70) && (this.enemyFood >= 150))
          {
            for (int n = 0; n < this.enemyTiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 4)
              {
                spawnWalker(2, tile.col, tile.row);
                this.enemyPopulation += 2;
                this.enemyCoins -= 70;
                this.enemyFood -= 150;
                
                break;
              }
            }
          }
          // Level 3 needs tile 4 at level 2 and full quotas of 4 for levels 1 and 2.
          if ((this.enemyKindLevels[4] == 2) && (this.enemyLevel1Count == 4) && (this.enemyLevel2Count == 4) && (this.enemyLevel3Count < 4) && (this.enemyCoins >= 120) && (this.enemyFood >= 150))
          {
            for (int n = 0; n < this.enemyTiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.enemyTiles.elementAt(n)).kind == 4)
              {
                spawnWalker(3, tile.col, tile.row);
                this.enemyPopulation += 2;
                this.enemyCoins -= 120;
                
                this.enemyFood -= 150;
                
                break;
              }
            }
          }
        }
      }
      // Levels 4 and 5 use 3 slots. population < cap - 2 means the highest starting value is cap -
      // 3, so the result is at most cap.
      if ((this.enemyKindBuilt[5]) && (this.enemyPopulation < this.enemyPopulationCap - 2))
      {
        if ((this.enemyLevel4Count < 4) && (this.enemyCoins >= 300) && (this.enemyFood >= 200))
        {
          for (int i = 0; i < this.enemyTiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 5)
            {
              spawnWalker(4, tile.col, tile.row);
              this.enemyPopulation += 3;
              this.enemyCoins -= 300;
              this.enemyFood -= 200;
              
              break;
            }
          }
        }
        if ((this.enemyKindLevels[5] == 2) && (this.enemyLevel4Count == 4) && (this.enemyLevel5Count < 4) && (this.enemyCoins >= 650) && (this.enemyFood >= 400)) {
          for (int i = 0; i < this.enemyTiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 5)
            {
              spawnWalker(5, tile.col, tile.row);
              this.enemyPopulation += 3;
              this.enemyCoins -= 650;
              this.enemyFood -= 400;
              
              break;
            }
          }
        }
      }
      // Levels 6 and 7 use 5 slots. For example, with cap 50 the population must be at most 45
      // before spawning.
      if ((this.enemyKindBuilt[7]) && (this.enemyPopulation < this.enemyPopulationCap - 4))
      {
        if ((this.enemyLevel6Count < 4) && (this.enemyCoins >= 800) && (this.enemyFood >= 1200))
        {
          for (int i = 0; i < this.enemyTiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 7)
            {
              spawnWalker(6, tile.col, tile.row);
              this.enemyPopulation += 5;
              this.enemyCoins -= 800;
              this.enemyFood -= 1200;
              break;
            }
          }
        }
        if ((this.enemyKindLevels[7] == 2) && (this.enemyLevel6Count == 4) && (this.enemyLevel7Count < 4) && (this.enemyCoins >= 1100) && (this.enemyFood >= 800)) {
          for (int i = 0; i < this.enemyTiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.enemyTiles.elementAt(i)).kind == 7)
            {
              spawnWalker(7, tile.col, tile.row);
              this.enemyPopulation += 5;
              this.enemyCoins -= 1100;
              this.enemyFood -= 800;
              break;
            }
          }
        }
      }
    }
    // unitTimer cycles every 201 calls and buildTimer every 401, so the build and spawn ticks
    // drift in and out of phase.
    if (this.unitTimer < 200)
    {
      this.unitTimer += 1;
    }
    else
    {
      this.unitTimer = 0;
    }
    if (this.buildTimer < 400)
    {
      this.buildTimer += 1;
    }
    else
    {
      this.buildTimer = 0;
    }
    // Counts are rebuilt from scratch so that they match the enemies list. Only levels 0 to 7 are
    // counted.
    this.enemyLevel0Count = 0;
    this.enemyLevel1Count = 0;
    this.enemyLevel2Count = 0;
    this.enemyLevel3Count = 0;
    this.enemyLevel4Count = 0;
    this.enemyLevel5Count = 0;
    this.enemyLevel6Count = 0;
    this.enemyLevel7Count = 0;
    for (int i = 0; i < this.enemies.size(); i++)
    {
      Walker walker;
      if ((walker = (Walker)this.enemies.elementAt(i)).level == 0) {
        this.enemyLevel0Count += 1;
      } else if (walker.level == 1) {
        this.enemyLevel1Count += 1;
      } else if (walker.level == 2) {
        this.enemyLevel2Count += 1;
      } else if (walker.level == 3) {
        this.enemyLevel3Count += 1;
      } else if (walker.level == 4) {
        this.enemyLevel4Count += 1;
      } else if (walker.level == 5) {
        this.enemyLevel5Count += 1;
      } else if (walker.level == 6) {
        this.enemyLevel6Count += 1;
      } else if (walker.level == 7) {
        this.enemyLevel7Count += 1;
      }
    }
  }
  
  /**
   * Adds a tile of the given kind near (centerCol, centerRow), keeps tiles sorted by baseY, and marks that
   * kind as built.
   */
  private void placeTile(int kind, int centerCol, int centerRow)
  {
    int foundCol = 0;
    int foundRow = 0;
    // The search box starts 2 rows and 1 column around the center. Each pass grows both radii by
    // 1.
    int radiusRow = 2;
    int radiusCol = 1;
    
    // widen the search ring around the center until a free cell is found
    search:
    while ((foundCol == 0) && (foundRow == 0))
    {
      // Box edges are clamped to 0 and to boardWidth / boardHeight, so indexing stays inside the map.
      int minRow = centerRow > radiusRow ? centerRow - radiusRow : 0;
      int minCol = centerCol > radiusCol ? centerCol - radiusCol : 0;
      int maxRow = centerRow < boardWidth - radiusRow ? centerRow + radiusRow : boardWidth;
      int maxCol = centerCol < boardHeight - radiusCol ? centerCol + radiusCol : boardHeight;
      for (int tileRow = minRow; tileRow <= maxRow; tileRow++) {
        for (int tileCol = minCol; tileCol <= maxCol; tileCol++)
        {
          // Reaching the bottom-right cell ends the pass before that cell is tested, so the search
          // restarts with a larger box.
          if ((tileRow == maxRow) && (tileCol == maxCol))
          {
            radiusRow++;
            radiusCol++;
            
            continue search;
          }
          // The cell must not hold value 1 and must not be any of the four box corners. On even
          // center rows the right column is excluded and on odd center rows the left column,
          // except on the center row itself.
          if ((terrainMap[tileRow][tileCol] != 1) && ((tileRow != minRow) || (tileCol != minCol)) && ((tileRow != maxRow) || (tileCol != maxCol)) && ((tileRow != minRow) || (tileCol != maxCol)) && ((tileRow != maxRow) || (tileCol != minCol)) && (centerRow % 2 == 0 ? (tileCol != maxCol) || (tileRow == centerRow) : (tileCol != minCol) || (tileRow == centerRow)))
          {
            foundRow = tileRow;
            foundCol = tileCol;
            continue search;
          }
        }
      }
    }
    
    // The loop treats (0, 0) as "not found", so the result is always a cell other than the origin.
    Tile tile = new Tile(this, foundCol, foundRow, kind, 0);
    this.enemyTiles.addElement(tile);
    Tile[] sortedTiles = new Tile[this.enemyTiles.size()];
    for (int i = 0; i < this.enemyTiles.size(); i++) {
      sortedTiles[i] = ((Tile)this.enemyTiles.elementAt(i));
    }
    // bubble sort by baseY
    for (int pass = 0; pass < this.enemyTiles.size(); pass++) {
      for (int j = 0; j < this.enemyTiles.size(); j++)
      {
        // The swap happens only on strictly greater baseY, so tiles with equal baseY keep their
        // insertion order.
        if ((j < this.enemyTiles.size() - 1) && (sortedTiles[j].baseY > sortedTiles[j + 1].baseY))
        {
          Tile swapTile = sortedTiles[j + 1];
          sortedTiles[j + 1] = sortedTiles[j];
          sortedTiles[j] = swapTile;
        }
      }
    }
    // The kind is marked built before the list is rebuilt. The later checks in updateGame read
    // this flag on the next build tick.
    this.enemyKindBuilt[kind] = true;
    this.enemyTiles.removeAllElements();
    for (int i = 0; i < sortedTiles.length; i++) {
      this.enemyTiles.addElement(sortedTiles[i]);
    }
  }
  
  /**
   * Creates a walker of the given type near (centerCol, centerRow), using the same ring search as placeTile,
   * and appends a matching AnimationSet.
   */
  private void spawnWalker(int type, int centerCol, int centerRow)
  {
    Walker walker = null;
    int radiusRow = 2;
    int radiusCol = 1;
    
    // widen the search ring around the center until a free cell is found
    search:
    while (walker == null)
    {
      int minRow = centerRow > radiusRow ? centerRow - radiusRow : 0;
      int minCol = centerCol > radiusCol ? centerCol - radiusCol : 0;
      int maxRow = centerRow < boardWidth - radiusRow ? centerRow + radiusRow : boardWidth;
      int maxCol = centerCol < boardHeight - radiusCol ? centerCol + radiusCol : boardHeight;
      for (int tileRow = minRow; tileRow <= maxRow; tileRow++) {
        for (int tileCol = minCol; tileCol <= maxCol; tileCol++)
        {
          if ((tileRow == maxRow) && (tileCol == maxCol))
          {
            radiusRow++;
            radiusCol++;
            continue search;
          }
          // Walkers also skip cells whose terrainMap value is 17, in addition to the placeTile rules.
          if ((terrainMap[tileRow][tileCol] != 1) && (terrainMap[tileRow][tileCol] != 17) && ((tileRow != minRow) || (tileCol != minCol)) && ((tileRow != maxRow) || (tileCol != maxCol)) && ((tileRow != minRow) || (tileCol != maxCol)) && ((tileRow != maxRow) || (tileCol != minCol)) && (centerRow % 2 == 0 ? (tileCol != maxCol) || (tileRow == centerRow) : (tileCol != minCol) || (tileRow == centerRow)))
          {
            (walker = new Walker(this, tileCol, tileRow, type)).queue = new Vector();
            continue search;
          }
        }
      }
    }
    // The walker and its animation set are appended together, so index i in enemies pairs with
    // index i in enemyViews.
    this.enemies.addElement(walker);
    // Levels 0 to 9 each have their own eight Animation and frame-array pairs. Any other level
    // leaves animationSet null, and null is still appended to keep the two lists aligned.
    // Like setupEnemyUnits, the sets use the enemy (AltFrames, /sp1/) images, not the player ones.
    AnimationSet animationSet = null;
    if (walker.level == 1) {
      animationSet = new AnimationSet(this.falRightUpAni, this.falRightUpAltFrames, this.falLeftUpAni, this.falLeftUpAltFrames, this.falRightDownAni, this.falRightDownAltFrames, this.falLeftDownAni, this.falLeftDownAltFrames, this.falUpAni, this.falUpAltFrames, this.falRightAni, this.falRightAltFrames, this.falLeftAni, this.falLeftAltFrames, this.falDownAni, this.falDownAltFrames);
    } else if (walker.level == 0) {
      animationSet = new AnimationSet(this.farRightUpAni, this.farRightUpAltFrames, this.farLeftUpAni, this.farLeftUpAltFrames, this.farRightDownAni, this.farRightDownAltFrames, this.farLeftDownAni, this.farLeftDownAltFrames, this.farUpAni, this.farUpAltFrames, this.farRightAni, this.farRightAltFrames, this.farLeftAni, this.farLeftAltFrames, this.farDownAni, this.farDownAltFrames);
    } else if (walker.level == 2) {
      animationSet = new AnimationSet(this.speRightUpAni, this.speRightUpAltFrames, this.speLeftUpAni, this.speLeftUpAltFrames, this.speRightDownAni, this.speRightDownAltFrames, this.speLeftDownAni, this.speLeftDownAltFrames, this.speUpAni, this.speUpAltFrames, this.speRightAni, this.speRightAltFrames, this.speLeftAni, this.speLeftAltFrames, this.speDownAni, this.speDownAltFrames);
    } else if (walker.level == 3) {
      animationSet = new AnimationSet(this.bowRightUpAni, this.bowRightUpAltFrames, this.bowLeftUpAni, this.bowLeftUpAltFrames, this.bowRightDownAni, this.bowRightDownAltFrames, this.bowLeftDownAni, this.bowLeftDownAltFrames, this.bowUpAni, this.bowUpAltFrames, this.bowRightAni, this.bowRightAltFrames, this.bowLeftAni, this.bowLeftAltFrames, this.bowDownAni, this.bowDownAltFrames);
    } else if (walker.level == 4) {
      animationSet = new AnimationSet(this.cavARightUpAni, this.cavARightUpAltFrames, this.cavALeftUpAni, this.cavALeftUpAltFrames, this.cavARightDownAni, this.cavARightDownAltFrames, this.cavALeftDownAni, this.cavALeftDownAltFrames, this.cavAUpAni, this.cavAUpAltFrames, this.cavARightAni, this.cavARightAltFrames, this.cavALeftAni, this.cavALeftAltFrames, this.cavADownAni, this.cavADownAltFrames);
    } else if (walker.level == 5) {
      animationSet = new AnimationSet(this.cavBRightUpAni, this.cavBRightUpAltFrames, this.cavBLeftUpAni, this.cavBLeftUpAltFrames, this.cavBRightDownAni, this.cavBRightDownAltFrames, this.cavBLeftDownAni, this.cavBLeftDownAltFrames, this.cavBUpAni, this.cavBUpAltFrames, this.cavBRightAni, this.cavBRightAltFrames, this.cavBLeftAni, this.cavBLeftAltFrames, this.cavBDownAni, this.cavBDownAltFrames);
    } else if (walker.level == 6) {
      animationSet = new AnimationSet(this.turRightUpAni, this.turRightUpAltFrames, this.turLeftUpAni, this.turLeftUpAltFrames, this.turRightDownAni, this.turRightDownAltFrames, this.turLeftDownAni, this.turLeftDownAltFrames, this.turUpAni, this.turUpAltFrames, this.turRightAni, this.turRightAltFrames, this.turLeftAni, this.turLeftAltFrames, this.turDownAni, this.turDownAltFrames);
    } else if (walker.level == 7) {
      animationSet = new AnimationSet(this.manRightUpAni, this.manRightUpAltFrames, this.manLeftUpAni, this.manLeftUpAltFrames, this.manRightDownAni, this.manRightDownAltFrames, this.manLeftDownAni, this.manLeftDownAltFrames, this.manUpAni, this.manUpAltFrames, this.manRightAni, this.manRightAltFrames, this.manLeftAni, this.manLeftAltFrames, this.manDownAni, this.manDownAltFrames);
    } else if (walker.level == 8) {
      animationSet = new AnimationSet(this.genRightUpAni, this.genRightUpAltFrames, this.genLeftUpAni, this.genLeftUpAltFrames, this.genRightDownAni, this.genRightDownAltFrames, this.genLeftDownAni, this.genLeftDownAltFrames, this.genUpAni, this.genUpAltFrames, this.genRightAni, this.genRightAltFrames, this.genLeftAni, this.genLeftAltFrames, this.genDownAni, this.genDownAltFrames);
    } else if (walker.level == 9) {
      animationSet = new AnimationSet(this.rabRightUpAni, this.rabRightUpAltFrames, this.rabLeftUpAni, this.rabLeftUpAltFrames, this.rabRightDownAni, this.rabRightDownAltFrames, this.rabLeftDownAni, this.rabLeftDownAltFrames, this.rabUpAni, this.rabUpAltFrames, this.rabRightAni, this.rabRightAltFrames, this.rabLeftAni, this.rabLeftAltFrames, this.rabDownAni, this.rabDownAltFrames);
    }
    this.enemyViews.addElement(animationSet);
  }
  
  // RC4 key schedule
  private void initKey(byte[] key)
  {
    for (int i = 0; i < 256; i++) {
      this.rc4State[i] = ((byte)i);
    }
    int k = 0;
    for (int i = 0; i < 256; i++)
    {
      // The key must be non-empty, since i % key.length would divide by zero. The + operators bind
      // before &, so the signed-byte sum is reduced mod 256 into 0..255.
      k = k + this.rc4State[i] + key[(i % key.length)] & 0xFF;
      
      byte swap = this.rc4State[i];
      this.rc4State[i] = this.rc4State[k];
      this.rc4State[k] = swap;
    }
    this.rc4I = 0;
    this.rc4J = 0;
  }
  
  /**
   * Walks the bytes from last to first. Each step multiplies by 147 and XORs the byte, and
   * overflow wraps silently.
   */
  private static final int hashString(String text)
  {
    byte[] bytes = text.getBytes();
    int hash = 147;
    try
    {
      int index = bytes.length;
      while (index > 0)
      {
        index--;
        // * binds before ^. Bytes are sign-extended, so values of 0x80 and above flip the high
        // bits of the hash.
        hash = hash * 147 ^ bytes[index];
      }
      return hash;
    }
    catch (Exception exception)
    {
      return hash;
    }
  }
  
  /**
   * Returns 0 instead of the clock while enabled is below 1.
   */
  public static long timeMillis()
  {
    if (enabled >= 1) {
      return System.currentTimeMillis();
    }
    return 0L;
  }
  
  /**
   * Returns null while enabled is below 1. A non-null owner resolves name relative to its own
   * package.
   */
  public static InputStream openResource(Class owner, String name)
  {
    if (enabled >= 1)
    {
      if (owner != null) {
        return owner.getResourceAsStream(name);
      }
      // Class.getResourceAsStream resolves a relative name under the class's package, which for
      // String is java/lang. The leading slash makes the name absolute.
      if (!name.startsWith("/")) {
        name = new StringBuffer().append("/").append(name).toString();
      }
      return "".getClass().getResourceAsStream(name);
    }
    return null;
  }
  
  /**
   * Subtracts 1 from each char, then XORs it with its position. Because the key depends on
   * position, a substring cannot be decoded on its own.
   */
  private String decodeString(String text)
  {
    char[] chars = new char[text.length()];
    text.getChars(0, text.length(), chars, 0);
    int k = (char)0;
    for (int j = 0; j < chars.length; j++) {
      // Minus binds before ^, so the step is (c - 1) ^ j, narrowed back to 16 bits.
      chars[j] = ((char)(chars[j] - 1 ^ k++));
    }
    return new String(chars);
  }
  
  // RC4 keystream applied to a byte range
  private void crypt(byte[] input, int inputOffset, byte[] output, int outputOffset, int length)
  {
    // Continues from the saved indices, so two calls covering halves of a buffer give the same
    // bytes as one call over the whole buffer.
    int i = this.rc4I;
    int k = this.rc4J;
    for (int j = 0; j < length; j++)
    {
      i = i + 1 & 0xFF;
      k = k + this.rc4State[i] & 0xFF;
      
      byte swap = this.rc4State[i];
      this.rc4State[i] = this.rc4State[k];
      this.rc4State[k] = swap;
      
      // Each input byte is read before its output slot is written, so input and output can be the
      // same array at the same offset.
      output[(outputOffset + j)] = ((byte)(input[(inputOffset + j)] ^ this.rc4State[((this.rc4State[i] + this.rc4State[k]) & 0xFF)]));
    }
    // The saved indices let the next crypt call pick up the keystream where this one stopped.
    this.rc4I = i;
    this.rc4J = k;
  }
  
  // SHA-1 initial state
  private final void initSha1State()
  {
    // These are the five standard SHA-1 starting values written as signed ints. fieldN gets its
    // final value further down.
    this.fieldJ = 1732584193;
    this.fieldK = -271733879;
    this.fieldL = -1732584194;
    this.fieldM = 271733878;
    this.fieldN = 0;
    this.byteCount = 0L;
    this.bufferedLen = 0;
    this.fieldN = -1009589776;
    // block holds one 64-byte block and fieldR holds the 80-word message schedule.
    this.block = new byte[64];
    this.fieldR = new int[80];
  }
  
  /**
   * Writes the most significant byte first. For example, 0x01020304 becomes 01 02 03 04. The
   * buffer needs indices offset to offset + 3.
   */
  private static void writeIntBigEndian(byte[] buffer, int offset, int value)
  {
    buffer[offset] = ((byte)(value >>> 24));
    buffer[(offset + 1)] = ((byte)(value >>> 16));
    buffer[(offset + 2)] = ((byte)(value >>> 8));
    buffer[(offset + 3)] = ((byte)value);
  }
    private int fieldA;
    private static long elapsed;

    private byte byteFlag = (byte) 2;
    private final byte[] byteBuffer = new byte[256];
    private int fieldH;
    private int fieldI;
    private int fieldJ;
    private int fieldK;
    private int fieldL;
    private int fieldM;
    private int fieldN;
    private long byteCount;
    private int bufferedLen;
    private byte[] block;
    private int[] fieldR;
    private static int enabled;
    private static long checksum5 = 2041371898;
    private static int checksum8 = -380046988;
    private static int checksum18 = 183730398;

    /**
     * SHA-1 compression of the 64 bytes at inOff, read big-endian. fieldR needs at least 80
     * entries for the expanded schedule.
     */
    private void processBlock(byte inp[], int inOff) {
        int i;
        for (i = 0; i < 16; i++) {
            fieldR[i] = (inp[inOff++] << 24 | (inp[inOff++] & 0xff) << 16 | (inp[inOff++] & 0xff) << 8 | inp[inOff++] & 0xff);
        }

        for (i = 16; i < 80; i++) {
            int j = fieldR[i - 3] ^ fieldR[i - 8] ^ fieldR[i - 14] ^ fieldR[i - 16];
            fieldR[i] = j << 1 | j >>> 31;
        }

        int j = fieldJ;
        int k = fieldK;
        int m = fieldL;
        int n = fieldM;
        int i1 = fieldN;

        for (i = 0; i < 20; i++) {
            int k1 = (j << 5 | j >>> 27) + (k & m | ~k & n) + i1 + fieldR[i] + 1518500249;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        for (; i < 40; i++) {
            int k1 = (j << 5 | j >>> 27) + (k ^ m ^ n) + i1 + fieldR[i] + 1859775393;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        for (; i < 60; i++) {
            int k1 = (j << 5 | j >>> 27) + (k & m | k & n | m & n) + i1 + fieldR[i] - 1894007588;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        for (; i < 80; i++) {
            int k1 = (j << 5 | j >>> 27) + (k ^ m ^ n) + i1 + fieldR[i] - 899497514;
            i1 = n;
            n = m;
            m = k << 30 | k >>> 2;
            k = j;
            j = k1;
        }

        fieldJ += j;
        fieldK += k;
        fieldL += m;
        fieldM += n;
        fieldN += i1;
        // byteCount counts bits, so each 64-byte block adds 512.
        byteCount += 512L;
    }

    /**
     * Finishing is done once: block and fieldR are dropped afterwards, so a later call only
     * rewrites the same 20-byte state.
     */
    private final void padAndDigest(byte buffer[], int offset) {
        int byte0 = 0;
        if (block != null) {
            byte0 = bufferedLen;
            // Total message length in bits, including the bytes still waiting in block.
            long l = byteCount + (byte0 << 3);
            block[byte0++] = -128;
            // With no room left for the 8-byte length, an extra block is needed. For example, with
            // bufferedLen 60 the 0x80 marker goes at 60, 61..63 are zeroed, that block is
            // processed, and the length then goes into a fresh all-zero block.
            if (byte0 > 56) {
                for (; byte0 < 64; byte0++) {
                    block[byte0] = 0;
                }

                processBlock(block, 0);
                byte0 = 0;
            }

            for (; byte0 < 56; byte0++) {
                block[byte0] = 0;
            }

            writeIntBigEndian(block, 56, (int) (l >> 32));
            writeIntBigEndian(block, 60, (int) l);
            processBlock(block, 0);
            block = null;
            fieldR = null;
        }

        writeIntBigEndian(buffer, offset, fieldJ);
        writeIntBigEndian(buffer, offset + 4, fieldK);
        writeIntBigEndian(buffer, offset + 8, fieldL);
        writeIntBigEndian(buffer, offset + 12, fieldM);
        writeIntBigEndian(buffer, offset + 16, fieldN);
    }

    private final byte[] digest() {
        byte abyte0[] = new byte[20];
        padAndDigest(abyte0, 0);
        return abyte0;
    }

    /**
     * Appends to the pending block, processes every full 64 bytes directly from buffer, and keeps
     * the remainder (under 64 bytes) in block.
     */
    private final void update(byte buffer[], int offset, int length) {
        if (bufferedLen > 0) {
            int len = 64 - bufferedLen;
            if (length >= len) {
                System.arraycopy(buffer, offset, block, bufferedLen, len);
                processBlock(block, 0);
                bufferedLen = 0;
                offset += len;
                length -= len;
            }
        }

        for (; length >= 64; length -= 64) {
            processBlock(buffer, offset);
            offset += 64;
        }

        System.arraycopy(buffer, offset, block, bufferedLen, length);
        bufferedLen += length;
    }

    public static Displayable currentDisplayable() {
        // Returns null until run() has finished the splash and called markShown().
        return (Display.getDisplay(midlet).getCurrent() == null ? null
                : enabled < 1 ? null : Display.getDisplay(midlet).getCurrent());
    }

    private void markShown() {
        enabled++;
    }

    private static int readInt(byte buffer[], int offset) {
        return ((buffer[offset] & 0xff) << 24 | (buffer[offset + 1] & 0xff) << 16 | (buffer[offset + 2] & 0xff) << 8
                | buffer[offset + 3] & 0xff);
    }

    /**
     * Layout: byte 0 is the tag, bytes 1..7 together with key give the cipher key, and the rest is
     * encrypted. The 36-byte minimum is those 8 bytes, 8 bytes of length and marker, and a 20-byte
     * trailing digest.
     */
    private byte[] decryptData(byte key[], byte payload[]) {
        int totalLen = payload.length;
        if (totalLen < 36 || payload[0] != byteFlag) // 0x2 is a fixed tag
            throw new IllegalArgumentException();

        initSha1State();
        update(payload, 1, 7);
        update(key, 0, key.length);

        // derive the cipher key from the header and @key, then decrypt the rest

        initKey(digest());
        byte[] data1 = new byte[totalLen - 8];
        crypt(payload, 8, data1, 0, totalLen - 8);

        // integrity check

        initSha1State();
        update(payload, 0, 8);
        // The digest covers the 8 clear header bytes plus the decrypted data up to the final 20
        // bytes, which hold the expected digest.
        update(data1, 0, totalLen - 28);
        byte sig[] = digest();
        for (int i = 0; i < 20; i++)
            if (sig[i] != data1[totalLen - 28 + i])
                throw new IllegalArgumentException();

        // clear length and end marker

        int clearLen = readInt(data1, 0);
        int mask = readInt(data1, 4);
        // A negative clearLen throws here. A clearLen shorter than the body makes the copy below
        // throw. A longer one leaves zero bytes at the end.
        byte[] clear = new byte[clearLen];

        if (mask != 0xffffffff)
            throw new IllegalArgumentException();

        System.arraycopy(data1, 8, clear, 0, totalLen - 36);

        return clear;
    }

    private byte[] loadPayload() {
        try {
            byte str_c[] = new byte[16];
            System.arraycopy(decodeString("6a5ac>5e").getBytes(), 0, str_c, 0, 8);
            System.arraycopy(decodeString("3c41>>c5").getBytes(), 0, str_c, 8, 8);
            // Any failure, such as a bad tag, digest or marker, comes back as null.
            return decryptData(str_c, data);
        } catch (Exception ex) {
            return null;
        }
    }

    private void initResources() {
        try {
            data = loadPayload();
            int a = 0;

            // Each entry gets the decimal text of one 4-byte big-endian int. A null payload throws
            // here and ends the MIDlet through the catch.
            for (int i = 0; i < decodedStrings.length; i++, a += 4) {
                int len = (data[a] & 0xff) << 24 | (data[a + 1] & 0xff) << 16 | (data[a + 2] & 0xff) << 8
                        | data[a + 3] & 0xff;
                decodedStrings[i] = new StringBuffer().append("").append(len).toString();
            }

            // Image bytes start at offset 80, after twenty 4-byte ints, matching the 20 entries
            // paint() walks.
            bufferImage = Image.createImage((byte[]) data, 80, data.length - 80);
            data = null;

            if (bufferImage == null)
                midlet.notifyDestroyed();

        } catch (Exception ex) {
            data = null;
            midlet.notifyDestroyed();
        }
    }

    /**
     * Draws a 1-pixel black outline, then the white text on top. 20 is TOP|LEFT.
     */
    private static final void DrawEffect(Graphics g, String s, int x, int y) {
        g.setColor(0);
        g.drawString(s, x, y - 1, 20);
        g.drawString(s, x - 1, y, 20);
        g.drawString(s, x + 1, y, 20);
        g.drawString(s, x, y + 1, 20);
        g.setColor(0xffffff);
        g.drawString(s, x, y, 20);
    }

    public void runGame() throws Exception {
        ((GameMain) (midlet)).reinitialize();
        ((GameMain) (midlet)).resumeMain();
    }
    
    
    private void tick() {
    }

    public GameCanvas(MIDlet midlet, int reserve) {
        fieldA = 64;
        duration = 2048L;
        elapsed = 0L;
        GameCanvas.midlet = midlet;
        initResources();
        Display.getDisplay(midlet).setCurrent(this);
    }

    public void run() {
        long end;
        int delay;
        boolean shown;

        // Only frames drawn while shown count. At 64 ms each, 32 frames make elapsed exactly 2048.
        while (elapsed < duration) {
            shown = isShown();
            if (shown) {
                end = System.currentTimeMillis();
                tick();
                repaint();
                serviceRepaints();
                delay = (int) (System.currentTimeMillis() - end);
                if (delay < fieldA)
                    try {
                        Thread.sleep(fieldA - delay);
                    } catch (Exception e) {
                    }
                if (delay < fieldA)
                    elapsed += fieldA;
                else
                    elapsed += fieldA;
            }
        }

        markShown();

        try {
            runGame();
        } catch (Exception e) {
        }
    }

    public void start2() {
        Thread thread = new Thread(this);
        thread.start();
    }

    public void paint(Graphics g) {
        if (enabled < 1) {
            if (counterA < 20) {
                // Decodes one entry per frame until all 20 are done. The 32 splash frames cover
                // them.
                decodedStrings[counterA] = decodeString(decodedStrings[counterA]);
                counterA++;
            }

            g.setColor(0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setColor(0xffffff);
            if (bufferImage != null)
                g.drawImage(bufferImage, getWidth() / 2, getHeight() / 2, 3);

            return;
        }
    }

    public static boolean checkIntegrity5() {
        // True on mismatch. elapsed is subtracted, so the stored value only matches once the
        // splash has brought elapsed to 2048.
        return checksum5 != (hashString(decodedStrings[5]) - elapsed);
    }

    public static boolean checkIntegrity8() {
        return checksum8 != (hashString(decodedStrings[8]) - elapsed);
    }

    public static boolean checkIntegrity18() {
        return checksum18 != (hashString(decodedStrings[18]) - elapsed);
    }

  /**
   * True when a piece or a player tile (playerTiles) stands on one of the walker's eight neighbour
   * cells, the same cells the enclosure test in updateEnemyUnits reads. The enemy has reached its
   * foe: updateEnemyUnits marks it dirty and halts it there, so updateHeading can lock it on, and
   * planFallback may send other enemies beside it.
   */
  public final boolean isBesideFoe(Walker walker) {
    for (int i = 0; i < this.pieces.size(); i++) {
      Walker piece = (Walker)this.pieces.elementAt(i);
      if (isNeighbour(walker.column, walker.row, piece.column, piece.row)) {
        return true;
      }
    }
    // A Tile's row is a column and its col a row, as in assignTargets.
    for (int i = 0; i < this.playerTiles.size(); i++) {
      Tile tile = (Tile)this.playerTiles.elementAt(i);
      if (isNeighbour(walker.column, walker.row, tile.row, tile.col)) {
        return true;
      }
    }
    return false;
  }

  /**
   * The eight neighbours of (c, r): two columns away on the same row, one row away in the same
   * column, and one column away on rows r and r - 1 (even c) or r and r + 1 (odd c).
   */
  static boolean isNeighbour(int c, int r, int column, int row) {
    int d = Math.abs(column - c);
    if (d == 2) {
      return row == r;
    }
    if (d == 0) {
      return Math.abs(row - r) == 1;
    }
    if (d != 1) {
      return false;
    }
    return row == r || row == (c % 2 == 0 ? r - 1 : r + 1);
  }

  /**
   * Runs each play tick before markVisibleArea and assignTargets. It sets the range flags that
   * the unit updates read and nothing else writes: visible when an opposing walker is in range,
   * flashing when an opposing tileIndex is, frozen when either is. Pieces face enemies and
   * enemyTiles, enemies face pieces and playerTiles. The range is the one assignTargets uses for
   * tiles.
   */
  public final void updateRangeFlags() {
    for (int i = 0; i < this.pieces.size(); i++) {
      Walker piece = (Walker)this.pieces.elementAt(i);
      int tileIndex = markInRange(piece, this.enemies, this.enemyTiles);
      // A free ranged piece takes the tile in range as its target: lockOntoEnemyBuilding locks on
      // enemyTiles[targetIndex] only while flashing.
      if (tileIndex >= 0 && !piece.locked && (piece.level == 3 || piece.level == 7)) {
        piece.targetIndex = tileIndex;
      }
    }
    for (int i = 0; i < this.enemies.size(); i++) {
      markInRange((Walker)this.enemies.elementAt(i), this.pieces, this.playerTiles);
    }
  }

  /**
   * Sets walker.visible, flashing and frozen against foes and tiles, and returns the index of the
   * first tile in range, or -1.
   */
  private int markInRange(Walker walker, Vector foes, Vector tiles) {
    walker.visible = false;
    for (int i = 0; i < foes.size() && !walker.visible; i++) {
      Walker foe = (Walker)foes.elementAt(i);
      walker.visible = inRange(walker.column, walker.row, foe.column, foe.row);
    }
    int found = -1;
    for (int i = 0; i < tiles.size() && found < 0; i++) {
      Tile tile = (Tile)tiles.elementAt(i);
      if (inRange(walker.column, walker.row, tile.row, tile.col)) {
        found = i;
      }
    }
    walker.flashing = found >= 0;
    walker.frozen = walker.visible || walker.flashing;
    return found;
  }

  /**
   * The hex area of assignTargets centred on column c, row r: up to 6 columns (3 cells) along a
   * row and 3 rows along a column. An even column distance d allows rows r - (3 - d/2) to
   * r + (3 - d/2); an odd one is shifted half a row, up for an even c and down for an odd c.
   */
  static boolean inRange(int c, int r, int column, int row) {
    int d = Math.abs(column - c);
    int gap = row - r;
    if (d > 6) {
      return false;
    }
    if (d % 2 == 0) {
      return Math.abs(gap) <= 3 - d / 2;
    }
    int k = (d + 1) / 2;
    if (c % 2 == 0) {
      return gap >= k - 4 && gap <= 3 - k;
    }
    return gap >= k - 3 && gap <= 4 - k;
  }
}
