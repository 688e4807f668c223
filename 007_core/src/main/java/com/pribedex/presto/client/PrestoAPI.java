/*
 * Sends one SQL statement over the server's HTTP client protocol and returns the final JSON
 * answer. execute POSTs the text, then follows each nextUri with a GET until an answer has none.
 * Every request passes through send, which reads the user, session properties and prepared
 * statements from the connection on each call, so changes made by earlier statements apply to
 * later requests. send also maps HTTP and I/O failures to driver errors and keeps the headers of
 * the last successful response.
 */
package com.pribedex.presto.client;

import com.pribedex.dsi.core.impl.DSILogger;
import com.pribedex.presto.core.PRConnection;
import com.pribedex.presto.core.PRDriver;
import com.pribedex.presto.core.Settings;
import com.pribedex.presto.exceptions.PRMessageKey;
import com.pribedex.presto.jdbc41.internal.apache.http.Header;
import com.pribedex.presto.jdbc41.internal.apache.http.client.methods.CloseableHttpResponse;
import com.pribedex.presto.jdbc41.internal.apache.http.client.methods.HttpGet;
import com.pribedex.presto.jdbc41.internal.apache.http.client.methods.HttpPost;
import com.pribedex.presto.jdbc41.internal.apache.http.client.methods.HttpRequestBase;
import com.pribedex.presto.jdbc41.internal.apache.http.entity.ContentType;
import com.pribedex.presto.jdbc41.internal.apache.http.entity.StringEntity;
import com.pribedex.presto.jdbc41.internal.apache.http.impl.client.CloseableHttpClient;
import com.pribedex.presto.jdbc41.internal.apache.http.impl.client.HttpClients;
import com.pribedex.presto.jdbc41.internal.apache.http.util.EntityUtils;
import com.pribedex.presto.jdbc41.internal.fasterxml.jackson.databind.JsonNode;
import com.pribedex.presto.jdbc41.internal.fasterxml.jackson.databind.ObjectMapper;
import com.pribedex.support.LogUtilities;
import com.pribedex.support.exceptions.ErrorException;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Runs one statement at a time against the server's client protocol: POST the statement, then GET
 * each nextUri until the final answer, sending the user, session properties and prepared statements
 * the connection holds.
 */
public class PrestoAPI
{
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final DSILogger m_log;

	private final PRConnection m_connection;

	/**
	 * One HTTP client per instance, reused for every request this object sends.
	 */
	private final CloseableHttpClient m_client = HttpClients.createDefault();

	/** Headers of the last response. */
	private Header[] m_headers = new Header[0];

	public PrestoAPI(DSILogger in_log, PRConnection in_connection)
	{
		m_log = in_log;
		m_connection = in_connection;
	}

	public Header[] getHeaders()
	{
		return m_headers;
	}

	/**
	 * @return the final answer; a query error is thrown as QUERY_FAIL_ERROR
	 */
	public JsonNode execute(String in_sql) throws ErrorException
	{
		LogUtilities.logInfo("Execute: " + in_sql, m_log);
		Settings settings = m_connection.getSettings();
		// A plain HTTP URL is built from the connection's host and port.
		HttpPost post = new HttpPost("http://" + settings.m_host + ":" + settings.m_port + "/v1/statement");
		post.setEntity(new StringEntity(in_sql, ContentType.TEXT_PLAIN.withCharset(StandardCharsets.UTF_8)));
		JsonNode answer = send(post);
		// Each GET's answer replaces the previous one, so only the answer without a nextUri is
		// returned.
		while (answer.has("nextUri"))
		{
			answer = send(new HttpGet(answer.get("nextUri").asText()));
		}
		// An error in the final answer is raised with its message text, which is empty if the
		// error has no message field.
		if (answer.has("error"))
		{
			throw PRDriver.s_PRMessages.createGeneralException(PRMessageKey.QUERY_FAIL_ERROR.name(),
					answer.get("error").path("message").asText());
		}
		return answer;
	}

	private JsonNode send(HttpRequestBase in_request) throws ErrorException
	{
		// Headers are set on every request, including each nextUri GET.
		in_request.setHeader("X-Presto-User", m_connection.getSettings().m_user);
		Map<String, String> session = m_connection.getSessionProperties();
		if (!session.isEmpty())
		{
			// Pairs are written as name=value and joined with commas; for example, {a=1, b=2}
			// gives "a=1,b=2". Values are not encoded here.
			in_request.setHeader("X-Presto-Session", session.entrySet().stream()
					.map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(",")));
		}
		Map<String, String> prepared = m_connection.getPreparedStatements();
		if (!prepared.isEmpty())
		{
			// Only the statement text is URL-encoded, so a space becomes + and a comma becomes
			// %2C; names are sent as they are.
			in_request.setHeader("X-Presto-Prepared-Statement", prepared.entrySet().stream()
					.map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).collect(Collectors.joining(",")));
		}
		try (CloseableHttpResponse response = m_client.execute(in_request))
		{
			int status = response.getStatusLine().getStatusCode();
			// A response with no entity is read as an empty body.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
			// 401 is tested before the general non-200 check so an authentication failure gets its
			// own key, naming the user.
			if (401 == status)
			{
				throw PRDriver.s_PRMessages.createGeneralException(PRMessageKey.INVALID_AUTHENTICATION_ERR.name(),
						m_connection.getSettings().m_user);
			}
			if (200 != status)
			{
				throw PRDriver.s_PRMessages.createGeneralException(PRMessageKey.QUERY_FAIL_ERROR.name(),
						response.getStatusLine().toString());
			}
			// Headers are replaced only after a 200, so a failed request keeps the previous ones.
			m_headers = response.getAllHeaders();
			return MAPPER.readTree(body);
		}
		catch (IOException e)
		{
			// This also catches JSON parse failures, since Jackson's processing exception extends
			// IOException, and reports them as CONNECTION_ERR.
			throw PRDriver.s_PRMessages.createGeneralException(PRMessageKey.CONNECTION_ERR.name(), e.getMessage());
		}
	}
}
