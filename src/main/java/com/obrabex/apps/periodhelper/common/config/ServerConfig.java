package com.obrabex.apps.periodhelper.common.config;

/**
 * The server that answers the webc interfaces and serves the h5 pages: the stub server on this
 * machine.
 */
public class ServerConfig {

	public static final String HOST = "localhost";
}
