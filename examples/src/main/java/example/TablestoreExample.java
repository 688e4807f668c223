/*
 * Drives a connector in-process the way the query engine would. It merges a properties file with
 * command-line overrides, picks the connector factory whose name matches connector.name among the
 * plug-ins found by ServiceLoader, and opens a transaction to get metadata. The table name and
 * predicate terms become column handles and one range per column, which feed the table layout. The
 * layout's splits are then fetched in batches, and each split is read through a record cursor over
 * the chosen columns. parse and format convert values between text and the column types on the way
 * in and out.
 */
package example;

import com.facebook.presto.common.function.SqlFunctionProperties;
import com.facebook.presto.common.predicate.Domain;
import com.facebook.presto.common.predicate.Marker;
import com.facebook.presto.common.predicate.Range;
import com.facebook.presto.common.predicate.TupleDomain;
import com.facebook.presto.common.predicate.ValueSet;
import com.facebook.presto.common.type.BigintType;
import com.facebook.presto.common.type.BooleanType;
import com.facebook.presto.common.type.DoubleType;
import com.facebook.presto.common.type.Type;
import com.facebook.presto.spi.ColumnHandle;
import com.facebook.presto.spi.ConnectorSession;
import com.facebook.presto.spi.ConnectorSplit;
import com.facebook.presto.spi.ConnectorSplitSource;
import com.facebook.presto.spi.ConnectorTableHandle;
import com.facebook.presto.spi.ConnectorTableLayoutHandle;
import com.facebook.presto.spi.Constraint;
import com.facebook.presto.spi.Plugin;
import com.facebook.presto.spi.RecordCursor;
import com.facebook.presto.spi.SchemaTableName;
import com.facebook.presto.spi.connector.Connector;
import com.facebook.presto.spi.connector.ConnectorFactory;
import com.facebook.presto.spi.connector.ConnectorMetadata;
import com.facebook.presto.spi.connector.ConnectorSplitManager;
import com.facebook.presto.spi.connector.ConnectorTransactionHandle;
import io.airlift.slice.Slices;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Does the query engine's part for the storage connector: loads the plug-in, creates the connector
 * from a catalog properties file, lists schemas and tables, then plans and reads one table under a
 * predicate. Arguments: properties file, schema.table, then predicate terms (column=value,
 * column&lt;value, column&lt;=value, column&gt;value, column&gt;=value), setting overrides
 * (tablestore.name=value) and the columns to read (columns=a,b; all by default).
 */
public class TablestoreExample
{
    /**
     * The groups are column name, operator and value. The two-character operators are tried first,
     * so a<=5 is read as <= with value 5, not as < with value =5.
     */
    private static final Pattern TERM = Pattern.compile("(\\w+)(<=|>=|=|<|>)(.+)");

    public static void main(String[] args)
    {
        try {
            run(args);
        }
        catch (Exception e) {
            // Any failure prints its stack trace and exits with status 1.
            e.printStackTrace();
            System.exit(1);
        }
        // the SDK's client threads would keep the process alive
        System.exit(0);
    }

    private static void run(String[] args)
            throws IOException
    {
        Map<String, String> config = new HashMap<>();
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(args[0])) {
            properties.load(reader);
        }
        // The file's entries go in first, so command-line settings put in afterwards replace them.
        properties.forEach((key, value) -> config.put((String) key, (String) value));
        List<String> terms = new ArrayList<>();
        for (int i = 2; i < args.length; i++) {
            // Only tablestore.* and columns= arguments are settings. They are split at the first
            // =, so tablestore.x=a=b sets tablestore.x to a=b. Every other argument is a predicate
            // term.
            if (args[i].startsWith("tablestore.") || args[i].startsWith("columns=")) {
                config.put(args[i].substring(0, args[i].indexOf('=')), args[i].substring(args[i].indexOf('=') + 1));
            }
            else {
                terms.add(args[i]);
            }
        }

        ConnectorFactory factory = null;
        // ServiceLoader finds the Plugin implementations registered on the class path. The factory
        // then receives the map with connector.name removed.
        for (Plugin plugin : ServiceLoader.load(Plugin.class)) {
            for (ConnectorFactory candidate : plugin.getConnectorFactories()) {
                if (candidate.getName().equals(config.remove("connector.name"))) {
                    factory = candidate;
                }
            }
        }
        Connector connector = factory.create("tablestore", config);
        ConnectorSession session = SqlFunctionProperties::new;
        ConnectorTransactionHandle transaction = connector.beginTransaction(true);
        ConnectorMetadata metadata = connector.getMetadata(transaction);
        System.out.println("schemas: " + metadata.listSchemaNames(session));
        System.out.println("tables: " + metadata.listTables(session, Optional.empty()));

        // Expects schema.table. When the metadata returns null for an unknown table, the program
        // ends with status 1.
        String[] name = args[1].split("\\.");
        ConnectorTableHandle table = metadata.getTableHandle(session, new SchemaTableName(name[0], name[1]));
        if (table == null) {
            System.err.println("Table " + args[1] + " does not exist");
            System.exit(1);
        }
        // Handles are keyed by column name; both the terms and the columns setting look columns up
        // by these names.
        Map<String, ColumnHandle> columns = metadata.getColumnHandles(session, table);
        System.out.println("columns: " + columns.values());

