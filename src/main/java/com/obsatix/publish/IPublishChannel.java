/*
 * Lists the channel identifiers a build can report and declares getPublishChannel, through which
 * an implementation names the one channel it targets. Each identifier is a short lowercase string.
 * Prefixes such as cn_, ams_cn_ and hg_ group related channels, and a few values, such as gash and
 * amazon, carry none.
 */
package com.obsatix.publish;

public interface IPublishChannel {
    
    //Global Publish Channel
    public final static String PUBLISH_GLOBAL = "market_global";
    public final static String PUBLISH_GASH = "gash";
    public final static String PUBLISH_TENCENT = "tencent";
    
    public final static String PUBLISH_TSTORE = "tstore";
    
    /**
     * These two share the hg_ prefix used by several later entries, and only the middle token
     * differs: bw versus mw.
     */
    public final static String PUBLISH_GLOBAL_HG_BW = "hg_bw_gp";
    public final static String PUBLISH_GLOBAL_HG_MW = "hg_mw_gp";

    //ArmyMenStrike
    public final static String PUBLISH_ArmyMenStrike_CN = "ams_cn";
    /**
     * Values here are ams_cn_ plus a channel suffix, except the last four of the group, which use
     * hg_ams_ or ams_37game_platform instead.
     */
    public final static String PUBLISH_ArmyMenStrike_TENCENT = "ams_cn_tencent";
    public final static String PUBLISH_ArmyMenStrike_QY = "ams_cn_qy";
    public final static String PUBLISH_ArmyMenStrike_U8SDK = "ams_cn_u8sdk";
    public final static String PUBLISH_ArmyMenStrike_BAIDU = "ams_cn_baidu";
    public final static String PUBLISH_ArmyMenStrike_360 = "ams_cn_360";
    public final static String PUBLISH_ArmyMenStrike_HUAWEI = "ams_cn_huawei";
    public final static String PUBLISH_ArmyMenStrike_MEIZU = "ams_cn_meizu";
    public final static String PUBLISH_ArmyMenStrike_OPPO = "ams_cn_oppo";
    public final static String PUBLISH_ArmyMenStrike_XiaoMi = "ams_cn_mi";
    public final static String PUBLISH_ArmyMenStrike_VIVO = "ams_cn_vivo";
    public final static String PUBLISH_ArmyMenStrike_TT = "ams_cn_tt";
    public final static String PUBLISH_ArmyMenStrike_UC = "ams_cn_uc";
    public final static String PUBLISH_ArmyMenStrike_BILIBILI = "ams_cn_bili";
    public final static String PUBLISH_ArmyMenStrike_DY = "ams_cn_dy";
    public final static String PUBLISH_ArmyMenStrike_4399 = "ams_cn_4399";
    /**
     * The suffix is not always the lowercased constant name, since GUOPAN maps to guo_pan, so look
     * up a value rather than deriving it.
     */
    public final static String PUBLISH_ArmyMenStrike_GUOPAN = "ams_cn_guo_pan";
    public final static String PUBLISH_ArmyMenStrike_LENOVO = "ams_cn_lenovo";
    public final static String PUBLISH_ArmyMenStrike_57K = "ams_cn_57k";
    public final static String PUBLISH_ArmyMenStrike_COOLPAD = "ams_cn_coolpad";
    public final static String PUBLISH_ArmyMenStrike_GIONEE = "ams_cn_gionee";
    public final static String PUBLISH_ArmyMenStrike_SHARK = "ams_cn_shark";
    public final static String PUBLISH_ArmyMenStrike_37GAME = "hg_ams_37game";
    public final static String PUBLISH_ArmyMenStrike_HONOR = "hg_ams_honor";
    public final static String PUBLISH_ArmyMenStrike_JP = "hg_ams_jp";
    public final static String PUBLISH_ArmyMenStrike_37GAME_PLATFORM = "ams_37game_platform";

    //AMS 英文国际服独立母包
    public final static String PUBLISH_AMS_GP = "hg_ams_gp";
    /**
     * PUBLISH_AMS_GP_NEW is a distinct identifier from PUBLISH_AMS_GP, which PublishImpl returns,
     * so the two never compare equal.
     */
    public final static String PUBLISH_AMS_GP_NEW = "hg_ams_gp_new";
    public final static String PUBLISH_AMS_GlOBAL_HUAWEI = "hg_ams_huawei";
    public final static String PUBLISH_AMS_GlOBAL_XIAOMI = "hg_ams_xiaomi";
    public final static String PUBLISH_AMS_CATAPPULT = "hg_ams_catappult";
    public final static String PUBLISH_AMS_GLOABL_LANDPAGE = "ams_global_landpage";
    public final static String PUBLISH_AMS_RUSTORE = "hg_ams_rustore";
    public final static String PUBLISH_AMS_SAMSUNG = "hg_ams_samsung";
    public final static String PUBLISH_AMS_YOULONG = "hg_ams_youlong";
    public final static String PUBLISH_AMS_YOULONG_GP = "hg_ams_youlong_gp";
    public final static String PUBLISH_AMS_YOULONG_TEST = "hg_ams_youlong_test";
    public final static String PUBLISH_AMS_GP_PTR = "hg_ams_ptr";
    public final static String PUBLISH_AMS_GP_RU = "hg_ams_gp_ru";
    //ArmyMenStrike国内服独立母包ams_android_cn
    public final static String PUBLISH_AMS_Android_CN = "ams_android_cn";
    /**
     * Unlike its neighbours, this test channel's value carries the eoe token, not ams.
     */
    public final static String PUBLISH_AMS_DeveloperTest = "hg_eoe_gp";
    public final static String PUBLISH_AMS_GP_BETA = "hg_ams_beta";

    //360
    public final static String PUBLISH_360 = "cn_360";
    //UC
    public final static String PUBLISH_UC = "cn_uc";
    //XIAOMI
    public final static String PUBLISH_MI = "cn_mi";
    /**
     * cn_mihy is a separate value from cn_mi, so a test for one channel won't accept the other.
     */
    public final static String PUBLISH_MIHY = "cn_mihy";
    //BAIDU
    public final static String PUBLISH_BAIDU = "cn_baidu";
    public final static String PUBLISH_AMAZON = "amazon";
    //Global Channel for star
    public final static String PUBLISH_GLOBAL_STAR = "star_google";
    /**
     * Returns the identifier of the channel the build targets; PublishImpl answers with
     * PUBLISH_AMS_GP.
     */
    public String getPublishChannel();
    
    
}
