package com.pribedex.dsi.core.interfaces;

import com.pribedex.dsi.dataengine.interfaces.IDataEngine;
import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public interface IStatement
{
    IDataEngine createDataEngine() throws ErrorException;

    void close();
}
