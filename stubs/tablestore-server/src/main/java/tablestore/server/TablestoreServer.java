/*
 * Loads tables from a JSON file, with each table's key and column types and its rows, and builds
 * every secondary index as a separate table whose rows are derived once from its base table's
 * rows. It then answers protobuf requests on a loopback HTTP server, choosing the action by the
 * request path. Each action decodes plain-buffer primary keys, reads or scans the sorted in-memory
 * row map, and encodes the rows it returns back into a plain buffer. Every response, whether a
 * result or an error, is signed with the access key pair from the data file.
 */
package tablestore.server;

import com.alicloud.openservices.tablestore.core.auth.HmacSHA1Signature;
import com.alicloud.openservices.tablestore.core.protocol.OtsFilter;
import com.alicloud.openservices.tablestore.core.protocol.OtsInternalApi;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferBuilder;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferCell;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferCodedInputStream;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferCodedOutputStream;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferConversion;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferInputStream;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferOutputStream;
import com.alicloud.openservices.tablestore.core.protocol.PlainBufferRow;
import com.alicloud.openservices.tablestore.model.Column;
import com.alicloud.openservices.tablestore.model.ColumnType;
import com.alicloud.openservices.tablestore.model.ColumnValue;
import com.alicloud.openservices.tablestore.model.PrimaryKey;
import com.alicloud.openservices.tablestore.model.PrimaryKeyColumn;
import com.alicloud.openservices.tablestore.model.PrimaryKeyValue;
import com.alicloud.openservices.tablestore.model.Row;
import com.aliyun.ots.thirdparty.com.google.protobuf.ByteString;
import com.aliyun.ots.thirdparty.com.google.protobuf.Message;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the Tablestore cloud service: a loopback HTTP server that speaks the Tablestore SDK's
 * protocol (DescribeTable, ComputeSplitPointsBySize, GetRow, GetRange, BulkExport) over tables held
 * in memory, loaded from a JSON data file. A secondary index is served as its own table, its rows
 * derived from the base table's rows.
 */
public class TablestoreServer
{
    private static class Table
    {
        final OtsInternalApi.TableMeta meta;
        final List<OtsInternalApi.IndexMeta> indexes = new ArrayList<>();
        final NavigableMap<PrimaryKey, Row> rows = new TreeMap<>();

        Table(OtsInternalApi.TableMeta meta)
        {
            this.meta = meta;
        }
    }

    private final HttpServer server;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final int pageRows;
    private final Map<String, Table> tables = new HashMap<>();

