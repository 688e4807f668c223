/*
 * Contract between the connector and its schema source. It covers listing and lookup, remote meta
 * and split points for planning, a client per schema for reads, and DDL.
 */
package com.facebook.presto.tablestore.schema;

import com.alicloud.openservices.tablestore.SyncClient;
import com.alicloud.openservices.tablestore.model.Split;
import com.facebook.presto.spi.ConnectorTableMetadata;
import com.facebook.presto.tablestore.model.TablestoreSchema;
import com.facebook.presto.tablestore.model.TablestoreTable;
import com.facebook.presto.tablestore.model.TablestoreTableMeta;

import java.util.List;

/**
 * Where the connector finds its schemas and tables, their remote meta, splits and clients.
 */
public interface IMetaStore
{
    List<String> listSchema();

    List<String> listTable(String schema);

    TablestoreTable getTable(String schemaName, String tableName);

    TablestoreTableMeta describeTable(String schema, String tableName);

    List<Split> getTableSplits(String schema, String tableName);

    /**
     * One client per schema, since each schema is its own instance.
     */
    SyncClient getClient(String schema);

    void createSchema(TablestoreSchema schema);

    void dropSchema(String schemaName);

    void createTable(ConnectorTableMetadata tableMetadata, boolean ignoreExisting);

    void dropTable(String schemaName, String tableName);
}
