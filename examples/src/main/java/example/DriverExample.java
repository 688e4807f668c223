/*
 * Runs the driver against a server given on the command line. It builds the driver, connects
 * through its environment and prints the capability flags detected at connect. It then executes a
 * fixed sequence of four statements and prints the prepared statements and session properties the
 * connection holds after each.
 */
package example;

import com.pribedex.dsi.core.interfaces.IConnection;
import com.pribedex.dsi.core.interfaces.IEnvironment;
import com.pribedex.dsi.core.utilities.Variant;
import com.pribedex.dsi.dataengine.interfaces.IDataEngine;
import com.pribedex.presto.core.PRConnection;
import com.pribedex.presto.core.PRDriver;
import com.pribedex.presto.core.PRServerCapabilities;
import com.pribedex.support.exceptions.ErrorException;

import java.util.Map;

/**
 * Does the driver SDK's part for the driver core: driver, environment, connection to the query
 * server, then statements through a data engine with direct execute. Arguments: host, port, user.
 */
public class DriverExample
{
    public static void main(String[] args)
    {
        try {
            PRDriver driver = new PRDriver();
            System.out.println("driver " + driver.getProperty(3).getString() + " " + driver.getProperty(5).getString());
            IEnvironment environment = driver.getEnvironment();
            PRConnection connection = (PRConnection) environment.createConnection();
            // Host, port and user are the first three arguments, passed as strings. The capability
            // flags printed next are read from the settings this call fills.
            connection.connect(Map.of("Host", new Variant(0, args[0]), "Port", new Variant(0, args[1]), "User", new Variant(0, args[2])));
            PRServerCapabilities capabilities = connection.getSettings().m_serverCapabilities;
            System.out.println("server version " + capabilities.getServerVersion());
            System.out.println("prepare " + capabilities.isPrepareSupported() + ", prepared statements in body " + capabilities.isPreparedStatementInBodySupported()
                    + ", describe output " + capabilities.isDescribeOutputSupported() + ", cast " + capabilities.isCastSupported()
                    + ", float " + capabilities.isFloatTypeSupported() + ", real " + capabilities.isRealTypeSupported()
                    + ", tinyint/smallint " + capabilities.isTinyIntSmallIntTypeSupported() + ", decimal " + capabilities.isDecimalTypeSupported()
                    + ", integer " + capabilities.isIntegerTypeSupported() + ", char " + capabilities.isCharTypeSupported()
                    + ", 155t+ describe output " + capabilities.has155tPlusDescribeOutputResult());
            IDataEngine engine = connection.createStatement().createDataEngine();
            engine.setDirectExecute();
            // The order matters. DEALLOCATE only succeeds for a statement the connection has
            // already recorded from the PREPARE, and RESET removes the property that SET added, so
            // both maps end empty.
            for (String sql : new String[] {"PREPARE q1 FROM SELECT 1", "SET SESSION query_max_run_time = '1h'", "DEALLOCATE PREPARE q1",
                    "RESET SESSION query_max_run_time"}) {
                // Failures are caught per statement, so a failing one is printed with its message
                // key and the rest still run.
                try {
                    engine.prepare(sql).execute(null, null);
                    System.out.println(sql + " -> prepared " + connection.getPreparedStatements() + ", session " + connection.getSessionProperties());
                }
                catch (ErrorException e) {
                    System.out.println(sql + " -> " + e.getMessageKeyOrText() + ": " + e.getMessage());
                }
            }
        }
        catch (ErrorException e) {
            System.out.println(e.getMessageKeyOrText() + ": " + e.getMessage());
        }
    }
}
