/*
 * Holds the consent notices that ask the player to read the agreements, as one Chinese string per
 * distribution channel, each stating that tapping agree means accepting them. Interface fields are
 * implicitly public static final, so readers use them as constants, and nothing here picks a
 * notice by channel.
 */
package com.obsatix.publish;

//Release option: Define privacy on each channel
public interface IChannelPrivacyRule {

    /**
     * Adds a paragraph on the channel SDK that handles login, payment and real-name verification,
     * and refers to its own privacy guide, whose address is PRIVACY_TT in IChannelPrivacyRuleUrl.
     */
    public final static String PRIVACY_TT = "尊敬的长官：\n" + "感谢您选择本游戏。请您在操作前仔细阅读《晨曦互娱游戏用户协议》《晨曦互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
            + "提示：点击“同意”代表您知悉和接受上述所有文件。\n" +
            "本游戏接入了TT玩加游戏服务SDK，提供登录和支付以及实名制服务，所收集信息请阅读《TT玩加隐私保护指引》。\n"
            + "您也可查看晨曦互娱个人信息保护政策了解联运渠道方SDK收集的信息。";

    /**
     * Names only the generic agreement and policy, without the third-party SDK table.
     */
    public final static String PRIVACY_QY = "尊敬的长官：\n" + "感谢您选择本游戏。请您在操作前仔细阅读《游戏用户协议》《个人信息保护政策》。在确定充分了解并同意后再开始游戏。\n"
            + "提示：点击“同意”代表您知悉和接受上述所有文件。";

    public final static String PRIVACY_MI = "尊敬的长官：\n"
            + "感谢您选择本游戏。请您在操作前仔细阅读《晨曦互娱游戏用户协议》《晨曦互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行了重点标注。\n" +
            "提示：点击“同意”代表您知悉和接受上述所有文件。\n" +
            "本游戏接入了小米游戏服务SDK，提供登录和支付以及实名制服务，所收集信息请阅读《小米游戏服务隐私政策》。\n"
            + "您也可查看晨曦互娱个人信息保护政策了解联运渠道方SDK收集的信息。";

    /**
     * Identical to PRIVACY_ANDROID_CN except for the final newline; both add the line about
     * collecting ID card details for real-name verification.
     */
    public final static String PRIVACY_CN =
            "尊敬的长官：\n" + "感谢您选择本游戏。请您在操作前仔细阅读《晨曦互娱游戏用户协议》《晨曦互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。" +
                    "其中需要您特别注意的内容，我们已进行重点标注。\n" +
                    "我们会依法处理您的个人信息，包括为实名认证的要求*收集您的身份证信息*，详见《晨曦互娱个人信息保护政策》 。\n" +
                    "提示：点击“同意”即视为您已阅读并接受上述所有文件。\n";

    public final static String PRIVACY_ANDROID_CN =
            "尊敬的长官：\n" + "感谢您选择本游戏。请您在操作前仔细阅读《晨曦互娱游戏用户协议》《晨曦互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。" +
                    "其中需要您特别注意的内容，我们已进行重点标注。\n" +
                    "我们会依法处理您的个人信息，包括为实名认证的要求*收集您的身份证信息*，详见《晨曦互娱个人信息保护政策》 。\n" +
                    "提示：点击“同意”即视为您已阅读并接受上述所有文件。";

    /**
     * Ends by pointing players who decline over billing issues to the contacts listed in the
     * agreements.
     */
    public final static String PRIVACY_U8SDK = "尊敬的长官：\n" + "感谢您选择本游戏。请您在操作前仔细阅读《游戏用户协议》《个人信息保护政策》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
            + "提示：点击“同意”代表您知悉和接受上述所有文件。如您不同意且有待解决的资费等问题，您可通过上述协议中列明的方式与我们联系。";

    public final static String PRIVACY_CYRRENCY = "尊敬的长官：\n" +
            "感谢您选择本游戏。请您在操作前仔细阅读《晨曦互娱游戏用户协议》《晨曦互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。" +
            "其中需要您特别注意的内容，我们已进行了重点标注。\n" +
            "提示：点击“同意”代表您知悉和接受上述所有文件。如您不同意且有待解决的资费等问题，您可通过上述协议中列明的方式与我们联系。\n" +
            "账号注册、实名认证及支付等内容请参考联运渠道的用户协议和隐私政策。" +
            "您也可查看《晨曦互娱个人信息保护政策》了解联运渠道方SDK收集的信息。";

    //baidu
    public final static String PRIVACY_BAIDU =
            "尊敬的长官：\n" + "感谢您选择本游戏。请您在操作前仔细阅读《晨曦互娱游戏用户协议》《晨曦互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。" +
                    "其中需要您特别注意的内容，我们已进行了重点标注。\n" +
                    "提示：点击“同意”代表您知悉和接受上述所有文件。\n" +
                    "关于您的账号注册、实名认证及支付相关的内容请参考联运渠道的用户协议和隐私政策。" +
                    "当您通过百度手机助手等百度渠道下载和运行我们的应用时，<b>我们的应用中所接入的百度联运渠道SDK将会要求获取您设备的“位置”权限，" +
                    "通过该权限获得的您的个人信息由百度自行收集和处理。";
}
