package com.pribedex.dsi.core.impl;

import com.pribedex.dsi.core.interfaces.IConnection;
import com.pribedex.dsi.core.interfaces.IStatement;
import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public abstract class DSIStatement
        implements IStatement
{
    private final IConnection connection;

    protected DSIStatement(IConnection connection) throws ErrorException
    {
        this.connection = connection;
    }

    public IConnection getParentConnection()
    {
        return connection;
    }

    public DSILogger getLog()
    {
        return ((DSIConnection) connection).getConnectionLog();
    }
}
