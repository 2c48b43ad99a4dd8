package cn.mivetro.android.pub;

/**
 * 常量类
 * 
 */
public class Constants {

	/**
	 * sharepreference:首次运行
	 */
	public static final String PRE_KEY_FIRST_RUN = "first_run";

	/**
	 * sharepreference:安装之前的版本号
	 */
	public static final String PRE_KEY_INSTALLED_VERSION_NAME = "install_version_name";

	/**
	 * sharepreference文件:本系统信息
	 */
	public static final String PRE_FILE_NAME_SYS_INFO = "system_info";

	/**
	 * sharepreference文件:用户信息
	 */
	public static final String PRE_FILE_NAME_USER_INFO = "user_info";

	/**
	 * sharepreference的键:用户密码
	 */
	public static final String PRE_KEY_USER_INFO_PWD = "pwd";

	/**
	 * sharepreference的键:登录名
	 */
	public static final String PRE_KEY_USER_INFO_USER_NAME = "user_name";

	/**
	 * sharepreference的键:自动登录（默认：0-不自动登录，1-自动登录）
	 */
	public static final String PRE_KEY_USER_INFO_AUTO_LOGIN = "auto_login";

	/**
	 * sharepreference的键:记住密码（默认：0-不记住密码，1-记住密码）
	 */
	public static final String PRE_KEY_USER_INFO_REMEMBER = "remember";

}
