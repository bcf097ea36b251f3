/*
 * Shows a countdown dial as a green-tinted, textured triangle fan whose filled sector grows
 * clockwise from the top middle as a modifier drives sandglassPercentage from 0 to 40 over one
 * wave wait time. Each integer step change calls updateVertexBuffer, which rebuilds the fan
 * positions in RotunditySandglassVertexBuffer and the matching coordinates in
 * RotunditySandglassTextureBuffer. drawVertices then draws vertexNum fan points, with the blooms
 * texture bound in onApplyTransformations. startSandglass, restSandglass and stopSandglass switch
 * the modifier and the touch area on and off, guarded by isStart, and a tap while running calls
 * showNextWaveOnClick. archive and resumeInfo save and restore the step, and a restored run
 * continues through shapeModifierTemp until a reset or stop swaps back to shapeModifier.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.TDGameEngine;
import mobi.garrelio.avi.engine.data.Archive;
import mobi.garrelio.avi.engine.resource.pool.ImagePool;
import mobi.garrelio.avi.ui.andengine.effects.SmallStarEffect;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.SingleValueSpanShapeModifier;
import org.anddev.andengine.entity.shape.RectangularShape;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObjectManager;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.modifier.IModifier;

/**
 * 沙漏
 */
public class RotunditySandglass extends RectangularShape implements Archive {
    /**
     * Runs steps 0 to 40 over TDGameEngine.mapDefine.eachWaveWaitTime seconds, and stays
     * registered after finishing so that restSandglass can replay it with reset().
     */
    public SingleValueSpanShapeModifier shapeModifier;
    SmallStarEffect bloom;
    public float width, height;
    /** 是否开始 */
    public boolean isStart;

    /**
     * Holds the fan's texture coordinates; it is loaded into the active BufferObjectManager in the
     * constructor and unloaded in finalize.
     */
    private RotunditySandglassTextureBuffer textureBuffer;

    /**
     * Non-null only from resumeInfo until restSandglass or stopSandglass; while it is set, it
     * takes the place of shapeModifier as the running modifier.
     */
    public SingleValueSpanShapeModifier shapeModifierTemp;

    /** 沙漏百分比 */
    public int sandglassPercentage = 0;

    /**
     * 沙漏
     */
    public RotunditySandglass(float pX, float pY, float pWidth, float pHeight) {
        this(pX, pY, pWidth, pHeight, new RotunditySandglassVertexBuffer(pWidth, pHeight,
                GL11.GL_STATIC_DRAW));

    }

    public RotunditySandglass(float pX, float pY, float pWidth, float pHeight,
            RotunditySandglassVertexBuffer pSandglassVertexBuffer) {
        super(pX, pY, pWidth, pHeight, pSandglassVertexBuffer);

        // 初始化TextureBuffer
        RotunditySandglassTextureBuffer rotunditySandglassTextureBuffer = new RotunditySandglassTextureBuffer(
                0, 0, 0.5f, 0.5f, GL11.GL_STATIC_DRAW);
        // The coordinates span 0 to 0.5 on both axes, so the fan samples only the top-left quarter
        // of the blooms texture.
        BufferObjectManager.getActiveInstance().loadBufferObject(rotunditySandglassTextureBuffer);
        this.textureBuffer = rotunditySandglassTextureBuffer;

        // Builds the buffers for step 0, which drawVertices skips, so nothing shows until the
        // modifier advances.
        this.updateVertexBuffer();

        // Whatever this sets is replaced at the end of the constructor, which sets additive
        // GL_ONE, GL_ONE blending in every case.
        this.initBlendFunction();

        setColor(0, 1.0f, 0);

        shapeModifier = new SingleValueSpanShapeModifier(TDGameEngine.mapDefine.eachWaveWaitTime,
                0, 40) {

            @Override
            public IModifier<IEntity> clone() {
                return null;
            }

            @Override
            protected void onSetInitialValue(IEntity pItem, float pMinValue) {

            }

            @Override
            protected void onSetValue(IEntity pItem, float pPercentageDone, float pValue) {
                RotunditySandglass sandglass = (RotunditySandglass) pItem;
                // Truncating pValue means the buffers are rebuilt only when the integer step
                // changes, about 40 times per run rather than on every frame.
                if ((int) pValue != sandglass.sandglassPercentage) {
                    sandglass.sandglassPercentage = (int) pValue;
                    updateVertexBuffer();
                }
            }
        };

        shapeModifier.setRemoveWhenFinished(false);
        bloom = new SmallStarEffect(mX + pWidth / 2, mY + pHeight / 2, 1.5f, 1.5f, 1, 720F);

        // 设置颜色覆盖
        setBlendFunction(GL10.GL_ONE, GL10.GL_ONE);
    }

