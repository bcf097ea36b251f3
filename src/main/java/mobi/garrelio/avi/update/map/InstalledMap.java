/*
 * Records one map as installed: its id, where it is stored, its signature, time and version.
 * UpdateMapUtil parses these from the saved install record, writes them back, and updates existing
 * entries in place when a newer version is installed.
 */
package mobi.garrelio.avi.update.map;

import mobi.garrelio.avi.engine.ApplicationEnvironment;

/**
 *
 * the installed map info in the map download record
 */
public class InstalledMap {
	
	public String id;
	public String directory;
	public String name;
	public String signature;
	/**
	 * isInstallMap treats the map as current when this time is at least the downloadable map's
	 * time.
	 */
	public long time;
	public String version;
	public boolean isSupportVersion;

	public InstalledMap(String id, String directory, String name,
			String signature, long time, String version) {
		this.id = id;
		this.directory = directory;
		this.name = name;
		this.signature = signature;
		this.time = time;
		this.version = version;
		// Worked out once, when the object is built; installMap copies the flag over directly
		// whenever it changes the version.
		isSupportVersion = ApplicationEnvironment.isSupportMapVersion(version);
	}

	@Override
	public String toString() {
		return "InstalledMap [id=" + id + ", directory=" + directory
				+ ", name=" + name + ", signature=" + signature + ", time="
				+ time + "]";
	}
	
	

}
