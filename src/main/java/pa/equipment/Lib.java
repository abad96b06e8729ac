package pa.equipment;

/**
 * The main library class
 */
abstract public class Lib {

	/// The main library name
	static final public String NAME = "equipment";

	/// The main library version - Major
	static final public int VERSION_MAJOR = 1;

	/// The main library version - Minor
	static final public int VERSION_MINOR = 0;
	
	/// The main library version - Build
	static final public int VERSION_BUILD = 22;
	
	/**
		Get text version of this library
		@return The text version
	 */
	public static String getTextVersion() {
		// With the current constants this gives "1.0.22".
		return VERSION_MAJOR + "." + VERSION_MINOR + "." + VERSION_BUILD;
	}

	/**
		Check if a class is supported in the current version
		@param className The class name
		@return True - supported, otherwise not supported
	 */
	public static boolean isSupported(final String className) {
		// Returns false for every class name.
		return false;
	}
}
