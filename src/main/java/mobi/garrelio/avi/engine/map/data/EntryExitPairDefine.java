/*
 * Pairs one entry grid location with an array of exit locations, with value-based equals and
 * hashCode over both.
 */
package mobi.garrelio.avi.engine.map.data;

import java.util.Arrays;

public class EntryExitPairDefine {

	// 入口点
	public GridLocationDefine entryPoint;
	
	// 出口点
	public GridLocationDefine[] exitPoint;
	
	public EntryExitPairDefine() {
		
	}
	
	/**
	 * Allocates exitPointSize null slots for the caller to fill; a negative size throws
	 * NegativeArraySizeException.
	 */
	public EntryExitPairDefine(int exitPointSize) {
		this.exitPoint = new GridLocationDefine[exitPointSize];
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means an instance never equals a subclass instance.
		if (getClass() != obj.getClass()) {
			return false;
		}
		EntryExitPairDefine other = (EntryExitPairDefine) obj;
		if (entryPoint == null) {
			if (other.entryPoint != null) {
				return false;
			}
		} else if (!entryPoint.equals(other.entryPoint)) {
			return false;
		}
		// Arrays.equals compares slot by slot with GridLocationDefine.equals, and two null arrays
		// count as equal.
		if (!Arrays.equals(exitPoint, other.exitPoint)) {
			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((entryPoint == null) ? 0 : entryPoint.hashCode());
		result = prime * result + Arrays.hashCode(exitPoint);
		return result;
	}
	
	
}
