/*
 * Statement that hands each new data engine a reference to itself, owns one PrestoAPI client, and
 * copies prepared-statement and session changes reported by the server into the owning
 * PRConnection. processUpdateType picks the change kind from the response's updateType. It then
 * reads the name and value either from a header held by m_api or from JSON fields in the response,
 * based on the server capabilities in the settings. The private helpers only forward these changes
 * to the connection, so the connection holds the shared state.
 */
package com.pribedex.presto.core;

import com.pribedex.dsi.core.impl.DSIStatement;
import com.pribedex.dsi.dataengine.interfaces.IDataEngine;
import com.pribedex.presto.client.PrestoAPI;
import com.pribedex.presto.dataengine.PRDataEngine;
import com.pribedex.presto.dataengine.PRStatementProgressHandler;
import com.pribedex.presto.jdbc41.internal.apache.http.Header;
import com.pribedex.presto.jdbc41.internal.fasterxml.jackson.databind.JsonNode;
import com.pribedex.support.LogUtilities;
import com.pribedex.support.exceptions.ErrorException;

import java.util.Iterator;
import java.util.Map;

public class PRStatement extends DSIStatement
{

	private PrestoAPI m_api;

	private PRConnection m_connection;

	/** Reference of the settings. */
	private Settings m_settings;
	
	/** Reference of the statistics provider. */
	private PRStatementProgressHandler m_statisticsProvider;
	
	/**
	 * Settings are captured once here, while getSettings reads them from the parent connection on
	 * each call.
	 */
	PRStatement(PRConnection in_connection) throws ErrorException
	{
		super(in_connection);
		m_connection = in_connection;
		m_settings = in_connection.getSettings();
		m_api = new PrestoAPI(in_connection.getConnectionLog(), in_connection);
	}

	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(getLog());
	}

	@Override
	public IDataEngine createDataEngine()
	{
		return new PRDataEngine(this);
	}

	public PrestoAPI getAPI()
	{
		return m_api;
	}
	
	/**
	 * Used by Prepared Statement to set the statement name counter
	 * @return statement name counter
	 */
	public long getPreparedStatementCounter()
	{
		return m_connection.getPreparedStatementCounter();
	}

	public Settings getSettings()
	{
		PRConnection connection = (PRConnection) getParentConnection();
		return connection.getSettings();
	}

	/**
	 * Returns null until setStatisticsProvider has been called.
	 */
	public PRStatementProgressHandler getStatisticsProvider()
	{
		return m_statisticsProvider;
	}
	
	public void processUpdateType(final JsonNode in_updateResponse) throws ErrorException
	{
		String updateType = in_updateResponse.get("updateType").asText();
		// Starting empty means a missing header fails the non-empty checks below, and the
		// connection is left unchanged.
		String headerStr = "";
		if (updateType.equals("PREPARE"))
		{
			if (!m_settings.m_serverCapabilities.isPreparedStatementInBodySupported())
			{
				// The first header with a matching name wins, and any later duplicates are
				// ignored.
				for (Header header : m_api.getHeaders())
				{
					if (header.getName().equals("X-Presto-Added-Prepare"))
					{
						headerStr = header.getValue();
						break;
					}
				}

				// Only the first '=' splits, so "s1=SELECT a=b" gives name "s1" and statement
				// "SELECT a=b".
				int equalIdx = headerStr.indexOf("=");
				if (!headerStr.equals("") && -1 != equalIdx)
				{
					String preparedName = headerStr.substring(0, equalIdx);
					String statement = headerStr.substring(equalIdx + 1);

					addPreparedStatement(preparedName, statement);
				}
			}
			else
			{
				Iterator<Map.Entry<String,JsonNode>> it = in_updateResponse.get("addedPreparedStatements").fields();
				// Only the first entry of addedPreparedStatements is registered, and any further
				// entries are not read.
				Map.Entry<String,JsonNode> mapEntry = it.next();

				String preparedName = mapEntry.getKey();
				String statement = mapEntry.getValue().asText();

				addPreparedStatement(preparedName,statement);
			}
		}
		
		else if (updateType.equals("DEALLOCATE"))
		{
			if (!m_settings.m_serverCapabilities.isPreparedStatementInBodySupported())
			{
				for (Header header : m_api.getHeaders())
				{
					if (header.getName().equals("X-Presto-Deallocated-Prepare"))
					{
						headerStr = header.getValue();
						break;
					}
				}

				if (!headerStr.equals(""))
				{
					deallocatePreparedStatement(headerStr);
				}
			}
			else
			{
				// The body form can list several names, and every one is deallocated, while the
				// header form yields a single name.
				Iterator<JsonNode> nodes = in_updateResponse.get("deallocatedPreparedStatements").elements();
				while(nodes.hasNext()){
					deallocatePreparedStatement(nodes.next().asText());
				}
			}
		}
		
		else if (updateType.equals("SET SESSION"))
		{
			for (Header header : m_api.getHeaders())
			{
				if (header.getName().equals("X-Presto-Set-Session"))
				{
					headerStr = header.getValue();
					break;
				}
			}
			
			// The split works as for PREPARE: "query_max_memory=1GB" gives name "query_max_memory"
			// and value "1GB".
			int equalIdx = headerStr.indexOf("=");
			if (!headerStr.equals("") && equalIdx != -1)
			{
				String name = headerStr.substring(0, equalIdx);
				String value = headerStr.substring(equalIdx + 1);

				addSessionProperty(name, value);
			}
		}
		
		else if (updateType.equals("RESET SESSION"))
		{
			for (Header header : m_api.getHeaders())
			{
				if (header.getName().equals("X-Presto-Clear-Session"))
				{
					headerStr = header.getValue();
					break;
				}
			}
			
			if (!headerStr.equals(""))
			{
				// The whole header value is taken as the name of the session property to drop.
				removeSessionProperty(headerStr);
			}
		}
	}
	public void setStatisticsProvider(PRStatementProgressHandler in_statisticsProvider)
	{
		m_statisticsProvider = in_statisticsProvider;
	}
	
	private void addPreparedStatement(String in_preparedName, String in_statement) throws ErrorException
	{
		m_connection.addPreparedStatement(in_preparedName, in_statement);
	}
	
	private void addSessionProperty(String in_name, String in_value)
	{
		m_connection.addSessionProperty(in_name, in_value);
	}

	private void deallocatePreparedStatement(String in_statementName)
	{
		m_connection.deallocatePreparedStatement(in_statementName);
	}
	
	private void removeSessionProperty(String in_name)
	{
		m_connection.removeSessionProperty(in_name);
	}
	 
};