    private void initBlendFunction() {
        // With premultiplied alpha, the source factor must be GL_ONE instead of the source alpha.
        if (ImagePool.getImagePool().bloomsTexture.getTextureOptions().mPreMultipyAlpha) {
            this.setBlendFunction(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    public Map<String, Object> archive() {
        // Only the step is saved; resumeInfo rebuilds the remaining time from it.
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("sandglassPercentage", sandglassPercentage);
        return hashMap;
    }

    @Override
    protected void drawVertices(GL10 pGL, Camera pCamera) {
        // Step 0 gives a fan with no area, so drawing is skipped.
        if (sandglassPercentage > 0)
            pGL.glDrawArrays(GL10.GL_TRIANGLE_FAN, 0,
                    ((RotunditySandglassVertexBuffer) this.getVertexBuffer()).vertexNum);
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Runs on garbage collection and releases both buffers from whichever BufferObjectManager
        // is active at that time.
        final BufferObjectManager bufferObjectManager = BufferObjectManager.getActiveInstance();
        bufferObjectManager.unloadBufferObject(this.getVertexBuffer());
        bufferObjectManager.unloadBufferObject(this.textureBuffer);
    }

    @Override
    protected void onApplyTransformations(GL10 pGL) {
        super.onApplyTransformations(pGL);

        // With vertex buffer objects, the texture coordinates come from the hardware buffer at
        // offset zero; otherwise the client-side float buffer is passed directly.
        if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
            final GL11 gl = (GL11) pGL;
            this.textureBuffer.selectOnHardware(gl);
            GLHelper.bindTexture(pGL, ImagePool.getImagePool().bloomsTexture
                    .getHardwareTextureID());
            GLHelper.texCoordZeroPointer(gl);
        } else {
            GLHelper.bindTexture(pGL, ImagePool.getImagePool().bloomsTexture
                    .getHardwareTextureID());
            GLHelper.texCoordPointer(pGL, this.textureBuffer.getFloatBuffer());
        }

    }

    @Override
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,
            float pTouchAreaLocalY) {
        // Returns true even when the engine is not started or the action is not a press, so every
        // touch on the dial is consumed.
        if (TDGameEngine.isStarted)
            switch (pSceneTouchEvent.getAction()) {
                case TouchEvent.ACTION_DOWN:
                    TDGameEngine.map.waves.showNextWaveOnClick();
                    break;
            }
        return true;
    }

    @Override
    protected void onInitDraw(GL10 pGL) {
        super.onInitDraw(pGL);
        // The texture coordinate array must be enabled here for the pointer set in
        // onApplyTransformations to take effect.
        GLHelper.enableTextures(pGL);
        GLHelper.enableTexCoordArray(pGL);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
    }

    @Override
    protected void onUpdateVertexBuffer() {
        ((RotunditySandglassVertexBuffer) this.getVertexBuffer()).update(sandglassPercentage);
        /* 同步更新纹理坐标 */
        this.textureBuffer.update(sandglassPercentage);
    }

    /**
     * Restarts from step 0. If a resumed run is active, it swaps back to the full-length
     * shapeModifier, and reset() replays that modifier from the start even after it has finished.
     */
    public void restSandglass() {
        if (!isStart) {
            isStart = true;

            if (shapeModifierTemp == null)
                registerEntityModifier(shapeModifier);

            TDGameEngine.cameraScene.registerTouchArea(this);
        }

        if (shapeModifierTemp != null) {
            unregisterEntityModifier(shapeModifierTemp);
            registerEntityModifier(shapeModifier);
            shapeModifierTemp = null;
        }
        sandglassPercentage = 0;
        updateVertexBuffer();
        shapeModifier.reset();
        bloom.showEffect();
    }

    @Override
    public void resumeInfo(Map<String, Object> objectMap) {
        // A missing key gives null, and unboxing it throws NullPointerException.
        sandglassPercentage = (Integer) objectMap.get("sandglassPercentage");

        // Covers only the remaining steps at the same rate: with a 20 second wait and saved step
        // 10, it runs 15 seconds from step 10 to step 40.
        shapeModifierTemp = new SingleValueSpanShapeModifier(TDGameEngine.mapDefine.eachWaveWaitTime
                * (40 - sandglassPercentage) / 40.0F, sandglassPercentage, 40) {

            @Override
            public IModifier<IEntity> clone() {
                return null;
            }

            @Override
            protected void onSetInitialValue(IEntity pItem, float pMinValue) {

            }

            @Override
            protected void onSetValue(IEntity pItem, float pPercentageDone, float pValue) {
                RotunditySandglass sandglass = (RotunditySandglass) pItem;
                if ((int) pValue != sandglass.sandglassPercentage) {
                    sandglass.sandglassPercentage = (int) pValue;
                    updateVertexBuffer();
                }
            }
        };

        shapeModifierTemp.setRemoveWhenFinished(false);
        // Shows the restored step at once; the modifier runs only after startSandglass registers
        // it.
        updateVertexBuffer();
    }

    @Override
    public void resumeRelationshipInfo(Map<String, Object> objectMap) {

    }

    /**
     * Does nothing if the dial is already running, and prefers the resumed modifier so that a
     * restored run continues from its saved step.
     */
    public void startSandglass() {
        if (!isStart) {
            isStart = true;

            if (shapeModifierTemp != null) {
                registerEntityModifier(shapeModifierTemp);
            } else
                registerEntityModifier(shapeModifier);
            TDGameEngine.cameraScene.registerTouchArea(this);
        }
    }

    /**
     * Removes whichever modifier is current and drops the resumed one so that the next start uses
     * shapeModifier, then clears the dial to step 0.
     */
    public void stopSandglass() {
        if (isStart) {
            isStart = false;
            TDGameEngine.cameraScene.unregisterTouchArea(this);
        }
        if (shapeModifierTemp != null) {
            unregisterEntityModifier(shapeModifierTemp);
            shapeModifierTemp = null;
        } else
            unregisterEntityModifier(shapeModifier);

        sandglassPercentage = 0;
        updateVertexBuffer();
        bloom.showEffect();
    }
}
