package com.pribedex.dsi.core.impl;

import com.pribedex.dsi.core.interfaces.IConnection;
import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public abstract class DSIConnection
        implements IConnection
{
    private final DSIEnvironment environment;

    protected DSIConnection(DSIEnvironment environment) throws ErrorException
    {
        this.environment = environment;
    }

    public DSILogger getConnectionLog()
    {
        return environment.getLog();
    }
}
