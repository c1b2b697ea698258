package com.p92.sofia.util.ant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This task reads the install descriptor ({@link #getInstallFile() installFile}), and checks every module in it. If the module is not installed or installed differently, it is considered as error and a message will be logged.
 */
public class CheckModule extends Task implements BuildFile {
	private String installFile = "modules.xml";
	private String moduleBaseDir = "modules";
	private String tempDir = "target/temp";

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
	 * Getter for property moduleBaseDir.
	 * @return Value of property moduleBaseDir.
	 */
	public String getModuleBaseDir() {
		return this.moduleBaseDir;
	}

	/**
	 * Setter for property moduleBaseDir.
	 * @param moduleBaseDir New value of property moduleBaseDir.
	 */
	public void setModuleBaseDir(String moduleBaseDir) {
		this.moduleBaseDir = moduleBaseDir;
	}

	/**
	 * Getter for property tempDir.
	 * @return Value of property tempDir.
	 */
	public String getTempDir() {
		return this.tempDir;
	}

	/**
	 * Setter for property tempDir.
	 * @param tempDir New value of property tempDir.
	 */
	public void setTempDir(String tempDir) {
		this.tempDir = tempDir;
	}

	public void execute() throws BuildException {
		InstallData data = null;
		try {
			data = new InstallData(new File(getProject().getBaseDir(), getInstallFile()));
		} catch (Exception e) {
			log(e.getMessage());
			return;
		}
		List modules = data.getModules();
		Iterator mi = modules.iterator();
		while (mi.hasNext()) {
			Module module = (Module) mi.next();
			File moduleFile = new File(getModuleBaseDir(), module.getModuleDir());
			log("Checking \"" + module.getId() + "\" module... (" + moduleFile.getName() + ")");
			boolean ok = true;
			if (!moduleFile.exists()) {
				ok = false;
				log(" Error: Module not found.");
			} else {
				// create temp dir
				File tempDir = new File(getTempDir());
				AntTasks.mkdir(tempDir);

				// unzip module
				AntTasks.unzip(moduleFile, tempDir);

				// open module descriptor
				BuildData buildData = null;
				try {
					File moduleDesc = new File(tempDir, module.getId() + ".xml");
					buildData = new BuildData(moduleDesc);
				} catch (Exception e) {
					log(" Error: Module descriptor not valid.");
					ok = false;
				}

				// check files
				if (ok && !checkFiles(buildData, getProject().getBaseDir(), tempDir)) {
					ok = false;
				}

				// delete temp dir
				AntTasks.delete(tempDir);
			}
			if (!ok) {
				log("Failed.");
			} else {
				log("Success.");
			}
		}
	}
	protected boolean checkFiles(BuildData data, File baseDir, File tempDir) {
		List fileSet = new Vector();
		fileSet.add(data.getConfigFiles());
		fileSet.add(data.getPsmlFiles());
		fileSet.add(data.getSqlFiles());
		fileSet.add(data.getSrcFiles());
		fileSet.add(data.getTemplateFiles());
		fileSet.add(data.getOtherFiles());
		boolean ok = true;
		for (Iterator seti = fileSet.iterator(); seti.hasNext();) {
			List act = (List)seti.next();
			for (Iterator i = act.iterator(); i.hasNext();) {
				ModuleFile mf = (ModuleFile)i.next();
				String file = mf.getName();
				File src = new File(tempDir, file);
				File dest = new File(baseDir, file);
				if (!src.exists()) {
					log(" Error: Module file not found. (" + file + ")");
					ok = false;
				} else if (!mf.isChopped()) {
					if (dest.exists()) {
						if (diff(src, dest)) {
							log(" Warning: Installed module file is different. (" + file + ")");
							ok = false;
						}
					} else {
						log(" Error: Installed module file not found. (" + file + ")");
						ok = false;
					}
				}
			}
		}
		return ok;
	}
	public static boolean diff(File src, File dest) {
		try {
			BufferedReader srcReader = new BufferedReader(new FileReader(src));
			BufferedReader destReader = new BufferedReader(new FileReader(dest));
			int srcChar = 0, destChar = 0;
			while ((srcChar != -1) && (destChar != -1) && (srcChar == destChar)) {
				srcChar = srcReader.read();
				destChar = destReader.read();
			}
			srcReader.close();
			destReader.close();
			return srcChar != -1 || destChar != -1;
		} catch (Exception e) {
		}
		return false;
	}
}
