/*
 * Shows a privacy consent dialog that cannot be cancelled. Its body text depends on the publish
 * channel, and each 《…》 title in that text becomes a red, underlined link. onCreate sets up the
 * window and wires the two buttons. getClickableSpan numbers the titles in the order they appear
 * and asks getPrivacyUrl for the address of each number, so for every channel the text from
 * getPrivacyContent and the number-to-address table must stay in step. Accepting stores a flag in
 * the settings preferences, which hasShowPrivacyDialog reads back, and also calls
 * DeveiceUtil.SetAgreePrivateAlert; refusing in the follow-up prompt ends the process.
 */
package com.obsatix.notifylib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsatix.publish.IPublishChannel;
import com.obsatix.publish.PublishImpl;

import org.obsatix.utils.DeveiceUtil;

public class PrivacyDialog extends Dialog {

    TextView mCancelView;
    TextView mConfirmView;

    TextView mTitleView;
    TextView mCenterContainer;

    /**
     * Created on first use by getPublisher; every channel lookup in this class goes through that
     * getter rather than reading this field.
     */
    protected IPublishChannel m_gamePublisher = null;

    /**
     * Kept from the constructor so setHasShowPrivacyDialog writes preferences through the context
     * passed in rather than getContext().
     */
    private Context activityContext = null;

    public PrivacyDialog(Context context){
        super(context);
        activityContext = context;
    }

    public void dismiss(){
        super.dismiss();
    }

    /**
     * Creates a PublishImpl on the first call and returns that same instance on every later call.
     */
    public IPublishChannel getPublisher() {
        if (m_gamePublisher == null)
            m_gamePublisher = new PublishImpl();
        return m_gamePublisher;
    }

    public Context getActivityContext(){
        return this.activityContext;
    }


