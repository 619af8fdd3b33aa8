/*
 * Loads a SQL patch when it is constructed, through the patch loader, and splits its text into
 * statements on lines that are exactly "/". It also reads "author:" and "purpose:" from whole-line
 * "--" comments. apply takes the connection from the context and runs each statement in order,
 * each with a fresh SqlCommand. A SQL error listed in BenignErrors is logged and skipped. Any
 * other error marks the associated event as failed, notifies listeners, and is thrown only if a
 * listener has set the cancel flag; otherwise execution goes on with the next statement.
 */
package jalnotia.platform.tools.dbPatches;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import jalnotia.platform.logging.util.LoggingFactory;
import jalnotia.platform.tools.dbPatches.core.DbPatchLoaderFactory;

/**
 * A database patch made of a SQL file whose statements are separated by lines
 * containing only "/".
 */
public class SqlCommandFile extends DbPatch {
    private static Logger _logger = LoggingFactory.getLogger(SqlCommandFile.class.getName());

    private Connection _conn;
    private String _encoding = "iso-8859-1"; // default encoding
    private String[] _sqlStatements;

    public SqlCommandFile(String patchName) throws DbPatchException {
        super("DBA", "Unknown purpose");
        setPatchName(patchName);
        // Statements are read here, so the patch loader must already exist when the patch is
        // constructed; a read failure surfaces as a DbPatchException from the constructor.
        loadSqlStatements();
    }

    public void apply(VersionManagerContext context) throws DbPatchException {
        setConnection(context.connection);
        execute();
    }

    public void setConnection(Connection conn){
    	_conn = conn;
    }

    public void execute() throws DbPatchException {
        String[] statements = getSqlStatements();
        SqlCommand cmd = getSqlCommand();
        for (int i=0; i<statements.length; i++) {
            String statement = statements[i];
            try {
            	// Every loaded statement ends with a newline, so cutting at the last one logs the
            	// statement without its trailing line break; a statement made only of "\n" logs as
            	// empty.
            	_logger.info("Executing following statement with Db Login ***"+getDatabaseLogin()+"***..... " + "\n\n" + statement.substring(0,statement.lastIndexOf("\n")));
                cmd.execute(statement);
                _logger.info("Executed successfully.");
            } catch( SQLException e ) {
            	DbPatchException dbe = new DbPatchException(e);            	
            	// Handle known benign errors here.
                if(isUnexpectedException(e)){
                	_logger.error("Failure in execution.");
                    getAssociatedDbPatchExecutionEvent().setExecutionResult(false);
                    getAssociatedDbPatchExecutionEvent().setDbPatchException(dbe);
                    getAssociatedDbPatchExecutionEvent().setDbPatchExecutionEventSource(new DbPatchExecutionEventSource(DbPatchExecutionEventSource.EXECUTION_EXCEPTION));
                    notifyListeners(getAssociatedDbPatchExecutionEvent());                    		
                    // a listener may have asked to cancel the process
                    if(getCancelProcess()){
                    	throw dbe;
                    }
                }else{
                	_logger.info("IGNORED ENCOUNTERED EXCEPTION(BENIGN ERROR).");
                }
            }
        }
    }

    protected SqlCommand getSqlCommand() {
        return new SqlCommand(_conn);
    }
    
    /**
     * @description To get whether the exception is considerable as
     *              unexpected exception 
     * @returns true if unexpected exception
     * 			false if expected exception 
     */
	public boolean isUnexpectedException(SQLException ex) throws DbPatchException {
		if (BenignErrors.getBenignErrors().containsError(ex)) {
			return false;
		}
		return true;
	}
	
    public String getEncoding() {
        return _encoding;
    }

    public void setEncoding(String enc) {
        _encoding = enc;
    }

    private String parseComment(String comment, String label) {
        int labelIndex = comment.indexOf(label);
        if (labelIndex < 0) {
            return null;
        }

        // Takes everything after the label, trimmed: "-- purpose: add index" with "purpose:" gives
        // "add index", and "-- author: X purpose: Y" gives the author "X purpose: Y".
        return comment.substring(labelIndex + label.length()).trim();
    }

    private void closeReader(Reader r) {
        try {
            r.close();
        } catch (IOException e) {
            _logger.warn("Failed to close " + getPatchName(), e);
        }
    }

    private boolean isSqlComment(String line) {
        return (line.trim().startsWith("--"));
    }

    protected String[] getSqlStatements() {
        // Never returns null: before loading, an empty array is returned, so execute then runs
        // nothing.
        if (_sqlStatements == null) {
            _sqlStatements = new String[0];
        }

        return _sqlStatements;
    }

    protected void loadSqlStatements() throws DbPatchException {

        BufferedReader reader = new BufferedReader(getReader());

        ArrayList statements = new ArrayList();
        StringBuffer statement = new StringBuffer(1024 * 100);

        try {
            String line = null;
            while (null != (line = reader.readLine())) {
                // Blank lines become newlines only inside a statement, so blank lines before a
                // statement's first text are dropped.
                if (line.trim().length() == 0) {
                    if (statement.length() > 0) {
                        statement.append("\n");
                    }

                    continue;
                }

                // Only lines whose first non-blank characters are "--" count; a "--" after SQL on
                // the same line stays in the statement text. The comment line's leading whitespace
                // is kept as a line of the statement.
                if (isSqlComment(line)) {
                    String comment = line.substring(line.indexOf("--"));
                    processSqlComment(comment);
                    line = line.substring(0, line.indexOf("--"));
                    statement.append(line).append("\n");
                    continue;
                }

                // The separator must be exactly "/" with no surrounding spaces; for example
                // "create table t (a int)" followed by "/" yields the statement "create table t (a
                // int)\n\n".
                if (line.equals("/")) {
                    statement.append("\n");
                    statements.add(statement.toString());
                    statement.setLength(0);
                    continue;
                }

                statement.append(line).append("\n");
            }

            // Text after the last "/" becomes a final statement unless it is only whitespace, so a
            // file need not end with "/".
            if (statement.toString().trim().length() > 0) {
                statements.add(statement.toString());
            }
        } catch (IOException e) {
            throw new DbPatchException(e);
        } finally {
            // The reader is closed even when reading fails; a close failure is only logged.
            closeReader(reader);
        }

        _sqlStatements = (String[]) statements.toArray(new String[statements.size()]);
    }

    private void processSqlComment(String line) {
        String author = parseComment(line, "author:");
        if (author != null) {
            try {
                // Setter failures are ignored, so a bad comment value never stops loading.
                setAuthorsName(author);
            } catch (DbPatchException e) {
            }
        }

        String purpose = parseComment(line, "purpose:");
        if (purpose != null) {
            try {
                setPurpose(purpose);
            } catch (DbPatchException e) {
            }
        }
    }

    protected BufferedReader getReader() throws DbPatchException {

    	return DbPatchLoaderFactory.getInstance().getDbPatchLoader().getPatch(getPatchName());
    }
}
