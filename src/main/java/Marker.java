/**
 * Records a marker's cell, its kind (taken from level) and an amount starting at 1000; pixelX is
 * row×68, plus 34 when col is odd, and pixelY is col×17.
 */
public final class Marker {
	int pixelX, pixelY;
	int column, row;
	int kind;
	int amount;
	boolean dead;

	public Marker(GameCanvas owner, int row, int col, int level) {
		if (col % 2 == 0) {
			this.pixelX = row * 34 * 2;
		} else {
			this.pixelX = row * 34 * 2 + 17 * 2;
		}
		this.pixelY = col * 17;

		this.column = col;
		this.row = row;
		this.kind = level;
		amount = 1000;
	}
}