    protected void onCreate(Bundle savedInstanceState){

        // Window features must be requested before any content is added, so this comes before
        // setContentView; ColorDrawable(0) is fully transparent, so only the layout's own
        // background is drawn.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        getWindow().setType(
                WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL
        );
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_privacy);

        // Neither the back key nor a tap outside closes the dialog, so the only ways out are the
        // two buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        mCancelView = (TextView) findViewById(R.id.cancel);
        mConfirmView = (TextView) findViewById(R.id.confirm);
        mTitleView = (TextView) findViewById(R.id.title);

        mCenterContainer = (TextView) findViewById(R.id.center_container);
        mCenterContainer.setText(getClickableSpan());
        // Without LinkMovementMethod the ClickableSpans are drawn but never receive taps.
        mCenterContainer.setMovementMethod(LinkMovementMethod.getInstance());

        mCancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel does not refuse straight away; it opens a second prompt that offers
                // acceptance again or ends the process.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                alertDialog.setMessage("收集个人信息为我们向您提供服务所必需。我们仅会将您的个人信息用于向您提供服务，且已采用符合业界标准的安全防护措施保护这些信息。");
                alertDialog.setPositiveButton("同意", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Repeats the confirm button's accept steps, so a change to one path
                        // should be made to both.
                        setHasShowPrivacyDialog(true);
                        DeveiceUtil.SetAgreePrivateAlert(true);
                        dismiss();
                    }
                });
                alertDialog.setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Refusing terminates the whole process with status 0 instead of just
                        // closing the dialog.
                        System.exit(0);
                    }
                });
                alertDialog.show();
            }
        });

        mConfirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setHasShowPrivacyDialog(true);
                DeveiceUtil.SetAgreePrivateAlert(true);
                dismiss();
            }
        });
    }

    /**
     * Returns the text for the first channel key that matches, or the generic text for any other
     * value; null also falls through, since equals is called on the literal. The variants contain
     * different numbers of 《…》 titles, and that count decides how many link numbers
     * getClickableSpan asks for.
     */
    private String getPrivacyContent() {
        String publishChannel = getPublisher().getPublishChannel();
        if ("ams_cn".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《晨星互娱游戏用户协议》《晨星互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行重点标注。\n"
                    + "我们会依法处理您的个人信息，包括为实名认证的要求*收集您的身份证信息*，详见《晨星互娱个人信息保护政策》 。\n"
                    + "提示：点击“同意”即视为您已阅读并接受上述所有文件。\n";
        if ("ams_android_cn".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《晨星互娱游戏用户协议》《晨星互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行重点标注。\n"
                    + "我们会依法处理您的个人信息，包括为实名认证的要求*收集您的身份证信息*，详见《晨星互娱个人信息保护政策》 。\n"
                    + "提示：点击“同意”即视为您已阅读并接受上述所有文件。";

        if ("cn_baidu".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《晨星互娱游戏用户协议》《晨星互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
                    + "提示：点击“同意”代表您知悉和接受上述所有文件。\n"
                    + "关于您的账号注册、实名认证及支付相关的内容请参考联运渠道的用户协议和隐私政策。当您通过百度手机助手等百度渠道下载和运行我们的应用时，<b>我们的应用中所接入的百度联运渠道SDK将会要求获取您设备的“位置”权限，通过该权限获得的您的个人信息由百度自行收集和处理。";

        if ("ams_cn_mi".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《晨星互娱游戏用户协议》《晨星互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
                    + "提示：点击“同意”代表您知悉和接受上述所有文件。\n"
                    + "本游戏接入了小米游戏服务SDK，提供登录和支付以及实名制服务，所收集信息请阅读《小米游戏服务隐私政策》。\n"
                    + "您也可查看晨星互娱个人信息保护政策了解联运渠道方SDK收集的信息。";

        if ("ams_cn_tt".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《晨星互娱游戏用户协议》《晨星互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
                    + "提示：点击“同意”代表您知悉和接受上述所有文件。\n"
                    + "本游戏接入了TT玩加游戏服务SDK，提供登录和支付以及实名制服务，所收集信息请阅读《TT玩加隐私保护指引》。\n"
                    + "您也可查看晨星互娱个人信息保护政策了解联运渠道方SDK收集的信息。";

        if ("ams_cn_u8sdk".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《游戏用户协议》《个人信息保护政策》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
                    + "提示：点击“同意”代表您知悉和接受上述所有文件。如您不同意且有待解决的资费等问题，您可通过上述协议中列明的方式与我们联系。";

        if ("ams_cn_qy".equals(publishChannel))
            return "尊敬的长官：\n"
                    + "感谢您选择本游戏。请您在操作前仔细阅读《游戏用户协议》《个人信息保护政策》。在确定充分了解并同意后再开始游戏。\n"
                    + "提示：点击“同意”代表您知悉和接受上述所有文件。";

        return "尊敬的长官：\n"
                + "感谢您选择本游戏。请您在操作前仔细阅读《晨星互娱游戏用户协议》《晨星互娱个人信息保护政策》及《第三方SDK收集个人信息情况表》。其中需要您特别注意的内容，我们已进行了重点标注。\n"
                + "提示：点击“同意”代表您知悉和接受上述所有文件。如您不同意且有待解决的资费等问题，您可通过上述协议中列明的方式与我们联系。\n"
                + "账号注册、实名认证及支付等内容请参考联运渠道的用户协议和隐私政策。您也可查看《晨星互娱个人信息保护政策》了解联运渠道方SDK收集的信息。";
    }

    /**
     * Maps a 1-based link number to an address for the current channel; any number a branch does
     * not list falls through to the shared last address. Example with the generic text: its four
     * titles give links 1 and 3 their own addresses, while links 2 and 4 use the fallback.
     */
    private String getPrivacyUrl(int index) {
        String publishChannel = getPublisher().getPublishChannel();
        if ("ams_cn_mi".equals(publishChannel)) {
            if (index == 1)
                return "http://privacy.studio.example/cn/agreement_cn.html";
            if (index == 3)
                return "http://privacy.studio.example/cn/sdk_privacy_cn.html";
            if (index == 4)
                return "https://privacy.mi.com/xiaomigame-sdk/zh_CN/";
        } else if ("ams_cn_tt".equals(publishChannel)) {
            if (index == 1)
                return "http://privacy.studio.example/cn/agreement_cn.html";
            if (index == 3)
                return "http://privacy.studio.example/cn/sdk_privacy_cn.html";
            if (index == 4)
                return "http://tg.ttwanjia.com/tt/yisi20210316.html";
        } else if ("ams_android_cn".equals(publishChannel)) {
            if (index == 1)
                return "http://privacy.studio.example/cn/agreement_cn.html";
            if (index == 3)
                return "http://privacy.studio.example/cn/sdk_privacy_cn.html";
            if (index == 5)
                return "https://www.mob.com/";
            if (index == 6)
                return "https://www.mob.com/about/policy";
        } else if ("ams_cn_u8sdk".equals(publishChannel)) {
            if (index == 1)
                return "https://www.52beishen.com/web/wap/userAgreement.html?appId=679";
            if (index == 2)
                return "https://www.52beishen.com/web/wap/privacy.html?appId=679";
        } else if ("ams_cn_qy".equals(publishChannel)) {
            if (index == 1)
                return "http://www.2y9y.com/pages/3159";
            if (index == 2)
                return "http://www.2y9y.com/pages/3158";
        } else {
            if (index == 1)
                return "http://privacy.studio.example/cn/agreement_cn.html";
            if (index == 3)
                return "http://privacy.studio.example/cn/sdk_privacy_cn.html";
        }
        return "http://privacy.studio.example/cn/privacy_cn.html";
    }

    private SpannableString getClickableSpan() {
        String privacyContent = getPrivacyContent();
        final SpannableString spannableString = new SpannableString(privacyContent);
        // The opening and closing marks are searched separately, so the nth 《 pairs with the nth
        // 》; this holds only while the marks are balanced and never nested.
        int index1 = privacyContent.indexOf("《");
        int index2 = privacyContent.indexOf("》");
        int linkNumber = 0;

        // each 《...》 pair becomes the next numbered link
        while (index1 != -1 && index2 != -1) {
            // Counting starts at 1 so the first title maps to index 1 in getPrivacyUrl.
            linkNumber++;
            UnderlineSpan span = new UnderlineSpan();
            // The end bound is exclusive, so index2 + 1 makes the span include the closing mark;
            // all three spans cover the same range.
            spannableString.setSpan(span, index1, index2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan clickableSpan = new MyClickableSpan(getPrivacyUrl(linkNumber));
            spannableString.setSpan(clickableSpan, index1, index2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // 0xFFFF0000 is opaque red in ARGB.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xFFFF0000);
            spannableString.setSpan(colorSpan, index1, index2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Each search restarts one character past the current mark so every mark is used once;
            // the loop stops as soon as either search returns -1.
            index1 = privacyContent.indexOf("《", index1 + 1);
            index2 = privacyContent.indexOf("》", index2 + 1);
        }

        return spannableString;
    }

    /**
     * Declared as an inner class so onClick can call the dialog's showDialog; it holds the address
     * chosen when the text was built.
     */
    class MyClickableSpan extends ClickableSpan {
        private String mUrl;

        public MyClickableSpan(String url) {
            mUrl = url;
        }

        @Override
        public void onClick(View widget) {
            showDialog(mUrl);
        }
    }

    /**
     * For one channel key the page is shown in a PrivacyAlertDialog while this dialog is hidden,
     * and its dismiss listener shows this dialog again; hide keeps this dialog alive where dismiss
     * would not. For every other channel the address is opened with an ACTION_VIEW intent started
     * through the static StartActivity.mInstance, which must be non-null when a link is tapped.
     */
    private void showDialog(String url) {
        String publishChannel = getPublisher().getPublishChannel();
        if ("ams_cn_oppo".equals(publishChannel)) {
            PrivacyAlertDialog dialog = new PrivacyAlertDialog(getContext());
            dialog.setUrl(url);
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    show();
                }
            });
            dialog.show();
            hide();
        } else {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            StartActivity.mInstance.startActivity(intent);
        }
    }

    /**
     * commit() writes synchronously and returns whether the write succeeded; that result is passed
     * back to the caller.
     */
    private boolean setHasShowPrivacyDialog(boolean isShow){
        return putBoolean(this.activityContext, "key_privacy_dialog_has_show", isShow);
    }


    /**
     * Reads the flag written on acceptance and returns false when it has never been written.
     */
    public static boolean hasShowPrivacyDialog(Context context){
        return getBoolean(context, "key_privacy_dialog_has_show", false);
    }

    /**
     * Uses the same preferences file name and private mode as putBoolean; both must match or a
     * value written by one would not be seen by the other.
     */
    public final static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences("settings_prefs.xml", Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    /**
     * Starts a new editor for each call and commits a single key.
     */
    public final static boolean putBoolean(Context context, String key, boolean value) {
        return context.getSharedPreferences("settings_prefs.xml", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

}
