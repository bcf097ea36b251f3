/*
 * Simulates bursts of particles drawn as points or line segments with OpenGL ES 1.x, keeping every
 * live particle in flat float arrays packed group by group. spawnParticlesGroup appends a group's
 * particles at the end of the arrays, spreading them evenly around a circle with pooled random
 * speeds. On each update, updateParticlesGroupList first ages the groups and compacts the arrays
 * over dead ones. updateParticles then moves the survivors, bounces them off screen edges, fades
 * their alpha and copies positions into a direct buffer. Drawing copies the colors and uploads
 * both buffers, through VBOs when available, then issues one draw call, so liveParticles and each
 * group's startIndex must always match the array contents.
 */
package mobi.garrelio.avi.ui.andengine.particle;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Iterator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import mobi.garrelio.avi.engine.DeviceInfo;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.opengl.util.GLHelper;
import org.anddev.andengine.util.MathUtils;

public class FastParticleSystem extends Entity {
	/**
	 * Size of the precomputed random table; spawns cycle through it, so speed factors repeat every
	 * 300 particles.
	 */
	private static int RANDOM_NUM = 300;

	// ===========================================================
	// Fields
	// ===========================================================
	/**
	 * 顶点VBO的ID
	 */
	private int[] bufferFetcher = new int[1];
	/**
	 * -1 means no GL buffer has been generated yet; drawVertices creates each one lazily on the
	 * first VBO draw and reuses it afterwards.
	 */
	private int vertexBufferID = -1;
	private int colorBufferID = -1;
	/** 粒子群列表 */
	public Array<ParticlesGroup> particlesGroupList = new Array<ParticlesGroup>();
	/** 当前存活粒子数目 */
	public int liveParticles = 0;
	/** 当是线段的时候，特殊修饰线段长度。 */
	public float lineLengthRatio = 0.1f;
	/**
	 * Blend factors applied in onInitDraw before each draw; the defaults give ordinary alpha
	 * blending.
	 */
	protected int mSourceBlendFunction = BLENDFUNCTION_SOURCE_DEFAULT;
	protected int mDestinationBlendFunction = BLENDFUNCTION_DESTINATION_DEFAULT;

	public static final int BLENDFUNCTION_SOURCE_DEFAULT = GL10.GL_SRC_ALPHA;
	public static final int BLENDFUNCTION_DESTINATION_DEFAULT = GL10.GL_ONE_MINUS_SRC_ALPHA;
	public static final int BLENDFUNCTION_SOURCE_PREMULTIPLYALPHA_DEFAULT = 1;
	public static final int BLENDFUNCTION_DESTINATION_PREMULTIPLYALPHA_DEFAULT = GL10.GL_ONE_MINUS_SRC_ALPHA;

	/**
	 * Reuses ParticlesGroup objects between spawns; dead groups go back here in
	 * updateParticlesGroupList.
	 */
	private ParticlesGroupPool groupPool = new ParticlesGroupPool(50);

	/** 渲染类型 */
	public final boolean isLine;
	/** 粒子数目 */
	public int maxParticles;
	/** 顶点数据 */
	private final int vertexFloatsPerParticle;
	/**
	 * Line mode has two vertices per particle, so 4 position floats and 8 color floats (RGBA for
	 * each end); point mode has 2 and 4.
	 */
	private final int colorFloatsPerParticle;

	/**
	 * Indexed by particle slot: slot k starts at k*vertexFloatsPerParticle in vertexData, k*2 in
	 * velocityData and k*colorFloatsPerParticle in colorData, and only the first liveParticles
	 * slots hold valid data.
	 */
	public float[] vertexData;
	public float[] velocityData;
	public float[] colorData;

	/**
	 * Direct, native-order mirrors of the arrays that GL reads from, sized at 4 bytes per float.
	 */
	private ByteBuffer vertexBuffer;
	private FloatBuffer vertexFloatBuffer;
	private ByteBuffer colorBuffer;
	private FloatBuffer colorFloatBuffer;

