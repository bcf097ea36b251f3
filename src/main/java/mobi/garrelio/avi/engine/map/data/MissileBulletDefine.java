/*
 * Adds missile settings to BulletDefine's: a damage range, an angle-adjustment speed and an ignore
 * angle with preset defaults, and retargeting options.
 */
package mobi.garrelio.avi.engine.map.data;

public class MissileBulletDefine extends BulletDefine{
    public float damageRange;
    public float adjustAngleSpeed = 3.1415927f;
    public float ingoreAngle = 0.31415927f;
    public boolean isAutoFindNextAim;
    public float findNextAimTime;
    public float baseVolecity;
    public int minDamagePercentage;
    
    @Override
    public int hashCode() {
	final int prime = 31;
	// Starts from BulletDefine's hash and folds in every field declared here; the boolean uses
	// 1231 and 1237, as Boolean.hashCode does.
	int result = super.hashCode();
	result = prime * result + Float.floatToIntBits(adjustAngleSpeed);
	result = prime * result + Float.floatToIntBits(baseVolecity);
	result = prime * result + Float.floatToIntBits(damageRange);
	result = prime * result + Float.floatToIntBits(findNextAimTime);
	result = prime * result + Float.floatToIntBits(ingoreAngle);
	result = prime * result + (isAutoFindNextAim ? 1231 : 1237);
	result = prime * result + minDamagePercentage;
	return result;
    }
}
