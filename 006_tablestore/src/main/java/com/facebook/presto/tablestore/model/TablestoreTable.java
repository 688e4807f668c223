package com.facebook.presto.tablestore.model;

import com.alicloud.openservices.tablestore.model.IndexMeta;
import com.alicloud.openservices.tablestore.model.TableMeta;
import com.facebook.presto.spi.SchemaTableName;

import java.util.List;

/**
 * A table declared in the schema file. Its remote meta is kept apart, in TablestoreTableState, so
 * the last two arguments may be null.
 */
public class TablestoreTable
{
    private final SchemaTableName tableName;
    private final String originName;
    private final List<TablestoreColumn> columns;
    private final TableMeta tableMeta;
    private final List<IndexMeta> indexMetas;

    public TablestoreTable(SchemaTableName tableName, String originName, List<TablestoreColumn> columns, TableMeta tableMeta, List<IndexMeta> indexMetas)
    {
        this.tableName = tableName;
        this.originName = originName;
        this.columns = columns;
        this.tableMeta = tableMeta;
        this.indexMetas = indexMetas;
    }

    public SchemaTableName getTableName()
    {
        return tableName;
    }

    public String getOriginName()
    {
        return originName;
    }

    public List<TablestoreColumn> getColumns()
    {
        return columns;
    }
}
