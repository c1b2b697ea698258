package com.p92.sofia.util.ant;

import java.io.File;
import java.util.Iterator;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This task reads the install descriptor ({@link #getInstallFile() installFile}), and sets properties with basic informations about the application. All properties are prefixed with "SOFIA_".
 */
public class GetModule extends Task implements BuildFile {
	/** Name of the property for the keeping Sofia Application ID. */
	public static final String PROPERTY_ID = "SOFIA_APP_ID";
	/** Name of the property for the keeping Sofia Application Name. */
	public static final String PROPERTY_NAME = "SOFIA_APP_NAME";
	/** Name of the property for the keeping SofiaModules. */
	public static final String PROPERTY_MODULES = "SOFIA_APP_MODULES";
	private String installFile = "modules.xml";
	private String moduleDir = "modules";
	/**
	 * Getter for property installFile.
	 * @return Value of property installFile.
	 */
	public String getInstallFile() {
		return this.installFile;
	}

	/**
	 * Setter for property installFile.
	 * @param installFile New value of property installFile.
	 */
	public void setInstallFile(String installFile) {
		this.installFile = installFile;
	}
	/**
	 * Getter for property moduleDir.
	 * @return Value of property moduleDir.
	 */
	public String getModuleDir() {
		return this.moduleDir;
	}

	/**
	 * Setter for property moduleDir.
	 * @param moduleDir New value of property moduleDir.
	 */
	public void setModuleDir(String moduleDir) {
		this.moduleDir = moduleDir;
	}

	/**
	 * Reads the specified install descriptor, and sets the properties listed above.
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		InstallData data = null;
		try {
			data = new InstallData(new File(getProject().getBaseDir(), getInstallFile()));
		} catch (Exception e) {
			log(e.getMessage());
			return;
		}
		getProject().setProperty(PROPERTY_ID, data.getApp().getId());
		getProject().setProperty(PROPERTY_NAME, data.getApp().getName());
		StringBuffer modules = new StringBuffer("");
		for(Iterator i=data.getModules().iterator();i.hasNext();) {
			Module module=(Module)i.next();
			modules.append(module.getModuleDir());
			if(i.hasNext()) modules.append(",");
		}
		getProject().setProperty(PROPERTY_MODULES,modules.toString());
	}
}
