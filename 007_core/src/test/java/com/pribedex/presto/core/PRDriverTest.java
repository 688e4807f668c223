/*
 * Tests the driver core against a local query server started per test: driver properties and
 * message lookup, version parsing and capability flags at connect time, the PREPARE and DESCRIBE
 * OUTPUT probe, and the recording of prepared statements and session properties that the server
 * reports. The connect helper starts a server, stores it in the shared field and opens a
 * connection through the driver's environment. The after-each hook stops whatever server that
 * field holds. Because connect overwrites the field, a test that connects twice must call stop
 * itself first, or the earlier server would stay running. Capability boundaries are also checked
 * without any server, by building capability objects directly.
 */
package com.pribedex.presto.core;

import com.pribedex.dsi.core.utilities.Variant;
import com.pribedex.dsi.dataengine.interfaces.IDataEngine;
import com.pribedex.presto.exceptions.PRMessageKey;
import com.pribedex.presto.jdbc41.internal.fasterxml.jackson.databind.ObjectMapper;
import com.pribedex.support.exceptions.ErrorException;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import query.server.QueryServer;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PRDriverTest
{
    /**
     * Holds the server started by the latest connect call, and stays null in tests that never
     * connect.
     */
    private QueryServer server;

    @AfterEach
    void stop() throws Exception
    {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * A connection connected, as the SDK joins it, to a stand-in server of that version.
     */
    private PRConnection connect(String version, String user) throws Exception
    {
        // The port is not fixed here; the connection settings below read it back with getPort.
        // prepareProbe shows that a connection whose user is changed away from the one passed here
        // gets an authentication error.
        server = new QueryServer(0, version, "alice");
        PRConnection connection = (PRConnection) new PRDriver().getEnvironment().createConnection();
        // Settings are passed by name as Variants, with the port as a decimal string. The tests
        // read the capability flags from the connection's settings right after this call, so
        // connect is where those flags get filled.
        connection.connect(Map.of("Host", new Variant(0, "127.0.0.1"), "Port", new Variant(0, String.valueOf(server.getPort())), "User", new Variant(0, user)));
        return connection;
    }

    /**
     * Builds capability flags with no server at all. setCapabilities runs after the distro and
     * version are set, because it derives the flags from those two values.
     */
    private static PRServerCapabilities capabilities(String distro, String version)
    {
        PRServerCapabilities capabilities = new PRServerCapabilities();
        capabilities.setServerDistro(distro);
        capabilities.setServerVersion(version);
        capabilities.setCapabilities();
        return capabilities;
    }

    @Test
    void driverSetsItsPropertiesAndRegistersItsMessages() throws Exception
    {
        // Constructing the driver alone sets its properties and registers its message bundle,
        // since both are checked before any connection is made.
        PRDriver driver = new PRDriver();
        assertEquals("PrestoJDBC", driver.getProperty(3).getString());
        assertEquals("01.00.14.1022", driver.getProperty(5).getString());
        // The key name is looked up in the registered bundle, and its one parameter, x.y, is
        // filled into the text.
        assertEquals("Could not parse the server version: x.y",
                PRDriver.s_PRMessages.createGeneralException(PRMessageKey.SERVER_VERSION_PARSE_ERR.name(), "x.y").getMessage());
        var log = driver.getDriverLog();
        // unload replaces the driver log, so the instance fetched before the call is no longer the
        // one returned.
        driver.unload();
        assertNotSame(log, driver.getDriverLog());
    }

    @Test
    void connectionDetectsTheVendorServerAndCreatesStatements() throws Exception
    {
        // A version with the -t suffix is reported without it, as 0.157, and all three
        // prepare-related flags come out on.
        PRConnection connection = connect("0.157-t", "alice");
        PRServerCapabilities capabilities = connection.getSettings().m_serverCapabilities;
        assertEquals("0.157", capabilities.getServerVersion());
        assertTrue(capabilities.isPreparedStatementInBodySupported() && capabilities.isPrepareSupported() && capabilities.isDescribeOutputSupported());
        assertTrue(connection.createStatement() instanceof PRStatement);
    }

    @Test
    void communityVersionAndUnparsableVersion() throws Exception
    {
        // The same version with no suffix counts as community, where prepared statements in the
        // body stay off.
        PRServerCapabilities capabilities = connect("0.150", "alice").getSettings().m_serverCapabilities;
        assertEquals("0.150", capabilities.getServerVersion());
        assertFalse(capabilities.isPreparedStatementInBodySupported());
        // Stops the first server by hand, because the next connect replaces the field that the
        // after-each hook reads.
        stop();
        // A version with trailing letters, 0.150x, fails to parse, and connect throws with the
        // parse error key.
        ErrorException e = assertThrows(ErrorException.class, () -> connect("0.150x", "alice"));
        assertEquals(PRMessageKey.SERVER_VERSION_PARSE_ERR.name(), e.getMessageKeyOrText());
    }

    @Test
    void capabilitiesFollowTheVersionBoundariesOfEachDistro()
    {
        // Each pair sits on either side of a boundary. Community gets PREPARE from 0.148, while
        // teradata already has it at 0.140. In-body prepared statements start at teradata 0.152
        // and stay off for community even at 1.0.
        assertTrue(capabilities("community", "0.148").isPrepareSupported());
        assertFalse(capabilities("community", "0.147").isPrepareSupported());
        assertTrue(capabilities("teradata", "0.140").isPrepareSupported());
        assertTrue(capabilities("teradata", "0.152").isPreparedStatementInBodySupported());
        assertFalse(capabilities("teradata", "0.151").isPreparedStatementInBodySupported());
        assertFalse(capabilities("community", "1.0").isPreparedStatementInBodySupported());
        assertFalse(capabilities("community", "0.156").isDescribeOutputSupported());
        assertTrue(capabilities("community", "0.143").isCastSupported());
        assertFalse(capabilities("teradata", "0.147").isCastSupported());
        // Float support is a window for community: off at 0.148, on at 0.149, and off again at
        // 0.152, while teradata already has it at 0.148.
        assertEquals(List.of(false, true, true, false), List.of(capabilities("community", "0.148").isFloatTypeSupported(),
                capabilities("community", "0.149").isFloatTypeSupported(), capabilities("teradata", "0.148").isFloatTypeSupported(),
                capabilities("community", "0.152").isFloatTypeSupported()));
        assertFalse(capabilities("community", "0.152").isCharTypeSupported());
        // The 155t+ describe output format follows the distro: teradata 0.155 has it and community
        // 0.156 does not.
        assertTrue(capabilities("teradata", "0.155").has155tPlusDescribeOutputResult());
        assertFalse(capabilities("community", "0.156").has155tPlusDescribeOutputResult());
        assertFalse(capabilities("community", "0.144").isDecimalTypeSupported());
        assertTrue(capabilities("community", "1.0").isRealTypeSupported() && capabilities("community", "1.0").isTinyIntSmallIntTypeSupported());
    }

    @Test
    void prepareProbe() throws Exception
    {
        // Below the community PREPARE boundary, connecting leaves both PREPARE and DESCRIBE OUTPUT
        // off.
        PRServerCapabilities below = connect("0.147", "alice").getSettings().m_serverCapabilities;
        assertFalse(below.isPrepareSupported() || below.isDescribeOutputSupported());
        stop();
        PRConnection connection = connect("0.150", "alice");
        // A fresh capabilities object is probed over the open connection, so its flags come from
        // the probe alone rather than from the version.
        PRServerCapabilities probed = new PRServerCapabilities();
        probed.detectPrepareSupport(connection);
        // PREPARE works, so DESCRIBE OUTPUT is probed, and this server refuses it
        assertTrue(probed.isPrepareSupported());
        assertFalse(probed.isDescribeOutputSupported());
        // Changing the user in the connection's settings is enough for the probe's requests to be
        // refused, which shows the probe sends them as the connection's current user.
        connection.getSettings().m_user = "mallory";
        ErrorException e = assertThrows(ErrorException.class, () -> new PRServerCapabilities().detectPrepareSupport(connection));
        assertEquals(PRMessageKey.INVALID_AUTHENTICATION_ERR.name(), e.getMessageKeyOrText());
    }

    @Test
    void serverUpdatesAreRecordedAndSentWithLaterRequests() throws Exception
    {
        PRConnection connection = connect("0.150", "alice");
        IDataEngine engine = connection.createStatement().createDataEngine();
        // In direct execute mode each SQL text is prepared and then executed at once, with null
        // contexts and no warning listener.
        engine.setDirectExecute();
        engine.prepare("PREPARE q1 FROM SELECT 1").execute(null, null);
        engine.prepare("SET SESSION query_max_run_time = '1h'").execute(null, null);
        // The connection keeps what the server's responses reported: statement q1 with its SQL,
        // and the session property with its quoted value.
        assertEquals("SELECT 1", connection.getPreparedStatements().get("q1"));
        assertEquals(Map.of("query_max_run_time", "'1h'"), connection.getSessionProperties());
        // the server deallocates only a statement the request carries
        engine.prepare("DEALLOCATE PREPARE q1").execute(null, null);
        engine.prepare("RESET SESSION query_max_run_time").execute(null, null);
        // Deallocate and reset remove the entries, which leaves both maps empty.
        assertFalse(connection.getPreparedStatements().containsKey("q1"));
        assertEquals(Map.of(), connection.getSessionProperties());
        // With q1 gone from the connection, a second deallocate fails as a query error.
        assertEquals(PRMessageKey.QUERY_FAIL_ERROR.name(),
                assertThrows(ErrorException.class, () -> engine.prepare("DEALLOCATE PREPARE q1").execute(null, null)).getMessageKeyOrText());
    }

    @Test
    void preparedStatementsFromTheBodyOnlyWhenTheServerSupportsIt() throws Exception
    {
        PRConnection connection = connect("0.157-t", "alice");
        // This response body names the update type and the added statement, the shape
        // processUpdateType reads when the server supports statements in the body.
        var answer = new ObjectMapper().readTree("{\"updateType\":\"PREPARE\",\"addedPreparedStatements\":{\"b\":\"SELECT 2\"}}");
        // a fresh statement has no response headers
        ((PRStatement) connection.createStatement()).processUpdateType(answer);
        assertEquals("SELECT 2", connection.getPreparedStatements().get("b"));
        // Swapping in community 0.150 capabilities turns body support off, so the same kind of
        // body is ignored and c is not recorded.
        connection.getSettings().m_serverCapabilities = capabilities("community", "0.150");
        ((PRStatement) connection.createStatement()).processUpdateType(new ObjectMapper().readTree(
                "{\"updateType\":\"PREPARE\",\"addedPreparedStatements\":{\"c\":\"SELECT 3\"}}"));
        assertFalse(connection.getPreparedStatements().containsKey("c"));
    }
}
