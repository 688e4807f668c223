package com.pribedex.presto.core;

import com.pribedex.dsi.core.interfaces.IStatement;
import com.pribedex.dsi.dataengine.interfaces.IDataEngine;
import com.pribedex.dsi.dataengine.interfaces.IQueryExecutor;
import com.pribedex.dsi.dataengine.utilities.DataWrapper;
import com.pribedex.dsi.dataengine.utilities.ExecutionResult;
import com.pribedex.presto.dataengine.PRQueryExecutor;
import com.pribedex.presto.dataengine.PRResultSet;
import com.pribedex.presto.exceptions.PRMessageKey;
import com.pribedex.support.LogUtilities;
import com.pribedex.support.exceptions.ErrorException;

/**
 * Describes the capabilities of the connected Presto server.
 */
public class PRServerCapabilities
{

	/**
	 * Minor-version boundaries apply only under major version 0. Any higher major version gets
	 * every version-bound capability in setCapabilities.
	 */
	public static final int PR_SERVER_MAJOR_VERSION_0 = 0;

	/** Minor version of the community Presto server that supports cast operation */
	public static final int PR_SERVER_MINOR_VERSION_143 = 143;

	/** Minor version of the Presto server that supports decimal and integer data type */
	public static final int PR_SERVER_MINOR_VERSION_145 = 145;

	/** Minor version of the Presto server that supports prepare statement and tinyint and smallint data type */
	public static final int PR_SERVER_MINOR_VERSION_148 = 148;

	/** Minor version of the community Presto server that supports float data type */
	public static final int PR_SERVER_MINOR_VERSION_149 = 149;

	/** Minor version of the Presto server that supports real and prepared statement in body data type */
	public static final int PR_SERVER_MINOR_VERSION_152 = 152;

	/** Minor version of the community Presto server that supports char data type */
	public static final int PR_SERVER_MINOR_VERSION_153 = 153;

	/** Minor version of the Teradata Presto server that returns the 155t+ describe output result */
	public static final int PR_SERVER_MINOR_VERSION_155 = 155;

	/**
	 * Community minor version from which DESCRIBE OUTPUT and the newer DESCRIBE OUTPUT layout are
	 * assumed.
	 */
	public static final int PR_SERVER_MINOR_VERSION_157 = 157;

	/**
	 * Indicates whether the result from DESCRIBE OUTPUT uses the Teradata 155t+
	 * layout
	 */
	private boolean m_has155tPlusDescribeOutputResult = true;

	/**
	 * Indicates whether the support for prepare statement detection has been
	 * done
	 */
	private boolean m_isPrepareSupportDetected = false;

	/**
	 * Indicates whether the connected Presto server supports prepare operation
	 * 
	 */
	private boolean m_isSupportPrepare = true;

	/**
	 * Indicates whether the connected Presto server supports PreparedStatement
	 * in body (for Parameterized Query)
	 * 
	 */
	private boolean m_isSupportPreparedStatementInBody = false;

	/**
	 * Indicates whether the connected Presto server supports describe output
	 * operation
	 * 
	 */
	private boolean m_isSupportDescribeOutput = true;

	/**
	 * Indicates whether the connected Presto server supports cast operation
	 * 
	 */
	private boolean m_isSupportCast = true;

	/**
	 * Indicates whether the connected Presto server supports float type
	 * 
	 */
	private boolean m_isSupportFloatType = false;

	/**
	 * Indicates whether the connected Presto server supports real type
	 * 
	 */
	private boolean m_isSupportRealType = true;

	/**
	 * Indicates whether the connected Presto server supports tinyint and
	 * smallint types
	 * 
	 */
	private boolean m_isSupportTinyIntSmallIntType = true;

	/**
	 * Indicates whether the connected Presto server supports decimal type
	 * 
	 */
	private boolean m_isSupportDecimalType = true;

	/**
	 * Indicates whether the connected Presto server supports integer type
	 * 
	 */
	private boolean m_isSupportIntegerType = true;

