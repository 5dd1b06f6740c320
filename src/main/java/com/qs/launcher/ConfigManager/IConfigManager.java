/*
 * Key-value store contract: write any object, and read with a fallback default.
 */
package com.qs.launcher.ConfigManager;

public interface IConfigManager {
	void setValue(String key, Object object);

	Object getValueFromConfigFile(String key, Object defaultVaule);
}
