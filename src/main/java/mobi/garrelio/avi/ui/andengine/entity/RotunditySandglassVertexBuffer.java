/*
 * Builds the dial's triangle fan in local shape coordinates: the centre of the width-by-height
 * rectangle, then edge points covering sandglassPercentage fortieths of a full turn, ending at the
 * top middle. It records in vertexNum how many of its ten slots are in use, and
 * RotunditySandglass.drawVertices passes that count to glDrawArrays. The texture buffer writes the
 * same point sequence, so each point has a matching coordinate.
 */
package mobi.garrelio.avi.ui.andengine.entity;

import org.anddev.andengine.opengl.util.FastFloatBuffer;
import org.anddev.andengine.opengl.vertex.VertexBuffer;

public class RotunditySandglassVertexBuffer extends VertexBuffer {
    public float width;
    public float height;
    public float centerX, centerY;
    /**
     * Includes the centre: 3 for steps 0 to 5, 4 for steps 6 to 10, and so on up to 10 for steps
     * 36 to 40.
     */
    public int vertexNum;

    public RotunditySandglassVertexBuffer(final float pWidth, final float pHeight,
            final int pDrawType) {
        // Twenty floats hold ten x, y pairs, exactly the size of the step-40 fan.
        super(20, pDrawType);
        this.width = pWidth;
        this.height = pHeight;
        this.centerX = pWidth / 2;
        this.centerY = pHeight / 2;
    }

