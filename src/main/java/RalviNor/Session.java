/*
 * Holds a Settings and a ConnectionSettings, both created with the session and returned by its
 * getters; reported connection timeouts are only printed in debug mode.
 */
package RalviNor;

public class Session {
	private Settings settings = new Settings();
	private ConnectionSettings server = new ConnectionSettings();
	
	public void reportConnectionTimeout(int s){
		if (Config.isDebug())
			System.out.println("ConnectionTimeout not yet supported:"+s);
	}

	/** @return the settings */
	public Settings getSettings() {
		return this.settings;
	}

	/** @return the server */
	public ConnectionSettings getServer() {
		return this.server;
	}
}
