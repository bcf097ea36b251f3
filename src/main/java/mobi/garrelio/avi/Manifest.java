package mobi.garrelio.avi;

/**
 * Wrapper class holding constants from the AndroidManifest.xml file.
 * 
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name used for receiving C2DM messages in this package.
         */
        public static final String C2D_MESSAGE = "mobi.garrelio.avi.permission.C2D_MESSAGE";
    }
}
