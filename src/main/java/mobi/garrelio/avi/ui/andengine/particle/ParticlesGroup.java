/*
 * Holds one burst of particles: a block of particlesNumber slots beginning at startIndex, an
 * origin, an RGB colour and a lifetime clock. Groups are meant to be recycled, so init overwrites
 * every field and sets elapsedTime back to zero. Nothing in this class advances elapsedTime, so
 * isDead only changes when a caller updates the clock.
 */
package mobi.garrelio.avi.ui.andengine.particle;

/**
 * entity to storage particles.
 */
class ParticlesGroup {

    /**
     * Together with startIndex this marks the slots the group owns: startIndex up to startIndex +
     * particlesNumber - 1.
     */
    int particlesNumber;
    int startIndex;
    float x;
    float y;

    float r,g,b;

    float maxLiveTime;
    float elapsedTime;


    public ParticlesGroup() {

    }
    public ParticlesGroup(final float x,final float y,final float maxLiveTime,final int startIndex,
                          final int particlesNumber,final float r,final float g,final float b)
    {
        this.x = x;
        this.y = y;
        this.maxLiveTime = maxLiveTime;
        this.startIndex = startIndex;
        this.particlesNumber = particlesNumber;
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public void init(final float x,final float y,final float maxLiveTime,final int startIndex,
                     final int particlesNumber,final float r,final float g,final float b)
    {
        this.x = x;
        this.y = y;
        this.maxLiveTime = maxLiveTime;
        this.startIndex = startIndex;
        this.particlesNumber = particlesNumber;
        this.r = r;
        this.g = g;
        this.b = b;
        // Without this reset a recycled group would keep its old clock and could report dead as
        // soon as it is reused.
        this.elapsedTime = 0;
    }

    /**
     * True at once when maxLiveTime is zero or negative, because elapsedTime starts at 0 and 0 >=
     * 0.
     */
    public boolean isDead()
    {
        return elapsedTime>=maxLiveTime;
    }
}
