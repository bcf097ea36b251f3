/*
 * Base for map entities that keep a float center and a grid cell in step with their UI object.
 * addToMap, removeFromMap and resumeRelationshipInfo each call a subclass hook first and only then
 * set isExistMap. onUpdate copies the position from the UI only while needSyncPosition is true,
 * which Java defaults to false.
 */
package mobi.garrelio.avi.engine.data;

import java.util.Map;

import mobi.garrelio.avi.engine.IEntity;
import mobi.garrelio.avi.engine.util.GameSceneUtil;
import mobi.garrelio.avi.ui.TDUI;

public abstract class TDEntity implements IEntity
{
    public float centerX;
    public float centerY;
    public int gridI;

    public int gridJ;
    public int serialId;
    public TDUI ui;

    /**
     * Set to true after addEntityToMap or resumeRelationshipEntityInfo returns, and to false after
     * removeEntityFromMap; if a hook throws, the flag keeps its old value.
     */
    public boolean isExistMap = false;
    protected boolean needSyncPosition;
    /**
     * 将实体对象加到地图上
     */
    public abstract void addEntityToMap();

    /**
     * 将实体对象，UI对象加到地图上
     */
    @Override
    public void addToMap()
    {
        this.addEntityToMap();
        isExistMap = true;
    }

    public float distance(final TDEntity entity)
    {
        return GameSceneUtil.distance(this.centerX, this.centerY, entity.centerX, entity.centerY);
    }

    public TDPoint getGridPoint()
    {
        return GameSceneUtil.getCloestGrid(this.centerX, this.centerY);
    }

    @Override
    public void onUpdate(float elapsedSeconds)
    {
        if (needSyncPosition)
            syncPosition();
    }

    /**
     * 将实体对象从地图上移除
     */
    public abstract void removeEntityFromMap();

    /**
     * 将实体对象的UI从地图上移除
     */
    @Override
    public void removeFromMap()
    {
        this.removeEntityFromMap();
        isExistMap = false;
    }

    public abstract void resumeRelationshipEntityInfo(Map<String, Object> values);

    @Override
    public void resumeRelationshipInfo(final Map<String, Object> values)
    {
        resumeRelationshipEntityInfo(values);
        isExistMap = true;
    }

    @Override
    public void setIgnoreUpdate(boolean ignoreUpdate)
    {
        // Forwards straight to ui, so ui must already be assigned.
        ui.setIgnoreUpdate(ignoreUpdate);
    }

    protected abstract void setUI(final TDUI entityUI);

    public void syncPosition()
    {
        // With no UI the entity keeps its last center and cell.
        if(null != ui)
        {
            centerX = ui.getCenterX();
            centerY = ui.getCenterY();
            // The cell is derived from the center just copied, so the two assignments above must
            // come first.
            final TDPoint gridPoint = getGridPoint();
            gridI = gridPoint.x;
            gridJ = gridPoint.y;
        }
    }

    public float xDistance(final TDEntity entity)
    {
        // Signed, not absolute: positive when the other entity has the larger centerX.
        return entity.centerX - this.centerX;
    }

    public float yDistance(final TDEntity entity)
    {
        return entity.centerY - this.centerY;
    }
}
