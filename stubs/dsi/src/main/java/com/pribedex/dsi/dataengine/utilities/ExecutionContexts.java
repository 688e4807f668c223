package com.pribedex.dsi.dataengine.utilities;

/*
 * Stand-in for the driver SDK that the driver core extends: only the members the driver and its example call.
 */
public class ExecutionContexts
{
}