	/**
	 * Indicates whether the connected Presto server supports char type
	 * 
	 */
	private boolean m_isSupportCharType = true;

	/**
	 * Indicates whether the connected Presto server is Teradata or Community
	 */
	private boolean m_isTeradataDistro = true;

	/**
	 * Major version of the connected Presto Server
	 * 
	 */
	private int m_serverMajorVersion = 0;

	/**
	 * Minor version of the connected Presto Server
	 * 
	 */
	private int m_serverMinorVersion = PRServerCapabilities.PR_SERVER_MINOR_VERSION_155;

	/**
	 * Default constructor
	 */
	protected PRServerCapabilities()
	{
	}

	/**
	 * Probes DESCRIBE OUTPUT against a test statement that is first recorded on the connection.
	 * QUERY_FAIL_ERROR marks the feature unsupported and an authentication error is rethrown. Any
	 * other failure leaves the flag as it was.
	 */
	public void detectDescribeOutputSupport(PRConnection in_connection) throws ErrorException
	{
		try
		{
			// Registered before the query runs, so the DESCRIBE OUTPUT can refer to it by name.
			in_connection.addPreparedStatement("PREPARE_TEST_STMT_NAME", "PREPARE PREPARE_TEST_STMT_NAME FROM SELECT 1");
			IStatement statement = in_connection.createStatement();
			PRQueryExecutor executor = new PRQueryExecutor((PRStatement) statement,
					"DESCRIBE OUTPUT PREPARE_TEST_STMT_NAME", true);
			executor.execute(null, null);

			m_isSupportDescribeOutput = true;
		}
		catch (Exception e)
		{
			if (e instanceof ErrorException)
			{
				if (((ErrorException) e).getMessageKeyOrText()
						.equals(PRMessageKey.QUERY_FAIL_ERROR.name()))
				{
					m_isSupportDescribeOutput = false;
				}
				else if (((ErrorException) e).getMessageKeyOrText()
						.equals(PRMessageKey.INVALID_AUTHENTICATION_ERR.name()))
				{
					throw (ErrorException) e;
				}
			}
		}
	}

	/**
	 * Runs the prepare probe at most once per instance, and is synchronized so concurrent callers
	 * don't probe twice. The detected flag is set only after both probes finish, so a rethrown
	 * authentication error lets a later call try again.
	 */
	public synchronized void detectPrepareSupport(PRConnection in_connection) throws ErrorException
	{
		if (!m_isPrepareSupportDetected)
		{

			/*
			 * Note: we need to use direct execute since at this point, we are 
			 * checking whether the connected Presto server supports prepare operation 
			 * or not when the user connects.
			 * 
			 */
			String sqlQuery = "PREPARE preparetest FROM SELECT 1";
			IStatement statement = in_connection.createStatement();

			IDataEngine dataEngine = statement.createDataEngine();

			dataEngine.setDirectExecute();

			IQueryExecutor executor = dataEngine.prepare(sqlQuery);

			try
			{
				// execute the prepare statement query
				executor.execute(null, null);
				// if the prepare statement was executed successfully, deallocates the prepared statement
				sqlQuery = "DEALLOCATE PREPARE preparetest";
				// Reached only if PREPARE succeeded, so the test statement does not stay allocated
				// on the server.
				executor = dataEngine.prepare(sqlQuery);
				executor.execute(null, null);

				m_isSupportPrepare = true;
			}
			// catch exception while attempting to execute the prepare statement
			// e.g. on community version that does not support prepare operation
			catch (Exception e)
			{
				// Failures other than the two keys checked below are ignored and leave both flags
				// unchanged.
				if (e instanceof ErrorException)
				{
					/* Note: if the error is a QUERY_FAIL_ERROR, we know that the 
					 * Presto server may not have the support for prepare statement
					 * and describe output operations.
					 */
					if (((ErrorException)e).getMessageKeyOrText()
							.equals(PRMessageKey.QUERY_FAIL_ERROR.name()))
					{
						m_isSupportPrepare = false;
						m_isSupportDescribeOutput = false;
					}
					else if (((ErrorException)e).getMessageKeyOrText()
							.equals(PRMessageKey.INVALID_AUTHENTICATION_ERR.name()))
					{
						throw (ErrorException)e;
					}
				}
			}

			// DESCRIBE OUTPUT is probed only when PREPARE works, since it needs a prepared
			// statement.
			if (m_isSupportPrepare)
			{
				detectDescribeOutputSupport(in_connection);
			}
			m_isPrepareSupportDetected = true;
		}
	}

