/*
 * Presto's entry point for reading a split. It checks that the split belongs to this connector
 * instance and casts the generic column handles to Tablestore handles, keeping their order. It
 * then wraps them, with the shared config and client, in a record set.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ConnectorSession;
import com.facebook.presto.spi.ConnectorSplit;
import com.facebook.presto.spi.RecordSet;
import com.facebook.presto.spi.connector.ConnectorRecordSetProvider;
import com.facebook.presto.spi.connector.ConnectorTransactionHandle;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

import javax.inject.Inject;

public class TablestoreRecordSetProvider
        implements ConnectorRecordSetProvider
{
    private final String connectorId;
    private final TablestoreConfig config;
    private final TablestoreClient client;

    @Inject
    public TablestoreRecordSetProvider(
            TablestoreConnectorId connectorId,
            TablestoreConfig config,
            TablestoreClient client)
    {
        // Stored as a string so it can be compared with the connector id carried by each split.
        this.connectorId = Objects.requireNonNull(connectorId, "connectorId is null").toString();
        this.config = Objects.requireNonNull(config, "config is null");
        this.client = Objects.requireNonNull(client, "client is null");
    }

    @Override
    public RecordSet getRecordSet(ConnectorTransactionHandle transactionHandle, ConnectorSession session,
            ConnectorSplit split, List<? extends ColumnHandle> columns)
    {
        Objects.requireNonNull(split, "partitionChunk is null");
        // A split of another connector type fails this cast with ClassCastException before the id
        // comparison runs.
        TablestoreSplit tablestoreSplit = (TablestoreSplit) split;
        Preconditions.checkArgument(tablestoreSplit.getConnectorId().equals(connectorId), "split is not for this connector");

        ImmutableList.Builder<TablestoreColumnHandle> handles = ImmutableList.builder();
        for (ColumnHandle handle : columns) {
            // Order is preserved because cursor field indexes are positions in this list.
            handles.add((TablestoreColumnHandle) handle);
        }

        return new TablestoreRecordSet(config, client, tablestoreSplit, handles.build());
    }
}
