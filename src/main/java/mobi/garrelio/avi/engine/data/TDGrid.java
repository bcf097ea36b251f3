/*
 * Holds one map cell: its indices, position, definition and the texture currently drawn. The
 * constructor copies the activity flag from gridDefine. For rotatable cells it also lowers scale
 * to 0.9 and builds a bloom sprite. switchTextureAccordingActivityStatus swaps textureRegion
 * between the two textures named in the definition.
 */
package mobi.garrelio.avi.engine.data;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.map.data.GridDefine;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;

public class TDGrid
{
    public int gridI;
    public int gridJ;
    public float x, y;

    public Sprite anyWayDoorBloom;
    public boolean isSupportActivityStatus;
    public GridDefine gridDefine;
    public BaseTextureRegion textureRegion;

    public boolean isSupportRotation;
    /**
     * 可旋转控制点是否放大
     */
    public boolean isEnlarge;
    /**
     * 可旋转控制点的旋转角度
     */
    public float mRotation;

    /**
     * Stays 1 for ordinary cells; only rotatable cells get 0.9.
     */
    public float scale=1;

    public TDGrid(int gridI, int gridJ, float x, float y, BaseTextureRegion textureRegion, GridDefine gridDefine, boolean isSupportRotation)
    {
        super();
        this.gridI = gridI;
        this.gridJ = gridJ;
        this.x = x;
        this.y = y;
        this.gridDefine = gridDefine;
        this.textureRegion=textureRegion;
        // gridDefine must not be null here, or this line throws.
        this.isSupportActivityStatus = this.gridDefine.isSupportActivityStatus;
        this.isSupportRotation = isSupportRotation;
        if(isSupportRotation){
            scale=0.9f;
            // The sprite is 1.5 gridSize square, shifted a quarter gridSize up and left, so its
            // center is x + gridSize/2; with gridSize 40 it is 60x60 at (x-10, y-10).
            anyWayDoorBloom = new Sprite(x - TDGameEngine.gridSize/4f, y - TDGameEngine.gridSize/4f, TDGameEngine.gridSize*1.5f, TDGameEngine.gridSize*1.5f, ImagePool.getImagePool().bloomTextureRegion);
        }
    }
    /**
     * The texture is looked up again on every call; nothing is cached.
     */
    public void switchTextureAccordingActivityStatus(boolean isActive)
    {
        if (isActive)
        {
            textureRegion = ImagePool.getTextureRegion(gridDefine.activityTexture);
        } else
        {
            textureRegion = ImagePool.getTextureRegion(gridDefine.texture);
        }
    }

}
