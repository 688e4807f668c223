package com.pribedex.dsi.dataengine.interfaces;

import com.pribedex.support.exceptions.ErrorException;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public interface IDataEngine
{
    void setDirectExecute();

    IQueryExecutor prepare(String sql) throws ErrorException;
}