    /** 根据沙漏百分比(0~40)生成扇形(TRIANGLE_FAN)的顶点, 并记录顶点数 */
    public synchronized void update(int sandglassPercentage) {
        final float[] bufferData = this.mBufferData;

        // Lets only the first matching block, the one with the moving start point, set vertexNum;
        // the later blocks only add fixed points.
        boolean foundFirstVertex = false;
        int currentIndex = 0;

        // The centre is the hub that every triangle of the fan shares.
        bufferData[currentIndex++] = centerX;
        bufferData[currentIndex++] = centerY;

        // Step 40 starts at the top middle, so the fan closes on itself: the centre plus nine edge
        // points that loop back to the top middle.
        if (sandglassPercentage == 40) {
            if (!foundFirstVertex) {
                vertexNum = 10;
                foundFirstVertex = true;
            }
            bufferData[currentIndex++] = centerX;
            bufferData[currentIndex++] = 0;
        }

        if (sandglassPercentage > 35 && sandglassPercentage < 40) {
            if (!foundFirstVertex) {
                vertexNum = 10;
                foundFirstVertex = true;
            }

            // The start point comes from the angle measured from the top middle: for step 38 on a
            // 40 by 40 shape, the angle is 0.314 rad and tan ≈ 0.325, so x = 20 - 0.325·20 ≈ 13.5
            // on the top edge, left of the middle.
            float radian = (float) (2 * Math.PI - (float) sandglassPercentage / 40 * 2 * Math.PI);
            bufferData[currentIndex++] = (float) (centerX - Math.tan(radian) * centerY);
            bufferData[currentIndex++] = 0;
        }

        // Multiples of 5 fall exactly on corners or edge midpoints, so no tangent is needed; step
        // 35 starts at the top-left corner with 9 points.
        if (sandglassPercentage == 35 || sandglassPercentage > 35) {
            if (!foundFirstVertex) {
                vertexNum = 9;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = 0;
            bufferData[currentIndex++] = 0;
        }

        if (sandglassPercentage > 30 && sandglassPercentage < 35) {
            if (!foundFirstVertex) {
                vertexNum = 9;
                foundFirstVertex = true;
            }
            bufferData[currentIndex++] = 0;
            // For step 32 the angle is 0.1π, and tan ≈ 0.325 puts the point at centerY -
            // 0.325·centerX, on the left edge above the middle.
            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI - 1.5f * Math.PI);
            bufferData[currentIndex++] = (float) (centerY - Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 30 || sandglassPercentage > 30) {
            if (!foundFirstVertex) {
                vertexNum = 8;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = 0;
            bufferData[currentIndex++] = centerY;
        }

        if (sandglassPercentage > 25 && sandglassPercentage < 30) {
            if (!foundFirstVertex) {
                vertexNum = 8;
                foundFirstVertex = true;
            }
            bufferData[currentIndex++] = 0;
            float radian = (float) ((1.5f * Math.PI) - ((float) sandglassPercentage / 40 * 2 * Math.PI));
            bufferData[currentIndex++] = (float) (centerY + Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 25 || sandglassPercentage > 25) {
            if (!foundFirstVertex) {
                vertexNum = 7;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = 0;
            bufferData[currentIndex++] = height;
        }

        if (sandglassPercentage > 20 && sandglassPercentage < 25) {
            if (!foundFirstVertex) {
                vertexNum = 7;
                foundFirstVertex = true;
            }

            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI - Math.PI);
            bufferData[currentIndex++] = (float) (centerX - Math.tan(radian) * centerY);
            bufferData[currentIndex++] = height;
        }

        if (sandglassPercentage == 20 || sandglassPercentage > 20) {
            if (!foundFirstVertex) {
                vertexNum = 6;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = centerX;
            bufferData[currentIndex++] = height;
        }

        if (sandglassPercentage > 15 && sandglassPercentage < 20) {
            if (!foundFirstVertex) {
                vertexNum = 6;
                foundFirstVertex = true;
            }

            float radian = (float) (Math.PI - (float) sandglassPercentage / 40 * 2 * Math.PI);
            bufferData[currentIndex++] = (float) (centerX + Math.tan(radian) * centerY);
            bufferData[currentIndex++] = height;
        }

        if (sandglassPercentage == 15 || sandglassPercentage > 15) {
            if (!foundFirstVertex) {
                vertexNum = 5;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = this.width;
            bufferData[currentIndex++] = this.height;
        }

        if (sandglassPercentage > 10 && sandglassPercentage < 15) {
            if (!foundFirstVertex) {
                vertexNum = 5;
                foundFirstVertex = true;
            }

            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI - 0.5f * Math.PI);
            bufferData[currentIndex++] = this.width;
            bufferData[currentIndex++] = (float) (centerY + Math.tan(radian) * centerX);
        }

        if (sandglassPercentage == 10 || sandglassPercentage > 10) {
            if (!foundFirstVertex) {
                vertexNum = 4;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = this.width;
            bufferData[currentIndex++] = centerY;
        }

        if (sandglassPercentage > 5 && sandglassPercentage < 10) {
            if (!foundFirstVertex) {
                vertexNum = 4;
                foundFirstVertex = true;
            }
            float radian = (float) ((0.5f * Math.PI) - ((float) sandglassPercentage / 40 * 2 * Math.PI));
            bufferData[currentIndex++] = width;
            bufferData[currentIndex++] = (float) (centerY - Math.tan(radian) * centerX);
        }

        // Every step from 5 up ends with the top-right corner and then the top middle, which
        // closes the sector at the top middle.
        if (sandglassPercentage == 5 || sandglassPercentage > 5) {
            if (!foundFirstVertex) {
                vertexNum = 3;
                foundFirstVertex = true;
            }

            bufferData[currentIndex++] = width;
            bufferData[currentIndex++] = 0;
            bufferData[currentIndex++] = centerX;
            bufferData[currentIndex++] = 0;

        }

        // Below step 5 the start point lies on the top edge, right of the middle: step 3 gives
        // tan(0.471) ≈ 0.51, so x = centerX + 0.51·centerY; at step 0 it coincides with the top
        // middle.
        if (sandglassPercentage < 5) {
            if (!foundFirstVertex) {
                vertexNum = 3;
                foundFirstVertex = true;
            }
            float radian = (float) ((float) sandglassPercentage / 40 * 2 * Math.PI);
            bufferData[currentIndex++] = (float) (centerX + Math.tan(radian) * centerY);
            bufferData[currentIndex++] = 0;

            bufferData[currentIndex++] = centerX;
            bufferData[currentIndex++] = 0;
        }

        // The whole 20-float array is uploaded even when fewer points were written; the slots past
        // vertexNum keep older values and are not drawn.
        final FastFloatBuffer buffer = this.getFloatBuffer();
        buffer.position(0);
        buffer.put(bufferData);
        buffer.position(0);

        // Marks the hardware copy as stale so that the new positions are uploaded before the next
        // draw.
        super.setHardwareBufferNeedsUpdate();

    }

}
