/**
 * Two anchor points, (x1, y1) and (x2, y2), placed relative to a base position according to direction,
 * distance and side.
 */
public final class FrameOffsets {
  /**
   * Every branch below sets x1, y1, x2 and y2 together, so the four fields are either all derived
   * from the base or all left at 0.
   */
  int x1;
  
  int y1;
  
  int x2;
  
  int y2;
  
  /**
   * Stored exactly as passed; the branches below match only the values 1 to 12.
   */
  int direction;
  
  /**
   * Matched values are 1, 2 and 3. Distance 3 picks a separate pair for each side in every
   * direction, and any other side there gives zeros.
   */
  int distance;
  
  /**
   * Matched values are 1, 2 and 3. Directions 5, 7, 8, 9, 11 and 12 test it only at distance 3; at
   * distances 2 and 1 they give the side-3 pair of distance 3 for any side. Directions 1, 3 and 4
   * also ignore it at distance 1.
   */
  int side;
  
  /**
   * Every point is the base plus a fixed offset. Any direction, distance or side not matched below
   * leaves all four coordinates at 0 rather than at the base. For example, direction 2, distance 3, side
   * 1 with base (100, 50) gives (158, 60) and (170, 54).
   */
  public FrameOffsets(GameCanvas canvas, int baseX, int baseY, int direction, int distance, int side) {
    // The fields are set before branching because every test below reads the fields, not the
    // parameters.
    this.distance = distance;
    this.direction = direction;
    this.side = side;
    // Directions 2 and 4 mirror each other. Here the second point lies 12 or 13 to the right of the
    // first, while in direction 4 it lies 12 or 13 to the left, below baseX.
    if (this.direction == 2) {
      // At distance 3, side 3 with base (0, 0) gives (56, 8) and (68, 2), a second point 6 higher
      // than the first.
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 56;
          this.y1 = baseY + 8;
          this.x2 = baseX + 68;
          this.y2 = baseY + 2;
        } else if (this.side == 1) {
          this.x1 = baseX + 58;
          this.y1 = baseY + 10;
          this.x2 = baseX + 70;
          this.y2 = baseY + 4;
        } else if (this.side == 2) {
          // Side 2 is the highest pair at distance 3: its first y is 6 above side 3 and 8 above
          // side 1.
          this.x1 = baseX + 56;
          this.y1 = baseY + 2;
          this.x2 = baseX + 69;
          this.y2 = baseY - 5;
        } 
      } else if (this.distance == 2) {
        // Distance 2 puts side 1 lowest: with base (0, 0), side 1 gives a first y of 14, side 3
        // gives 7 and side 2 gives 2.
        if (this.side == 3) {
          this.x1 = baseX + 61;
          this.y1 = baseY + 7;
          this.x2 = baseX + 73;
          this.y2 = baseY + 2;
        } else if (this.side == 2) {
          this.x1 = baseX + 55;
          this.y1 = baseY + 2;
          this.x2 = baseX + 67;
          this.y2 = baseY - 4;
        } else if (this.side == 1) {
          this.x1 = baseX + 55;
          this.y1 = baseY + 14;
          this.x2 = baseX + 67;
          this.y2 = baseY + 10;
        } 
      } else if (this.distance == 1) {
        // Distance 1 uses one pair of points whatever the side.
        this.x1 = baseX + 67;
        this.y1 = baseY + 7;
        this.x2 = baseX + 79;
        this.y2 = baseY + 10;
      } 
    } else if (this.direction == 4) {
      // The first point stays 2 to 6 right of baseX and the second 6 to 10 left of it, so each
      // pair straddles the base x.
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 2;
          this.y1 = baseY + 8;
          this.x2 = baseX - 10;
          this.y2 = baseY + 2;
        } else if (this.side == 1) {
          this.x1 = baseX + 6;
          this.y1 = baseY + 2;
          this.x2 = baseX - 7;
          this.y2 = baseY - 3;
        } else if (this.side == 2) {
          // This pair repeats exactly as distance 2, side 3 below.
          this.x1 = baseX + 4;
          this.y1 = baseY + 6;
          this.x2 = baseX - 8;
          this.y2 = baseY + 0;
        } 
      } else if (this.distance == 2) {
        if (this.side == 3) {
          this.x1 = baseX + 4;
          this.y1 = baseY + 6;
          this.x2 = baseX - 8;
          this.y2 = baseY + 0;
        } else if (this.side == 1) {
          // Side 1 sits highest here: with base (10, 10) it gives (16, 8) and (4, 3).
          this.x1 = baseX + 6;
          this.y1 = baseY - 2;
          this.x2 = baseX - 6;
          this.y2 = baseY - 7;
        } else if (this.side == 2) {
          this.x1 = baseX + 2;
          this.y1 = baseY + 8;
          this.x2 = baseX - 10;
          this.y2 = baseY + 5;
        } 
      } else if (this.distance == 1) {
        this.x1 = baseX + 2;
        this.y1 = baseY + 5;
        this.x2 = baseX - 10;
        this.y2 = baseY + 8;
      } 
    } else if (this.direction == 1) {
      // In directions 1 and 3 the two points share nearly the same x. Here the second point lies about
      // 8 to 11 above the first, and in direction 3 it lies 8 or 9 below. Side 3 is the same in
      // distances 2 and 3.
      if (this.distance == 3) {
        // With base (0, 100), side 3 gives (34, 89) and (34, 78): the same x, with the second
        // point 11 higher.
        if (this.side == 3) {
          this.x1 = baseX + 34;
          this.y1 = baseY - 11;
          this.x2 = baseX + 34;
          this.y2 = baseY - 22;
        } else if (this.side == 2) {
          // Side 2 lies left of the +34 line and side 1 right of it; in each, the second point
          // drifts 2 or 3 further out.
          this.x1 = baseX + 29;
          this.y1 = baseY - 13;
          this.x2 = baseX + 27;
          this.y2 = baseY - 24;
        } else if (this.side == 1) {
          this.x1 = baseX + 44;
          this.y1 = baseY - 13;
          this.x2 = baseX + 46;
          this.y2 = baseY - 23;
        } 
      } else if (this.distance == 2) {
        if (this.side == 3) {
          this.x1 = baseX + 34;
          this.y1 = baseY - 11;
          this.x2 = baseX + 34;
          this.y2 = baseY - 22;
        } else if (this.side == 2) {
          // Distance 2 keeps the x values of sides 2 and 1 from distance 3 within a pixel but
          // moves the first point 18 lower: y +5 against -13.
          this.x1 = baseX + 29;
          this.y1 = baseY + 5;
          this.x2 = baseX + 26;
          this.y2 = baseY - 3;
        } else if (this.side == 1) {
          this.x1 = baseX + 45;
          this.y1 = baseY + 5;
          this.x2 = baseX + 47;
          this.y2 = baseY - 3;
        } 
      } else if (this.distance == 1) {
        // With base (0, 0) this gives (34, -3) and (34, -14), 11 apart vertically.
        this.x1 = baseX + 34;
        this.y1 = baseY - 3;
        this.x2 = baseX + 34;
        this.y2 = baseY - 14;
      } 
    } else if (this.direction == 3) {
      // Direction 3 swaps the sides of direction 1: side 1 now lies left of the +34 line and side
      // 2 right of it.
      if (this.distance == 3) {
        if (this.side == 3) {
          // With base (0, 0), side 3 gives (34, 41) and (34, 49), the second point 8 lower.
          this.x1 = baseX + 34;
          this.y1 = baseY + 41;
          this.x2 = baseX + 34;
          this.y2 = baseY + 49;
        } else if (this.side == 1) {
          this.x1 = baseX + 27;
          this.y1 = baseY + 40;
          this.x2 = baseX + 26;
          this.y2 = baseY + 48;
        } else if (this.side == 2) {
          this.x1 = baseX + 43;
          this.y1 = baseY + 40;
          this.x2 = baseX + 45;
          this.y2 = baseY + 48;
        } 
      } else if (this.distance == 2) {
        if (this.side == 3) {
          this.x1 = baseX + 34;
          this.y1 = baseY + 41;
          this.x2 = baseX + 34;
          this.y2 = baseY + 49;
        } else if (this.side == 2) {
          // Distance 2 raises sides 2 and 1 by 13 and 14 against distance 3 (a first y of +27 and
          // +26 against +40), while side 3 stays at +41.
          this.x1 = baseX + 45;
          this.y1 = baseY + 27;
          this.x2 = baseX + 47;
          this.y2 = baseY + 35;
        } else if (this.side == 1) {
          this.x1 = baseX + 24;
          this.y1 = baseY + 26;
          this.x2 = baseX + 21;
          this.y2 = baseY + 35;
        } 
      } else if (this.distance == 1) {
        // This pair sits 11 higher than side 3 of distances 2 and 3: a first y of +30 against +41.
        this.x1 = baseX + 34;
        this.y1 = baseY + 30;
        this.x2 = baseX + 34;
        this.y2 = baseY + 38;
      } 
    } else if (this.direction == 10) {
      // Direction 6 below repeats this branch offset for offset.
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 49;
          this.y1 = baseY + 25;
          this.x2 = baseX + 59;
          this.y2 = baseY + 30;
        } else if (this.side == 2) {
          // Side 2 is the only pair here whose second point lies above the first: y +15, then +11.
          this.x1 = baseX + 53;
          this.y1 = baseY + 15;
          this.x2 = baseX + 63;
          this.y2 = baseY + 11;
        } else if (this.side == 1) {
          // With base (20, 20), side 1 gives (67, 39) and (74, 41).
          this.x1 = baseX + 47;
          this.y1 = baseY + 19;
          this.x2 = baseX + 54;
          this.y2 = baseY + 21;
        } 
      } else if (this.distance == 2) {
        // For distances 2 and 1, only side 3 sets the points. Sides 1 and 2 leave all four at 0.
        if (this.side == 3) {
          this.x1 = baseX + 49;
          this.y1 = baseY + 25;
          this.x2 = baseX + 59;
          this.y2 = baseY + 30;
        } 
      } else if (this.distance == 1 && this.side == 3) {
        this.x1 = baseX + 49;
        this.y1 = baseY + 25;
        this.x2 = baseX + 59;
        this.y2 = baseY + 30;
      } 
    } else if (this.direction == 6) {
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 49;
          this.y1 = baseY + 25;
          this.x2 = baseX + 59;
          this.y2 = baseY + 30;
        } else if (this.side == 2) {
          this.x1 = baseX + 53;
          this.y1 = baseY + 15;
          this.x2 = baseX + 63;
          this.y2 = baseY + 11;
        } else if (this.side == 1) {
          this.x1 = baseX + 47;
          this.y1 = baseY + 19;
          this.x2 = baseX + 54;
          this.y2 = baseY + 21;
        } 
      } else if (this.distance == 2) {
        if (this.side == 3) {
          this.x1 = baseX + 49;
          this.y1 = baseY + 25;
          this.x2 = baseX + 59;
          this.y2 = baseY + 30;
        } 
      } else if (this.distance == 1 && this.side == 3) {
        this.x1 = baseX + 49;
        this.y1 = baseY + 25;
        this.x2 = baseX + 59;
        this.y2 = baseY + 30;
      } 
    } else if (this.direction == 9) {
      // Direction 5 below repeats this branch offset for offset.
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 50;
          this.y1 = baseY + 9;
          this.x2 = baseX + 59;
          this.y2 = baseY + 5;
        } else if (this.side == 2) {
          // Sides 2 and 1 put both points above the base y: with base (0, 10), side 2 gives (48,
          // 7) and (52, 3).
          this.x1 = baseX + 48;
          this.y1 = baseY - 3;
          this.x2 = baseX + 52;
          this.y2 = baseY - 7;
        } else if (this.side == 1) {
          this.x1 = baseX + 60;
          this.y1 = baseY - 3;
          this.x2 = baseX + 64;
          this.y2 = baseY - 8;
        } 
      } else if (this.distance == 2) {
        this.x1 = baseX + 50;
        this.y1 = baseY + 9;
        this.x2 = baseX + 59;
        this.y2 = baseY + 5;
      } else if (this.distance == 1) {
        this.x1 = baseX + 50;
        this.y1 = baseY + 9;
        this.x2 = baseX + 59;
        this.y2 = baseY + 5;
      } 
    } else if (this.direction == 5) {
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 50;
          this.y1 = baseY + 9;
          this.x2 = baseX + 59;
          this.y2 = baseY + 5;
        } else if (this.side == 2) {
          this.x1 = baseX + 48;
          this.y1 = baseY - 3;
          this.x2 = baseX + 52;
          this.y2 = baseY - 7;
        } else if (this.side == 1) {
          this.x1 = baseX + 60;
          this.y1 = baseY - 3;
          this.x2 = baseX + 64;
          this.y2 = baseY - 8;
        } 
      } else if (this.distance == 2) {
        this.x1 = baseX + 50;
        this.y1 = baseY + 9;
        this.x2 = baseX + 59;
        this.y2 = baseY + 5;
      } else if (this.distance == 1) {
        this.x1 = baseX + 50;
        this.y1 = baseY + 9;
        this.x2 = baseX + 59;
        this.y2 = baseY + 5;
      } 
    } else if (this.direction == 11) {
      // Direction 7 below repeats this branch offset for offset. Here, unlike directions 9 and 10,
      // the second point lies left of the first.
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 21;
          this.y1 = baseY + 23;
          this.x2 = baseX + 11;
          this.y2 = baseY + 26;
        } else if (this.side == 1) {
          // Side 1 puts the second point exactly on baseX, 11 left of the first: base (5, 5) gives
          // (16, 21) and (5, 17).
          this.x1 = baseX + 11;
          this.y1 = baseY + 16;
          this.x2 = baseX + 0;
          this.y2 = baseY + 12;
        } else if (this.side == 2) {
          this.x1 = baseX + 20;
          this.y1 = baseY + 23;
          this.x2 = baseX + 13;
          this.y2 = baseY + 25;
        } 
      } else if (this.distance == 2) {
        this.x1 = baseX + 21;
        this.y1 = baseY + 23;
        this.x2 = baseX + 11;
        this.y2 = baseY + 26;
      } else if (this.distance == 1) {
        this.x1 = baseX + 21;
        this.y1 = baseY + 23;
        this.x2 = baseX + 11;
        this.y2 = baseY + 26;
      } 
    } else if (this.direction == 7) {
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 21;
          this.y1 = baseY + 23;
          this.x2 = baseX + 11;
          this.y2 = baseY + 26;
        } else if (this.side == 1) {
          this.x1 = baseX + 11;
          this.y1 = baseY + 16;
          this.x2 = baseX + 0;
          this.y2 = baseY + 12;
        } else if (this.side == 2) {
          this.x1 = baseX + 20;
          this.y1 = baseY + 23;
          this.x2 = baseX + 13;
          this.y2 = baseY + 25;
        } 
      } else if (this.distance == 2) {
        this.x1 = baseX + 21;
        this.y1 = baseY + 23;
        this.x2 = baseX + 11;
        this.y2 = baseY + 26;
      } else if (this.distance == 1) {
        this.x1 = baseX + 21;
        this.y1 = baseY + 23;
        this.x2 = baseX + 11;
        this.y2 = baseY + 26;
      } 
    } else if (this.direction == 12) {
      // Direction 8 below repeats this branch offset for offset. The second point lies 4 or 8 left
      // of the first and always 5 above it.
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 16;
          this.y1 = baseY + 9;
          this.x2 = baseX + 8;
          this.y2 = baseY + 4;
        } else if (this.side == 1) {
          this.x1 = baseX + 19;
          this.y1 = baseY + 1;
          this.x2 = baseX + 15;
          this.y2 = baseY - 4;
        } else if (this.side == 2) {
          this.x1 = baseX + 12;
          this.y1 = baseY + 4;
          this.x2 = baseX + 4;
          this.y2 = baseY - 1;
        } 
      } else if (this.distance == 2) {
        // Distances 2 and 1 reuse the side-3 pair: base (40, 20) gives (56, 29) and (48, 24).
        this.x1 = baseX + 16;
        this.y1 = baseY + 9;
        this.x2 = baseX + 8;
        this.y2 = baseY + 4;
      } else if (this.distance == 1) {
        this.x1 = baseX + 16;
        this.y1 = baseY + 9;
        this.x2 = baseX + 8;
        this.y2 = baseY + 4;
      } 
    } else if (this.direction == 8) {
      if (this.distance == 3) {
        if (this.side == 3) {
          this.x1 = baseX + 16;
          this.y1 = baseY + 9;
          this.x2 = baseX + 8;
          this.y2 = baseY + 4;
        } else if (this.side == 1) {
          this.x1 = baseX + 19;
          this.y1 = baseY + 1;
          this.x2 = baseX + 15;
          this.y2 = baseY - 4;
        } else if (this.side == 2) {
          this.x1 = baseX + 12;
          this.y1 = baseY + 4;
          this.x2 = baseX + 4;
          this.y2 = baseY - 1;
        } 
      } else if (this.distance == 2) {
        this.x1 = baseX + 16;
        this.y1 = baseY + 9;
        this.x2 = baseX + 8;
        this.y2 = baseY + 4;
      } else if (this.distance == 1) {
        this.x1 = baseX + 16;
        this.y1 = baseY + 9;
        this.x2 = baseX + 8;
        this.y2 = baseY + 4;
      } 
    } 
  }
}
