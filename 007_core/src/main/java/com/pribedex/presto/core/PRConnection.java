package com.pribedex.presto.core;

import com.pribedex.dsi.core.impl.DSIConnection;
import com.pribedex.dsi.core.interfaces.IStatement;
import com.pribedex.dsi.core.utilities.Variant;
import com.pribedex.support.LogUtilities;
import com.pribedex.support.exceptions.ErrorException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Connection to one server: its settings, and the prepared statements and session properties the
 * server reported, sent again with every later request.
 */
public class PRConnection extends DSIConnection
{
	private final Settings m_settings = new Settings();

	private final Map<String, String> m_preparedStatements = new LinkedHashMap<>();

	private final Map<String, String> m_sessionProperties = new LinkedHashMap<>();

	private long m_preparedStatementCounter = 0;

	protected PRConnection(PREnvironment in_environment) throws ErrorException
	{
		super(in_environment);
	}

	/**
	 * Reads Host, Port and User, then detects the server's version, sets the capabilities from it
	 * and probes the prepare support, which needs those capabilities to read its answers.
	 */
	@Override
	public void connect(Map<String, Variant> in_settings) throws ErrorException
	{
		LogUtilities.logFunctionEntrance(getConnectionLog());
		m_settings.m_host = in_settings.get("Host").getString();
		m_settings.m_port = Integer.parseInt(in_settings.get("Port").getString());
		m_settings.m_user = in_settings.get("User").getString();
		m_settings.m_serverCapabilities = new PRServerCapabilities();
		m_settings.m_serverCapabilities.detectServerVersion(this);
		m_settings.m_serverCapabilities.setCapabilities();
		m_settings.m_serverCapabilities.detectPrepareSupport(this);
		m_settings.m_connectionSuccess = true;
	}

	@Override
	public IStatement createStatement() throws ErrorException
	{
		return new PRStatement(this);
	}

	@Override
	public void close()
	{
		LogUtilities.logFunctionEntrance(getConnectionLog());
	}

	public Settings getSettings()
	{
		return m_settings;
	}

	/**
	 * Each call gives the next number, for naming a prepared statement.
	 */
	public synchronized long getPreparedStatementCounter()
	{
		return m_preparedStatementCounter++;
	}

	public void addPreparedStatement(String in_name, String in_statement) throws ErrorException
	{
		m_preparedStatements.put(in_name, in_statement);
	}

	public void deallocatePreparedStatement(String in_name)
	{
		m_preparedStatements.remove(in_name);
	}

	public void addSessionProperty(String in_name, String in_value)
	{
		m_sessionProperties.put(in_name, in_value);
	}

	public void removeSessionProperty(String in_name)
	{
		m_sessionProperties.remove(in_name);
	}

	public Map<String, String> getPreparedStatements()
	{
		return m_preparedStatements;
	}

	public Map<String, String> getSessionProperties()
	{
		return m_sessionProperties;
	}
}
