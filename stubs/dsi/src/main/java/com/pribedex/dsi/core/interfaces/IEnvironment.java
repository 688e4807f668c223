package com.pribedex.dsi.core.interfaces;

import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public interface IEnvironment
{
    IConnection createConnection() throws ErrorException;

    void close();
}
