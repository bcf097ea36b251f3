/*
 * Builds texture coordinates for the dial's triangle fan. It writes the same point sequence as
 * RotunditySandglassVertexBuffer.update, but inside the texture rectangle that starts at (x, y)
 * with size width by height, so the texture maps flat onto the sector. It keeps no point count of
 * its own; RotunditySandglass draws as many points as the vertex buffer reports.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class RotunditySandglassTextureBuffer extends VertexBuffer {
    /**
     * centerX and centerY are offsets from (x, y), not absolute coordinates; with the (0, 0, 0.5,
     * 0.5) region used by RotunditySandglass, both are 0.25.
     */
    public float x, y, width, height, centerX, centerY;

    public RotunditySandglassTextureBuffer(float pX, float pY, float pWidth, float pHeight,
            int pDrawType) {
        // Twenty floats fit the largest fan, at step 40: the centre plus nine edge points.
        super(20, pDrawType);
        this.x = pX;
        this.y = pY;
        this.width = pWidth;
        this.height = pHeight;
        this.centerX = pWidth / 2;
        this.centerY = pHeight / 2;
    }

    /** 根据沙漏百分比(0~40)生成扇形(TRIANGLE_FAN)的纹理坐标 */
    public synchronized void update(int sandglassPercentage) {
        final float[] bufferData = this.mBufferData;
        int currentIndex = 0;

        // The centre comes first as the hub of the fan.
        bufferData[currentIndex++] = x + centerX;
        bufferData[currentIndex++] = y + centerY;

        // Blocks run from step 40 downward. The first block that matches adds the moving point
        // where the sector starts, and the later blocks that match add the fixed corners and edge
        // midpoints the sector passes through, ending at the top middle.
        if (sandglassPercentage == 40) {
            bufferData[currentIndex++] = x + centerX;
            bufferData[currentIndex++] = y;
        }

        if (sandglassPercentage > 35 && sandglassPercentage < 40) {
            // Each partial block turns the step into an angle from the nearest corner or midpoint
            // and uses its tangent to slide along the edge; step 38 gives 0.314 rad, tan ≈ 0.325,
            // so x ≈ 0.25 - 0.081 = 0.169.
            float radian = (float) (2 * Math.PI - (float) sandglassPercentage / 40 * 2 * Math.PI);
            bufferData[currentIndex++] = (float) (x + centerX - Math.tan(radian) * centerY);
            bufferData[currentIndex++] = y;
        }

        if (sandglassPercentage == 35 || sandglassPercentage > 35) {
            bufferData[currentIndex++] = x;
            bufferData[currentIndex++] = y;
        }

        if (sandglassPercentage > 30 && sandglassPercentage < 35) {
            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI - 1.5f * Math.PI);
            bufferData[currentIndex++] = x;
            bufferData[currentIndex++] = (float) (y + centerY - Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 30 || sandglassPercentage > 30) {
            bufferData[currentIndex++] = x;
            bufferData[currentIndex++] = y + centerY;
        }

        if (sandglassPercentage > 25 && sandglassPercentage < 30) {
            float radian = (float) ((1.5f * Math.PI) - ((float) sandglassPercentage / 40 * 2 * Math.PI));
            bufferData[currentIndex++] = x;
            bufferData[currentIndex++] = (float) (y + centerY + Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 25 || sandglassPercentage > 25) {
            bufferData[currentIndex++] = x;
            bufferData[currentIndex++] = y + height;
        }

        if (sandglassPercentage > 20 && sandglassPercentage < 25) {
            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI - Math.PI);
            bufferData[currentIndex++] = (float) (x + centerX - Math.tan(radian) * centerY);
            bufferData[currentIndex++] = y + height;
        }

        if (sandglassPercentage == 20 || sandglassPercentage > 20) {
            bufferData[currentIndex++] = x + centerX;
            bufferData[currentIndex++] = y + height;
        }

        if (sandglassPercentage > 15 && sandglassPercentage < 20) {
            float radian = (float) (Math.PI - (float) sandglassPercentage / 40 * 2 * Math.PI);
            bufferData[currentIndex++] = (float) (x + centerX + Math.tan(radian) * centerY);
            bufferData[currentIndex++] = y + height;
        }

        if (sandglassPercentage == 15 || sandglassPercentage > 15) {
            bufferData[currentIndex++] = this.x + width;
            bufferData[currentIndex++] = this.y + height;
        }

        if (sandglassPercentage > 10 && sandglassPercentage < 15) {
            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI - 0.5f * Math.PI);
            bufferData[currentIndex++] = this.x + width;
            bufferData[currentIndex++] = (float) (y + centerY + Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 10 || sandglassPercentage > 10) {
            bufferData[currentIndex++] = this.x + width;
            bufferData[currentIndex++] = this.y + centerY;
        }

        if (sandglassPercentage > 5 && sandglassPercentage < 10) {
            float radian = (float) ((0.5f * Math.PI) - ((float) sandglassPercentage / 40 * 2 * Math.PI));
            bufferData[currentIndex++] = this.x + width;
            bufferData[currentIndex++] = (float) (y + centerY - Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 5 || sandglassPercentage > 5) {
            bufferData[currentIndex++] = this.x + width;
            bufferData[currentIndex++] = y;
            bufferData[currentIndex++] = x + centerX;
            bufferData[currentIndex++] = y;
        }

        // Below step 5, only the moving point and the top middle follow the centre; at step 0 they
        // coincide, which gives an empty fan.
        if (sandglassPercentage < 5) {
            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI);
            bufferData[currentIndex++] = (float) (x + centerX + Math.tan(radian) * centerY);
            bufferData[currentIndex++] = y;

            bufferData[currentIndex++] = x + centerX;
            bufferData[currentIndex++] = y;
        }

        // The whole array is copied, so values from an earlier, larger step remain past the points
        // used now; the draw's point count keeps them from showing.
        final FastFloatBuffer buffer = this.getFloatBuffer();
        buffer.position(0);
        buffer.put(bufferData);
        buffer.position(0);

        // Marks the hardware copy as stale so that the new coordinates are uploaded before the
        // next draw.
        super.setHardwareBufferNeedsUpdate();

    }

}
