package mobi.garrelio.avi.engine.data;

/**
 * A map cell on one layer: z is 0 on the ground and the bridge's layer above it. Equal when x, y
 * and z all match, so a bridge cell's two layers are kept apart as map keys.
 */
public class TDPoint {
	public final int x;
	public final int y;
	public final int z;

	public TDPoint(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TDPoint)) {
			return false;
		}
		TDPoint p = (TDPoint) o;
		return x == p.x && y == p.y && z == p.z;
	}

	@Override
	public int hashCode() {
		return (x * 31 + y) * 31 + z;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + "," + z + ")";
	}
}
