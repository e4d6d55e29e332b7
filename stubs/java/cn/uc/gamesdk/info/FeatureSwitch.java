/*
 * Stand-in for the UC game SDK, which cannot be had here: feature switches passed in GameParamInfo.
 */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private final boolean first;
	private final boolean second;

	public FeatureSwitch(boolean first, boolean second) {
		this.first = first;
		this.second = second;
	}
}
