/*
 * Parses the asset modules.cfg once, in the constructor, into two maps that the getters then hand
 * out as they are: module name to entry jar and class, and Commands constant to module name. The
 * asset is opened through Session's context, so Session must hold a context before the parser is
 * built.
 */
package com.obdetix.sdk;

import com.obdetix.iface.Commands;
import com.obdetix.log.KSLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Reads the module mapping assets/common/modules.cfg: lines "module <name> <entry jar> <entry class>"
 * in load order and "command <Commands constant> <module name>"; '#' starts a comment line.
 */
public class JarEntryParser {
	private static final String MAPPING_FILE = "common/modules.cfg";
	private static final String CLASS_NAME = JarEntryParser.class.getSimpleName();

	/**
	 * Iteration follows file order; a repeated module name replaces the earlier value but keeps
	 * the first position.
	 */
	private LinkedHashMap<String, DispatcherPath> moduleMap = new LinkedHashMap<String, DispatcherPath>();
	private HashMap<Commands, String> mapping = new HashMap<Commands, String>();

	public static class DispatcherPath {
		public String entryjar;
		public String entryClass;
	}

	public JarEntryParser() {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					Session.getCurrentContext().getAssets().open(MAPPING_FILE), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// Trimming first keeps leading blanks from giving an empty first token; blank and
				// '#' lines match neither branch because their first token is neither module nor
				// command.
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 4 && parts[0].equals("module")) {
					DispatcherPath path = new DispatcherPath();
					path.entryjar = parts[2];
					path.entryClass = parts[3];
					moduleMap.put(parts[1], path);
				} else if (parts.length == 3 && parts[0].equals("command")) {
					// valueOf throws IllegalArgumentException for an unknown constant name, which
					// the IOException catch does not take, so it leaves the constructor.
					mapping.put(Commands.valueOf(parts[1]), parts[2]);
				}
			}
			reader.close();
		} catch (IOException e) {
			// After a read failure the maps keep the lines parsed before it; a missing asset
			// leaves both empty.
			KSLog.error(CLASS_NAME, "JarEntryParser", "读取模块映射失败", e);
		}
	}

	public LinkedHashMap<String, DispatcherPath> getModuleMap() {
		return moduleMap;
	}

	public HashMap<Commands, String> getMapping() {
		return mapping;
	}
}
