package com.p92.sofia.util.ant;

/**
 * A Sofia module: id, name and version as the build descriptor gives them ({@link BuildData}),
 * or id and archive as the module list of an application gives them ({@link InstallData}).
 * The application of a module list is described by its id and name the same way.
 */
public class Module {
	private String id;
	private String name;
	private String moduleDir;
	private Integer majorVersion;
	private Integer minorVersion;
	private Integer subminorVersion;

	/**
	 * Constructor. Values a descriptor does not give are null.
	 */
	public Module(String id, String name, String moduleDir, Integer majorVersion, Integer minorVersion, Integer subminorVersion) {
		this.id = id;
		this.name = name;
		this.moduleDir = moduleDir;
		this.majorVersion = majorVersion;
		this.minorVersion = minorVersion;
		this.subminorVersion = subminorVersion;
	}

	/**
	 * Getter for property id.
	 * @return Value of property id.
	 */
	public String getId() {
		return id;
	}

	/**
	 * Getter for property name.
	 * @return Value of property name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * Getter for property moduleDir.
	 * @return The module's archive, relative to the module base directory.
	 */
	public String getModuleDir() {
		return moduleDir;
	}

	/**
	 * Getter for property majorVersion.
	 * @return Value of property majorVersion.
	 */
	public Integer getMajorVersion() {
		return majorVersion;
	}

	/**
	 * Getter for property minorVersion.
	 * @return Value of property minorVersion.
	 */
	public Integer getMinorVersion() {
		return minorVersion;
	}

	/**
	 * Getter for property subminorVersion.
	 * @return Value of property subminorVersion.
	 */
	public Integer getSubminorVersion() {
		return subminorVersion;
	}

	/**
	 * Gives the version as "major.minor.subminor", e.g. "1.0.2".
	 * @return The version.
	 */
	public String getVersion() {
		return getVersion(false);
	}

	/**
	 * Gives the version, with its parts joined by '.' or, for use in a file name, by '_'
	 * (e.g. "1_0_2").
	 * @param fileName Whether the version goes into a file name.
	 * @return The version.
	 */
	public String getVersion(boolean fileName) {
		String separator = fileName ? "_" : ".";
		return majorVersion + separator + minorVersion + separator + subminorVersion;
	}
}
