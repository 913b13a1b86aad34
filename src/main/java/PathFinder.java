/*
 * Searches a grid for a route between two cells and fills a caller-supplied Vector with Blocks
 * from start to target. findPath runs the loop, insertSorted keeps openList ordered and findInList
 * finds pending cells. grid serves as the closed set and is wiped on every call.
 */
import java.util.Vector;

/**
 * Best-first search; openList is kept ordered by totalCost(), lowest first.
 */
public final class PathFinder {

	private Block current;
	Vector openList;

	public PathFinder() {
		openList = new Vector();
	}

	public final void findPath(int fromX, int fromY, int toX, int toY,
			Vector pathResult, Block grid[][]) {
		pathResult.removeAllElements();
		if (fromX == toX && fromY == toY) {
			return;
		}
		Block currentNode;

		openList.removeAllElements();

		for (int x = 0; x < GameCanvas.cellWidth; x++) {
			for (int y = 0; y < GameCanvas.cellHeight; y++) {
				grid[x][y] = null;
			}
		}

		Block startNode = new Block(fromX, fromY, null);
		insertSorted(startNode);

		int iteration = 0;
		int MAX_ITERATIONS = 100;
		while (!openList.isEmpty()) {
			current = (Block) openList.firstElement();
			int currX = current.x;
			int currY = current.y;

			openList.removeElement(current);
			grid[currX][currY] = current;

			// The window spans two columns and one row each way, clamped at zero; from (4,3) it
			// covers x 2..6 and y 2..4.
			int minX = currX > 2 ? currX - 2 : 0;
			int minY = currY > 1 ? currY - 1 : 0;
			int maxY = currY < GameCanvas.boardHeight - 1 ? currY + 1
					: GameCanvas.boardHeight;
			int maxX = currX < GameCanvas.boardWidth - 2 ? currX + 2
					: GameCanvas.boardWidth;

			// 检查相邻格
			for (int x = minX; x <= maxX; x++) {
				for (int y = minY; y <= maxY; y++) {
					if (x == currX && y == currY) {
						continue;
					}
					// 检查是否可行
					if (!GameCanvas.isOpen(x, y)) {
						continue;
					}
					// 跳过四角
					if ((x == minX && y == minY) || (x == maxX && y == maxY)
							|| (x == minX && y == maxY)
							|| (x == maxX && y == minY)) {
						continue;
					}
					// 交错行的相邻格
					if (currX % 2 == 0) {
						if (y == maxY && x != currX) {
							continue;
						}
					} else {
						if (y == minY && x != currX) {
							continue;
						}
					}
					currentNode = new Block(x, y, current);

					currentNode.cost = current.cost;
					// Both branches add 10, so every step costs the same.
					currentNode.cost += (x != currX && y != currY) ? 10 : 10;

					if (toX == x && toY == y) {
						// found the target
						while (currentNode.parent != null) {
							pathResult
									.insertElementAt(currentNode, 0);
							currentNode = currentNode.parent;

						}
						pathResult.insertElementAt(currentNode, 0);
						return;
					} else if (grid[x][y] == null) {
						// get an existing item from openList
						Block existingNode = findInList(currentNode, openList);
						if (existingNode == null) {
							// The estimate is ten times the Manhattan distance; from (3,2) to
							// (6,5) it is 60.
							currentNode.estimate = 10 * (Math.abs(toX - x) + Math
									.abs(toY - y));
							insertSorted(currentNode);
						} else if (existingNode.cost > currentNode.cost) {
							// adjust the order
							openList.removeElement(existingNode);
							insertSorted(currentNode);
						}

					}
				}
			}
			iteration++;
			// After more than 100 expansions the open list is emptied, which ends the loop with
			// pathResult still empty.
			if (iteration > MAX_ITERATIONS) {
				openList.removeAllElements();
			}
		}

	}

	/**
	 * @param block
	 *            inserted into the openList, ordered by its cost
	 */
	private void insertSorted(Block block) {
		int size = openList.size();
		for (int index = 0; index < size; index++) {
			Block other = (Block) openList.elementAt(index);
			// Using <= places a new block ahead of others with equal total cost.
			if (block.totalCost() <= other.totalCost()) {
				openList.insertElementAt(block, index);
				return;
			}
		}
		openList.addElement(block);
	}

	private static Block findInList(Block targetBlock, Vector list) {
		int listSize = list.size();
		for (int y = 0; y < listSize; y++) {
			Block existing = (Block) list.elementAt(y);
			if (targetBlock.x == existing.x && targetBlock.y == existing.y) {
				return existing;
			}
		}
		return null; // block is not in the list
	}
}
