/*
 * Runs SQL scripts against a JDBC database from Ant. execute checks the connection parameters,
 * opens an optional output log, and takes the script list from nested filesets, falling back to
 * the single src path. It then parses every script into statements, connects, and runs the
 * statements one by one. Parsing happens before the connection is opened, so an unreadable script
 * fails the task before the database is reached, unless ignoreErrors is set. The connection and
 * the output writer live in fields shared by the helpers, and both are closed in the finally block
 * of execute.
 */
package com.p92.sofia.util.ant;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;

public class SofiaSql extends Task {
    private String driver = null;
    private String url = null;
    private String userid = null;
    private String password = null;
    /**
     * When true, unreadable scripts and failing statements are logged and passed over instead of
     * failing the build.
     */
    private boolean ignoreErrors = false;
    private String output = null;
    private String src = null;
    
    /**
     * Set by openConnection, left null when the driver or the connection fails, and closed by
     * closeConnection.
     */
    private Connection conn = null;
    /**
     * Script paths from the filesets, each prefixed with its fileset directory, or the single src
     * path when no fileset gave any file.
     */
    private String[] files = null;
    private File baseDir = null;
    /**
     * Null unless an output file was opened; writeOutput then falls back to the Ant log.
     */
    private PrintWriter out = null;
    
    private final static char SQL_SEPARATOR = ';';
    /**
     * The output file is overwritten on each run and flushed after every println.
     */
    private static final boolean APPEND_OUTPUT = false;
    private static final boolean AUTOFLUSH_OUTPUT = true;
    
    /**
     * driver and url must be non-empty, while userid and password only need to be set, so an empty
     * password is accepted. Every missing value is logged before returning, not just the first
     * one.
     */
    private boolean checkParameters() {
        boolean result = true;
        if ((driver == null) || "".equals(driver)) {
            log("Please set the 'driver' parameter!");
            result = false;
        }
        if ((url == null) || "".equals(url)) {
            log("Please set the 'url' parameter!");
            result = false;
        }
        if (userid == null) {
            log("Please set the 'userid' parameter!");
            result = false;
        }
        if (password == null) {
            log("Please set the 'password' parameter!");
            result = false;
        }
        return result;
    }
    
    private void openOutput() {
        if ((output == null) || "".equals(output)) {
            log("Output file not set. Will use console...");
        } else {
            try {
                // If the file cannot be opened, out stays null and output goes to the Ant log
                // instead of failing the task.
                out = new PrintWriter(new FileWriter(output, APPEND_OUTPUT), AUTOFLUSH_OUTPUT);
                out.println("Sofia SQL: Log opened: " + new Date());
                out.println("---------------------------------------------------------");
            } catch (IOException ie) {
                log("Failed to open output file. Will use console...");
            }
        }
    }
    
    public void execute() throws BuildException {
        if (!checkParameters()) {
            throw new BuildException("Missing parameters. Please check your buildfile.");
        }
        openOutput();
        try {
            // if no fileset is included, use the src to create one
            if ((files == null) || (files.length == 0)) {
                // src is consulted only when no fileset supplied a file, and it then becomes the
                // only script.
                if ((src == null) || "".equals(src)) {
                    throw new BuildException("No files specified. Please set the 'src' parameter or include a fileset.");
                } else {
                    files = new String[1];
                    files[0] = new String(src);
                }
            }
            List statements = processFiles();
            writeOutput("Statements to execute: " + statements.size());
            
            openConnection();
            // openConnection reports problems by leaving conn null rather than throwing, so that
            // failure is turned into a BuildException here.
            if (conn == null) {
                throw new BuildException("Could not connect to the database.");
            }
            
            processStatements(statements);
        } finally {
            // Runs even when parsing or execution throws, so the connection and the output file
            // are released on every path.
            closeConnection();
            if (out != null) {
                out.close();
                out = null;
            }
        }
    }
    
