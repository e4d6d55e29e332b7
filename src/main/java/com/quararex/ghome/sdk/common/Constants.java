/*
 * Turns a GHome result code into the Chinese message shown to the player; any code not listed gets
 * the generic unknown-error text.
 */
package com.quararex.ghome.sdk.common;

public class Constants {

	/**
	 * -100 is the cancel code, the same one GamePlus.my_activateView reports; -10869605 and
	 * -10869606 share one message.
	 */
	public static String getErrorMsg(int code) {
		switch (code) {
		case -100:
			return "用户取消。";
		case -10869601:
			return "网络超时，请稍候再试。";
		case -10869604:
			return "支付过程发生异常，请稍候再试。";
		case -10869605:
		case -10869606:
			return "支付暂未成功。";
		case -10869607:
			return "请先登录，再进行支付。";
		case -10869608:
			return "登录过程发生异常。";
		case -10869610:
			return "初始化失败。";
		case -10869611:
			return "还未完成初始化动作，请稍候再试一次。";
		case -10869612:
			return "扩展参数为空。";
		case -10869613:
			return "不支持的扩展命令。";
		default:
			return "未知错误。";
		}
	}
}
