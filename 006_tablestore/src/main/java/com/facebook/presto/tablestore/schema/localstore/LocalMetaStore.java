/*
 * Serves Presto schema and table metadata from a JSON file that is read once at construction. It
 * talks to the Tablestore service only to verify table layouts, compute splits and hand out
 * clients. The constructor parses the file into an account, one TablestoreSchema per instance
 * entry and one TablestoreTable per declared table, and later calls only read those maps.
 * getTable, and through it describeTable and getTableSplits, checks a table against the service's
 * DescribeTable result the first time the table is requested and caches the outcome in
 * tableStates. Clients are built lazily, one per schema name, and reused by later calls.
 */
package com.facebook.presto.tablestore.schema.localstore;

import com.alicloud.openservices.tablestore.SyncClient;
import com.alicloud.openservices.tablestore.model.ComputeSplitsBySizeRequest;
import com.alicloud.openservices.tablestore.model.ComputeSplitsBySizeResponse;
import com.alicloud.openservices.tablestore.model.DescribeTableRequest;
import com.alicloud.openservices.tablestore.model.DescribeTableResponse;
import com.alicloud.openservices.tablestore.model.Split;
import com.facebook.airlift.json.JsonCodec;
import com.facebook.airlift.log.Logger;
import com.facebook.presto.spi.ColumnMetadata;
import com.facebook.presto.spi.ConnectorTableMetadata;
import com.facebook.presto.spi.PrestoException;
import com.facebook.presto.spi.SchemaTableName;
import com.facebook.presto.spi.StandardErrorCode;
import com.facebook.presto.tablestore.TablestoreConfig;
import com.facebook.presto.tablestore.TablestoreErrorCode;
import com.facebook.presto.tablestore.model.TablestoreAccount;
import com.facebook.presto.tablestore.model.TablestoreColumn;
import com.facebook.presto.tablestore.model.TablestoreSchema;
import com.facebook.presto.tablestore.model.TablestoreTable;
import com.facebook.presto.tablestore.model.TablestoreTableMeta;
import com.facebook.presto.tablestore.model.TablestoreTableState;
import com.facebook.presto.tablestore.schema.IMetaStore;
import com.facebook.presto.tablestore.util.MetaUtil;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableList;
import com.google.common.io.CharSource;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class LocalMetaStore
        implements IMetaStore
{
    public static final Logger log = Logger.get(LocalMetaStore.class);
    private final TablestoreConfig config;
    private final TablestoreAccount account;
    /**
     * Written only during construction and read afterwards, so plain HashMaps are used here,
     * unlike the two lazily filled maps below.
     */
    private final Map<String, TablestoreSchema> schemas;
    private final Map<SchemaTableName, TablestoreTable> tables;
    /**
     * Caches the result of the first layout check per table, whether it passed or failed, so the
     * service is described at most once per successful lookup.
     */
    private final Map<SchemaTableName, TablestoreTableState> tableStates;
    /**
     * One client per schema name, created on first use by getClientInternal.
     */
    private final Map<String, SyncClient> clients;

    public LocalMetaStore(TablestoreConfig config, JsonCodec<TablestoreSchemaJsonConf> schemaJsonCodec)
    {
        this.config = config;
        this.schemas = new HashMap<>();
        this.tables = new HashMap<>();
        this.tableStates = new ConcurrentHashMap<>();
        this.clients = new ConcurrentHashMap<>();

        // The account must be assigned before initFromConf runs, because every TablestoreSchema
        // built there copies this field.
        TablestoreSchemaJsonConf conf = readJsonConf(config.getSchema(), schemaJsonCodec);
        this.account = conf.getAccount();
        initFromConf(conf);
    }

    private void initFromConf(TablestoreSchemaJsonConf conf)
    {
        for (Map.Entry<String, TablestoreInstanceJsonConf> entry : conf.getInstances().entrySet()) {
            String schemaName = entry.getKey();
            TablestoreInstanceJsonConf instance = entry.getValue();
            // The schema name is the instance key from the file, already lowercased by
            // TablestoreSchemaJsonConf.
            TablestoreSchema schema = new TablestoreSchema(schemaName, instance.getInstanceName(), instance.getEndpoint(), account);
            schemas.put(schemaName, schema);

            for (Map.Entry<String, TablestoreTableJsonConf> te : instance.getTables().entrySet()) {
                String tableName = te.getKey();
                TablestoreTableJsonConf table = te.getValue();
                SchemaTableName schemaTableName = new SchemaTableName(schemaName, tableName);
                tables.put(schemaTableName, toTable(schemaTableName, table));
            }
        }
    }

    private TablestoreTable toTable(SchemaTableName schemaTableName, TablestoreTableJsonConf tableConf)
    {
        // Without an originName, the service table is taken to have the same name as the
        // lowercased key; for example, a key "Orders" reads the service table "orders".
        String originTableName = tableConf.getOriginName() == null ? schemaTableName.getTableName() : tableConf.getOriginName();
        List<TablestoreColumn> columns = new ArrayList<>();
        for (TablestoreColumnJsonConf columnConf : tableConf.getColumns()) {
            columns.add(toColumn(columnConf));
        }
        return new TablestoreTable(schemaTableName, originTableName, columns, null, null);
    }

    private TablestoreColumn toColumn(TablestoreColumnJsonConf columnConf)
    {
        // The column is read from the service under originName when it is given, and otherwise
        // under its Presto name.
        String originName = columnConf.getOriginName() == null ? columnConf.getName() : columnConf.getOriginName();
        ColumnMetadata metadata = new ColumnMetadata(columnConf.getName(), columnConf.getType());
        return new TablestoreColumn(columnConf.getName(), originName, metadata);
    }

    private TablestoreSchemaJsonConf readJsonConf(String schema, JsonCodec<TablestoreSchemaJsonConf> schemaJsonCodec)
    {
        try {
            return readSchema(schema, schemaJsonCodec);
        }
        catch (IOException e) {
            log.error(e, "read schema failed.");
            // Wraps the IOException unchecked so the constructor can fail without declaring it;
            // parse and other runtime errors are logged and rethrown unchanged.
            throw new UncheckedIOException(e);
        }
        catch (Exception e) {
            log.error(e, "read schema failed.");
            throw e;
        }
    }

    private static TablestoreSchemaJsonConf readSchema(String schemaFile, JsonCodec<TablestoreSchemaJsonConf> schemaCodec)
            throws IOException
    {
        log.info("start read schema.");
        CharSource cs = Files.asCharSource(new File(schemaFile), StandardCharsets.UTF_8);
        // Reads the whole file as UTF-8 and decodes it in one pass; a missing file surfaces as the
        // IOException handled above.
        return schemaCodec.fromJson(cs.read());
    }

    public TablestoreSchema getSchema(String schemaName)
    {
        TablestoreSchema schema = schemas.get(schemaName);
        if (schema == null) {
            log.warn("Schema [%s] is not exist.", schemaName);
            // An unknown schema is an error here, while an unknown table in getTable only yields
            // null.
            throw new IllegalStateException("This schema is not exist.");
        }
        return schema;
    }

    @Override
    public List<String> listSchema()
    {
        return ImmutableList.copyOf(schemas.keySet());
    }

    @Override
    public TablestoreTable getTable(String schemaName, String tableName)
    {
        // getSchema runs first, so an unknown schema throws before the table map is consulted.
        TablestoreSchema schema = getSchema(schemaName);
        TablestoreTable table = tables.get(new SchemaTableName(schemaName, tableName));
        if (table == null) {
            log.warn("Table [%s.%s] is not exist.", schemaName, tableName);
            // Callers must handle null: describeTable turns it into a PrestoException, and
            // getTableSplits falls back to the raw table name.
            return null;
        }
        checkTableMeta(schema, table);
        return table;
    }

    @Override
    public TablestoreTableMeta describeTable(String schema, String tableName)
    {
        TablestoreTable table = getTable(schema, tableName);
        // A table found in the map always has a state here, because getTable has run
        // checkTableMeta on it.
        TablestoreTableState tableState = table == null ? null : tableStates.get(table.getTableName());
        if (tableState == null) {
            throw new PrestoException(TablestoreErrorCode.INVALID_STATE, "Table is not exist.");
        }
        return tableState.getTableMeta();
    }

    private void checkTableMeta(TablestoreSchema schema, TablestoreTable table)
    {
        // On the first request, the table is described on the service and compared with the
        // declared columns. If DescribeTable itself throws, nothing is cached and the next call
        // tries again.
        TablestoreTableState tableState = tableStates.get(table.getTableName());
        if (tableState == null) {
            DescribeTableResponse tableMeta = refreshTableMeta(schema, table);
            try {
                MetaUtil.checkMeta(table, tableMeta.getTableMeta());
                tableState = TablestoreTableState.checkPassed(table, new TablestoreTableMeta(tableMeta.getTableMeta(), tableMeta.getIndexMeta()));
            }
            catch (PrestoException e) {
                // Only a PrestoException from the comparison is recorded as a failed state; it
                // stays cached, so later calls fail with the same reason without contacting the
                // service.
                tableState = TablestoreTableState.metaCheckFailed(table, e.getMessage());
            }
            tableStates.put(table.getTableName(), tableState);
        }
        // A cached invalid state makes every later getTable for this table throw
        // IllegalStateException.
        if (tableState.isStateInvalid()) {
            throw new IllegalStateException(tableState.getInvalidReason());
        }
    }

    private DescribeTableResponse refreshTableMeta(TablestoreSchema schema, TablestoreTable table)
    {
        log.info("refresh table meta: %s", table.getOriginName());
        DescribeTableRequest request = new DescribeTableRequest();
        request.setTableName(table.getOriginName());
        SyncClient client = getClientInternal(schema);
        return client.describeTable(request);
    }

    @Override
    public List<String> listTable(String schema)
    {
        // The schema filter ignores case, whereas getTable looks tables up by exact
        // SchemaTableName.
        return ImmutableList.copyOf(Collections2.transform(
                tables.entrySet().stream().filter(entry -> entry.getKey().getSchemaName().equalsIgnoreCase(schema)).collect(Collectors.toList()),
                entry -> entry.getKey().getTableName()));
    }

    @Override
    public List<Split> getTableSplits(String schema, String tableName)
    {
        TablestoreTable table = getTable(schema, tableName);
        // This client is looked up whether or not the table is declared, so an unknown schema
        // still throws here.
        SyncClient client = getClientInternal(getSchema(schema));

        ComputeSplitsBySizeRequest request = new ComputeSplitsBySizeRequest();
        // An index table is not declared in the schema file and goes by its own name.
        request.setTableName(table == null ? tableName : table.getOriginName());
        request.setSplitPointLimit(config.getMaxSplits());
        // The size is given in megabytes with a unit of 1024 * 1024 bytes; a setting of 100 asks
        // for splits of about 100 MiB.
        request.setSplitSizeInByte(config.getSplitSizeInMB(), 1024 * 1024);
        ComputeSplitsBySizeResponse response = client.computeSplitsBySize(request);
        return response.getSplits();
    }

    @Override
    public SyncClient getClient(String schema)
    {
        return getClientInternal(getSchema(schema));
    }

    @Override
    public void createSchema(TablestoreSchema schema)
    {
        throw new PrestoException(StandardErrorCode.NOT_SUPPORTED, "This connector does not support creating schemas");
    }

    @Override
    public void dropSchema(String schemaName)
    {
        throw new PrestoException(StandardErrorCode.NOT_SUPPORTED, "This connector does not support dropping schemas.");
    }

    @Override
    public void createTable(ConnectorTableMetadata tableMetadata, boolean ignoreExisting)
    {
        throw new PrestoException(StandardErrorCode.NOT_SUPPORTED, "This connector does not support creating tables");
    }

    @Override
    public void dropTable(String schemaName, String tableName)
    {
        throw new PrestoException(StandardErrorCode.NOT_SUPPORTED, "This connector does not support dropping tables.");
    }

    private SyncClient getClientInternal(TablestoreSchema schema)
    {
        // Fast path without locking; ConcurrentHashMap makes this read safe while another thread
        // is inserting.
        SyncClient client = clients.get(schema.getSchemaName());
        if (client != null) {
            return client;
        }
        synchronized (clients) {
            // Checked again under the lock so that two threads racing on a new schema build only
            // one client.
            client = clients.get(schema.getSchemaName());
            if (client != null) {
                return client;
            }
            TablestoreAccount account = schema.getAccount();
            // A non-empty token selects the constructor that also takes a session token; otherwise
            // only the access id and key are passed.
            if (Strings.isNullOrEmpty(account.getToken())) {
                client = new SyncClient(schema.getEndpoint(), account.getAccessId(), account.getAccessKey(),
                        schema.getInstanceName(), config.getClientConfig());
            }
            else {
                client = new SyncClient(schema.getEndpoint(), account.getAccessId(), account.getAccessKey(),
                        schema.getInstanceName(), config.getClientConfig(), account.getToken());
            }
            clients.put(schema.getSchemaName(), client);
            return client;
        }
    }
}
