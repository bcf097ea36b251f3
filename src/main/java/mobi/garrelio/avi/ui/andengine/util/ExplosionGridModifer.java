/*
 * Drives an explosion ripple on a SquareGrid: each update advances the elapsed time, recomputes
 * ratio and hands the modifier to the grid's vertex buffer, which reads its public fields. The
 * intensity doubles as the duration in seconds; when it runs out, the modifier removes itself from
 * the grid, and the buffer is reset once no modifiers remain.
 */
package mobi.garrelio.avi.ui.andengine.util;

import android.util.FloatMath;

import mobi.garrelio.avi.ui.andengine.entity.SquareGrid;

import org.anddev.andengine.util.modifier.BaseDurationModifier;
import org.anddev.andengine.util.modifier.IModifier;

public class ExplosionGridModifer extends BaseDurationModifier<SquareGrid> {
	public float ratio, waveFrequency = 0.5f, timeElapsed = 0, explosionX,
			explosionY;
	public final float maxDistance, maxRange;
	
	public int intensity;
	public SquareGrid grid;
	
	/*
	 * To opt, modify the grid within explosion area only
	 */
	public int minI ;
	public int maxI ;
	public int minJ ;
	public int maxJ ;

	public ExplosionGridModifer(SquareGrid grid,float explosionX, float explosionY, int intensity,
			float maxDistance, float maxRange) {
		
		super(intensity, new IModifierListener<SquareGrid>() {
			@Override
			public void onModifierFinished(IModifier<SquareGrid> modifier,
					SquareGrid grid) {
				grid.getModifers().remove(modifier);
				if (grid.getModifers().size() == 0)
					grid.vertexBuffer.reset();
			}
		});
		this.grid = grid;
		this.explosionX = explosionX;
		this.explosionY = explosionY;
		this.intensity = intensity;
		this.maxDistance = maxDistance;
		this.maxRange = maxRange;
		
		//Opt explosion area
		float modEdX = explosionX / grid.gridWidth;
		float modEdY = explosionY / grid.gridHeight;

		// Index bounds of the affected area: the explosion position divided by gridWidth or
		// gridHeight, plus or minus maxRange, rounded up; x 95, gridWidth 10 and maxRange 2 give
		// minI 8 and maxI 12 before clamping to the grid.
		minI = (int) FloatMath
				.ceil(modEdX - maxRange);
		maxI = (int) FloatMath
				.ceil(modEdX + maxRange);
		minJ = (int) FloatMath
				.ceil(modEdY
						- maxRange);
		maxJ = (int) FloatMath
				.ceil(modEdY
						+ maxRange);
		
		if (minI < 0)
			minI = 0;
		if (maxI > grid.xSize + 1)
			maxI = grid.xSize + 1;
		if (minJ < 0)
			minJ = 0;
		if (maxJ > grid.ySize)
			maxJ = grid.ySize;

	}

	@Override
	public IModifier<SquareGrid> clone() {
		return null;
	}


	@Override
	protected void onManagedInitialize(SquareGrid pItem) {
	}



	@Override
	protected void onManagedUpdate(float pSecondsElapsed, SquareGrid grid) {
		this.timeElapsed += pSecondsElapsed;
		// Falls linearly from 1 toward 0 over intensity seconds, e.g. 0.5 after 1.5 s of a 3 s
		// explosion.
		ratio = 1 - this.timeElapsed / this.intensity;
		
		grid.vertexBuffer.update(this);
	}



	@Override
	public void reset() {
		super.reset();
		this.timeElapsed = 0;
	}
}
