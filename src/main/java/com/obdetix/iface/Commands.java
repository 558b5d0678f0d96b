package com.obdetix.iface;

/**
 * Commands the plug-in modules serve; assets/common/modules.cfg maps each one to its module.
 */
public enum Commands {
	/**
	 * Constant names must match the command lines of modules.cfg exactly, because Commands.valueOf
	 * parses them.
	 */
	LOGIN, LOGOUT, PAY, SHARE
}
