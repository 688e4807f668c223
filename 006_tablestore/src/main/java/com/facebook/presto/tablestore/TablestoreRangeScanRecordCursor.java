/*
 * Supplies pages to the paged cursor base. Each call issues one GetRange request from the given
 * start key up to the split's exclusive end key, and reports where the next page begins.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.model.GetRangeRequest;
import com.alicloud.openservices.tablestore.model.GetRangeResponse;
import com.alicloud.openservices.tablestore.model.PrimaryKey;
import com.alicloud.openservices.tablestore.model.RangeRowQueryCriteria;
import com.alicloud.openservices.tablestore.model.Row;
import com.alicloud.openservices.tablestore.model.filter.Filter;

import java.util.List;

/**
 * Reads the split's key range with GetRange.
 */
public class TablestoreRangeScanRecordCursor
        extends TablestorePagedRecordCursor
{
    public TablestoreRangeScanRecordCursor(TablestoreClient client, TablestoreSplit split, List<TablestoreColumnHandle> columnHandles, Filter filter)
    {
        super(client, split, columnHandles, filter);
    }

    @Override
    protected PrimaryKey fetchPage(PrimaryKey start, List<Row> rows)
    {
        // New criteria are built for every page: the start moves forward while the end stays the
        // split's end.
        RangeRowQueryCriteria criteria = new RangeRowQueryCriteria(split.getTableName());
        criteria.setInclusiveStartPrimaryKey(start);
        criteria.setExclusiveEndPrimaryKey(split.getEndKey().getPrimaryKey());
        // Only the latest version of each cell is returned.
        criteria.setMaxVersions(1);
        // Only the columns the query asked for are read, by their remote names.
        criteria.addColumnsToGet(columnsToGet());
        // With no filter, the request carries none and every row in the range comes back.
        if (filter != null) {
            criteria.setFilter(filter);
        }
        GetRangeResponse response = client.getClient(split.getSchemaName()).getRange(new GetRangeRequest(criteria));
        rows.addAll(response.getRows());
        // Null once the range is exhausted, which stops the base cursor's paging loop.
        return response.getNextStartPrimaryKey();
    }
}
