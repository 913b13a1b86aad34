import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Single canvas that runs the economy tick, places buildings and walkers on the grid, and keeps
 * RC4 and SHA-1 state. tileMap, objectMap and the map bounds are static, so every instance shares
 * them.
 */
public final class GameCanvas
  extends Canvas
  implements Runnable
{
  public Font font;
  public DataPack dataPack;
  int state;
  static int[][] tileMap;
  static int[][] objectMap;
  Image[] images;
  /**
   * Inclusive upper bounds. The search loops read tileMap[mapMaxRow][mapMaxCol], so the map needs
   * at least mapMaxRow + 1 rows and mapMaxCol + 1 columns.
   */
  static int mapMaxRow;
  static int mapMaxCol;
  Vector walkers;
  int food2;
  int gold;
  int populationCap;
  int population;
  int tileKind1Count;
  int unitTimer;
  int buildTimer;
  /**
   * These per-level walker counts are rebuilt at the end of every updateGame. During a tick they
   * still hold last tick's totals.
   */
  int walkerType0Count;
  int walkerType1Count;
  int walkerType2Count;
  int walkerType3Count;
  int walkerType4Count;
  int walkerType5Count;
  int walkerType6Count;
  int walkerType7Count;
  Animation walker1Anim0;
  Animation walker1Anim1;
  Animation walker1Anim2;
  Animation walker1Anim3;
  Animation walker1Anim4;
  Animation walker1Anim5;
  Animation walker1Anim6;
  Animation walker1Anim7;
  Animation walker2Anim0;
  Animation walker2Anim1;
  Animation walker2Anim2;
  Animation walker2Anim3;
  Animation walker2Anim4;
  Animation walker2Anim5;
  Animation walker2Anim6;
  Animation walker2Anim7;
  Animation walker3Anim0;
  Animation walker3Anim1;
  Animation walker3Anim2;
  Animation walker3Anim3;
  Animation walker3Anim4;
  Animation walker3Anim5;
  Animation walker3Anim6;
  Animation walker3Anim7;
  Animation walker4Anim0;
  Animation walker4Anim1;
  Animation walker4Anim2;
  Animation walker4Anim3;
  Animation walker4Anim4;
  Animation walker4Anim5;
  Animation walker4Anim6;
  Animation walker4Anim7;
  Animation walker0Anim0;
  Animation walker0Anim1;
  Animation walker0Anim2;
  Animation walker0Anim3;
  Animation walker0Anim4;
  Animation walker0Anim5;
  Animation walker0Anim6;
  Animation walker0Anim7;
  Animation walker5Anim0;
  Animation walker5Anim1;
  Animation walker5Anim2;
  Animation walker5Anim3;
  Animation walker5Anim4;
  Animation walker5Anim5;
  Animation walker5Anim6;
  Animation walker5Anim7;
  Animation walker6Anim0;
  Animation walker6Anim1;
  Animation walker6Anim2;
  Animation walker6Anim3;
  Animation walker6Anim4;
  Animation walker6Anim5;
  Animation walker6Anim6;
  Animation walker6Anim7;
  Animation walker7Anim0;
  Animation walker7Anim1;
  Animation walker7Anim2;
  Animation walker7Anim3;
  Animation walker7Anim4;
  Animation walker7Anim5;
  Animation walker7Anim6;
  Animation walker7Anim7;
  Animation walker8Anim0;
  Animation walker8Anim1;
  Animation walker8Anim2;
  Animation walker8Anim3;
  Animation walker8Anim4;
  Animation walker8Anim5;
  Animation walker8Anim6;
  Animation walker8Anim7;
  Animation walker9Anim0;
  Animation walker9Anim1;
  Animation walker9Anim2;
  Animation walker9Anim3;
  Animation walker9Anim4;
  Animation walker9Anim5;
  Animation walker9Anim6;
  Animation walker9Anim7;
  public Image[] walker1Frames0;
  public Image[] walker1Frames1;
  public Image[] walker1Frames2;
  public Image[] walker1Frames3;
  public Image[] walker1Frames4;
  public Image[] walker1Frames5;
  public Image[] walker1Frames6;
  public Image[] walker1Frames7;
  public Image[] walker2Frames0;
  public Image[] walker2Frames1;
  public Image[] walker2Frames2;
  public Image[] walker2Frames3;
  public Image[] walker2Frames4;
  public Image[] walker2Frames5;
  public Image[] walker2Frames6;
  public Image[] walker2Frames7;
  public Image[] walker3Frames0;
  public Image[] walker3Frames1;
  public Image[] walker3Frames2;
  public Image[] walker3Frames3;
  public Image[] walker3Frames4;
  public Image[] walker3Frames5;
  public Image[] walker3Frames6;
  public Image[] walker3Frames7;
  public Image[] walker4Frames0;
  public Image[] walker4Frames1;
  public Image[] walker4Frames2;
  public Image[] walker4Frames3;
  public Image[] walker4Frames4;
  public Image[] walker4Frames5;
  public Image[] walker4Frames6;
  public Image[] walker4Frames7;
  public Image[] walker0Frames0;
  public Image[] walker0Frames1;
  public Image[] walker0Frames2;
  public Image[] walker0Frames3;
  public Image[] walker0Frames4;
  public Image[] walker0Frames5;
  public Image[] walker0Frames6;
  public Image[] walker0Frames7;
  public Image[] walker5Frames0;
  public Image[] walker5Frames1;
  public Image[] walker5Frames2;
  public Image[] walker5Frames3;
  public Image[] walker5Frames4;
  public Image[] walker5Frames5;
  public Image[] walker5Frames6;
  public Image[] walker5Frames7;
  public Image[] walker6Frames0;
  public Image[] walker6Frames1;
  public Image[] walker6Frames2;
  public Image[] walker6Frames3;
  public Image[] walker6Frames4;
  public Image[] walker6Frames5;
  public Image[] walker6Frames6;
  public Image[] walker6Frames7;
  public Image[] walker7Frames0;
  public Image[] walker7Frames1;
  public Image[] walker7Frames2;
  public Image[] walker7Frames3;
  public Image[] walker7Frames4;
  public Image[] walker7Frames5;
  public Image[] walker7Frames6;
  public Image[] walker7Frames7;
  public Image[] walker8Frames0;
  public Image[] walker8Frames1;
  public Image[] walker8Frames2;
  public Image[] walker8Frames3;
  public Image[] walker8Frames4;
  public Image[] walker8Frames5;
  public Image[] walker8Frames6;
  public Image[] walker8Frames7;
  public Image[] walker9Frames0;
  public Image[] walker9Frames1;
  public Image[] walker9Frames2;
  public Image[] walker9Frames3;
  public Image[] walker9Frames4;
  public Image[] walker9Frames5;
  public Image[] walker9Frames6;
  public Image[] walker9Frames7;
  /**
   * Holds one entry per walker, in the same order as walkers, because spawnWalker appends to both
   * lists together.
   */
  Vector animationSets;
  /**
   * placeTile keeps this list in ascending baseY order.
   */
  Vector tiles;
  boolean[] tileBuilt;
  int[] tileLevels;
  int startRow;
  int startCol;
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
   * are spawned only when unitTimer is 0. Each branch spends gold and food2 only after it has
   * checked that both are at least the cost, so neither balance goes below zero.
   */
  public final void updateGame()
  {
    if (this.buildTimer == 0)
    {
      // The kind-0 tile must exist first. Every later building is placed at an offset from it.
      if (!this.tileBuilt[0])
      {
        if ((this.gold >= 500) && (this.food2 >= 500))
        {
          placeTile(0, this.startCol, this.startRow);
          this.gold -= 500;
          this.food2 -= 500;
        }
      }
      else
      {
        // While tile 0 is at level 1, each build tick adds at most one of kinds 3, 2 and 4, in
        // that order. It then upgrades tile 0, and that needs 2, 3 and 4 all built.
        if (this.tileLevels[0] == 1)
        {
          if (!this.tileBuilt[3])
          {
            if ((this.gold >= 50) && (this.food2 >= 100))
            {
              // Finds the first kind-0 tile and offsets from it, here two rows and two columns
              // forward. placeTile then searches outward from that cell, so the offset is only a
              // starting point.
              int i = 0;
              int j = 0;
              for (int n = 0; n < this.tiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(n)).kind == 0)
                {
                  i = tile.row + 2;
                  j = tile.col + 2;
                  
                  break;
                }
              }
              placeTile(3, j, i);
              this.gold -= 50;
              this.food2 -= 100;
            }
          }
          else if (!this.tileBuilt[2])
          {
            if ((this.gold >= 100) && (this.food2 >= 50))
            {
              int i = 0;
              int j = 0;
              for (int n = 0; n < this.tiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(n)).kind == 0)
                {
                  i = tile.row - 2;
                  j = tile.col - 2;
                  
                  break;
                }
              }
              placeTile(2, j, i);
              this.gold -= 100;
              this.food2 -= 50;
            }
          }
          else if ((this.tileBuilt[2]) && (this.tileBuilt[3]) && (!this.tileBuilt[4]))
          {
            if ((this.gold >= 100) && (this.food2 >= 300))
            {
              int i = 0;
              int j = 0;
              for (int n = 0; n < this.tiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(n)).kind == 0)
                {
                  i = tile.row - 2;
                  j = tile.col + 2;
                  
                  break;
                }
              }
              placeTile(4, j, i);
              this.gold -= 100;
              this.food2 -= 300;
            }
          }
          else if ((this.tileBuilt[2]) && (this.tileBuilt[3]) && (this.tileBuilt[4]) && (!this.tileBuilt[5]) && (!this.tileBuilt[7]))
          {
            if ((this.gold >= 800) && (this.food2 >= 800))
            {
              // Upgrading changes only the first matching tile's timing fields. interval and
              // duration are set equal, so the tile restarts with the new period.
              this.tileLevels[0] = 2;
              this.gold -= 800;
              this.food2 -= 800;
              
              for (int i = 0; i < this.tiles.size(); i++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(i)).kind == 0)
                {
                  tile.interval = 3500;
                  tile.duration = 3500;
                  tile.bonus = 0;
                  tile.count = 10;
                  break;
                }
              }
            }
          }
        }
        else if (!this.tileBuilt[5])
        {
          // Once tile 0 is at level 2, kinds 5 and 7 are built, one per build tick. After that,
          // kinds 4, 5 and 7 are upgraded in that order.
          if ((this.gold >= 200) && (this.food2 >= 500))
          {
            int i = 0;
            int j = 0;
            for (int n = 0; n < this.tiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.tiles.elementAt(n)).kind == 0)
              {
                i = tile.row - 4;
                j = tile.col;
                
                break;
              }
            }
            placeTile(5, j, i);
            this.gold -= 200;
            this.food2 -= 500;
          }
        }
        else if (!this.tileBuilt[7])
        {
          if ((this.gold >= 600) && (this.food2 >= 1000))
          {
            int i = 0;
            int j = 0;
            for (int n = 0; n < this.tiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.tiles.elementAt(n)).kind == 0)
              {
                i = tile.row + 6;
                j = tile.col;
                
                break;
              }
            }
            placeTile(7, j, i);
            this.gold -= 600;
            this.food2 -= 1000;
          }
        }
        else if ((this.tileBuilt[7]) && (this.tileBuilt[5]))
        {
          if (this.tileLevels[4] == 1)
          {
            if ((this.gold >= 300) && (this.food2 >= 500))
            {
              this.tileLevels[4] = 2;
              this.gold -= 300;
              this.food2 -= 500;
              
              for (int i = 0; i < this.tiles.size(); i++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(i)).kind == 4)
                {
                  tile.interval = 1200;
                  tile.duration = 1200;
                  tile.bonus = 0;
                  tile.count = 20;
                  break;
                }
              }
            }
          }
          else if (this.tileLevels[5] == 1)
          {
            if ((this.gold >= 600) && (this.food2 >= 300))
            {
              this.tileLevels[5] = 2;
              this.gold -= 600;
              this.food2 -= 300;
              
              for (int i = 0; i < this.tiles.size(); i++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(i)).kind == 5)
                {
                  tile.interval = 2625;
                  tile.duration = 2625;
                  tile.bonus = 0;
                  tile.count = 5;
                  break;
                }
              }
            }
          }
          else if ((this.tileLevels[7] == 1) && (this.gold >= 800) && (this.food2 >= 800))
          {
            this.tileLevels[7] = 2;
            this.gold -= 800;
            this.food2 -= 800;
            
            for (int i = 0; i < this.tiles.size(); i++)
            {
              Tile tile;
              if ((tile = (Tile)this.tiles.elementAt(i)).kind == 7)
              {
                tile.interval = 2100;
                tile.duration = 2100;
                tile.bonus = 0;
                tile.count = 10;
                
                break;
              }
            }
          }
        }
        // Housing check. It runs when population is within 5 of the cap and the cap is at most 90.
        // It first builds kind-1 tiles until there are 4, then upgrades one unupgraded kind-1 tile
        // per build tick, adding 10 to the cap.
        if ((this.populationCap <= 90) && (this.tileBuilt[2]) && (this.tileBuilt[3]) && (this.population >= this.populationCap - 5)) {
          if (this.tileKind1Count < 4)
          {
            if ((this.gold >= 50) && (this.food2 >= 50))
            {
              int i = 0;
              int j = 0;
              for (int n = 0; n < this.tiles.size(); n++)
              {
                Tile tile;
                if ((tile = (Tile)this.tiles.elementAt(n)).kind == 0)
                {
                  i = tile.row + 2;
                  j = tile.col - 2;
                  
                  break;
                }
              }
              placeTile(1, j, i);
              this.gold -= 50;
              this.food2 -= 50;
            }
          }
          else if ((this.gold >= 100) && (this.food2 >= 100)) {
            // Only the first kind-1 tile with upgraded == 0 is raised. If all are already
            // upgraded, nothing is spent.
            for (int i = 0; i < this.tiles.size(); i++)
            {
              Tile tile;
              if (((tile = (Tile)this.tiles.elementAt(i)).kind == 1) && (tile.upgraded == 0))
              {
                tile.upgraded = 1;
                
                this.populationCap += 10;
                this.gold -= 100;
                this.food2 -= 100;
                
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
      // A level-0 walker uses 1 population slot, so population < populationCap is enough to stay
      // within the cap.
      if ((this.population < this.populationCap) && (this.walkerType0Count < 8) && (this.food2 >= 50) && (this.tileBuilt[2]) && (this.tileBuilt[3]) && (this.tileBuilt[0])) {
        for (int i = 0; i < this.tiles.size(); i++)
        {
          Tile tile;
          if ((tile = (Tile)this.tiles.elementAt(i)).kind == 0)
          {
            spawnWalker(0, tile.col, tile.row);
            this.population += 1;
            this.food2 -= 50;
            
            break;
          }
        }
      }
      if (this.tileBuilt[4])
      {
        // spawned stops a level-2 walker from being added in the same tick as a level-1 walker.
        // Both checks read counts that are not refreshed until the end of this method.
        int spawned = 0;
        // Levels 1 to 3 use 2 slots. Requiring population < cap - 1 keeps the total at or below
        // the cap. For example, with cap 20 and population 18, 18 + 2 = 20.
        if (this.population < this.populationCap - 1)
        {
          if ((this.walkerType1Count < 4) && (this.food2 >= 120) && (this.gold >= 100))
          {
            for (int n = 0; n < this.tiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.tiles.elementAt(n)).kind == 4)
              {
                spawnWalker(1, tile.col, tile.row);
                this.population += 2;
                this.food2 -= 120;
                this.gold -= 100;
                
                spawned = 1;
                
                break;
              }
            }
          }
          if ((this.walkerType1Count == 4) && (spawned == 0) && (this.walkerType2Count < 4) && (this.food2 >= 70) && (this.gold >= 150))
          {
            for (int n = 0; n < this.tiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.tiles.elementAt(n)).kind == 4)
              {
                spawnWalker(2, tile.col, tile.row);
                this.population += 2;
                this.food2 -= 70;
                this.gold -= 150;
                
                break;
              }
            }
          }
          // Level 3 needs tile 4 at level 2 and full quotas of 4 for levels 1 and 2.
          if ((this.tileLevels[4] == 2) && (this.walkerType1Count == 4) && (this.walkerType2Count == 4) && (this.walkerType3Count < 4) && (this.food2 >= 120) && (this.gold >= 150))
          {
            for (int n = 0; n < this.tiles.size(); n++)
            {
              Tile tile;
              if ((tile = (Tile)this.tiles.elementAt(n)).kind == 4)
              {
                spawnWalker(3, tile.col, tile.row);
                this.population += 2;
                this.food2 -= 120;
                
                this.gold -= 150;
                
                break;
              }
            }
          }
        }
      }
      // Levels 4 and 5 use 3 slots. population < cap - 2 means the highest starting value is cap -
      // 3, so the result is at most cap.
      if ((this.tileBuilt[5]) && (this.population < this.populationCap - 2))
      {
        if ((this.walkerType4Count < 4) && (this.food2 >= 300) && (this.gold >= 200))
        {
          for (int i = 0; i < this.tiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.tiles.elementAt(i)).kind == 5)
            {
              spawnWalker(4, tile.col, tile.row);
              this.population += 3;
              this.food2 -= 300;
              this.gold -= 200;
              
              break;
            }
          }
        }
        if ((this.tileLevels[5] == 2) && (this.walkerType4Count == 4) && (this.walkerType5Count < 4) && (this.food2 >= 650) && (this.gold >= 400)) {
          for (int i = 0; i < this.tiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.tiles.elementAt(i)).kind == 5)
            {
              spawnWalker(5, tile.col, tile.row);
              this.population += 3;
              this.food2 -= 650;
              this.gold -= 400;
              
              break;
            }
          }
        }
      }
      // Levels 6 and 7 use 5 slots. For example, with cap 50 the population must be at most 45
      // before spawning.
      if ((this.tileBuilt[7]) && (this.population < this.populationCap - 4))
      {
        if ((this.walkerType6Count < 4) && (this.food2 >= 800) && (this.gold >= 1200))
        {
          for (int i = 0; i < this.tiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.tiles.elementAt(i)).kind == 7)
            {
              spawnWalker(6, tile.col, tile.row);
              this.population += 5;
              this.food2 -= 800;
              this.gold -= 1200;
              break;
            }
          }
        }
        if ((this.tileLevels[7] == 2) && (this.walkerType6Count == 4) && (this.walkerType7Count < 4) && (this.food2 >= 1100) && (this.gold >= 800)) {
          for (int i = 0; i < this.tiles.size(); i++)
          {
            Tile tile;
            if ((tile = (Tile)this.tiles.elementAt(i)).kind == 7)
            {
              spawnWalker(7, tile.col, tile.row);
              this.population += 5;
              this.food2 -= 1100;
              this.gold -= 800;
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
    // Counts are rebuilt from scratch so that they match the walkers list. Only levels 0 to 7 are
    // counted.
    this.walkerType0Count = 0;
    this.walkerType1Count = 0;
    this.walkerType2Count = 0;
    this.walkerType3Count = 0;
    this.walkerType4Count = 0;
    this.walkerType5Count = 0;
    this.walkerType6Count = 0;
    this.walkerType7Count = 0;
    for (int i = 0; i < this.walkers.size(); i++)
    {
      Walker walker;
      if ((walker = (Walker)this.walkers.elementAt(i)).level == 0) {
        this.walkerType0Count += 1;
      } else if (walker.level == 1) {
        this.walkerType1Count += 1;
      } else if (walker.level == 2) {
        this.walkerType2Count += 1;
      } else if (walker.level == 3) {
        this.walkerType3Count += 1;
      } else if (walker.level == 4) {
        this.walkerType4Count += 1;
      } else if (walker.level == 5) {
        this.walkerType5Count += 1;
      } else if (walker.level == 6) {
        this.walkerType6Count += 1;
      } else if (walker.level == 7) {
        this.walkerType7Count += 1;
      }
    }
  }
  
  /**
   * Adds a tile of the given kind near (col, row), keeps tiles sorted by baseY, and marks that
   * kind as built.
   */
  private void placeTile(int kind, int col, int row)
  {
    int foundCol = 0;
    int foundRow = 0;
    int scratchCol = 0;
    int scratchRow = 0;
    // The search box starts 2 rows and 1 column around the center. Each pass grows both radii by
    // 1.
    int radiusRow = 2;
    int radiusCol = 1;
    int centerRow = row;
    int centerCol = col;
    
    // widen the search ring around the center until a free cell is found
    search:
    while ((foundCol == 0) && (foundRow == 0))
    {
      // Box edges are clamped to 0 and to mapMaxRow / mapMaxCol, so indexing stays inside the map.
      int minRow = centerRow > radiusRow ? centerRow - radiusRow : 0;
      int minCol = centerCol > radiusCol ? centerCol - radiusCol : 0;
      int maxRow = centerRow < mapMaxRow - radiusRow ? centerRow + radiusRow : mapMaxRow;
      int maxCol = centerCol < mapMaxCol - radiusCol ? centerCol + radiusCol : mapMaxCol;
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
          if ((tileMap[tileRow][tileCol] != 1) && ((tileRow != minRow) || (tileCol != minCol)) && ((tileRow != maxRow) || (tileCol != maxCol)) && ((tileRow != minRow) || (tileCol != maxCol)) && ((tileRow != maxRow) || (tileCol != minCol)) && (centerRow % 2 == 0 ? (tileCol != maxCol) || (tileRow == centerRow) : (tileCol != minCol) || (tileRow == centerRow)))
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
    this.tiles.addElement(tile);
    Tile[] sortedTiles = new Tile[this.tiles.size()];
    for (int i = 0; i < this.tiles.size(); i++) {
      sortedTiles[i] = ((Tile)this.tiles.elementAt(i));
    }
    // bubble sort by baseY
    for (int pass = 0; pass < this.tiles.size(); pass++) {
      for (int j = 0; j < this.tiles.size(); j++)
      {
        // The swap happens only on strictly greater baseY, so tiles with equal baseY keep their
        // insertion order.
        if ((j < this.tiles.size() - 1) && (sortedTiles[j].baseY > sortedTiles[j + 1].baseY))
        {
          Tile swapTile = sortedTiles[j + 1];
          sortedTiles[j + 1] = sortedTiles[j];
          sortedTiles[j] = swapTile;
        }
      }
    }
    // The kind is marked built before the list is rebuilt. The later checks in updateGame read
    // this flag on the next build tick.
    this.tileBuilt[kind] = true;
    this.tiles.removeAllElements();
    for (int i = 0; i < sortedTiles.length; i++) {
      this.tiles.addElement(sortedTiles[i]);
    }
  }
  
  /**
   * Creates a walker of the given type near (col, row), using the same ring search as placeTile,
   * and appends a matching AnimationSet.
   */
  private void spawnWalker(int type, int col, int row)
  {
    Walker walker = null;
    int centerRow = row;
    int centerCol = col;
    int radiusRow = 2;
    int radiusCol = 1;
    
    // widen the search ring around the center until a free cell is found
    search:
    while (walker == null)
    {
      int minRow = centerRow > radiusRow ? centerRow - radiusRow : 0;
      int minCol = centerCol > radiusCol ? centerCol - radiusCol : 0;
      int maxRow = centerRow < mapMaxRow - radiusRow ? centerRow + radiusRow : mapMaxRow;
      int maxCol = centerCol < mapMaxCol - radiusCol ? centerCol + radiusCol : mapMaxCol;
      for (int tileRow = minRow; tileRow <= maxRow; tileRow++) {
        for (int tileCol = minCol; tileCol <= maxCol; tileCol++)
        {
          if ((tileRow == maxRow) && (tileCol == maxCol))
          {
            radiusRow++;
            radiusCol++;
            continue search;
          }
          // Walkers also skip cells whose tileMap value is 17, in addition to the placeTile rules.
          if ((tileMap[tileRow][tileCol] != 1) && (tileMap[tileRow][tileCol] != 17) && ((tileRow != minRow) || (tileCol != minCol)) && ((tileRow != maxRow) || (tileCol != maxCol)) && ((tileRow != minRow) || (tileCol != maxCol)) && ((tileRow != maxRow) || (tileCol != minCol)) && (centerRow % 2 == 0 ? (tileCol != maxCol) || (tileRow == centerRow) : (tileCol != minCol) || (tileRow == centerRow)))
          {
            (walker = new Walker(this, tileCol, tileRow, type)).path = new Vector();
            continue search;
          }
        }
      }
    }
    // The walker and its animation set are appended together, so index i in walkers pairs with
    // index i in animationSets.
    this.walkers.addElement(walker);
    // Levels 0 to 9 each have their own eight Animation and frame-array pairs. Any other level
    // leaves animationSet null, and null is still appended to keep the two lists aligned.
    AnimationSet animationSet = null;
    if (walker.level == 1) {
      animationSet = new AnimationSet(this.walker1Anim0, this.walker1Frames0, this.walker1Anim1, this.walker1Frames1, this.walker1Anim2, this.walker1Frames2, this.walker1Anim3, this.walker1Frames3, this.walker1Anim4, this.walker1Frames4, this.walker1Anim5, this.walker1Frames5, this.walker1Anim6, this.walker1Frames6, this.walker1Anim7, this.walker1Frames7);
    } else if (walker.level == 0) {
      animationSet = new AnimationSet(this.walker0Anim0, this.walker0Frames0, this.walker0Anim1, this.walker0Frames1, this.walker0Anim2, this.walker0Frames2, this.walker0Anim3, this.walker0Frames3, this.walker0Anim4, this.walker0Frames4, this.walker0Anim5, this.walker0Frames5, this.walker0Anim6, this.walker0Frames6, this.walker0Anim7, this.walker0Frames7);
    } else if (walker.level == 2) {
      animationSet = new AnimationSet(this.walker2Anim0, this.walker2Frames0, this.walker2Anim1, this.walker2Frames1, this.walker2Anim2, this.walker2Frames2, this.walker2Anim3, this.walker2Frames3, this.walker2Anim4, this.walker2Frames4, this.walker2Anim5, this.walker2Frames5, this.walker2Anim6, this.walker2Frames6, this.walker2Anim7, this.walker2Frames7);
    } else if (walker.level == 3) {
      animationSet = new AnimationSet(this.walker3Anim0, this.walker3Frames0, this.walker3Anim1, this.walker3Frames1, this.walker3Anim2, this.walker3Frames2, this.walker3Anim3, this.walker3Frames3, this.walker3Anim4, this.walker3Frames4, this.walker3Anim5, this.walker3Frames5, this.walker3Anim6, this.walker3Frames6, this.walker3Anim7, this.walker3Frames7);
    } else if (walker.level == 4) {
      animationSet = new AnimationSet(this.walker4Anim0, this.walker4Frames0, this.walker4Anim1, this.walker4Frames1, this.walker4Anim2, this.walker4Frames2, this.walker4Anim3, this.walker4Frames3, this.walker4Anim4, this.walker4Frames4, this.walker4Anim5, this.walker4Frames5, this.walker4Anim6, this.walker4Frames6, this.walker4Anim7, this.walker4Frames7);
    } else if (walker.level == 5) {
      animationSet = new AnimationSet(this.walker5Anim0, this.walker5Frames0, this.walker5Anim1, this.walker5Frames1, this.walker5Anim2, this.walker5Frames2, this.walker5Anim3, this.walker5Frames3, this.walker5Anim4, this.walker5Frames4, this.walker5Anim5, this.walker5Frames5, this.walker5Anim6, this.walker5Frames6, this.walker5Anim7, this.walker5Frames7);
    } else if (walker.level == 6) {
      animationSet = new AnimationSet(this.walker6Anim0, this.walker6Frames0, this.walker6Anim1, this.walker6Frames1, this.walker6Anim2, this.walker6Frames2, this.walker6Anim3, this.walker6Frames3, this.walker6Anim4, this.walker6Frames4, this.walker6Anim5, this.walker6Frames5, this.walker6Anim6, this.walker6Frames6, this.walker6Anim7, this.walker6Frames7);
    } else if (walker.level == 7) {
      animationSet = new AnimationSet(this.walker7Anim0, this.walker7Frames0, this.walker7Anim1, this.walker7Frames1, this.walker7Anim2, this.walker7Frames2, this.walker7Anim3, this.walker7Frames3, this.walker7Anim4, this.walker7Frames4, this.walker7Anim5, this.walker7Frames5, this.walker7Anim6, this.walker7Frames6, this.walker7Anim7, this.walker7Frames7);
    } else if (walker.level == 8) {
      animationSet = new AnimationSet(this.walker8Anim0, this.walker8Frames0, this.walker8Anim1, this.walker8Frames1, this.walker8Anim2, this.walker8Frames2, this.walker8Anim3, this.walker8Frames3, this.walker8Anim4, this.walker8Frames4, this.walker8Anim5, this.walker8Frames5, this.walker8Anim6, this.walker8Frames6, this.walker8Anim7, this.walker8Frames7);
    } else if (walker.level == 9) {
      animationSet = new AnimationSet(this.walker9Anim0, this.walker9Frames0, this.walker9Anim1, this.walker9Frames1, this.walker9Anim2, this.walker9Frames2, this.walker9Anim3, this.walker9Frames3, this.walker9Anim4, this.walker9Frames4, this.walker9Anim5, this.walker9Frames5, this.walker9Anim6, this.walker9Frames6, this.walker9Anim7, this.walker9Frames7);
    }
    this.animationSets.addElement(animationSet);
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
   * Returns 0 instead of the clock while accessLevel is below 1.
   */
  public static long timeMillis()
  {
    if (accessLevel >= 1) {
      return System.currentTimeMillis();
    }
    return 0L;
  }
  
  /**
   * Returns null while accessLevel is below 1. A non-null owner resolves name relative to its own
   * package.
   */
  public static InputStream openResource(Class owner, String name)
  {
    if (accessLevel >= 1)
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
    // These are the five standard SHA-1 starting values written as signed ints. sha1H4 gets its
    // final value further down.
    this.sha1H0 = 1732584193;
    this.sha1H1 = -271733879;
    this.sha1H2 = -1732584194;
    this.sha1H3 = 271733878;
    this.sha1H4 = 0;
    this.sha1Length = 0L;
    this.sha1BufferOffset = 0;
    this.sha1H4 = -1009589776;
    // sha1Buffer holds one 64-byte block and sha1Words holds the 80-word message schedule.
    this.sha1Buffer = new byte[64];
    this.sha1Words = new int[80];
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
}