	/**
	 * Detect the connected Presto server's version
	 * 
	 * @param in_connection
	 *            the connection to the server
	 * @return true if the Presto server's version is detected properly
	 * @throws ErrorException
	 *             if the detection fails
	 */
	public boolean detectServerVersion(PRConnection in_connection) throws ErrorException
	{
		// The SQL statement for detecting the server's version
		String sqlQuery = "select node_version from system.runtime.nodes where coordinator=true";

		IStatement statement = in_connection.createStatement();

		PRQueryExecutor executor = new PRQueryExecutor((PRStatement) statement, sqlQuery, true);

		executor.execute(null, null);
		// Only the first result is read, and only its first row is used below.
		ExecutionResult executionResult = (ExecutionResult) executor.getResults().getResults().get(0);

		PRResultSet resultSet = (PRResultSet) executionResult.getResult();

		// With no row this returns false and keeps the previous version and distro, which default
		// to 0.155 on the vendor distro.
		if (!resultSet.moveToNextRow())
		{
			LogUtilities.logInfo("Server version detection failed.",
					in_connection.getConnectionLog());
			return false;
		}
		else
		{
			DataWrapper wrapper = new DataWrapper();
			resultSet.getData(0, 0, -1, wrapper);
			try
			{
				String strVersion = wrapper.getVarChar();
				// Parse the node_version to get the version
				String substrVersion;
				// A '-' suffix marks the vendor distro: "0.157-t" gives the vendor flag and
				// "0.157". A plain "0.157" means community.
				if (-1 == strVersion.indexOf("-"))
				{
					m_isTeradataDistro = false;
					substrVersion = strVersion;
				}
				else
				{
					m_isTeradataDistro = true;
					substrVersion = strVersion.substring(0, strVersion.indexOf("-"));
				}

				// Extract version information
				final String VERSION_SEPARATOR = "\\.";
				String[] versions = substrVersion.split(VERSION_SEPARATOR);

				// "0.157" splits into ["0","157"], giving major 0 and minor 157. With fewer than
				// two parts, or a negative part, the old version stays and true is still returned.
				// A non-numeric part throws, which becomes SERVER_VERSION_PARSE_ERR.
				if (2 <= versions.length)
				{
					int majorVersion = Integer.parseInt(versions[0]), minorVersion = Integer.parseInt(versions[1]);

					if (0 <= majorVersion && 0 <= minorVersion)
					{
						m_serverMajorVersion = majorVersion;
						m_serverMinorVersion = minorVersion;
					}
				}
			}
			catch (Exception e)
			{
				throw PRDriver.s_PRMessages.createGeneralException(
						PRMessageKey.SERVER_VERSION_PARSE_ERR.name(), e.getMessage());
			}
		}
		return true;
	}

	/**
	 * Get the server's version
	 * 
	 * @return the string representation of the server's version, in the format of
	 *         majorVersion.minorVersion
	 */
	public String getServerVersion()
	{
		// The default gives "0.155".
		return String.valueOf(m_serverMajorVersion) + "." + String.valueOf(m_serverMinorVersion);
	}

	/**
	 * Get the is-cast-operation flag on the server in major version 0
	 * 
	 * @return true if the server supports cast operation
	 */
	public boolean isCastSupported()
	{
		return m_isSupportCast;
	}

	/**
	 * Get the is-char-type flag on the server in major version 0
	 * 
	 * @return true if the server supports char type
	 */
	public boolean isCharTypeSupported()
	{
		return m_isSupportCharType;
	}

