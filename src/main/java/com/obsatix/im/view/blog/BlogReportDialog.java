/*
 * A cancelable report dialog that lists two reasons with localized text. Tapping either reason
 * passes a map whose key "reason" holds 1 or 2 to the BlogReportDialogNotify given to setNotify,
 * then closes the dialog. With no listener set, a tap only closes it.
 */
package com.obsatix.im.view.blog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.obsatix.im.R;
import com.obsatix.im.model.LanguageManager;

import java.util.HashMap;
import java.util.Map;

public class BlogReportDialog extends Dialog implements android.view.View.OnClickListener{

    public BlogReportDialog(Context context) {
        super(context);
        setCancelable(true);
        setCanceledOnTouchOutside(true);  
        Window window = getWindow();
        window.setContentView(R.layout.im_blog_report_reason);
        // A plain ColorDrawable replaces the window's default background.
        window.setBackgroundDrawable(new ColorDrawable());
        // Full width, height fitted to content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        TextView blog_report_reason_title = (TextView)findViewById(R.id.blog_report_reason_title);
        blog_report_reason_title.setText(LanguageManager.getLangByKey("blog_report_reason"));
        
        TextView blog_report_reason1 = (TextView)findViewById(R.id.blog_report_reason1);
        blog_report_reason1.setText(LanguageManager.getLangByKey("blog_report_reason1"));
        
        TextView blog_report_reason2 = (TextView)findViewById(R.id.blog_report_reason2);
        blog_report_reason2.setText(LanguageManager.getLangByKey("blog_report_reason2"));
        
        blog_report_reason1.setOnClickListener(this);
        blog_report_reason2.setOnClickListener(this);
    }
    
    public static BlogReportDialog getDialog(Context context) {
    	// Only builds the dialog; the caller still has to show it.
    	BlogReportDialog dialog = new BlogReportDialog(context);
        return dialog;
    }

    private BlogReportDialogNotify notify = null;
	public void onClick(View v) {
		
		// Starts at 0, but only the two reason views have this listener, so the value sent is 1 or
		// 2.
		int reason = 0;
		
		if(v.getId() == R.id.blog_report_reason1){
			reason = 1;
		}
		else if(v.getId() == R.id.blog_report_reason2){
			reason = 2;
		}
		if(notify != null){
			HashMap<String, Object> param = new HashMap<String, Object>();
			param.put("reason",reason );
			// The listener is called before dismiss runs.
			notify.notify(param);
		}
		this.dismiss();
	}
	
	public interface BlogReportDialogNotify {
		public void notify(Map<String, Object> param);
	}
	
	public BlogReportDialogNotify getNotify() {
		return notify;
	}

	public void setNotify(BlogReportDialogNotify notify) {
		this.notify = notify;
	}
	
	
	
}
