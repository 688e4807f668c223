/*
 * Cursor for a split whose start and end keys are equal. It issues one GetRow request for that
 * primary key, asking only for the projected columns and the newest version, and yields at most
 * one row. The gotRow flag limits the request to the first advance, and every later call returns
 * false.
 */
package com.facebook.presto.tablestore;

import com.alicloud.openservices.tablestore.SyncClient;
import com.alicloud.openservices.tablestore.model.GetRowRequest;
import com.alicloud.openservices.tablestore.model.GetRowResponse;
import com.alicloud.openservices.tablestore.model.SingleRowQueryCriteria;
import com.facebook.airlift.log.Logger;

import java.util.List;

public class TablestoreSingleGetRecordCursor
        extends TablestoreRecordCursor
{
    private static final Logger log = Logger.get(TablestoreSingleGetRecordCursor.class);

    /**
     * Marks that the single request has already been made, whether or not it returned a row.
     */
    private boolean gotRow;

    public TablestoreSingleGetRecordCursor(TablestoreClient client,
            TablestoreSplit split, List<TablestoreColumnHandle> columnHandles)
    {
        super(client, split, columnHandles);
        log.info("Start single row record cursor.");
        gotRow = false;
    }

    @Override
    public boolean advanceNextPosition()
    {
        if (!gotRow) {
            // A client is obtained per schema name from the shared TablestoreClient.
            SyncClient sc = client.getClient(split.getSchemaName());

            SingleRowQueryCriteria criteria = new SingleRowQueryCriteria(
                    split.getTableName());
            criteria.setPrimaryKey(split.getStartKey().getPrimaryKey());
            // One version is enough because the base class reads only the latest column value.
            criteria.setMaxVersions(1);
            for (TablestoreColumnHandle column : columnHandles) {
                // Columns are requested by origin name, the same names the base class uses to look
                // values up in the returned row.
                criteria.addColumnsToGet(column.getOriginColumnName());
            }
            GetRowRequest request = new GetRowRequest();
            request.setRowQueryCriteria(criteria);
            GetRowResponse response = sc.getRow(request);
            currentRow = response.getRow();
            // Set even when no row came back, so a missing key never triggers a second request.
            gotRow = true;
            // a missing key yields no row instead of a row of nulls
            return currentRow != null;
        }

        return false;
    }
}
