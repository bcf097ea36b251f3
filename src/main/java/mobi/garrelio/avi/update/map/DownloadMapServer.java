/*
 * Holds a server base address and its list of map root directories, which starts with one root
 * named "release". Each root builds its URLs by appending its name straight onto the domain, so
 * the domain has to end with a slash.
 */
package mobi.garrelio.avi.update.map;

import com.badlogic.gdx.utils.Array;

public class DownloadMapServer {
	
	String domain;
	Array<MapRootDirectory> rootDirecotry = new Array<MapRootDirectory>();
	
	public static DownloadMapServer createDefaultDownloadMapServer(){
		DownloadMapServer downloadmapServer = new DownloadMapServer();
		// The base address can be overridden with the avi.server system property; the fallback is
		// used only when that property is unset.
		downloadmapServer.domain = System.getProperty("avi.server", "http://203.0.113.52/");
		MapRootDirectory mr = new MapRootDirectory(downloadmapServer, "release");
		downloadmapServer.rootDirecotry.add(mr);
		return downloadmapServer;
	}
	
	/**
	 * Returns null if a root with this name already exists, so each root name is listed at most
	 * once and callers can read null as "already active".
	 */
	public MapRootDirectory addNewRootDirectory(String rootDirectoryname){
		for(MapRootDirectory mr:rootDirecotry){
			if(mr.rootDirectoryName.equals(rootDirectoryname)){
				return null;
			}
		}
		MapRootDirectory downloadMapRootDir = new MapRootDirectory(this, rootDirectoryname);
		rootDirecotry.add(downloadMapRootDir);
		return downloadMapRootDir;
	}
}
