/*
 * Fetches one page of a split's rows: fetchPage asks the schema's SyncClient to export rows from
 * the given start key up to the split's end key, appends the parsed rows to the caller's list, and
 * returns where the next page begins, or null once the range is done. The requested columns and
 * the optional filter come from the inherited cursor state.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.model.BulkExportRequest;
import com.alicloud.openservices.tablestore.model.BulkExportResponse;
import com.alicloud.openservices.tablestore.model.DataBlockType;
import com.alicloud.openservices.tablestore.model.PlainBufferBlockParser;
import com.alicloud.openservices.tablestore.model.PrimaryKey;
import com.alicloud.openservices.tablestore.model.Row;
import com.alicloud.openservices.tablestore.model.filter.Filter;
import com.alicloud.openservices.tablestore.model.tunnel.BulkExportQueryCriteria;

import java.util.List;

/**
 * Reads the split's key range with BulkExport, in plain buffer blocks.
 */
public class TablestoreBulkReadRecordCursor
        extends TablestorePagedRecordCursor
{
    public TablestoreBulkReadRecordCursor(TablestoreClient client, TablestoreSplit split, List<TablestoreColumnHandle> columnHandles, Filter filter)
    {
        super(client, split, columnHandles, filter);
    }

    @Override
    protected PrimaryKey fetchPage(PrimaryKey start, List<Row> rows)
    {
        BulkExportQueryCriteria criteria = new BulkExportQueryCriteria(split.getTableName());
        criteria.setInclusiveStartPrimaryKey(start);
        // The end key is exclusive, so a row at exactly the split's end key is not returned by
        // this request.
        criteria.setExclusiveEndPrimaryKey(split.getEndKey().getPrimaryKey());
        criteria.setDataBlockType(DataBlockType.DBT_PLAIN_BUFFER);
        criteria.addColumnsToGet(columnsToGet());
        // With a null filter the criteria carry no filter, and every row in the range is exported.
        if (filter != null) {
            criteria.setFilter(filter);
        }
        BulkExportResponse response = client.getClient(split.getSchemaName()).bulkExport(new BulkExportRequest(criteria));
        // A response without a row block adds nothing to rows but can still supply a next start
        // key.
        if (response.getRows() != null) {
            rows.addAll(new PlainBufferBlockParser(response.getRows()).getRows());
        }
        // The last page answers an empty key rather than none.
        PrimaryKey next = response.getNextStartPrimaryKey();
        return next == null || next.isEmpty() ? null : next;
    }
}
