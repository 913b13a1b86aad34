public final class Block {
      public Block parent = null;
      public int cost = 0;
      public int estimate = 0;
      public int x = 0;
      public int y = 0;
      public Block(int _x, int _y, Block _parent) {
        x = _x;
        y = _y;
        parent = _parent;
      }
      // Cost so far plus the estimate to the target
      public final int totalCost() { return cost+estimate; }
   }
