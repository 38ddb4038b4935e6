package brasaria.android.channels.Info;

/**
 * All values are constants, and the getters return them unchanged for every instance.
 */
public class Brasaria_Channels_Info {
	/**
	 *  渠道版本号
	 */
	public static final String CHANNELS_VER = "10081.001";
	/**
	 *  渠道的 包名
	 */
	private static final String PackageName = "brasaria.android.channels.Google";
	/**
	 *  渠道的 类名
	 */
	private static final String ClassName = "Brasaria_Google_Charging";
	/**
	 *  在其他渠道特有的 信息
	 */
	public static final String Other_VER = "V3";

	/**
	 * @return 渠道的 包名
	 */
	public String getPackageName() {
		return PackageName;
	}


	/**
	 * @return 渠道的 类名
	 */
	public String getClassName() {
		return ClassName;
	}
	
	
	/**
	 *  渠道版本号
	 */
	public String getChannelsVer() {
		return CHANNELS_VER;
	}

}
