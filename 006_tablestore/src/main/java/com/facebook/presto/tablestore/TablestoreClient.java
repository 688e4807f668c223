/*
 * Forwards every lookup to the injected IMetaStore with the schema and table names unchanged,
 * keeping no state beyond that one reference, so what these calls return or throw is the
 * metastore's own result.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.SyncClient;
import com.alicloud.openservices.tablestore.model.Split;
import com.facebook.presto.tablestore.model.TablestoreTable;
import com.facebook.presto.tablestore.model.TablestoreTableMeta;
import com.facebook.presto.tablestore.schema.IMetaStore;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

/**
 * Tables, their remote meta, splits and SDK clients, as the metastore holds them.
 */
public class TablestoreClient
{
    private final IMetaStore metaStore;

    @Inject
    public TablestoreClient(IMetaStore metaStore)
    {
        // Fails with NullPointerException at construction when no metastore is given, rather than
        // on the first lookup.
        this.metaStore = Objects.requireNonNull(metaStore, "metaStore is null");
    }

    public SyncClient getClient(String schema)
    {
        // The bulk-read cursor calls this on every page with its split's schema name.
        return metaStore.getClient(schema);
    }

    public TablestoreTable getTable(String schema, String tableName)
    {
        return metaStore.getTable(schema, tableName);
    }

    public TablestoreTableMeta describeTable(String schema, String tableName)
    {
        return metaStore.describeTable(schema, tableName);
    }

    public List<Split> getTableSplits(String schema, String tableName)
    {
        return metaStore.getTableSplits(schema, tableName);
    }
}
