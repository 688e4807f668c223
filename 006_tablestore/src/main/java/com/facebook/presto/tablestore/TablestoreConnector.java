/*
 * Holds the metadata, split manager and record set provider that the factory builds, and returns
 * each to the engine unchanged.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.connector.Connector;
import com.facebook.presto.spi.connector.ConnectorMetadata;
import com.facebook.presto.spi.connector.ConnectorRecordSetProvider;
import com.facebook.presto.spi.connector.ConnectorSplitManager;
import com.facebook.presto.spi.connector.ConnectorTransactionHandle;

import java.util.Objects;

import javax.inject.Inject;

public class TablestoreConnector
        implements Connector
{
    private final TablestoreMetadata metadata;
    private final TablestoreSplitManager splitManager;
    private final TablestoreRecordSetProvider recordSetProvider;

    @Inject
    public TablestoreConnector(TablestoreMetadata metadata, TablestoreSplitManager splitManager, TablestoreRecordSetProvider recordSetProvider)
    {
        // Null collaborators are rejected at construction, so the getters below never return null.
        this.metadata = Objects.requireNonNull(metadata, "metadata is null");
        this.splitManager = Objects.requireNonNull(splitManager, "splitManager is null");
        this.recordSetProvider = Objects.requireNonNull(recordSetProvider, "recordSetProvider is null");
    }

    /**
     * Every transaction gets the same shared handle, read-only or not. No state is kept per
     * transaction, so getMetadata returns the same object for any handle.
     */
    @Override
    public ConnectorTransactionHandle beginTransaction(boolean readOnly)
    {
        return TablestoreTransactionHandle.INSTANCE;
    }

    @Override
    public ConnectorMetadata getMetadata(ConnectorTransactionHandle transactionHandle)
    {
        return metadata;
    }

    @Override
    public ConnectorSplitManager getSplitManager()
    {
        return splitManager;
    }

    @Override
    public ConnectorRecordSetProvider getRecordSetProvider()
    {
        return recordSetProvider;
    }
}
