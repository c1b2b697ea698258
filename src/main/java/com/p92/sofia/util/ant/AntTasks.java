package com.p92.sofia.util.ant;

import java.io.File;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.taskdefs.Copy;
import org.apache.tools.ant.taskdefs.Delete;
import org.apache.tools.ant.taskdefs.Expand;
import org.apache.tools.ant.taskdefs.Mkdir;
import org.apache.tools.ant.taskdefs.Zip;

/**
 * Runs Ant's own file tasks (mkdir, delete, unzip, zip, copy) from the module tasks, each in a
 * project of its own.
 */
public class AntTasks {

	/**
	 * Creates the directory with its parents.
	 */
	public static void mkdir(File dir) {
		Mkdir task = new Mkdir();
		task.setProject(new Project());
		task.setDir(dir);
		task.execute();
	}

	/**
	 * Deletes the directory with its contents.
	 */
	public static void delete(File dir) {
		Delete task = new Delete();
		task.setProject(new Project());
		task.setDir(dir);
		task.execute();
	}

	/**
	 * Extracts the zip file into the directory.
	 */
	public static void unzip(File src, File dest) {
		Expand task = new Expand();
		task.setProject(new Project());
		task.setSrc(src);
		task.setDest(dest);
		task.execute();
	}

	/**
	 * Zips the contents of the directory into the zip file.
	 */
	public static void zip(File dir, File dest) {
		Zip task = new Zip();
		task.setProject(new Project());
		task.setBasedir(dir);
		task.setDestFile(dest);
		task.execute();
	}

	/**
	 * Copies the file into the directory.
	 */
	public static void copy(File src, File destDir) {
		Copy task = new Copy();
		task.setProject(new Project());
		task.setFile(src);
		task.setTodir(destDir);
		task.execute();
	}

	/**
	 * Copies the file to the given file.
	 */
	public static void copyfile(File src, File dest) {
		Copy task = new Copy();
		task.setProject(new Project());
		task.setFile(src);
		task.setTofile(dest);
		task.execute();
	}
}