	/**
	 * Get the is-decimal-type flag on the server in major version 0
	 * 
	 * @return true if the server supports decimal type
	 */
	public boolean isDecimalTypeSupported()
	{
		return m_isSupportDecimalType;
	}

	/**
	 * Get the is-describe-output-operation flag on the server in major version 0
	 * 
	 * @return true if the server supports describe output operation
	 */
	public boolean isDescribeOutputSupported()
	{
		return m_isSupportDescribeOutput;
	}

	/**
	 * Get the is-155t-plus-describe-output-result flag
	 * 
	 * @return true if the result from DESCRIBE OUTPUT uses the
	 *         Teradata 155t+ layout
	 */
	public boolean has155tPlusDescribeOutputResult()
	{
		return m_has155tPlusDescribeOutputResult;
	}

	/**
	 * Get the is-float-operation flag on the server in major version 0
	 * 
	 * @return true if the server supports float type
	 */
	public boolean isFloatTypeSupported()
	{
		return m_isSupportFloatType;
	}

	/**
	 * Get the is-integer-type flag on the server in major version 0
	 * 
	 * @return true if the server supports integer type
	 */
	public boolean isIntegerTypeSupported()
	{
		return m_isSupportIntegerType;
	}

	/**
	 * Get isPrepareSupported flag
	 * 
	 * @return true if the driver is connected to a server supporting prepared
	 *         statement
	 * 
	 */
	public boolean isPrepareSupported()
	{
		return m_isSupportPrepare;
	}

	/**
	 * Get isPreparedStatementInBodySupported flag
	 * 
	 * @return true if PreparedStatement in body is supported in this version
	 */
	public boolean isPreparedStatementInBodySupported()
	{
		return m_isSupportPreparedStatementInBody;
	}

	/**
	 * Get the is-real-operation flag on the server in major version 0
	 * 
	 * @return true if the server supports real type
	 */
	public boolean isRealTypeSupported()
	{
		return m_isSupportRealType;
	}

	/**
	 * Get the is-tinyint-and-smallint-operation flag on the server in major
	 * version 0
	 * 
	 * @return true if the server supports tinyint and smallint types
	 */
	public boolean isTinyIntSmallIntTypeSupported()
	{
		return m_isSupportTinyIntSmallIntType;
	}

