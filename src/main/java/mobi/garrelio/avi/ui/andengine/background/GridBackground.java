/*
 * Wraps a SquareGrid entity as a scene background through EntityBackground, so the grid is drawn
 * behind the scene's entities.
 */
package mobi.garrelio.avi.ui.andengine.background;

import mobi.garrelio.avi.ui.andengine.entity.SquareGrid;

import org.anddev.andengine.entity.scene.background.EntityBackground;

public class GridBackground extends EntityBackground {

	public GridBackground(SquareGrid grid) {
		super(grid);
	}
	
}