    /* Opens the database connection. */
    private void openConnection() {
        try {
            // Loading the class by name lets an older driver register itself with DriverManager
            // before getConnection is called.
            Class.forName(driver);
        } catch (ClassNotFoundException cnfe) {
            log("Database driver not found.");
            return;
        }
        
        try {
            conn = DriverManager.getConnection(url, userid, password);
        } catch (SQLException se) {
            log("Can not connect to the database: " + se.toString());
            return;
        }
        
        //show info
        try {
            // Connection details are for information only, and any failure while reading the
            // metadata is ignored.
            DatabaseMetaData md = conn.getMetaData();
            writeOutput("\nConnected to " + md.getDatabaseProductName() + " " + md.getDatabaseProductVersion());
            writeOutput("Driver version: " + md.getDriverName() + " " + md.getDriverVersion()
                    + " (JDBC " + md.getJDBCMajorVersion() + "." + md.getJDBCMinorVersion() + ")\n\n");
        } catch (Exception e) {}
    }
    
    /* Closes the connection. */
    private void closeConnection() {
        if (conn != null) {
            // Errors on close are swallowed, so they cannot replace an exception that is already
            // leaving execute.
            try { conn.close(); writeOutput("\nDisconnected."); } catch (Exception e) {}
        }
    }
    
    /** Reads the content of each file in the files array. */
    private List processFiles() throws BuildException {
        ArrayList statements = new ArrayList();
        // Statements from all files are joined in the order of the files array.
        for (int i = 0; i < files.length; i++) {
            writeOutput("Loading file: " + files[i]);
            statements.addAll(processFile(files[i]));
        }
        return statements;
    }
    
    /** Reads the content of file, splits it into SQL statements and returns them as a List.
     * Note: This method CAN handle cases like <code>insert into test values (';', 4);</code> */
    private List processFile(String filename) throws BuildException {
        ArrayList statements = new ArrayList();
        StringBuffer data = new StringBuffer();
        StringBuffer buf = new StringBuffer();
        int character = 0;
        // Quote state for the split loop; a quote of one kind inside a string of the other kind
        // toggles nothing.
        boolean singleQuote = false;
        boolean doubleQuote = false;
        File f = new File(filename);
        
        //load file content
        try {
            BufferedReader in = new BufferedReader(new FileReader(f));
            
            String line = "";
            // Only lines that start with -- or # in the first column are dropped; an indented
            // comment, or a comment after SQL on the same line, stays in the script text.
            while ((line = in.readLine()) != null) {
                // skip empty and comment lines
                if (!((line == null) || "".equals(line) || (line.startsWith("--")) || (line.startsWith("#")))) {
                    // Lines are joined with a leading space so that a statement spread over
                    // several lines keeps its word boundaries; the result holds no line breaks.
                    data.append(" ").append(line);
                }
            }
            in.close();
        } catch (IOException e) {
            String message = "Failed to process file: " + filename + " Reason: " + e.toString();
            // With ignoreErrors set, whatever text was read before the failure is still split and
            // returned.
            if (!ignoreErrors) {
                throw new BuildException(message);
            } else {
                log(message);
            }
        }
        
        //split into statements
        String script = data.toString();
        for (int i = 0; i < script.length(); i++) {
            char c = script.charAt(i);
            if (c == '\'') {
                if (!doubleQuote) {
                    singleQuote = !singleQuote;
                }
            } else if (c == '"') {
                if (!singleQuote) {
                    doubleQuote = !doubleQuote;
                }
            }
            // Splits on ; only outside quotes. In insert into test values (';', 4); the first ;
            // lies inside single quotes and is kept, and the second ends the statement. Every
            // statement, the last one included, must end with ; to be returned.
            if ((c == SQL_SEPARATOR) && !singleQuote && !doubleQuote) {
                String str = buf.toString();
                str = str == null ? null : str.trim();
                // Empty pieces, such as the gap in ;;, are skipped.
                if (!((str == null) || "".equals(str)) ) {
                    // A piece that starts with source, in any letter case, names a script to
                    // include. source more.sql resolves more.sql against the directory of the
                    // including file, and its statements are inserted at this point, recursively.
                    if (str.toLowerCase().startsWith("source")) {
                        str = str.substring(6).trim();
                        File includefile = new File(f.getParentFile(), str);
                        writeOutput("Loading included file: " + includefile.getPath());
                        statements.addAll(processFile(includefile.getPath()));
                    } else {
                        statements.add(str);
                    }
                }
                // The separator itself is never appended, so returned statements carry no trailing
                // ;.
                buf.setLength(0);
            } else {
                buf.append(c);
            }
        }
        return statements;
    }
    
