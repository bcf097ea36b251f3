/*
 * Vortex-tower variant of TDTowerUI: the constructor stores the entity, then installs the
 * factory-made AEVortexTowreUI as both shape and ui.
 */
package mobi.garrelio.avi.ui;

import mobi.garrelio.avi.engine.data.TDVortexTowerEntity;
import mobi.garrelio.avi.ui.andengine.AEUIFactory;
import mobi.garrelio.avi.ui.andengine.AEVortexTowreUI;

/**
 * @Description:旋涡塔
 */
public class TDVortexTowerUI extends TDTowerUI<AEVortexTowreUI,TDVortexTowerEntity> {
	
	public TDVortexTowerUI(TDVortexTowerEntity vt) {
		super(vt);
		AEVortexTowreUI ui = (AEVortexTowreUI) AEUIFactory.createTowerUI(vt);
		this.setShape(ui);
	}
	
	
}
