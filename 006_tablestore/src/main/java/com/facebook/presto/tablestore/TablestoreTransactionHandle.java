/*
 * Enum with one constant, so every use shares one transaction handle.
 */
package com.facebook.presto.tablestore;

import com.facebook.presto.spi.connector.ConnectorTransactionHandle;

public enum TablestoreTransactionHandle implements ConnectorTransactionHandle
{
    INSTANCE
}
