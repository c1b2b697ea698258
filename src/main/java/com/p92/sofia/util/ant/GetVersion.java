package com.p92.sofia.util.ant;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This task reads the build descriptor ({@link #getBuildFile() buildFile}), and sets properties with basic informations about the module. All properties are prefixed with "SOFIA_".
 */
public class GetVersion extends Task implements BuildFile {
	/** Name of the property for the keeping Module ID. */
	public static final String PROPERTY_ID = "SOFIA_ID";
	/** Name of the property for the keeping Module Name. */
	public static final String PROPERTY_NAME = "SOFIA_NAME";
	/** Name of the property for the keeping Module Version. */
	public static final String PROPERTY_VERSION = "SOFIA_VERSION";
	/** Name of the property for the keeping Module Major Version. */
	public static final String PROPERTY_MAJOR_VERSION = "SOFIA_MAJOR_VERSION";
	/** Name of the property for the keeping Module Minor Version. */
	public static final String PROPERTY_MINOR_VERSION = "SOFIA_MINOR_VERSION";
	/** Name of the property for the keeping Module Subminor Version. */
	public static final String PROPERTY_SUBMINOR_VERSION = "SOFIA_SUBMINOR_VERSION";
	private String buildFile = "module.xml";
	/**
	 * Getter for property buildFile.
	 * @return Value of property buildFile.
	 */
	public String getBuildFile() {
		return this.buildFile;
	}

	/**
	 * Setter for property buildFile.
	 * @param buildFile New value of property buildFile.
	 */
	public void setBuildFile(String buildFile) {
		this.buildFile = buildFile;
	}

	/**
	 * Reads the specified build descriptor, and sets the properties listed above.
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		BuildData data = null;
		try {
			data = new BuildData(new File(getProject().getBaseDir(), buildFile));
		} catch (Exception e) {
			log(e.getMessage());
			return;
		}
		getProject().setProperty(PROPERTY_ID, data.getModule().getId());
		getProject().setProperty(PROPERTY_NAME, data.getModule().getName());
		getProject().setProperty(PROPERTY_MAJOR_VERSION, data.getModule().getMajorVersion().toString());
		getProject().setProperty(PROPERTY_MINOR_VERSION, data.getModule().getMinorVersion().toString());
		getProject().setProperty(PROPERTY_SUBMINOR_VERSION, data.getModule().getSubminorVersion().toString());
		getProject().setProperty(PROPERTY_VERSION, data.getModule().getVersion());
	}
}