    /** Executes the SQL statements, committing after each one. */
    private void processStatements(List statements) throws BuildException {
        String current = null;
        Statement stm = null;
        int success = 0;
        
        try {
            stm = conn.createStatement();
            // Auto-commit is turned off so that each statement is committed explicitly, after its
            // warnings have been handled.
            conn.setAutoCommit(false);
        } catch (SQLException se) {
            throw new BuildException("Failed to initialize database connection: " + se.toString());
        }
        
        for (int i = 0; i < statements.size(); i++) {
            current = (String)statements.get(i);
            try {
                stm.execute(current);
                // Server warnings are followed along their chain and written to the output before
                // the commit.
                SQLWarning message = stm.getWarnings();
                while (message != null) {
                    writeOutput("SERVER: " + message.toString());
                    message = message.getNextWarning();
                }
                conn.commit();
                success++;
            } catch (SQLException se) {
                String message = "Failed to execute SQL query: " + current;
                writeOutput(message);
                writeOutput("ERROR: " + se.toString() + "\n");
                // Without ignoreErrors, the run stops at the first failing statement; statements
                // committed before it stay committed.
                if (!ignoreErrors) {
                    writeOutput("\nStatements processed: " + success);
                    writeOutput("Remaining statements: " + (statements.size() - success));
                    throw new BuildException(message);
                }
            }
        }
        writeOutput("\nStatements processed: " + success);
        // The failed count is the total minus the successes; for example, 10 statements with 8
        // successes reports 2 failed.
        writeOutput("Statements failed: " + (statements.size() - success));
    }
    
    /**
     * Central sink for progress text: null becomes an empty line, and the text goes to the output
     * file if one is open, otherwise to the Ant log.
     */
    private void writeOutput(String message) {
        if (message == null) {
            message = "";
        }
        if (out != null) {
            out.println(message);
        } else {
            log(message);
        }
    }
    
    /**
     * Ant calls this for each nested fileset. Each included path is prefixed with the fileset
     * directory and appended after the files from earlier filesets, and ArrayUtils.addAll accepts
     * the null array on the first call. baseDir keeps the directory of the last fileset.
     */
    public void addConfiguredFileset(FileSet fs) {
        DirectoryScanner ds = fs.getDirectoryScanner(project);
        String[] previous = files;
        files = ds.getIncludedFiles();
        baseDir = fs.getDir(project);
        for (int i = 0; i < files.length; i++) {
            String file = files[i];
            if (file != null) {
                File f = new File(baseDir, file);
                files[i] = f.getPath();
            }
        }
        files = (String[]) ArrayUtils.addAll(previous, files);
    }
    
    public void setDriver(String value) {
        driver = value;
    }
    
    public void setUrl(String value) {
        url = value;
    }
    
    public void setUserid(String value) {
        userid = value;
    }
    
    public void setPassword(String value) {
        password = value;
    }
    
    public void setIgnoreErrors(boolean value) {
        ignoreErrors = value;
    }
    
    public void setOutput(String value) {
        output = value;
    }
    
    public void setSrc(String value) {
        src = value;
    }
}
