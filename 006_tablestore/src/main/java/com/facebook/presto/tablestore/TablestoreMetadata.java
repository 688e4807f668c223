/*
 * Answers the engine's catalog questions. Schema and table listings, and all DDL, go straight to
 * the metastore. Table lookup, column metadata and column handles go through the client, whose
 * tables carry the declared columns. Column handles join those declared columns with the remote
 * key schema from describeTable. getTableLayouts only packages the predicate summary and the
 * desired columns into one layout handle for split planning.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ColumnMetadata;
import com.facebook.presto.spi.ConnectorSession;
import com.facebook.presto.spi.ConnectorTableHandle;
import com.facebook.presto.spi.ConnectorTableLayout;
import com.facebook.presto.spi.ConnectorTableLayoutResult;
import com.facebook.presto.spi.ConnectorTableMetadata;
import com.facebook.presto.spi.Constraint;
import com.facebook.presto.spi.SchemaTableName;
import com.facebook.presto.spi.connector.ConnectorMetadata;
import com.facebook.presto.tablestore.model.TablestoreColumn;
import com.facebook.presto.tablestore.model.TablestoreSchema;
import com.facebook.presto.tablestore.model.TablestoreTable;
import com.facebook.presto.tablestore.schema.IMetaStore;
import com.google.common.collect.ImmutableList;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import javax.inject.Inject;

/**
 * Schemas and tables come from the metastore; key columns are marked from the remote key schema.
 */
public class TablestoreMetadata
        implements ConnectorMetadata
{
    private final IMetaStore metaStore;
    private final TablestoreClient client;

    @Inject
    public TablestoreMetadata(IMetaStore metaStore, TablestoreClient client)
    {
        this.metaStore = Objects.requireNonNull(metaStore, "metaStore is null");
        this.client = Objects.requireNonNull(client, "client is null");
    }

    @Override
    public List<String> listSchemaNames(ConnectorSession session)
    {
        return metaStore.listSchema();
    }

    @Override
    public List<SchemaTableName> listTables(ConnectorSession session, Optional<String> schemaName)
    {
        ImmutableList.Builder<SchemaTableName> tables = ImmutableList.builder();
        // When a schema is given, only that name is walked, without checking it against
        // listSchema; otherwise every schema in the metastore is walked. For example, with schemas
        // a (t1, t2) and b (t3) and no argument, the result is a.t1, a.t2, b.t3.
        for (String schema : schemaName.map(List::of).orElseGet(metaStore::listSchema)) {
            for (String table : metaStore.listTable(schema)) {
                tables.add(new SchemaTableName(schema, table));
            }
        }
        return tables.build();
    }

    @Override
    public ConnectorTableHandle getTableHandle(ConnectorSession session, SchemaTableName tableName)
    {
        TablestoreTable table = client.getTable(tableName.getSchemaName(), tableName.getTableName());
        // A null handle tells the engine the table does not exist. The handle keeps only the two
        // names, so every later call looks the table up again.
        return table == null ? null : new TablestoreTableHandle(tableName.getSchemaName(), tableName.getTableName());
    }

    @Override
    public ConnectorTableMetadata getTableMetadata(ConnectorSession session, ConnectorTableHandle table)
    {
        TablestoreTableHandle handle = (TablestoreTableHandle) table;
        TablestoreTable tablestoreTable = client.getTable(handle.getSchemaName(), handle.getTableName());
        ImmutableList.Builder<ColumnMetadata> columns = ImmutableList.builder();
        for (TablestoreColumn column : tablestoreTable.getColumns()) {
            columns.add(column.getMetadata());
        }
        // Columns are reported in the table's own order, each with the metadata it already
        // carries.
        return new ConnectorTableMetadata(tablestoreTable.getTableName(), columns.build());
    }

    @Override
    public Map<String, ColumnHandle> getColumnHandles(ConnectorSession session, ConnectorTableHandle tableHandle)
    {
        TablestoreTableHandle handle = (TablestoreTableHandle) tableHandle;
        TablestoreTable table = client.getTable(handle.getSchemaName(), handle.getTableName());
        // Key membership is tested with the remote column name, not the declared name, because the
        // remote primary key map is keyed by remote names.
        Set<String> keys = client.describeTable(handle.getSchemaName(), handle.getTableName()).getTableMeta().getPrimaryKeyMap().keySet();
        // A LinkedHashMap keeps the declared column order. If two columns share a declared name,
        // the later one replaces the earlier.
        Map<String, ColumnHandle> handles = new LinkedHashMap<>();
        for (TablestoreColumn column : table.getColumns()) {
            handles.put(column.getName(), new TablestoreColumnHandle(column.getName(), column.getOriginName(),
                    column.getMetadata().getType(), keys.contains(column.getOriginName())));
        }
        return handles;
    }

    @Override
    public List<ConnectorTableLayoutResult> getTableLayouts(ConnectorSession session, ConnectorTableHandle table,
            Constraint<ColumnHandle> constraint, Optional<Set<ColumnHandle>> desiredColumns)
    {
        TablestoreTableLayoutHandle layout = new TablestoreTableLayoutHandle((TablestoreTableHandle) table, constraint.getSummary(), desiredColumns);
        // Exactly one layout is offered; the whole predicate summary travels inside its handle.
        return List.of(new ConnectorTableLayoutResult(new ConnectorTableLayout(layout)));
    }

    @Override
    public void createSchema(ConnectorSession session, String schemaName, Map<String, Object> properties)
    {
        // Only the name is set; instance, endpoint and account stay null.
        metaStore.createSchema(new TablestoreSchema(schemaName, null, null, null));
    }

    @Override
    public void dropSchema(ConnectorSession session, String schemaName)
    {
        metaStore.dropSchema(schemaName);
    }

    @Override
    public void createTable(ConnectorSession session, ConnectorTableMetadata tableMetadata, boolean ignoreExisting)
    {
        metaStore.createTable(tableMetadata, ignoreExisting);
    }

    @Override
    public void dropTable(ConnectorSession session, ConnectorTableHandle tableHandle)
    {
        TablestoreTableHandle handle = (TablestoreTableHandle) tableHandle;
        metaStore.dropTable(handle.getSchemaName(), handle.getTableName());
    }
}
