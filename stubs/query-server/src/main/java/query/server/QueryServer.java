package query.server;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the query server's HTTP client protocol, answering only the statements the driver
 * core sends: the coordinator's node version, PREPARE, DEALLOCATE PREPARE, DESCRIBE OUTPUT, SET
 * SESSION and RESET SESSION. A statement is POSTed to /v1/statement and its result is given on the
 * GET of the nextUri of that first answer. It is not a query engine. It speaks plain HTTP/1.1 over a
 * socket, one request a connection, so that its header names keep their case as the driver reads
 * them.
 */
public class QueryServer
{
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final String HEADER = "X-Presto-";
    private static final Pattern PREPARE = Pattern.compile("PREPARE\\s+(\\w+)\\s+FROM\\s+(.+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern DEALLOCATE = Pattern.compile("DEALLOCATE\\s+PREPARE\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern DESCRIBE_OUTPUT = Pattern.compile("DESCRIBE\\s+OUTPUT\\s+(\\w+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern SET_SESSION = Pattern.compile("SET\\s+SESSION\\s+([\\w.]+)\\s*=\\s*(.+)", Pattern.CASE_INSENSITIVE);
    private static final Pattern RESET_SESSION = Pattern.compile("RESET\\s+SESSION\\s+([\\w.]+)", Pattern.CASE_INSENSITIVE);

    private final ServerSocket server;
    private final String version;
    private final String user;
    private final boolean vendorDistro;
    private final int minorVersion;
    private final AtomicLong ids = new AtomicLong();
    private final Map<String, Result> results = new ConcurrentHashMap<>();

    private static class Result
    {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Result(int status, byte[] body)
        {
            this.status = status;
            this.body = body;
        }
    }

    public QueryServer(int port, String version, String user)
            throws IOException
    {
        this.version = version;
        this.user = user;
        this.vendorDistro = version.contains("-");
        this.minorVersion = Integer.parseInt(version.replaceAll("^\\d+\\.(\\d+).*", "$1"));
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        new Thread(this::serve, "query-server").start();
    }

    public int getPort()
    {
        return server.getLocalPort();
    }

    public void stop()
            throws IOException
    {
        server.close();
    }

    public static void main(String[] args)
            throws IOException
    {
        QueryServer server = new QueryServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("Query server stand-in " + args[1] + " listening on 127.0.0.1:" + server.getPort());
    }

    private void serve()
    {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                String[] request = readLine(in).split(" ");
                Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                    headers.put(line.substring(0, line.indexOf(':')).trim(), line.substring(line.indexOf(':') + 1).trim());
                }
                byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("Content-Length", "0")));
                Result result = handle(request[0], request[1], headers, new String(body, StandardCharsets.UTF_8));
                StringBuilder head = new StringBuilder("HTTP/1.1 " + result.status + (result.status == 200 ? " OK" : " Error") + "\r\n");
                result.headers.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
                head.append("Content-Type: application/json\r\nContent-Length: ").append(result.body.length).append("\r\nConnection: close\r\n\r\n");
                OutputStream out = client.getOutputStream();
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                out.write(result.body);
                out.flush();
            }
            catch (IOException | RuntimeException e) {
                // a closed server socket ends the loop; a broken request ends only its connection
            }
        }
    }

    private static String readLine(InputStream in)
            throws IOException
    {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n' && b != -1; b = in.read()) {
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private Result handle(String method, String path, Map<String, String> headers, String body)
            throws IOException
    {
        // Only the user named at start is let in; a real server with no authentication set up
        // accepts any user name.
        if (!user.equals(headers.get(HEADER + "User"))) {
            return new Result(401, "Unauthorized".getBytes(StandardCharsets.UTF_8));
        }
        if (method.equals("POST")) {
            String id = "q" + ids.incrementAndGet();
            results.put(id, answer(id, body.trim(), map(headers.get(HEADER + "Prepared-Statement"))));
            ObjectNode queued = status(id, "QUEUED");
            queued.put("nextUri", "http://127.0.0.1:" + getPort() + "/v1/statement/" + id + "/1");
            return new Result(200, MAPPER.writeValueAsBytes(queued));
        }
        String[] parts = path.split("/");
        // Each result is handed out once, so a repeated GET of the same nextUri gets 404, where
        // the real server answers a repeated token again.
        Result result = results.remove(parts[parts.length - 2]);
        return result != null ? result : new Result(404, new byte[0]);
    }

    /**
     * "a=1,b=2" with URL-encoded values, as the client sends prepared statements.
     */
    private static Map<String, String> map(String header)
    {
        Map<String, String> map = new HashMap<>();
        if (header != null && !header.isEmpty()) {
            for (String entry : header.split(",")) {
                int equal = entry.indexOf('=');
                map.put(entry.substring(0, equal).trim(), URLDecoder.decode(entry.substring(equal + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private Result answer(String id, String sql, Map<String, String> prepared)
    {
        Matcher matcher;
        // Only this exact text, ignoring case and spacing, returns rows; the real server runs any
        // query, but here other queries fall through to the failure below.
        if (sql.replaceAll("\\s+", " ").equalsIgnoreCase("select node_version from system.runtime.nodes where coordinator=true")) {
            ObjectNode result = status(id, "FINISHED");
            result.putArray("columns").addObject().put("name", "node_version").put("type", "varchar");
            result.putArray("data").addArray().add(version);
            return json(result, Map.of());
        }
        if ((matcher = PREPARE.matcher(sql)).matches() && (vendorDistro || minorVersion >= 148)) {
            ObjectNode result = update(id, "PREPARE");
            result.putObject("addedPreparedStatements").put(matcher.group(1), matcher.group(2));
            // The statement is sent as is, where the real server URL-encodes the name and
            // statement in this header.
            return json(result, Map.of(HEADER + "Added-Prepare", matcher.group(1) + "=" + matcher.group(2)));
        }
        if ((matcher = DEALLOCATE.matcher(sql)).matches() && prepared.containsKey(matcher.group(1))) {
            ObjectNode result = update(id, "DEALLOCATE");
            result.putArray("deallocatedPreparedStatements").add(matcher.group(1));
            return json(result, Map.of(HEADER + "Deallocated-Prepare", matcher.group(1)));
        }
        if ((matcher = DESCRIBE_OUTPUT.matcher(sql)).matches() && prepared.containsKey(matcher.group(1)) && (vendorDistro || minorVersion >= 157)) {
            return describeOutput(id, prepared.get(matcher.group(1)));
        }
        if ((matcher = SET_SESSION.matcher(sql)).matches()) {
            // The value is sent as is, where the real server URL-encodes it in this header.
            return json(update(id, "SET SESSION"), Map.of(HEADER + "Set-Session", matcher.group(1) + "=" + matcher.group(2).trim()));
        }
        if ((matcher = RESET_SESSION.matcher(sql)).matches()) {
            return json(update(id, "RESET SESSION"), Map.of(HEADER + "Clear-Session", matcher.group(1)));
        }
        ObjectNode failed = status(id, "FAILED");
        failed.putObject("error").put("message", "Statement not supported by server " + version + ": " + sql)
                .put("errorName", "NOT_SUPPORTED");
        return json(failed, Map.of());
    }

    /**
     * A row per output column of the statement's select list: its name and the type of its literal.
     */
    private static Result describeOutput(String id, String statement)
    {
        ObjectNode result = status(id, "FINISHED");
        ArrayNode columns = result.putArray("columns");
        // Only these two columns are returned; the real DESCRIBE OUTPUT also has catalog, schema,
        // table, type size and aliased columns.
        columns.addObject().put("name", "Column Name").put("type", "varchar");
        columns.addObject().put("name", "Type").put("type", "varchar");
        ArrayNode data = result.putArray("data");
        String select = statement.substring(statement.toUpperCase(Locale.ENGLISH).lastIndexOf("SELECT") + 6).split("(?i)\\sFROM\\s")[0];
        String[] items = select.split(",");
        for (int i = 0; i < items.length; i++) {
            String item = items[i].trim();
            // Types come from the look of each literal, not from analysis, and an alias is
            // ignored, so "1 AS x" gives _col0 of type unknown.
            String type = item.matches("-?\\d+") ? "integer" : item.matches("-?\\d*\\.\\d+") ? "double" : item.startsWith("'") ? "varchar" : "unknown";
            data.addArray().add("_col" + i).add(type);
        }
        return json(result, Map.of());
    }

    private static ObjectNode update(String id, String updateType)
    {
        return status(id, "FINISHED").put("updateType", updateType);
    }

    private static Result json(ObjectNode body, Map<String, String> headers)
    {
        try {
            Result result = new Result(200, MAPPER.writeValueAsBytes(body));
            result.headers.putAll(headers);
            return result;
        }
        catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ObjectNode status(String id, String state)
    {
        ObjectNode node = MAPPER.createObjectNode().put("id", id);
        node.putObject("stats").put("state", state);
        return node;
    }
}