	private final float[] randoms;
	private int randomIndex;

	// ===========================================================
	// Constructors
	// ===========================================================

	public FastParticleSystem(final int pMaxParticles, boolean pIsLine) {
		super(0, 0);
		this.maxParticles = pMaxParticles;
		this.isLine = pIsLine;
		// For 100 particles in line mode this gives 400 vertex floats and 800 color floats,
		// against 200 and 400 for points.
		this.vertexFloatsPerParticle = isLine ? 4 : 2;// 渲染点的话，两个坐标
		this.colorFloatsPerParticle = isLine ? 8 : 4;// 渲染点的话，一个点颜色，渲染线段，两个点，各一个颜色
		this.vertexData = new float[this.vertexFloatsPerParticle
				* pMaxParticles];
		this.velocityData = new float[pMaxParticles * 2];
		this.colorData = new float[this.colorFloatsPerParticle * pMaxParticles];

		this.vertexBuffer = ByteBuffer.allocateDirect(vertexFloatsPerParticle
				* pMaxParticles * 4).order(ByteOrder.nativeOrder());
		this.vertexFloatBuffer = vertexBuffer.asFloatBuffer();

		this.colorBuffer = ByteBuffer.allocateDirect(
				colorFloatsPerParticle * pMaxParticles * 4).order(
				ByteOrder.nativeOrder());
		this.colorFloatBuffer = colorBuffer.asFloatBuffer();

		// 预产生随机数
		this.randoms = new float[RANDOM_NUM];
		Random random = MathUtils.RANDOM;
		for (int i = 0; i < RANDOM_NUM; i++) {
			randoms[i] = random.nextFloat();
		}
		this.randomIndex = 0;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	private void updateParticles(final float pSecondsElapsed) {
		int vertexDataIndex = 0;
		int vertexIndex = 0;
		int colorFloatDataIndex = 0;
		// 缓存变量
		float pX;
		float pY;
		float vX;
		float vY;

		final float[] vertexData = this.vertexData;
		final float[] velocityData = this.velocityData;
		final float[] colorData = this.colorData;
		final boolean isLine = this.isLine;
		Array<ParticlesGroup> pParticlesGroupList = this.particlesGroupList;
		int pGroupSize = pParticlesGroupList.size;
		final float pLineLengthRatio = this.lineLengthRatio;
		final Object[] pGroupList = pParticlesGroupList.items; // 获取直接数据引用

		for (int i = 0; i < pGroupSize; i++) {
			ParticlesGroup pGroup = (ParticlesGroup) pGroupList[i];

			int pParticlesNumber = pGroup.particlesNumber;
			float pElapsedTime = pGroup.elapsedTime;
			float pMaxLiveTime = pGroup.maxLiveTime;

			float pRemainTime = pMaxLiveTime - pElapsedTime; // 粒子剩余生命时间
			// 预计算的值，第一个为变化速度系数，第二个为透明度
			float velocityScale;
			// velocityScale is how many seconds of velocity a line's tail trails behind its head:
			// a fixed 0.1 while elapsedTime is below lineLengthRatio, then shrinking linearly
			// toward 0.01; with maxLiveTime 3 and 1.5 s elapsed it is 0.01 + 0.09 * 0.5 = 0.055.
			if (pElapsedTime < pLineLengthRatio) {
				velocityScale = 0.1f;
			} else {
				velocityScale = 0.01f + 0.09f * pRemainTime / pMaxLiveTime; // 修饰线段长度系数，在粒子消亡期减小粒子长度
			}
			// Alpha fades linearly from 1 to 0 over the lifetime, e.g. 1 s into a 3 s life gives
			// 0.667.
			float alphaColor = pRemainTime / pMaxLiveTime;
			float vScale;
			// Full speed for the first third of the life, then speed times the remaining fraction;
			// with a 3 s life, 2 s elapsed gives 0.333.
			if (pElapsedTime < pMaxLiveTime / 3f) {
				vScale = 1;
			} else {
				vScale = pRemainTime / pMaxLiveTime;
			}

			for (int j = 0; j < pParticlesNumber; j++) {
				// 修饰透明度
				colorData[colorFloatDataIndex + 3] = alphaColor;
				colorFloatDataIndex += 4; // 跳到线段第二点颜色位置
				if (this.isLine) {
					colorData[colorFloatDataIndex + 3] = alphaColor;// 线段第二点颜色与第一点一样
					colorFloatDataIndex += 4;
				}
				// 更新粒子速度并改变方向碰到边界问题
				pX = vertexData[vertexIndex];
				pY = vertexData[vertexIndex + 1];
				vX = velocityData[vertexDataIndex];
				vY = velocityData[vertexDataIndex + 1];
				// Bouncing forces the velocity sign toward the screen instead of negating it, so a
				// particle still outside on the next frame does not flip back out; the position
				// itself is not clamped.
				if (pX < 0) {
					vX = Math.abs(vX);
					velocityData[vertexDataIndex] = vX;
				} else if (pX > DeviceInfo.screenWidth) {
					vX = -Math.abs(vX);
					velocityData[vertexDataIndex] = vX;
				}
				if (pY < 0) {
					vY = Math.abs(vY);
					velocityData[vertexDataIndex + 1] = vY;
				} else if (pY > DeviceInfo.screenHeight) {
					vY = -Math.abs(vY);
					velocityData[vertexDataIndex + 1] = vY;
				}
				// vScale only scales this frame's displacement and the stored velocity is left
				// unchanged, so the slowdown does not compound from frame to frame.
				pX += vX * vScale * pSecondsElapsed;
				pY += vY * vScale * pSecondsElapsed;

				vertexData[vertexIndex] = pX;
				vertexData[vertexIndex + 1] = pY;
				// 更新线段第二个点
				if (isLine) {
					// The tail point is where the head would be after velocityScale seconds at
					// full stored speed.
					vertexData[2 + vertexIndex] = pX
							+ vX * velocityScale;
					vertexData[2 + vertexIndex + 1] = pY
							+ vY * velocityScale;
				}
				vertexDataIndex += 2;
				vertexIndex += vertexFloatsPerParticle;
			}
		}
		// 更新顶点缓冲区
		this.updateVextexBuffer();
	}

	/**
	 * Must run before updateParticles so that slots freed by dead groups are already overwritten
	 * by later groups when positions are advanced.
	 */
	private void updateParticlesGroupList(final float pSecondsElapsed) {
		Iterator<ParticlesGroup> mIterator = this.particlesGroupList.iterator();

		int removeParticleNumberCount = 0; // 删除的粒子个数，每检测一个粒子消亡，以后的顶点需要前移删除粒子的长度
		// 缓存常用变量
		final float[] pVelocityData = this.velocityData;
		final float[] pVertexData = this.vertexData;
		final int pVertexFloatCount = vertexFloatsPerParticle;
		final int pColorFloatCount = this.colorFloatsPerParticle;

		while (mIterator.hasNext()) {
			ParticlesGroup pGroup = mIterator.next();
			pGroup.elapsedTime += pSecondsElapsed;
			// Shift applied before the death check, so a dead group's own startIndex is already
			// correct for the copies below; e.g. with A(0,10), B(10,5), C(15,8) and A dead, slots
			// 10..22 move to 0, B starts at 0 and C at 5.
			pGroup.startIndex -= removeParticleNumberCount; // 粒子群真实数在缩小
			if (pGroup.isDead()) {
				// particlesNumber and startIndex are still read from pGroup after it is handed
				// back to the pool.
				groupPool.free(pGroup);
				mIterator.remove();

				int pParticleNumber = pGroup.particlesNumber;
				// Velocity Data Translate
				System.arraycopy(pVelocityData,
						(pGroup.startIndex + pParticleNumber) * 2,
						pVelocityData, pGroup.startIndex * 2,
						(liveParticles - pGroup.startIndex - pParticleNumber)
								* 2);

				// Color Data Translate
				System.arraycopy(colorData,
						(pGroup.startIndex + pParticleNumber)
								* pColorFloatCount, colorData,
						pGroup.startIndex * pColorFloatCount,
						(liveParticles - pGroup.startIndex - pParticleNumber)
								* pColorFloatCount);

				// Vertex Data Translate
				System.arraycopy(pVertexData, (pGroup.startIndex
						+ pParticleNumber)
						* pVertexFloatCount, pVertexData, pGroup.startIndex
						* pVertexFloatCount, (liveParticles
						- pGroup.startIndex - pParticleNumber)
						* vertexFloatsPerParticle);

				removeParticleNumberCount += pParticleNumber;
				liveParticles -= pParticleNumber;
			}
		}
	}

	/**
	 * Copies positions only; colors are copied in drawVertices.
	 */
	private void updateVextexBuffer() {
		final int pVertexElements = this.liveParticles
				* this.vertexFloatsPerParticle;
		BufferUtils.copy(this.vertexData, this.vertexFloatBuffer,
				pVertexElements, 0);
	}

	/**
	 * Returns null rather than coordinates, so callers cannot use this conversion on this entity;
	 * the same holds for the two overrides below.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(float pX, float pY) {
		return null;
	}

	@Override
	public float[] convertSceneToLocalCoordinates(float pX, float pY) {
		return null;
	}

	protected void drawVertices(final GL10 pGL, final Camera pCamera) {
		final int pVertexElements = this.liveParticles
				* this.vertexFloatsPerParticle;
		final int pColorElements = this.liveParticles
				* this.colorFloatsPerParticle;
		// Width only affects line mode.
		GLHelper.lineWidth(pGL, 2f);
		BufferUtils.copy(this.colorData, this.colorFloatBuffer, pColorElements,
				0);
		// 使用VBO绘图
		if (GLHelper.EXTENSIONS_VERTEXBUFFEROBJECTS) {
			final GL11 gl = (GL11) pGL;
			// bufferFetcher is scratch space shared by both generate calls.
			if (this.vertexBufferID == -1) {
				gl.glGenBuffers(1, this.bufferFetcher, 0);
				this.vertexBufferID = this.bufferFetcher[0];
			}
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.vertexBufferID);
			// Only the live part is re-uploaded each frame, with the byte count equal to floats
			// times 4.
			gl.glBufferData(GL11.GL_ARRAY_BUFFER, pVertexElements * 4,
					vertexBuffer, GL11.GL_STATIC_DRAW);
			// Two components per vertex in both modes, because a line particle is simply two
			// consecutive 2D vertices.
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, 0);

			// COLOR
			if (this.colorBufferID == -1) {
				gl.glGenBuffers(1, this.bufferFetcher, 0);
				this.colorBufferID = this.bufferFetcher[0];
			}
			// The pointer call after each bind captures whichever buffer is bound at that moment,
			// so bind and pointer must stay paired in this order.
			gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, this.colorBufferID);
			gl.glBufferData(GL11.GL_ARRAY_BUFFER, pColorElements * 4,
					colorBuffer, GL11.GL_STATIC_DRAW);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, 0);
		} else {
			// Without VBO support, GL reads directly from the client-side direct buffers.
			pGL.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuffer);
			pGL.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
		}
		if (isLine) {
			// Each line particle contributes two vertices.
			pGL.glDrawArrays(GL10.GL_LINES, 0, this.liveParticles * 2);
		} else {
			pGL.glDrawArrays(GL10.GL_POINTS, 0, this.liveParticles);
		}
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return null;
	}

	// ===========================================================
	// Methods
	// ===========================================================
	protected void onInitDraw(final GL10 pGL) {
		GLHelper.enableVertexArray(pGL);

		GLHelper.blendFunction(pGL, mSourceBlendFunction,
				mDestinationBlendFunction);
		GLHelper.disableTextures(pGL);
		GLHelper.disableTexCoordArray(pGL);
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		// The color array is enabled just for this draw and disabled afterwards, so that later
		// entities are not drawn with per-vertex colors.
		if (liveParticles > 0) {
			pGL.glEnableClientState(GL10.GL_COLOR_ARRAY);
			this.onInitDraw(pGL);
			this.drawVertices(pGL, pCamera);
			pGL.glDisableClientState(GL10.GL_COLOR_ARRAY);
		}

	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if (liveParticles > 0) {
			updateParticlesGroupList(pSecondsElapsed); // 更新粒子群
			// Removing dead groups can bring the count to zero.
			if(liveParticles > 0)
				updateParticles(pSecondsElapsed); // 更新粒子
		}
	}

	public void spawnParticlesGroup(float pX, float pY, int pEmitParticles,
			float pMaxLiveTime, float pMinVelocity, float pMaxVelocity,
			final float pRed, final float pGreen, final float pBlue) {
		// 判断当前粒子数目是否超过粒子总数目
		final int pLeftNumber = maxParticles - liveParticles;
		// The count is clipped to the remaining capacity, and when nothing fits no group is
		// created.
		if (pEmitParticles > pLeftNumber) {
			pEmitParticles = pLeftNumber;
		}
		if (pEmitParticles == 0) {
			return;
		}
		final ParticlesGroup pNewGroup = this.groupPool.obtain();
		// The new group starts at the current liveParticles, i.e. it is appended after every
		// existing slot.
		pNewGroup.init(pX, pY, pMaxLiveTime, liveParticles, pEmitParticles,
				pRed, pGreen, pBlue);
		particlesGroupList.add(pNewGroup);

		// 更新新粒子属性
		int pFrontParticles = liveParticles; // 先前存活粒子数目
		liveParticles += pEmitParticles; // 更新当前存活粒子

		int vertexDataIndex = isLine ? pFrontParticles * 4
				: pFrontParticles * 2;
		int velocityDataIndex = pFrontParticles * 2;
		int colorDataIndex = pFrontParticles * colorFloatsPerParticle;

		// Even angular spacing: 8 particles sit 45 degrees apart, the first heading along +x.
		float radianPerParticle = 6.2831855f / pEmitParticles; // 根据粒子数目平分角度

		final float[] pVertexData = this.vertexData;
		final float[] pVelocityData = this.velocityData;
		final boolean pIsLine = this.isLine;
		for (int i = 0; i < pEmitParticles; i++) {
			// Both ends of a line start at the emit point; updateParticles separates them on the
			// next update.
			pVertexData[vertexDataIndex++] = pX; // 设置粒子初始发射点坐标
			pVertexData[vertexDataIndex++] = pY;

			if (pIsLine) {
				pVertexData[vertexDataIndex++] = pX;
				pVertexData[vertexDataIndex++] = pY;
			}
			// 更新粒子速度
			float pRadian = i * radianPerParticle;
			// Speed lies between min and max, driven by the next pooled random; the modulo wraps
			// randomIndex back into the table.
			final float pOffsetVelocity = pMinVelocity
					+ (pMaxVelocity - pMinVelocity)
					* randoms[randomIndex++ % RANDOM_NUM];
			// libgdx's MathUtils sin/cos, not AndEngine's MathUtils imported above.
			pVelocityData[velocityDataIndex++] = com.badlogic.gdx.math.MathUtils
					.cos(pRadian) * pOffsetVelocity;
			pVelocityData[velocityDataIndex++] = com.badlogic.gdx.math.MathUtils
					.sin(pRadian) * pOffsetVelocity;

			// 更新粒子颜色
			colorData[colorDataIndex++] = pRed;
			colorData[colorDataIndex++] = pGreen;
			colorData[colorDataIndex++] = pBlue;
			// Alpha starts fully opaque and is overwritten by the fade in updateParticles.
			colorData[colorDataIndex++] = 1;
			if (isLine) {
				colorData[colorDataIndex++] = pRed;
				colorData[colorDataIndex++] = pGreen;
				colorData[colorDataIndex++] = pBlue;
				colorData[colorDataIndex++] = 1;
			}
		}
	}

}
