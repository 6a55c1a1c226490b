/*
 * Stand-in for ShareSDK's Platform: the platform that a share result comes from. The stand-in has
 * one, the device's own share targets.
 */
package cn.sharesdk.framework;

public class Platform {

	/** The action that a share result reports. */
	public static final int ACTION_SHARE = 9;

	public static final Platform SYSTEM = new Platform("SystemShare");

	private final String m_sName;

	private Platform(String sName) {
		m_sName = sName;
	}

	@Override
	public String toString() {
		return m_sName;
	}
}
