/*
 * Plain record mirroring an app_config row: id, update time, key, version and value.
 */
package cn.cc.hi.database;

public class AppConfig {
	public long id;
	public long update_time;
	public String config_key;
	public int config_version;
	public String config_value;
}
