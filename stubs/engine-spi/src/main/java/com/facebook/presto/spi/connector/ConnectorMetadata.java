package com.facebook.presto.spi.connector;

import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ConnectorSession;
import com.facebook.presto.spi.ConnectorTableHandle;
import com.facebook.presto.spi.ConnectorTableLayoutResult;
import com.facebook.presto.spi.ConnectorTableMetadata;
import com.facebook.presto.spi.Constraint;
import com.facebook.presto.spi.SchemaTableName;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/*
 * Stand-in for the query engine's plug-in SPI: only the members the connector and its example call.
 */
public interface ConnectorMetadata
{
    List<String> listSchemaNames(ConnectorSession session);

    List<SchemaTableName> listTables(ConnectorSession session, Optional<String> schemaName);

    ConnectorTableHandle getTableHandle(ConnectorSession session, SchemaTableName tableName);

    ConnectorTableMetadata getTableMetadata(ConnectorSession session, ConnectorTableHandle table);

    Map<String, ColumnHandle> getColumnHandles(ConnectorSession session, ConnectorTableHandle tableHandle);

    List<ConnectorTableLayoutResult> getTableLayouts(ConnectorSession session, ConnectorTableHandle table,
            Constraint<ColumnHandle> constraint, Optional<Set<ColumnHandle>> desiredColumns);

    /**
     * Abstract here; in the engine's SPI this and the three methods below default to throwing a
     * NOT_SUPPORTED error.
     */
    void createSchema(ConnectorSession session, String schemaName, Map<String, Object> properties);

    void dropSchema(ConnectorSession session, String schemaName);

    void createTable(ConnectorSession session, ConnectorTableMetadata tableMetadata, boolean ignoreExisting);

    void dropTable(ConnectorSession session, ConnectorTableHandle tableHandle);
}
