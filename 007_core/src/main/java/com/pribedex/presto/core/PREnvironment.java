package com.pribedex.presto.core;

import com.pribedex.dsi.core.impl.DSIEnvironment;
import com.pribedex.dsi.core.interfaces.IConnection;
import com.pribedex.support.LogUtilities;
import com.pribedex.support.exceptions.ErrorException;

public class PREnvironment extends DSIEnvironment
{
	protected PREnvironment (PRDriver in_driver) throws ErrorException
	{
		super(in_driver);
		LogUtilities.logFunctionEntrance(in_driver.getDriverLog(), in_driver);
	}

	/**
	 * Free resources allocated during the environment initialization.
	 */
	@Override
	public void close()
	{
		// Nothing is allocated here, so closing only logs.
		LogUtilities.logFunctionEntrance(getLog());
	}

	/**
	 * Create a new connection, initialized by the environment.
	 * @return A new connection, initialized by the environment.
	 */
	@Override
	public IConnection createConnection() throws ErrorException
	{
		LogUtilities.logFunctionEntrance(getLog());
		// Each call builds a separate connection tied to this environment.
		return new PRConnection(this);
	}
};
