/*
 * Plain public fields for one connection's parameters and state, with no logic. PRStatement reads
 * m_serverCapabilities to decide whether prepared-statement changes arrive in headers or in the
 * response body.
 */
package com.pribedex.presto.core;

public class Settings
{
	public String m_host;

	public int m_port;

	public String m_user;

	public String m_source;

	public String m_timeZoneId;

	public boolean m_enableSSL;

	public String m_sslTrustStorePath;

	public String m_sslTrustStorePwd;

	public boolean m_allowSelfSigned;
	
	public boolean m_allowHostNameCNMismatch;
	
	public String m_authType;

	public String m_password;

	public boolean m_connectionTest;

	public PRServerCapabilities m_serverCapabilities;

	public boolean m_connectionSuccess;
	
}
