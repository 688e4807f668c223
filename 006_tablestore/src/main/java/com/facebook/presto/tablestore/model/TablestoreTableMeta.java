/*
 * Pairs a table's remote TableMeta with its secondary index metas. The metadata reads the primary
 * key map from the TableMeta to mark key columns.
 */
package com.facebook.presto.tablestore.model;

import com.alicloud.openservices.tablestore.model.IndexMeta;
import com.alicloud.openservices.tablestore.model.TableMeta;

import java.util.List;

public class TablestoreTableMeta
{
    private final TableMeta tableMeta;
    private final List<IndexMeta> secondaryIndexes;

    public TablestoreTableMeta(TableMeta tableMeta, List<IndexMeta> secondaryIndexes)
    {
        this.tableMeta = tableMeta;
        this.secondaryIndexes = secondaryIndexes;
    }

    public TableMeta getTableMeta()
    {
        return tableMeta;
    }

    public List<IndexMeta> getSecondaryIndexes()
    {
        return secondaryIndexes;
    }
}
