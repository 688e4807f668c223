package com.pribedex.presto.exceptions;

/**
 * Keys of the driver's messages; each has its text in com/pribedex/presto/core/messages.properties.
 */
public enum PRMessageKey
{
	DRIVER_DEFAULT_PROP_ERR,
	QUERY_FAIL_ERROR,
	INVALID_AUTHENTICATION_ERR,
	SERVER_VERSION_PARSE_ERR,
	CONNECTION_ERR
}
