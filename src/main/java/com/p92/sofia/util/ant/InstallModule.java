/*
 * Installs each module listed in an install file by unpacking its ZIP archive into a temporary
 * directory and copying its files into the project. execute reads the module list from the install
 * file under the project base directory and finds each module archive under moduleBaseDir. It
 * unpacks the archive, reads the descriptor named after the module id, and passes that descriptor
 * to installFiles. All modules share one temporary directory, which is deleted after each module,
 * so modules are handled strictly one after another. Problems with one module are logged as
 * Failed, and the loop goes on to the next module.
 */
package com.p92.sofia.util.ant;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Module installer Ant plug-in for Sofia
 *
 * Installs modules from a ZIP file.
 */
public class InstallModule extends Task implements BuildFile {
    /**
     * Path of the module list, resolved against the project base directory in execute.
     */
    private String installFile = "modules.xml";
    /**
     * Directory that holds the module archives; java.io.File resolves a relative value against the
     * working directory, not the project base directory.
     */
    private String moduleBaseDir = "modules";
    private String tempDir = "target/temp";
    
    public String getInstallFile() {
        return installFile;
    }
    
    public void setInstallFile(String aInstallFile) {
        installFile = aInstallFile;
    }
    
    public String getModuleBaseDir() {
        return moduleBaseDir;
    }
    
    public void setModuleBaseDir(String aModuleBaseDir) {
        moduleBaseDir = aModuleBaseDir;
    }
    
    public String getTempDir() {
        return tempDir;
    }
    
    public void setTempDir(String aTempDir) {
        tempDir = aTempDir;
    }
    
    public void execute() throws BuildException {
        InstallData data = null;
        try {
            // If the install file cannot be read or is invalid, the message is logged and the task
            // returns without a BuildException, so the build goes on.
            data = new InstallData(new File(getProject().getBaseDir(), getInstallFile()));
        } catch (Exception e) {
            log(e.getMessage());
            return;
        }
        
        List modules = data.getModules();
        Iterator mi = modules.iterator();
        while (mi.hasNext()) {
            Module module = (Module)mi.next();
            // getModuleDir() gives the archive name inside moduleBaseDir; for example, modules
            // plus news.zip gives modules/news.zip.
            File moduleFile = new File(getModuleBaseDir(), module.getModuleDir());
            log("Installing \"" + module.getId() + "\" module... (" + moduleFile.getName() + ")");
            boolean ok = true;
            if (!(moduleFile.exists())) {
                ok = false;
                log(" Error: Module not found.");
            } else {
                File tempDir = new File(getTempDir());
                // a temporary directory for the module contents
                AntTasks.mkdir(tempDir);
                // unzip the module into the directory
                AntTasks.unzip(moduleFile, tempDir);
                // open up the buildfile
                BuildData buildData = null;
                try {
                    // The descriptor must sit at the archive root and be named after the module
                    // id, so id news gives news.xml; PublishModule stores the build file under
                    // this same name.
                    File moduleDesc = new File(tempDir, module.getId() + ".xml");
                    buildData = new BuildData(moduleDesc);
                } catch (Exception e) {
                    log(" Error: Module descriptor not valid.");
                    ok = false;
                }
                // Files are copied only when the descriptor parsed; the temporary directory is
                // deleted in both cases.
                if (ok) {
                    //copy files
                    ok = ok && installFiles(buildData, getProject().getBaseDir(), tempDir);
                }
                // delete temporary directory
                AntTasks.delete(tempDir);
            }
            if (!ok) {
                log("Failed.");
            } else {
                log("Success.");
            }
        }
        log("Warning: Don't forget to update sofia.properties and populate.sql.");
    }
    
    /** Install all module files */
    protected boolean installFiles(BuildData data, File baseDir, File tempDir) {
        //merge lists
        List fileSet = new Vector();
        // All six category lists are handled the same way, so they are gathered into one list of
        // lists and walked together.
        fileSet.add(data.getConfigFiles());
        fileSet.add(data.getPsmlFiles());
        fileSet.add(data.getSqlFiles());
        fileSet.add(data.getSrcFiles());
        fileSet.add(data.getTemplateFiles());
        fileSet.add(data.getOtherFiles());
       
        boolean ok = true;
        Iterator seti = fileSet.iterator();
        while (seti.hasNext()) {
            List act = (List)seti.next();
            Iterator i = act.iterator();
            while (i.hasNext()) {
                ModuleFile mf = (ModuleFile)i.next();
                String file = mf.getName();
                // Each entry name is a path relative to both the unpacked archive and the project
                // base directory; for example, conf/a.xml maps tempDir/conf/a.xml to
                // baseDir/conf/a.xml.
                File src = new File(tempDir, file);
                File dest = new File(baseDir, file);
                if (!(src.exists())) { // module is corrupt
                    log(" Error: Module file not found. (" + file + ")");
                    ok = false;
                } else {
                    // A file is copied only when it is absent from the project. Chopped files are
                    // never copied, an existing identical file is left as it is, and an existing
                    // file that differs is kept and reported.
                    boolean copyIt = false;
                    if (mf.isChopped()) {
                        // chopped files need manual merge
                        log(" Warning: Chopped file found. Don't forget to update the related file. (" + file + ")");
                    } else if (!(dest.exists())) {
                        // copy if the file does not exist
                        copyIt = true;
                    } else if (CheckModule.diff(src, dest)) {
                        // warn if there is a difference - skip copy
                        log(" Warning: Installed module file is different. Skipped. (" + file + ")");
                    }
                    if (copyIt) {
                        // Parent directories are created first so that nested paths can be copied
                        // into a project that lacks them.
                        AntTasks.mkdir(dest.getParentFile());
                        AntTasks.copyfile(src, dest);
                    }
                }
            }
        }
        // Returns false when any listed file was missing from the archive; skipped files and
        // warnings do not count as failures.
        return ok;
    }
}
