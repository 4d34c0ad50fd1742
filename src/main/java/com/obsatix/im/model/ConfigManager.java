package com.obsatix.im.model;

public class ConfigManager {
	private static ConfigManager instance;

	/**
	 * The game's language, which translations go into.
	 */
	public String gameLang = "";

	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
}
