/*
 * Packs a module into a ZIP archive for publication, using the files listed in a module build
 * file. execute reads the build file and copies every listed file from the project into a fresh
 * work directory, keeping its relative path. It trims chopped files to their marked section with
 * prepareFile, adds the build file as <id>.xml, zips the work directory into destDir and then
 * removes it. The archive name is the module id, optionally followed by the version, then .zip.
 * The work directory is deleted both before and after use, so leftovers from an earlier run are
 * cleared first.
 */
package com.p92.sofia.util.ant;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

public class PublishModule extends Task implements BuildFile {
    private String buildFile = "module.xml";
    private String tempDir = "target/publish/temp";
    private String destDir = "target/publish";
    /**
     * When true, the module version is appended to the archive name.
     */
    private boolean version = true;
    
    /**
     * Marker text looked for inside the lines of chopped files; the module id is appended before
     * matching, so each module gets its own section.
     */
    private static final String MODULE_PART_START = "Start of module entries. Id: ";
    private static final String MODULE_PART_END = "End of module entries. Id: ";
    
    public String getBuildFile() {
        return buildFile;
    }
    
    public void setBuildFile(String aBuildFile) {
        buildFile = aBuildFile;
    }
    
    public String getTempDir() {
        return tempDir;
    }
    
    public void setTempDir(String aTempDir) {
        tempDir = aTempDir;
    }
    
    public String getDestDir() {
        return destDir;
    }
    
    public void setDestDir(String aDestDir) {
        destDir = aDestDir;
    }
    
    public boolean isVersion() {
        return version;
    }
    
    public void setVersion(boolean aVersion) {
        version = aVersion;
    }
    
    public void execute() throws BuildException {
        BuildData data = null;
        try {
            // A build file that cannot be read fails the build, unlike a missing id.
            data = new BuildData(new File(getProject().getBaseDir(), buildFile));
        } catch (Exception e) {
            log(e.getMessage());
            throw new BuildException(e);
        }
        
        // Without an id there is no archive name or descriptor name, so the task logs an error and
        // stops without failing the build.
        if ((data.getModule().getId() == null) || ("".equals(data.getModule().getId()))) {
            log("Error: Module id not found.", Project.MSG_ERR);
            return;
        }
        
        String baseDir = getProject().getBaseDir().getAbsolutePath();
        // tempDir is appended to the absolute base directory as a plain string, so it is always
        // taken as relative to the project.
        String workDir = baseDir.concat(File.separator).concat(tempDir);
        // earlier work files should be deleted first
        AntTasks.delete(new File(workDir));
        
        // work directory should be created
        AntTasks.mkdir(new File(workDir));
        // copying all module based files
        List fileSet = new Vector();
        fileSet.add(data.getConfigFiles());
        fileSet.add(data.getSqlFiles());
        fileSet.add(data.getPsmlFiles());
        fileSet.add(data.getSrcFiles());
        fileSet.add(data.getTemplateFiles());
        fileSet.add(data.getOtherFiles());
        Iterator seti = fileSet.iterator();
        while (seti.hasNext()) {
            List act = (List)seti.next();
            Iterator i = act.iterator();
            while (i.hasNext()) {
                ModuleFile mf = (ModuleFile)i.next();
                String fileName = mf.getName();
                File file = new File(fileName);
                File src = new File(baseDir, fileName);
                // files without a parent directory go directly into the work directory
                File dest = file.getParent() == null ? new File(workDir) : new File(workDir, file.getParent());
                
                AntTasks.copy(src, dest);
                // if the file needs to be cut, do it now
                if (mf.isChopped()) {
                    // Only the copy in the work directory is trimmed; the file in the project
                    // stays whole.
                    prepareFile(fileName, workDir, data.getModule().getId());
                }
            }
        }
        // copy the buildfile there too
        AntTasks.copyfile(new File(getProject().getBaseDir(), buildFile),
                new File(workDir, data.getModule().getId() + ".xml"));
        
        // packing the module for publication
        StringBuffer result = new StringBuffer(data.getModule().getId());
        // The name is the id, then getVersion(true) when version is set, then .zip; with version
        // off, id news gives news.zip.
        if (version) {
            result.append(data.getModule().getVersion(true));
        }
        result.append(".zip");
        AntTasks.zip(new File(workDir), new File(baseDir + File.separator + destDir, result.toString()));
        
        // delete work directory after use
        AntTasks.delete(new File(workDir));
    }
    
    /**
     * This method prepares the specified file inside the working directory.
     * The lines between the specified module id's START - END marker lines will be kept.
     * All other parts will be deleted.
     */
    public static void prepareFile(String fileName, String workDir, String moduleId) {
        // Works on the copy in the work directory and writes the kept lines to a sibling .temp
        // file, which then replaces the original.
        File srcFile = new File(workDir, fileName);
        File destFile = new File(workDir, fileName + ".temp");
        
        try {
            boolean inside = false;
            BufferedReader reader = new BufferedReader(new FileReader(srcFile));
            BufferedWriter writer = new BufferedWriter(new FileWriter(destFile));
            String line = reader.readLine();
            // The end test runs before the write and the start test runs after it, so neither
            // marker line is kept. For lines A, Start…Id: m1, B, End…Id: m1, C, only B survives.
            // Several sections for the same id are all kept, and a file with no start marker for
            // the id ends up empty.
            while (line != null) {
                // check end
                if (line.indexOf(MODULE_PART_END + moduleId) != -1) {
                    inside = false;
                }
                // write or not
                if (inside) {
                    writer.write(line);
                    writer.newLine();
                }
                // check start
                if (line.indexOf(MODULE_PART_START + moduleId) != -1) {
                    inside = true;
                }
                // read next
                line = reader.readLine();
            }
            reader.close();
            writer.close();
        } catch (FileNotFoundException fe) {
            // A read or write failure becomes a BuildException, and the original file is left in
            // place because the swap below is skipped.
            throw new BuildException(fe);
        } catch (IOException ioe) {
            throw new BuildException(ioe);
        }
        
        // The original is deleted first because File.renameTo may not replace an existing file.
        srcFile.delete();
        destFile.renameTo(srcFile);
    }
}