	/**
	 * Set up the server's capabilities from its distro and version.
	 * 
	 * A server with a major version above 0 gets every version-bound capability;
	 * with major version 0 the minor version must reach the boundary, which may
	 * differ between the Teradata and the community distro.
	 */
	public void setCapabilities()
	{
		/* Powered-by: Teradata server or version >= 0.148 */
		if (m_isTeradataDistro || m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= PR_SERVER_MINOR_VERSION_148)
		{
			// The vendor distro always qualifies, whatever its version. This replaces any value
			// found by detectPrepareSupport.
			m_isSupportPrepare = true;
		}
		else
		{
			m_isSupportPrepare = false;
		}

		/* Powered-by: Teradata server with version >= 0.152 */
		if (m_isTeradataDistro && (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= PR_SERVER_MINOR_VERSION_152))
		{
			// Body-carried prepared statements need the vendor distro; community never gets them,
			// whatever its version.
			m_isSupportPreparedStatementInBody = true;
		}
		else
		{
			m_isSupportPreparedStatementInBody = false;
		}

		/* Powered-by: Teradata server or version >= 0.157 */
		if (m_isTeradataDistro || m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= PR_SERVER_MINOR_VERSION_157)
		{
			// This also replaces the DESCRIBE OUTPUT flag found by detection.
			m_isSupportDescribeOutput = true;
		}
		else
		{
			m_isSupportDescribeOutput = false;
		}

		/* Powered-by: Teradata server >= 0.148 or community version >= 0.143 */
		if (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0
				|| m_serverMinorVersion >= (m_isTeradataDistro ? PR_SERVER_MINOR_VERSION_148 : PR_SERVER_MINOR_VERSION_143))
		{
			m_isSupportCast = true;
		}
		else
		{
			m_isSupportCast = false;
		}

		/* Powered-by: [Teradata server >= 0.148 or community version >= 0.149] and < 0.152 */
		int startMinorVersion = m_isTeradataDistro ? PR_SERVER_MINOR_VERSION_148 : PR_SERVER_MINOR_VERSION_149;

		// Float is a closed window under major 0 only: community 0.149 to 0.151, vendor 0.148 to
		// 0.151. From 0.152 real takes its place, so the float and real flags never both hold.
		if (m_serverMajorVersion == PR_SERVER_MAJOR_VERSION_0 
				&& (startMinorVersion <= m_serverMinorVersion && m_serverMinorVersion < PR_SERVER_MINOR_VERSION_152))
		{
			m_isSupportFloatType = true;
		}
		else
		{
			m_isSupportFloatType = false;
		}

		/* Powered-by: version >= 0.152 */
		if (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= PR_SERVER_MINOR_VERSION_152)
		{
			// Example: community 0.150 gets prepare, cast, decimal, integer, tinyint and float,
			// but not real, char or DESCRIBE OUTPUT.
			m_isSupportRealType = true;
		}
		else
		{
			m_isSupportRealType = false;
		}

		/* Powered-by: version >= 0.148 */
		if (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= PR_SERVER_MINOR_VERSION_148)
		{
			m_isSupportTinyIntSmallIntType = true;
		}
		else
		{
			m_isSupportTinyIntSmallIntType = false;
		}

		/* Powered-by: version >= 0.145 */
		if (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= PR_SERVER_MINOR_VERSION_145)
		{
			m_isSupportDecimalType = true;
			m_isSupportIntegerType = true;
		}
		else
		{
			m_isSupportDecimalType = false;
			m_isSupportIntegerType = false;
		}

		/* Powered-by: Teradata server >= 0.148 or community version >= 0.153 */
		int minMinorVersion = m_isTeradataDistro ? PR_SERVER_MINOR_VERSION_148 : PR_SERVER_MINOR_VERSION_153;
		
		if (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= minMinorVersion)
		{
			m_isSupportCharType = true;
		}
		else
		{
			m_isSupportCharType = false;
		}

		/* Powered-by: Teradata server >= 0.155 or community version >= 0.157 */
		int describeOutputLayoutMinorVersion = m_isTeradataDistro ? PR_SERVER_MINOR_VERSION_155 : PR_SERVER_MINOR_VERSION_157;
		
		if (m_serverMajorVersion > PR_SERVER_MAJOR_VERSION_0 || m_serverMinorVersion >= describeOutputLayoutMinorVersion)
		{
			m_has155tPlusDescribeOutputResult = true;
		}
		else
		{
			m_has155tPlusDescribeOutputResult = false;
		}
	}

	/**
	 * Only the two literal names, in any case and with surrounding spaces trimmed, change the
	 * flag; any other value keeps it. Null throws on trim.
	 */
	public void setServerDistro(String in_serverDistro)
	{
		String serverDistroTrimmed = in_serverDistro.trim();

		if (serverDistroTrimmed.equalsIgnoreCase("TERADATA"))
		{
			m_isTeradataDistro = true;
		}
		else if (serverDistroTrimmed.equalsIgnoreCase("COMMUNITY"))
		{
			m_isTeradataDistro = false;
		}
	}

	/**
	 * Set the server's version
	 * 
	 * @param in_versionString
	 *            is in the format of majorVersion.minorVersion
	 */
	public void setServerVersion(String in_versionString)
	{
		// A dot is required: "0.148" gives 0 and 148. Without a dot substring throws, and
		// "0.148.1" fails parsing because the minor part is "148.1".
		int dotIndex = in_versionString.indexOf(".");
		m_serverMajorVersion = Integer.parseInt(in_versionString.substring(0, dotIndex));
		m_serverMinorVersion = Integer.parseInt(in_versionString.substring(dotIndex + 1));
	}
};
