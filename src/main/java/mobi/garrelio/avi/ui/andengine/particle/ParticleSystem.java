/*
 * Each update does three things in order. It first emits whatever the accumulated rate allows. It
 * then runs the modifiers on each live particle, advances it and drops it once it is dead or too
 * old. Last, it marks the system expired. Drawing only walks the live list, so an expired system
 * draws nothing.
 */
package mobi.garrelio.avi.ui.andengine.particle;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.MathUtils;

/**
 * Emits pMaxParticles particles in all from the emitter, at a rate between pRateMinimum and
 * pRateMaximum particles per second, and then stops. Each particle lives pMaxLiveTime seconds
 * unless a modifier kills it sooner. Initializers and modifiers run on each new particle, and the
 * modifiers again on every update, in the order they were added. isExpiration is set once the last
 * particle is gone.
 */
public class ParticleSystem extends Entity {
	private final IParticleEmitter mParticleEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mMaxParticles;
	private final TextureRegion mTextureRegion;
	private final float mMaxLiveTime;

	private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
	private final float[] mPosition = new float[2];
	private int mParticlesEmitted;
	/**
	 * Carries the fraction of a particle not yet emitted between frames. Example: at 10 per second
	 * and 0.016 s frames it gains 0.16 each frame, so the seventh frame reaches 1.12, emits one
	 * particle and keeps 0.12.
	 */
	private float mParticlesDue;

	/** 所有粒子已发射且都已消亡 */
	public boolean isExpiration;

	public ParticleSystem(IParticleEmitter pParticleEmitter, float pRateMinimum, float pRateMaximum,
			int pMaxParticles, TextureRegion pTextureRegion, float pMaxLiveTime) {
		super(0, 0);
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mMaxParticles = pMaxParticles;
		this.mTextureRegion = pTextureRegion;
		this.mMaxLiveTime = pMaxLiveTime;
	}

	public void addParticleInitializer(IParticleInitializer pParticleInitializer) {
		mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(IParticleModifier pParticleModifier) {
		mParticleModifiers.add(pParticleModifier);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		// super.onManagedUpdate has already run, so child entities still update after expiry; only
		// particle work stops.
		if (isExpiration) {
			return;
		}
		if (mParticlesEmitted < mMaxParticles) {
			mParticlesDue += MathUtils.random(mRateMinimum, mRateMaximum) * pSecondsElapsed;
			// The cap keeps the total emitted from passing mMaxParticles even after a long frame
			// piles up a large debt.
			int count = Math.min((int) mParticlesDue, mMaxParticles - mParticlesEmitted);
			mParticlesDue -= count;
			for (int i = 0; i < count; i++) {
				spawnParticle();
			}
		}
		final ArrayList<Particle> particles = mParticles;
		final ArrayList<IParticleModifier> modifiers = mParticleModifiers;
		// The loop walks backwards so remove(i) shifts only particles already visited and none is
		// skipped.
		for (int i = particles.size() - 1; i >= 0; i--) {
			Particle particle = particles.get(i);
			for (int j = 0, n = modifiers.size(); j < n; j++) {
				modifiers.get(j).onUpdateParticle(particle);
			}
			particle.onUpdate(pSecondsElapsed);
			// A particle is dropped on the frame its age reaches mMaxLiveTime, even if no modifier
			// marked it dead.
			if (particle.isDead() || particle.getLifeTime() >= mMaxLiveTime) {
				particles.remove(i);
			}
		}
		// With pMaxParticles of 0 this holds on the first update. With both rates at 0 and
		// pMaxParticles above 0 it never holds.
		if (mParticlesEmitted == mMaxParticles && particles.isEmpty()) {
			isExpiration = true;
		}
	}

	private void spawnParticle() {
		mParticleEmitter.getPositionOffset(mPosition);
		// A null texture region gives particles of zero size.
		float width = mTextureRegion == null ? 0 : mTextureRegion.getWidth();
		float height = mTextureRegion == null ? 0 : mTextureRegion.getHeight();
		Particle particle = new Particle(mPosition[0], mPosition[1], width, height, mTextureRegion);
		for (int i = 0, n = mParticleInitializers.size(); i < n; i++) {
			mParticleInitializers.get(i).onInitializeParticle(particle);
		}
		// Modifiers initialize after every initializer, so they see the particle's initial values.
		for (int i = 0, n = mParticleModifiers.size(); i < n; i++) {
			mParticleModifiers.get(i).onInitializeParticle(particle);
		}
		mParticles.add(particle);
		mParticlesEmitted++;
	}

	@Override
	protected void onManagedDraw(GL10 pGL, Camera pCamera) {
		final ArrayList<Particle> particles = mParticles;
		for (int i = 0, n = particles.size(); i < n; i++) {
			particles.get(i).onDraw(pGL, pCamera);
		}
	}
}
