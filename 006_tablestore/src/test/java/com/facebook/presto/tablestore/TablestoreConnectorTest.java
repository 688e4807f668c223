/*
 * Tests the Tablestore connector end to end against a stub server loaded once from a JSON data
 * file and shared by every test. Each test builds a connector through the plug-in found by
 * ServiceLoader, using a temporary schema file whose endpoint is rewritten to the server's port.
 * The splits helper turns domains keyed by column name into splits through metadata, table layout
 * and split manager. The read helper then runs each split through a record cursor and renders
 * every row as its region number followed by its order id. The expected strings pin split counts,
 * pruning, pushed filters, index choice and type handling.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.common.function.SqlFunctionProperties;
import com.facebook.presto.common.predicate.Domain;
import com.facebook.presto.common.predicate.Range;
import com.facebook.presto.common.predicate.TupleDomain;
import com.facebook.presto.common.predicate.ValueSet;
import com.facebook.presto.common.type.BigintType;
import com.facebook.presto.common.type.DoubleType;
import com.facebook.presto.common.type.VarcharType;
import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ConnectorSession;
import com.facebook.presto.spi.ConnectorSplit;
import com.facebook.presto.spi.ConnectorSplitSource;
import com.facebook.presto.spi.Constraint;
import com.facebook.presto.spi.Plugin;
import com.facebook.presto.spi.PrestoException;
import com.facebook.presto.spi.RecordCursor;
import com.facebook.presto.spi.SchemaTableName;
import com.facebook.presto.spi.StandardErrorCode;
import com.facebook.presto.spi.connector.Connector;
import com.facebook.presto.spi.connector.ConnectorFactory;
import com.facebook.presto.spi.connector.ConnectorMetadata;
import com.facebook.presto.spi.connector.ConnectorSplitManager;
import io.airlift.slice.Slices;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import tablestore.server.TablestoreServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ServiceLoader;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TablestoreConnectorTest
{
    private static final ConnectorSession SESSION = SqlFunctionProperties::new;
    private static final SchemaTableName ORDERS = new SchemaTableName("shop", "orders");
    /**
     * Started before every test and stopped after all of them, so tests share one data set and
     * must not change it.
     */
    private static TablestoreServer server;

    @BeforeAll
    static void startServer() throws Exception
    {
        // Port 0 is passed; the real port is read back with getPort each time a schema file is
        // written.
        server = new TablestoreServer(0, new File("../stubs/tablestore-server/data.json"));
    }

    @AfterAll
    static void stopServer()
    {
        server.stop();
    }

    /**
     * A connector made by the plug-in the host finds, over the sample catalog pointed at the server.
     */
    private static Connector connectorOver(String schemaJson, String... settings) throws Exception
    {
        // A new temporary file per connector keeps each test's schema edits apart.
        Path schema = Files.createTempFile("schema", ".json");
        // The schema's fixed endpoint address is rewritten to point at this server's port.
        Files.writeString(schema, schemaJson.replace("127.0.0.1:18080", "127.0.0.1:" + server.getPort()));
        // Copied into a HashMap because Map.of is immutable; settings put afterwards override
        // these defaults.
        Map<String, String> config = new java.util.HashMap<>(Map.of("tablestore.schema-file", schema.toString(),
                "tablestore.split-size-in-mb", "0", "tablestore.max-splits", "3"));
        // Settings are alternating key and value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            config.put(settings[i], settings[i + 1]);
        }
        // The first plug-in factory named tablestore on the test classpath creates the connector.
        for (Plugin plugin : ServiceLoader.load(Plugin.class)) {
            for (ConnectorFactory factory : plugin.getConnectorFactories()) {
                if (factory.getName().equals("tablestore")) {
                    return factory.create("tablestore", config);
                }
            }
        }
        throw new AssertionError("plug-in not found");
    }

    private static Connector connector(String... settings) throws Exception
    {
        // The sample schema is read relative to the working directory.
        return connectorOver(Files.readString(Path.of("etc/schema.json")), settings);
    }

    private static List<TablestoreSplit> splits(Connector connector, Map<String, Domain> domains, String... desired)
    {
        ConnectorMetadata metadata = connector.getMetadata(TablestoreTransactionHandle.INSTANCE);
        Map<String, ColumnHandle> columns = metadata.getColumnHandles(SESSION, metadata.getTableHandle(SESSION, ORDERS));
        Map<ColumnHandle, Domain> tuple = new java.util.HashMap<>();
        domains.forEach((name, domain) -> tuple.put(columns.get(name), domain));
        List<ColumnHandle> desiredColumns = new ArrayList<>();
        // With no desired columns, every column of the table is requested, and the index test
        // below shows that this set decides whether an index table can be used.
        for (String name : desired.length == 0 ? columns.keySet().toArray(new String[0]) : desired) {
            desiredColumns.add(columns.get(name));
        }
        // The first table layout's handle is used, and a single batch of up to 100 splits is taken
        // as the whole split list.
        ConnectorSplitSource source = connector.getSplitManager().getSplits(TablestoreTransactionHandle.INSTANCE, SESSION,
                metadata.getTableLayouts(SESSION, metadata.getTableHandle(SESSION, ORDERS), new Constraint<>(TupleDomain.withColumnDomains(tuple)),
                        Optional.of(new HashSet<>(desiredColumns))).get(0).getTableLayout().getHandle(), new ConnectorSplitManager.SplitSchedulingContext());
        List<TablestoreSplit> splits = new ArrayList<>();
        for (ConnectorSplit split : source.getNextBatch(100)) {
            splits.add((TablestoreSplit) split);
        }
        return splits;
    }

    /**
     * The key column region and the order id of every row read from the splits.
     */
    private static List<String> read(Connector connector, List<TablestoreSplit> splits)
    {
        ConnectorMetadata metadata = connector.getMetadata(TablestoreTransactionHandle.INSTANCE);
        Map<String, ColumnHandle> columns = metadata.getColumnHandles(SESSION, metadata.getTableHandle(SESSION, ORDERS));
        List<String> rows = new ArrayList<>();
        for (TablestoreSplit split : splits) {
            RecordCursor cursor = connector.getRecordSetProvider().getRecordSet(TablestoreTransactionHandle.INSTANCE, SESSION, split,
                    List.of(columns.get("region"), columns.get("order_id"))).cursor();
            while (cursor.advanceNextPosition()) {
                // For example, region 1 and order a100 give "1a100".
                rows.add(cursor.getLong(0) + cursor.getSlice(1).toStringUtf8());
            }
        }
        return rows;
    }

    private static Domain range(Range range)
    {
        // Nulls are not allowed in these range domains.
        return Domain.create(ValueSet.ofRanges(range), false);
    }

    @Test
    void metadataListsTheSchemaFileAndMarksKeyColumns() throws Exception
    {
        ConnectorMetadata metadata = connector().getMetadata(TablestoreTransactionHandle.INSTANCE);
        assertEquals(List.of("shop"), metadata.listSchemaNames(SESSION));
        assertEquals(List.of(ORDERS), metadata.listTables(SESSION, Optional.empty()));
        // Columns appear in schema-file order with their declared types.
        assertEquals("[region:bigint, order_id:varchar, customer:varchar, amount:bigint, price:double, paid:boolean]",
                metadata.getColumnHandles(SESSION, metadata.getTableHandle(SESSION, ORDERS)).values().toString());
        TablestoreColumnHandle region = (TablestoreColumnHandle) metadata.getColumnHandles(SESSION, metadata.getTableHandle(SESSION, ORDERS)).get("region");
        TablestoreColumnHandle price = (TablestoreColumnHandle) metadata.getColumnHandles(SESSION, metadata.getTableHandle(SESSION, ORDERS)).get("price");
        assertTrue(region.isPrimaryKey() && !price.isPrimaryKey());
        // An unknown table in a known schema gives null, while an unknown schema throws.
        assertNull(metadata.getTableHandle(SESSION, new SchemaTableName("shop", "missing")));
        assertThrows(IllegalStateException.class, () -> metadata.getTableHandle(SESSION, new SchemaTableName("nowhere", "orders")));
    }

    @Test
    void mismatchedDeclaredColumnsFailAndKeepFailing() throws Exception
    {
        // Both price and region are declared as varchar here, so they no longer match the types
        // the server reports.
        ConnectorMetadata metadata = connectorOver(Files.readString(Path.of("etc/schema.json"))
                .replace("\"name\": \"price\", \"type\": \"double\"", "\"name\": \"price\", \"type\": \"varchar\"")
                .replace("\"name\": \"region\", \"type\": \"bigint\"", "\"name\": \"region\", \"type\": \"varchar\""))
                .getMetadata(TablestoreTransactionHandle.INSTANCE);
        IllegalStateException first = assertThrows(IllegalStateException.class, () -> metadata.getTableHandle(SESSION, ORDERS));
        // The message names region, the key column, even though price is also mismatched.
        assertTrue(first.getMessage().contains("region"), first.getMessage());
        // A second lookup fails with the same message, so the first failure is not remembered as
        // success.
        assertEquals(first.getMessage(), assertThrows(IllegalStateException.class, () -> metadata.getTableHandle(SESSION, ORDERS)).getMessage());
    }

    @Test
    void createAndDropAreNotSupported() throws Exception
    {
        ConnectorMetadata metadata = connector().getMetadata(TablestoreTransactionHandle.INSTANCE);
        for (Executable call : List.<Executable>of(
                () -> metadata.createSchema(SESSION, "other", Map.of()),
                () -> metadata.dropSchema(SESSION, "shop"),
                () -> metadata.createTable(SESSION, metadata.getTableMetadata(SESSION, metadata.getTableHandle(SESSION, ORDERS)), false),
                () -> metadata.dropTable(SESSION, metadata.getTableHandle(SESSION, ORDERS)))) {
            // Every schema and table create or drop call throws NOT_SUPPORTED.
            assertEquals(StandardErrorCode.NOT_SUPPORTED.toErrorCode(), assertThrows(PrestoException.class, call).getErrorCode());
        }
    }

    @Test
    void withoutPruningTheSizeSplitsAreReadWholeAcrossPages() throws Exception
    {
        // Both bulk-read modes must give the same four splits and the same rows.
        for (String bulk : List.of("false", "true")) {
            Connector connector = connector("tablestore.enable-partition-pruning", "false", "tablestore.enable-bulk-read", bulk);
            List<TablestoreSplit> splits = splits(connector, Map.of());
            assertEquals(4, splits.size());
            // All ten rows come back in key order, read across more than one page.
            assertEquals(List.of("1a100", "1a101", "1a102", "2b200", "2b201", "2b202", "3c300", "3c301", "4d400", "4d401"), read(connector, splits));
        }
    }

    @Test
    void inclusiveUpperBoundGetsItsOwnSplit() throws Exception
    {
        Connector connector = connector();
        // Region 2 to 3, both ends inclusive.
        List<TablestoreSplit> splits = splits(connector, Map.of("region", range(Range.range(BigintType.BIGINT, 2L, true, 3L, true))));
        // The inclusive upper bound region 3 gets its own final split.
        assertTrue(splits.get(splits.size() - 1).getStartKey().getPrimaryKey().toString().startsWith("region:3"));
        assertEquals(List.of("2b200", "2b201", "2b202", "3c300", "3c301"), read(connector, splits));
    }

    @Test
    void exclusiveLowSkipsTheKeysHoldingIt() throws Exception
    {
        Connector connector = connector();
        // greaterThan 2 drops every region 2 row, while regions 3 and 4 come back whole.
        assertEquals(List.of("3c300", "3c301", "4d400", "4d401"), read(connector, splits(connector, Map.of("region", range(Range.greaterThan(BigintType.BIGINT, 2L))))));
        // With region fixed at 1, order_id greater than a100 skips a100 itself.
        assertEquals(List.of("1a101", "1a102"), read(connector, splits(connector, Map.of("region", Domain.singleValue(BigintType.BIGINT, 1L),
                "order_id", range(Range.greaterThan(VarcharType.createUnboundedVarcharType(), Slices.utf8Slice("a100")))))));
    }

    @Test
    void pointLookupReadsOneRowOrNone() throws Exception
    {
        Connector connector = connector();
        // d401 exists and d409 does not, yet both lookups give exactly one split.
        for (String id : List.of("d401", "d409")) {
            List<TablestoreSplit> splits = splits(connector, Map.of("region", Domain.singleValue(BigintType.BIGINT, 4L),
                    "order_id", Domain.singleValue(VarcharType.createUnboundedVarcharType(), Slices.utf8Slice(id))));
            assertEquals(1, splits.size());
            // A full key on both columns gives a split whose start and end keys are equal.
            assertEquals(splits.get(0).getStartKey().getPrimaryKey(), splits.get(0).getEndKey().getPrimaryKey());
            assertEquals(id.equals("d401") ? List.of("4d401") : List.of(), read(connector, splits));
        }
    }

    @Test
    void indexIsChosenWhenItPrunesMoreAndHoldsTheColumns() throws Exception
    {
        Connector connector = connector();
        Map<String, Domain> carol = Map.of("customer", Domain.singleValue(VarcharType.createUnboundedVarcharType(), Slices.utf8Slice("carol")));
        // Only region, order_id and customer are requested, and the index holds all of them, so it
        // is chosen.
        List<TablestoreSplit> splits = splits(connector, carol, "region", "order_id", "customer");
        assertEquals("orders_by_customer", splits.get(0).getTableName());
        assertEquals(List.of("1a100", "2b201"), read(connector, splits));
        // When every column is requested, the base table is read instead.
        assertEquals("orders", splits(connector, carol).get(0).getTableName());
    }

    @Test
    void onlyNullKeyGivesNoSplitAndNoValueIsReadUnpruned() throws Exception
    {
        // An only-null key domain gives no splits at all.
        assertEquals(List.of(), splits(connector(), Map.of("region", Domain.onlyNull(BigintType.BIGINT))));
        // An empty value set with nulls not allowed still gives all four splits, the same as no
        // pruning.
        assertEquals(4, splits(connector(), Map.of("region", Domain.create(ValueSet.none(BigintType.BIGINT), false))).size());
    }

    @Test
    void filtersArePushedOnlyForColumnsNotPrunedAndAppliedByTheServer() throws Exception
    {
        Connector connector = connector();
        // Region 1 prunes the key range; price has no key role, so its range becomes a pushed
        // filter.
        List<TablestoreSplit> splits = splits(connector, Map.of("region", Domain.singleValue(BigintType.BIGINT, 1L),
                "price", range(Range.greaterThan(DoubleType.DOUBLE, 20.0))));
        assertEquals(java.util.Set.of("price"), splits.get(0).getFilters().keySet());
        // a102 has no price, and a missing column passes the filter
        assertEquals(List.of("1a101", "1a102"), read(connector, splits));
        // the range array of regions 3 to 4 leaves order_id unbounded, so its filter is pushed
        assertEquals(List.of("1a101"), read(connector, splits(connector, Map.of("region", Domain.create(ValueSet.ofRanges(
                Range.equal(BigintType.BIGINT, 1L), Range.range(BigintType.BIGINT, 3L, true, 4L, true)), false),
                "order_id", Domain.singleValue(VarcharType.createUnboundedVarcharType(), Slices.utf8Slice("a101"))))));
    }

    @Test
    void columnsReadByTypeWithAbsentAttributesAsNull() throws Exception
    {
        Connector connector = connector();
        ConnectorMetadata metadata = connector.getMetadata(TablestoreTransactionHandle.INSTANCE);
        // Handles come in schema order: region, order_id, customer, amount, price, paid.
        List<ColumnHandle> columns = new ArrayList<>(metadata.getColumnHandles(SESSION, metadata.getTableHandle(SESSION, ORDERS)).values());
        TablestoreSplit split = splits(connector, Map.of("region", Domain.singleValue(BigintType.BIGINT, 2L),
                "order_id", Domain.singleValue(VarcharType.createUnboundedVarcharType(), Slices.utf8Slice("b201")))).get(0);
        RecordCursor cursor = connector.getRecordSetProvider().getRecordSet(TablestoreTransactionHandle.INSTANCE, SESSION, split, columns).cursor();
        assertTrue(cursor.advanceNextPosition());
        assertEquals(2L, cursor.getLong(0));
        assertEquals("carol", cursor.getSlice(2).toStringUtf8());
        // The row has no amount attribute, so that column reads as null.
        assertTrue(cursor.isNull(3));
        assertEquals(4.0, cursor.getDouble(4));
        assertEquals(false, cursor.getBoolean(5));
        // order_id is a varchar, so reading it as a long throws IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> cursor.getLong(1));
    }
}