    public TablestoreServer(int port, File dataFile)
            throws IOException
    {
        JsonNode data = new ObjectMapper().readTree(dataFile);
        accessKeyId = data.get("accessKeyId").asText();
        accessKeySecret = data.get("accessKeySecret").asText();
        pageRows = data.path("pageRows").asInt(1000);
        data.get("tables").fields().forEachRemaining(entry -> load(entry.getKey(), entry.getValue()));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort()
    {
        return server.getAddress().getPort();
    }

    public void stop()
    {
        server.stop(0);
    }

    public static void main(String[] args)
            throws IOException
    {
        TablestoreServer server = new TablestoreServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Tablestore stand-in listening on 127.0.0.1:" + server.getPort());
    }

    private void load(String name, JsonNode conf)
    {
        Map<String, String> types = new LinkedHashMap<>();
        OtsInternalApi.TableMeta.Builder meta = OtsInternalApi.TableMeta.newBuilder().setTableName(name);
        conf.get("primaryKey").fields().forEachRemaining(pk -> {
            types.put(pk.getKey(), pk.getValue().asText());
            meta.addPrimaryKey(OtsInternalApi.PrimaryKeySchema.newBuilder().setName(pk.getKey())
                    .setType(OtsInternalApi.PrimaryKeyType.valueOf(pk.getValue().asText())));
        });
        conf.path("definedColumns").fields().forEachRemaining(column -> {
            types.put(column.getKey(), column.getValue().asText());
            meta.addDefinedColumn(OtsInternalApi.DefinedColumnSchema.newBuilder().setName(column.getKey())
                    .setType(OtsInternalApi.DefinedColumnType.valueOf("DCT_" + column.getValue().asText())));
        });
        Table table = new Table(meta.build());
        for (JsonNode row : conf.get("rows")) {
            List<PrimaryKeyColumn> key = new ArrayList<>();
            List<Column> columns = new ArrayList<>();
            row.fields().forEachRemaining(cell -> {
                ColumnValue value = toColumnValue(types.get(cell.getKey()), cell.getValue());
                if (meta.getPrimaryKeyList().stream().anyMatch(pk -> pk.getName().equals(cell.getKey()))) {
                    key.add(new PrimaryKeyColumn(cell.getKey(), toKeyValue(value)));
                }
                else {
                    columns.add(new Column(cell.getKey(), value));
                }
            });
            key.sort((a, b) -> indexOf(meta.getPrimaryKeyList(), a.getName()) - indexOf(meta.getPrimaryKeyList(), b.getName()));
            PrimaryKey primaryKey = new PrimaryKey(key);
            table.rows.put(primaryKey, new Row(primaryKey, columns));
        }
        tables.put(name, table);
        conf.path("indexes").fields().forEachRemaining(index -> loadIndex(table, index.getKey(), index.getValue(), types));
    }

    private static int indexOf(List<OtsInternalApi.PrimaryKeySchema> schema, String name)
    {
        for (int i = 0; i < schema.size(); i++) {
            if (schema.get(i).getName().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private static PrimaryKeyValue toKeyValue(ColumnValue value)
    {
        return value.getType() == ColumnType.INTEGER ? PrimaryKeyValue.fromLong(value.asLong()) : PrimaryKeyValue.fromString(value.asString());
    }

    private static ColumnValue toColumnValue(String type, JsonNode value)
    {
        String kind = type != null ? type : value.isIntegralNumber() ? "INTEGER" : value.isNumber() ? "DOUBLE" : value.isBoolean() ? "BOOLEAN" : "STRING";
        switch (kind) {
            case "INTEGER":
                return ColumnValue.fromLong(value.asLong());
            case "DOUBLE":
                return ColumnValue.fromDouble(value.asDouble());
            case "BOOLEAN":
                return ColumnValue.fromBoolean(value.asBoolean());
            default:
                return ColumnValue.fromString(value.asText());
        }
    }

    /**
     * Index key: the index's key columns, then the base key columns it lacks; base rows without a
     * value for an index key column are not indexed.
     */
    private void loadIndex(Table base, String name, JsonNode conf, Map<String, String> types)
    {
        // Every index is reported as an asynchronously updated global index, whatever the data
        // file says about it. The index rows are built once, when the data file is loaded.
        OtsInternalApi.IndexMeta.Builder indexMeta = OtsInternalApi.IndexMeta.newBuilder().setName(name)
                .setIndexUpdateMode(OtsInternalApi.IndexUpdateMode.IUM_ASYNC_INDEX)
                .setIndexType(OtsInternalApi.IndexType.IT_GLOBAL_INDEX);
        conf.get("primaryKey").forEach(column -> indexMeta.addPrimaryKey(column.asText()));
        conf.path("definedColumns").forEach(column -> indexMeta.addDefinedColumn(column.asText()));
        List<String> keyNames = new ArrayList<>(indexMeta.getPrimaryKeyList());
        base.meta.getPrimaryKeyList().stream().map(OtsInternalApi.PrimaryKeySchema::getName)
                .filter(column -> !keyNames.contains(column)).forEach(keyNames::add);
        OtsInternalApi.TableMeta.Builder meta = OtsInternalApi.TableMeta.newBuilder().setTableName(name);
        for (String column : keyNames) {
            meta.addPrimaryKey(OtsInternalApi.PrimaryKeySchema.newBuilder().setName(column)
                    .setType(OtsInternalApi.PrimaryKeyType.valueOf(types.get(column))));
        }
        for (String column : indexMeta.getDefinedColumnList()) {
            meta.addDefinedColumn(OtsInternalApi.DefinedColumnSchema.newBuilder().setName(column)
                    .setType(OtsInternalApi.DefinedColumnType.valueOf("DCT_" + types.get(column))));
        }
        Table index = new Table(meta.build());
        rows:
        for (Row row : base.rows.values()) {
            List<PrimaryKeyColumn> key = new ArrayList<>();
            for (String column : keyNames) {
                ColumnValue value = valueOf(row, column);
                if (value == null) {
                    continue rows;
                }
                key.add(new PrimaryKeyColumn(column, toKeyValue(value)));
            }
            List<Column> columns = new ArrayList<>();
            for (String column : indexMeta.getDefinedColumnList()) {
                if (row.getLatestColumn(column) != null) {
                    columns.add(row.getLatestColumn(column));
                }
            }
            PrimaryKey primaryKey = new PrimaryKey(key);
            index.rows.put(primaryKey, new Row(primaryKey, columns));
        }
        base.indexes.add(indexMeta.build());
        tables.put(name, index);
    }

    private static ColumnValue valueOf(Row row, String column)
    {
        PrimaryKeyColumn key = row.getPrimaryKey().getPrimaryKeyColumn(column);
        if (key != null) {
            try {
                return key.getValue().toColumnValue();
            }
            catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        Column cell = row.getLatestColumn(column);
        return cell == null ? null : cell.getValue();
    }

    private void handle(HttpExchange exchange)
            throws IOException
    {
        String action = exchange.getRequestURI().getPath().substring(1);
        byte[] body = exchange.getRequestBody().readAllBytes();
        try {
            respond(exchange, action, 200, serve(action, body));
        }
        catch (NotFound e) {
            respond(exchange, action, 404, OtsInternalApi.Error.newBuilder().setCode("OTSObjectNotExist").setMessage(e.getMessage()).build());
        }
        catch (Exception e) {
            respond(exchange, action, 400, OtsInternalApi.Error.newBuilder().setCode("OTSParameterInvalid").setMessage(String.valueOf(e)).build());
        }
    }

    private static class NotFound
            extends RuntimeException
    {
        NotFound(String table)
        {
            super("Requested table does not exist: " + table);
        }
    }

    private Table table(String name)
    {
        Table table = tables.get(name);
        if (table == null) {
            throw new NotFound(name);
        }
        return table;
    }

    private static OtsInternalApi.ConsumedCapacity consumed()
    {
        // Every request is charged exactly one read capacity unit here, unlike the real service,
        // which charges read units according to the amount of data read.
        return OtsInternalApi.ConsumedCapacity.newBuilder()
                .setCapacityUnit(OtsInternalApi.CapacityUnit.newBuilder().setRead(1).setWrite(0)).build();
    }

    private Message serve(String action, byte[] body)
            throws IOException
    {
        switch (action) {
            case "DescribeTable": {
                Table table = table(OtsInternalApi.DescribeTableRequest.parseFrom(body).getTableName());
                // Reserved throughput of zero, no time to live (-1) and a single max version are
                // fixed values returned for every table. The real service reports each table's own
                // settings.
                return OtsInternalApi.DescribeTableResponse.newBuilder()
                        .setTableMeta(table.meta)
                        .setReservedThroughputDetails(OtsInternalApi.ReservedThroughputDetails.newBuilder()
                                .setCapacityUnit(OtsInternalApi.CapacityUnit.newBuilder().setRead(0).setWrite(0))
                                .setLastIncreaseTime(0))
                        .setTableOptions(OtsInternalApi.TableOptions.newBuilder().setTimeToLive(-1).setMaxVersions(1))
                        .addAllIndexMetas(table.indexes)
                        .build();
            }
            case "ComputeSplitPointsBySize": {
                OtsInternalApi.ComputeSplitPointsBySizeRequest request = OtsInternalApi.ComputeSplitPointsBySizeRequest.parseFrom(body);
                Table table = table(request.getTableName());
                List<byte[]> points = splitPoints(table, request.getSplitSize() * request.getSplitSizeUnitInByte(),
                        request.hasSplitPointLimit() ? request.getSplitPointLimit() : Integer.MAX_VALUE);
                OtsInternalApi.ComputeSplitPointsBySizeResponse.Builder response = OtsInternalApi.ComputeSplitPointsBySizeResponse.newBuilder()
                        .setConsumed(consumed())
                        .addAllSchema(table.meta.getPrimaryKeyList())
                        .addLocations(OtsInternalApi.ComputeSplitPointsBySizeResponse.SplitLocation.newBuilder()
                                .setLocation("127.0.0.1").setRepeat(points.size() + 1));
                points.forEach(point -> response.addSplitPoints(ByteString.copyFrom(point)));
                return response.build();
            }
            case "GetRow": {
                OtsInternalApi.GetRowRequest request = OtsInternalApi.GetRowRequest.parseFrom(body);
                Row row = table(request.getTableName()).rows.get(decodeKey(request.getPrimaryKey()));
                return OtsInternalApi.GetRowResponse.newBuilder().setConsumed(consumed())
                        .setRow(row == null ? ByteString.EMPTY : encode(List.of(project(row, request.getColumnsToGetList())))).build();
            }
            case "GetRange": {
                OtsInternalApi.GetRangeRequest request = OtsInternalApi.GetRangeRequest.parseFrom(body);
                // A page is cut only by row count: the request's limit, capped by pageRows, which
                // is 1000 unless the data file sets it. The real service also ends a page when a
                // data size limit is reached.
                int limit = request.hasLimit() ? Math.min(request.getLimit(), pageRows) : pageRows;
                List<Row> rows = new ArrayList<>();
                PrimaryKey next = scan(table(request.getTableName()), request.getInclusiveStartPrimaryKey(), request.getExclusiveEndPrimaryKey(),
                        request.hasFilter() ? OtsFilter.Filter.parseFrom(request.getFilter()) : null, request.getColumnsToGetList(), limit, rows);
                OtsInternalApi.GetRangeResponse.Builder response = OtsInternalApi.GetRangeResponse.newBuilder().setConsumed(consumed()).setRows(encode(rows));
                if (next != null) {
                    response.setNextStartPrimaryKey(ByteString.copyFrom(PlainBufferBuilder.buildPrimaryKeyWithHeader(next)));
                }
                return response.build();
            }
            case "BulkExport": {
                OtsInternalApi.BulkExportRequest request = OtsInternalApi.BulkExportRequest.parseFrom(body);
                // Only the plain buffer block type is accepted here. The real BulkExport can also
                // return rows in the simple row matrix block type.
                if (request.getDataBlockTypeHint() != OtsInternalApi.DataBlockType.DBT_PLAIN_BUFFER) {
                    throw new IllegalArgumentException("only the plain buffer block type is served");
                }
                List<Row> rows = new ArrayList<>();
                PrimaryKey next = scan(table(request.getTableName()), request.getInclusiveStartPrimaryKey(), request.getExclusiveEndPrimaryKey(),
                        request.hasFilter() ? OtsFilter.Filter.parseFrom(request.getFilter()) : null, request.getColumnsToGetList(), pageRows, rows);
                OtsInternalApi.BulkExportResponse.Builder response = OtsInternalApi.BulkExportResponse.newBuilder().setConsumed(consumed())
                        .setRows(encode(rows)).setDataBlockType(OtsInternalApi.DataBlockType.DBT_PLAIN_BUFFER);
                if (next != null) {
                    response.setNextStartPrimaryKey(ByteString.copyFrom(PlainBufferBuilder.buildPrimaryKeyWithHeader(next)));
                }
                return response.build();
            }
            default:
                throw new IllegalArgumentException("unsupported action " + action);
        }
    }

    /**
     * Adds the matching rows of [start, end) to rows, at most limit of them; returns the key to
     * continue from when rows of the range remain, else null.
     */
    private static PrimaryKey scan(Table table, ByteString start, ByteString end, OtsFilter.Filter filter, List<String> columns, int limit, List<Row> rows)
            throws IOException
    {
        PrimaryKey startKey = decodeKey(start);
        PrimaryKey endKey = decodeKey(end);
        if (startKey.compareTo(endKey) >= 0) {
            return null;
        }
        for (Row row : table.rows.subMap(startKey, true, endKey, false).values()) {
            if (rows.size() == limit) {
                return row.getPrimaryKey();
            }
            if (filter == null || matches(filter, row)) {
                rows.add(project(row, columns));
            }
        }
        return null;
    }

    private static boolean matches(OtsFilter.Filter filter, Row row)
            throws IOException
    {
        if (filter.getType() == OtsFilter.FilterType.FT_COMPOSITE_COLUMN_VALUE) {
            OtsFilter.CompositeColumnValueFilter composite = OtsFilter.CompositeColumnValueFilter.parseFrom(filter.getFilter());
            boolean and = composite.getCombinator() != OtsFilter.LogicalOperator.LO_OR;
            for (OtsFilter.Filter sub : composite.getSubFiltersList()) {
                boolean match = matches(sub, row);
                if (composite.getCombinator() == OtsFilter.LogicalOperator.LO_NOT) {
                    return !match;
                }
                if (match != and) {
                    return match;
                }
            }
            return and;
        }
        OtsFilter.SingleColumnValueFilter single = OtsFilter.SingleColumnValueFilter.parseFrom(filter.getFilter());
        ColumnValue value = valueOf(row, single.getColumnName());
        if (value == null) {
            return !single.getFilterIfMissing();
        }
        int compare = value.compareTo(decodeValue(single.getColumnValue()));
        switch (single.getComparator()) {
            case CT_EQUAL:
                return compare == 0;
            case CT_NOT_EQUAL:
                return compare != 0;
            case CT_GREATER_THAN:
                return compare > 0;
            case CT_GREATER_EQUAL:
                return compare >= 0;
            case CT_LESS_THAN:
                return compare < 0;
            case CT_LESS_EQUAL:
                return compare <= 0;
            default:
                throw new IllegalArgumentException("unsupported comparator " + single.getComparator());
        }
    }

    private static ColumnValue decodeValue(ByteString bytes)
            throws IOException
    {
        PlainBufferInputStream input = new PlainBufferInputStream(bytes.asReadOnlyByteBuffer());
        byte type = input.readRawByte();
        switch (type) {
            case 0:
                return ColumnValue.fromLong(input.readInt64());
            case 1:
                return ColumnValue.fromDouble(input.readDouble());
            case 2:
                return ColumnValue.fromBoolean(input.readBoolean());
            case 3:
                return ColumnValue.fromString(input.readUTFString(input.readUInt32()));
            default:
                throw new IllegalArgumentException("unsupported value type " + type);
        }
    }

    /**
     * Cuts the table at row boundaries into pieces of at least splitBytes of encoded rows; with
     * more points than the limit allows, each piece grows to an equal share of the table.
     */
    private static List<byte[]> splitPoints(Table table, long splitBytes, int limit)
            throws IOException
    {
        List<Integer> sizes = new ArrayList<>();
        long total = 0;
        for (Row row : table.rows.values()) {
            sizes.add(PlainBufferBuilder.computePlainBufferRow(toPlainBufferRow(row)));
            total += sizes.get(sizes.size() - 1);
        }
        long chunk = Math.max(splitBytes, limit == Integer.MAX_VALUE ? 0 : (total + limit) / (limit + 1L));
        List<byte[]> points = new ArrayList<>();
        long size = 0;
        Iterator<Integer> sizeIterator = sizes.iterator();
        for (PrimaryKey key : table.rows.keySet()) {
            if (size > 0 && size >= chunk && points.size() < limit) {
                points.add(PlainBufferBuilder.buildPrimaryKeyWithHeader(key));
                size = 0;
            }
            size += sizeIterator.next();
        }
        return points;
    }

    private static PrimaryKey decodeKey(ByteString bytes)
            throws IOException
    {
        return PlainBufferConversion.toPrimaryKey(new PlainBufferCodedInputStream(new PlainBufferInputStream(bytes.asReadOnlyByteBuffer()))
                .readRowsWithHeader().get(0).getPrimaryKey());
    }

    private static Row project(Row row, List<String> columns)
    {
        if (columns.isEmpty()) {
            return row;
        }
        List<Column> kept = new ArrayList<>();
        for (Column column : row.getColumns()) {
            if (columns.contains(column.getName())) {
                kept.add(column);
            }
        }
        return new Row(row.getPrimaryKey(), kept);
    }

    private static PlainBufferRow toPlainBufferRow(Row row)
            throws IOException
    {
        List<PlainBufferCell> key = new ArrayList<>();
        for (PrimaryKeyColumn column : row.getPrimaryKey().getPrimaryKeyColumns()) {
            key.add(PlainBufferConversion.toPlainBufferCell(column));
        }
        List<PlainBufferCell> cells = new ArrayList<>();
        for (Column column : row.getColumns()) {
            cells.add(PlainBufferConversion.toPlainBufferCell(column, false, false, false, (byte) 0));
        }
        return new PlainBufferRow(key, cells, false);
    }

    private static ByteString encode(List<Row> rows)
            throws IOException
    {
        if (rows.isEmpty()) {
            return ByteString.EMPTY;
        }
        List<PlainBufferRow> encoded = new ArrayList<>();
        int size = 4;
        for (Row row : rows) {
            encoded.add(toPlainBufferRow(row));
            size += PlainBufferBuilder.computePlainBufferRow(encoded.get(encoded.size() - 1));
        }
        PlainBufferOutputStream output = new PlainBufferOutputStream(size);
        PlainBufferCodedOutputStream coded = new PlainBufferCodedOutputStream(output);
        coded.writeHeader();
        for (PlainBufferRow row : encoded) {
            coded.writeRow(row);
        }
        return ByteString.copyFrom(output.getBuffer());
    }

    private void respond(HttpExchange exchange, String action, int status, Message message)
            throws IOException
    {
        byte[] body = message.toByteArray();
        Map<String, String> headers = new TreeMap<>();
        headers.put("x-ots-requestid", UUID.randomUUID().toString());
        headers.put("x-ots-contenttype", "protocol buffer");
        try {
            headers.put("x-ots-contentmd5", Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(body)));
        }
        catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder toSign = new StringBuilder();
        headers.forEach((name, value) -> {
            toSign.append(name).append(':').append(value).append('\n');
            exchange.getResponseHeaders().add(name, value);
        });
        toSign.append('/').append(action);
        HmacSHA1Signature signature = new HmacSHA1Signature(accessKeySecret.getBytes(StandardCharsets.UTF_8));
        signature.updateUTF8String(toSign.toString());
        exchange.getResponseHeaders().add("authorization", "OTS " + accessKeyId + ":" + signature.computeSignature());
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
