/*
 * Holds the role details the game reports through Brasaria_SetGameInfo, kept on the model.
 */
package brasaria.android.info;

/**
 * 游戏角色信息（Brasaria_SetGameInfo）
 */
public class Brasaria_GameInfo {
	/** 1 = a newly created role, otherwise a login. */
	public int type;
	public String serverName;
	public String serverId;
	public String roleName;
	public String roleId;
	public String roleLevel;
	public String vipLevel;

	public Brasaria_GameInfo(int type, String serverName, String serverId, String roleName,
			String roleId, String roleLevel, String vipLevel) {
		this.type = type;
		this.serverName = serverName;
		this.serverId = serverId;
		this.roleName = roleName;
		this.roleId = roleId;
		this.roleLevel = roleLevel;
		this.vipLevel = vipLevel;
	}

	/**
	 * 清空角色信息
	 */
	public void clean() {
		// clean sets type to 0 and every string to "" instead of null.
		type = 0;
		serverName = "";
		serverId = "";
		roleName = "";
		roleId = "";
		roleLevel = "";
		vipLevel = "";
	}
}
