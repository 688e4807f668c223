package com.facebook.presto.tablestore.util;

import com.alicloud.openservices.tablestore.model.DefinedColumnType;
import com.alicloud.openservices.tablestore.model.IndexMeta;
import com.alicloud.openservices.tablestore.model.PrimaryKeySchema;
import com.alicloud.openservices.tablestore.model.PrimaryKeyType;
import com.alicloud.openservices.tablestore.model.TableMeta;
import com.facebook.presto.common.type.Type;
import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.PrestoException;
import com.facebook.presto.tablestore.TablestoreColumnHandle;
import com.facebook.presto.tablestore.TablestoreErrorCode;
import com.facebook.presto.tablestore.model.TablestoreColumn;
import com.facebook.presto.tablestore.model.TablestoreTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Rules on remote table meta: which index can serve a query, the key schema of an index table, and
 * whether the declared columns match the remote table.
 */
public final class MetaUtil
{
    private MetaUtil()
    {
    }

    /**
     * An index table holds its own key columns, the base table's key columns and its defined
     * columns; it suits a query when every desired column is among them.
     */
    public static boolean suitableForIndex(Set<ColumnHandle> desiredColumns, TableMeta tableMeta, IndexMeta indexMeta)
    {
        for (ColumnHandle handle : desiredColumns) {
            String name = ((TablestoreColumnHandle) handle).getOriginColumnName();
            if (!tableMeta.getPrimaryKeyMap().containsKey(name) && !indexMeta.getPrimaryKeyList().contains(name)
                    && !indexMeta.getDefinedColumnsList().contains(name)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The index's key columns, then the base table's key columns it lacks.
     */
    public static List<PrimaryKeySchema> getIndexTableSchema(TableMeta tableMeta, IndexMeta indexMeta)
    {
        Map<String, PrimaryKeyType> baseKeys = tableMeta.getPrimaryKeyMap();
        Map<String, DefinedColumnType> definedColumns = tableMeta.getDefinedColumnMap();
        List<PrimaryKeySchema> schema = new ArrayList<>();
        for (String name : indexMeta.getPrimaryKeyList()) {
            schema.add(new PrimaryKeySchema(name, baseKeys.containsKey(name) ? baseKeys.get(name) : toPrimaryKeyType(definedColumns.get(name))));
        }
        for (PrimaryKeySchema key : tableMeta.getPrimaryKeyList()) {
            if (!indexMeta.getPrimaryKeyList().contains(key.getName())) {
                schema.add(key);
            }
        }
        return schema;
    }

    private static PrimaryKeyType toPrimaryKeyType(DefinedColumnType type)
    {
        switch (type) {
            case INTEGER:
                return PrimaryKeyType.INTEGER;
            case STRING:
                return PrimaryKeyType.STRING;
            case BINARY:
                return PrimaryKeyType.BINARY;
            default:
                throw new IllegalArgumentException("Column type " + type + " can't be an index key");
        }
    }

    /**
     * Every remote key column must be declared with its type; a declared column that is a remote
     * defined column must have its type. Other declared columns are free attributes.
     */
    public static void checkMeta(TablestoreTable table, TableMeta tableMeta)
    {
        for (PrimaryKeySchema key : tableMeta.getPrimaryKeyList()) {
            if (table.getColumns().stream().noneMatch(column -> column.getOriginName().equals(key.getName()))) {
                throw new PrestoException(TablestoreErrorCode.META_MISMATCH,
                        String.format("Primary key column [%s] of table [%s] is not declared.", key.getName(), table.getOriginName()));
            }
        }
        for (TablestoreColumn column : table.getColumns()) {
            Type type = column.getMetadata().getType();
            PrimaryKeyType keyType = tableMeta.getPrimaryKeyMap().get(column.getOriginName());
            DefinedColumnType definedType = tableMeta.getDefinedColumnMap().get(column.getOriginName());
            boolean matches = keyType != null ? type.equals(TypeUtil.toPrestoType(keyType))
                    : definedType == null || type.equals(TypeUtil.toPrestoType(definedType));
            if (!matches) {
                throw new PrestoException(TablestoreErrorCode.META_MISMATCH, String.format("Column [%s] of table [%s] is declared as %s but is %s remotely.",
                        column.getName(), table.getOriginName(), type, keyType != null ? keyType : definedType));
            }
        }
    }
}