        Map<ColumnHandle, Domain> domains = new HashMap<>();
        for (String term : terms) {
            Matcher matcher = TERM.matcher(term);
            // A term that does not match the pattern, or that names no column of the table, stops
            // the run with an exception.
            if (!matcher.matches() || !columns.containsKey(matcher.group(1))) {
                throw new IllegalArgumentException("Not a predicate on a column: " + term);
            }
            ColumnHandle column = columns.get(matcher.group(1));
            // The column's type comes from the table metadata, so the value text can be parsed
            // into the type the range needs.
            Type type = metadata.getTableMetadata(session, table).getColumns().stream()
                    .filter(c -> c.getName().equals(matcher.group(1))).findFirst().get().getType();
            Object value = parse(type, matcher.group(3));
            Range range;
            switch (matcher.group(2)) {
                case "=":
                    range = Range.equal(type, value);
                    break;
                case "<":
                    range = Range.lessThan(type, value);
                    break;
                case "<=":
                    range = Range.lessThanOrEqual(type, value);
                    break;
                case ">":
                    range = Range.greaterThan(type, value);
                    break;
                default:
                    range = Range.greaterThanOrEqual(type, value);
            }
            // A second term on the same column narrows the first by keeping the higher low bound
            // and the lower high bound. For example, a>1 then a<=5 yields the range from just
            // above 1 through 5. Each stored domain holds a single range, which is why only the
            // first ordered range is read.
            Domain previous = domains.get(column);
            if (previous != null) {
                Range other = previous.getValues().getRanges().getOrderedRanges().get(0);
                Marker low = other.getLow().compareTo(range.getLow()) > 0 ? other.getLow() : range.getLow();
                Marker high = other.getHigh().compareTo(range.getHigh()) < 0 ? other.getHigh() : range.getHigh();
                range = new Range(low, high);
            }
            // Nulls are not allowed in the domain, so a row with a null in a constrained column
            // does not satisfy the predicate.
            domains.put(column, Domain.create(ValueSet.ofRanges(range), false));
        }
        System.out.println("predicate: " + domains);

        // All columns are read by default. The columns setting replaces them with the listed names
        // in the given order, which is also the field order of the cursor.
        List<ColumnHandle> read = new ArrayList<>(columns.values());
        if (config.containsKey("columns")) {
            read.clear();
            for (String column : config.remove("columns").split(",")) {
                read.add(columns.get(column));
            }
        }
        // The constraint carries the per-column domains, and the read columns are passed as the
        // desired set. The first layout returned is the one used.
        ConnectorTableLayoutHandle layout = metadata.getTableLayouts(session, table, new Constraint<>(TupleDomain.withColumnDomains(domains)),
                Optional.of(new HashSet<>(read))).get(0).getTableLayout().getHandle();
        ConnectorSplitSource splits = connector.getSplitManager().getSplits(transaction, session, layout, new ConnectorSplitManager.SplitSchedulingContext());
        int rows = 0;
        // Splits are requested in batches of 100 until the source reports it is finished, and each
        // split is read on its own cursor.
        while (!splits.isFinished()) {
            for (ConnectorSplit split : splits.getNextBatch(100)) {
                System.out.println("split " + split);
                // Cursor field i is the i-th column in read, and try-with-resources closes the
                // cursor after each split.
                try (RecordCursor cursor = connector.getRecordSetProvider().getRecordSet(transaction, session, split, read).cursor()) {
                    while (cursor.advanceNextPosition()) {
                        StringBuilder row = new StringBuilder("  ");
                        for (int field = 0; field < read.size(); field++) {
                            row.append(field == 0 ? "" : ", ").append(format(cursor, field));
                        }
                        System.out.println(row);
                        rows++;
                    }
                }
            }
        }
        // The total counts rows across all splits.
        System.out.println(rows + " rows");
    }

    /**
     * Bigint, double and boolean values get their Java types, and any other type is taken as text
     * in a UTF-8 slice. Boolean.parseBoolean gives true only for "true" in any letter case, so
     * "yes" becomes false.
     */
    private static Object parse(Type type, String value)
    {
        if (type.equals(BigintType.BIGINT)) {
            return Long.parseLong(value);
        }
        if (type.equals(DoubleType.DOUBLE)) {
            return Double.parseDouble(value);
        }
        if (type.equals(BooleanType.BOOLEAN)) {
            return Boolean.parseBoolean(value);
        }
        return Slices.utf8Slice(value);
    }

    private static String format(RecordCursor cursor, int field)
    {
        Type type = cursor.getType(field);
        // Null fields print as null and skip the typed getters.
        if (cursor.isNull(field)) {
            return "null";
        }
        // The getter must match the column type: long for bigint, then double, then boolean, and
        // for any other type a slice decoded as UTF-8.
        if (type.equals(BigintType.BIGINT)) {
            return String.valueOf(cursor.getLong(field));
        }
        if (type.equals(DoubleType.DOUBLE)) {
            return String.valueOf(cursor.getDouble(field));
        }
        if (type.equals(BooleanType.BOOLEAN)) {
            return String.valueOf(cursor.getBoolean(field));
        }
        return cursor.getSlice(field).toStringUtf8();
    }
}
