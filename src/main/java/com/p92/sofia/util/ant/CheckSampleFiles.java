package com.p92.sofia.util.ant;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.RegularExpression;

/**
 * This task checks if the sample files are modified, and checks if the livefile exist
 *
 */
public class CheckSampleFiles extends Task {
	private List files = null;
	private RegularExpression regex;
	
	public CheckSampleFiles() {
		super();
	}

	/**
	 * Checks that every sample file has its live file next to it, and that the live file is not older than the sample file.
	 * @see org.apache.tools.ant.Task#execute()
	 */
	public void execute() throws BuildException {
		if (regex == null) {
			throw new BuildException("No expression to match.");
		}
		if (files == null) {
			File baseDir = getProject().getBaseDir();
			files = checkForFiles(baseDir);
		}
		
		Iterator it = files.listIterator();
		
		while (it.hasNext()) {
			File sampleFile = (File)it.next();
			String sampleFileName = sampleFile.getName();
			String[] fileNameArray = sampleFileName.split(regex.getPattern(getProject()));
			String fileName = "";
			for (int i = 0; i < fileNameArray.length; i++) {
				fileName += fileNameArray[i];
			}
			String filePath = sampleFile.getParent() + File.separator + fileName;
			
			File file = new File(filePath);
			if (!file.isFile()) 
				throw new BuildException("The " + filePath + " file does not exist");
			if (file.lastModified() < sampleFile.lastModified())
				throw new BuildException("The sample file is modified, but the " + filePath + " file not.");
		}
		
	}
	
	private List checkForFiles(File file) {
		List fileList = new ArrayList();
		if (file.isFile()) {
			String[] fileNameArray = file.getName().split(regex.getPattern(getProject()));
			if (fileNameArray.length > 1) {
				fileList.add(file);
				return fileList;
			}
			
			return fileList;
		}
		
		File[] fileArray = file.listFiles();
		int length = fileArray.length;
		for(int i = 0; i < length; i++) {
			if (file.isDirectory())
				fileList.addAll(checkForFiles(fileArray[i]));
		}
		
		return fileList;
	}
	
	
	/**
	* Adds a set of files (nested fileset attribute).
	*/
	public void addConfiguredFileset(FileSet fileset) {
		DirectoryScanner ds = fileset.getDirectoryScanner(project);
		//enlist the files which all the sets have
		String[] fileNames = ds.getIncludedFiles();
	
		// populate list of files
		if (files == null)
			files = new ArrayList();
		File baseDir = fileset.getDir(project);

		for (int i = 0; i < fileNames.length; i++) {
			String file = fileNames[i];
			if (file != null) {
				File f = new File(baseDir, file);
				files.add(f);
			}
		}
	}
	
	/**
	 * Sets the expression to match the files. Only one expression is needed.
	 *
	 * @param match the expression.
	 * @ant.attribute group="required"
	 */
	public void setMatch(String match) {
		if (regex != null) {
			throw new BuildException("Only one regular expression is allowed");
		}
		regex = new RegularExpression();
		regex.setPattern(match);
	}
	
	/**
	 * Defines the regexp to use when splitting line.
	 *
	 * @return a regular expression configured with the task.
	 */
	public RegularExpression createRegexp() {
		if (regex != null) {
			throw new BuildException("Only one regular expression is allowed.");
		}
		regex = new RegularExpression();
		return regex;
	}

	
}
