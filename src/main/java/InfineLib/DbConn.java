/*
 * Each new DbConn opens its own connection and a single Statement on it, which callers reach
 * through the public fields; nothing here closes either.
 */
package InfineLib;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.swing.JOptionPane;

/**
 * Opens a connection to MariaDB from the settings in InfineLib_2. A failure is shown in a
 * message dialog, as the forms show theirs, and leaves connection or stmt null.
 */
public class DbConn {

    public Connection connection;
    public Statement stmt;

    public DbConn() {
        try {
            // The URL is built from InfineLib_2's static fields, so those must be assigned before
            // any DbConn is constructed.
            connection = DriverManager.getConnection("jdbc:mariadb://" + InfineLib_2.localhost + "/" + InfineLib_2.DatabaseName,
                    InfineLib_2.DUName, InfineLib_2.DPwd);
            // Runs only if the connection opened; when getConnection throws, stmt also stays null.
            stmt = connection.createStatement();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, ex.getMessage());
        }
    }
}
