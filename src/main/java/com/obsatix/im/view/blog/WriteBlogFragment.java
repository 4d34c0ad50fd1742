/*
 * Screen for writing a new blog post or editing an existing one. Static setters choose the post to
 * edit and the join flag before the fragment is shown; onViewCreated binds the views and then
 * fills them from that post. Picked or loaded images are kept as paths in newBlogImagePath, each
 * with its own preview view. Sending first uploads the joined paths through the game host, with
 * this fragment as the image listener, and onUploadedImage then builds the post; with no upload
 * the post is built at once. Both routes end in doEditBlog or doSendBlog, and on success either
 * one closes the activity.
 */
package com.obsatix.im.view.blog;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obsatix.im.R;
import com.obsatix.im.controller.IMHelper;
import com.obsatix.im.controller.IMSmartFoxInterface;
import com.obsatix.im.host.GameHost;
import com.obsatix.im.image.ImageLoaderListener;
import com.obsatix.im.model.LanguageManager;
import com.obsatix.im.model.UserManager;
import com.obsatix.im.util.ImageUtil;
import com.obsatix.im.util.LogUtil;
import com.obsatix.im.util.ResUtil;
import com.obsatix.im.view.TouchImageView.ImageUtils;
import com.obsatix.im.view.actionbar.ActionBarFragment;
import com.obsatix.im.view.blog.net.NetCallbackListener;
import com.obsatix.im.view.blog.net.NetResult;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class WriteBlogFragment extends ActionBarFragment implements IMSmartFoxInterface.OnImageSelectListener, View.OnClickListener {
    private ImageView add_pictureImgBtn;
    private ImageView add_mentionImgBtn;
    private ImageView add_emojiImgBtn;
    private ImageView add_metadataImgBtn;
    private EditText contentEditText;
    private View preview_image_scrollbar;
    private LinearLayout img_container;

    /**
     * editMode is set only in initEditData2UI. The two change flags let sendBlog reject an edit
     * that altered nothing.
     */
    private boolean editMode = false;
    private boolean textChanged = false;
    private boolean imageChanged = false;

    /**
     * Static, so a value set before the fragment exists is read in initEditData2UI. It stays set
     * until it is replaced.
     */
    private static BlogDataItem editBlogItem;
    private static boolean isJoinActivity;

    /**
     * Paths are kept in the order they were added, so the last entry always belongs to the newest
     * preview.
     */
    private ArrayList<String> newBlogImagePath = new ArrayList<String>();

    public static void setEditBlogDataItem(BlogDataItem item) {
        editBlogItem = item;
    }

    public static void setJoinActivity(boolean isJoin) {
        isJoinActivity = isJoin;
    }

    // 选择了图片
    @Override
    public void onSelectedImage(String imagePath) {
        // The path is stored before the preview is built, because onCompletedCreateImage takes
        // size() - 1 as the index of this path.
        newBlogImagePath.add(imagePath);
        imageChanged = true;

        try {
            // decodeFile returns null for a file it cannot decode; the preview is then added
            // without a picture. The thumbnail is decoded at a fraction of a large photo's size.
            Bitmap bitmap = ImageUtils.decodeScaleImage(imagePath, 512, 512);
            onCompletedCreateImage(bitmap);
        } catch (Exception e) {
            LogUtil.printException(e);
        }
    }

    // 图片发送完毕
    @Override
    public void onUploadedImage(String retCode) {
        // Cleared first so that later uploads no longer call back into this fragment.
        IMHelper.imageListener = null;
        String content = contentEditText.getText().toString();

        // 生成头文件
        BlogDataItem item = new BlogDataItem(System.currentTimeMillis(), content);

        // Adds one id entry per remaining path, so the post records how many images it has. With
        // three previews kept, three zero ids are added.
        for (int i = 0; i < newBlogImagePath.size(); i++) {
            item.addImg(0); // 图片id暂时为0
        }

        if (editMode) {
            doEditBlog(item);
        } else {
            doSendBlog(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers itself on the host, so the host activity must be a WriteBlogActivity or this
        // cast throws.
        super.onCreate(savedInstanceState);
        ((WriteBlogActivity) getActivity()).fragment = this;
    }

    @Override
    public View onCreateViewWithAppContext(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(ResUtil.getId(this, "layout","im_blog_write_fragmt"), container, false);
    }

    // 在销毁内部元素之前进行调用，设置一些元素为空，避免界面销毁后，元素依然存在的情况
    @Override
    public void onDestroy() {
        // Detaches this fragment from the action-bar button and from the edit and send command
        // listeners, so replies after destruction do not reach it.
        if (this.getBlogSendButton() != null) {
            this.getBlogSendButton().setOnClickListener(null);
        }
        BlogDataAccess.getInstance().removeCmdListener(BlogConstants.NET_CMD_EDIT_BLOG,
                BlogConstants.NET_CMD_SEND_BLOG);
        super.onDestroy();
    }

    public WriteBlogActivity getWriteBlogActivity() {
        // Casts the inherited activity field, with the same host requirement as in onCreate.
        return (WriteBlogActivity) this.activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.getTitleLabel().setText(LanguageManager.getLangByKey("blog_write_title"));
        this.getBlogSendButton().setVisibility(View.VISIBLE);
        this.getBlogSendButton().setOnClickListener(this);

        add_pictureImgBtn = (ImageView) view.findViewById(R.id.add_pictureImgBtn);
        add_mentionImgBtn = (ImageView) view.findViewById(R.id.add_mentionImgBtn);
        add_emojiImgBtn = (ImageView) view.findViewById(R.id.add_emojiImgBtn);
        add_metadataImgBtn = (ImageView) view.findViewById(R.id.add_metadataImgBtn);
        contentEditText = (EditText) view.findViewById(R.id.contentEditText);
        preview_image_scrollbar = view.findViewById(R.id.preview_image_scrollbar);
        preview_image_scrollbar.setVisibility(View.GONE);
        img_container = (LinearLayout) view.findViewById(R.id.img_container);

        contentEditText.setHint(LanguageManager.getLangByKey("BLOG_I40012"));
        contentEditText.requestFocus();

        add_pictureImgBtn.setOnClickListener(this);
        add_mentionImgBtn.setOnClickListener(this);
        add_emojiImgBtn.setOnClickListener(this);
        add_metadataImgBtn.setOnClickListener(this);
        // Returning false hides the keyboard but still lets the touch reach other handlers.
        fragmentLayout.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyBoard();
                return false;
            }
        });

        // Runs last because it needs the bound content field and image container.
        initEditData2UI();
    }

    private void initEditData2UI() {
        if (editBlogItem != null) {
            editMode = true;
            // The watcher is added after setText, so filling in the old text does not count as a
            // change.
            contentEditText.setText(editBlogItem.blogContent);
            // 添加监听文本变化
            contentEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    textChanged = true;
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }
                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // 初始化照片数据
            for (int i = 0; i < editBlogItem.getImgCount(); i++) {
                // A loaded image adds its path and preview but leaves imageChanged false, so an
                // untouched edit does not re-upload images.
                ImageUtil.getBlogImage(i, editBlogItem, new ImageLoaderListener() {
                    @Override
                    public void onImageLoaded(final String imgPath, final Bitmap bmp) {
                        newBlogImagePath.add(imgPath);
                        onCompletedCreateImage(bmp);
                    }
                });
            }
        }
    }

    // 发送消息
    private void sendBlog() {
        String content = contentEditText.getText().toString();

        // Checks in order: empty text shows the hint text as a toast, then an unchanged edit is
        // rejected, and only then does sending begin.
        if (content.isEmpty()) {
            showToastTips(LanguageManager.getLangByKey("BLOG_I40012"));
        } else if (editMode && !textChanged && !imageChanged) {
            // 如果编辑模式，并且没有做任何修改，给出提示
            showToastTips(LanguageManager.getLangByKey("BLOG_I40013"));
        } else {
            // 发送消息要分为两步，第一步是发起图片的上传，第二步是上传文本头文件，如果没有图片则跳过第一步进行第二部，如果有图片则直到上传回包时进行第二步的上传
            GameHost host = (GameHost) IMHelper.getInstance().host;
            // Images are uploaded only when a host exists; an edit uploads only when the image set
            // changed, otherwise editBlog gets imageChanged false.
            if ((!editMode && host != null && newBlogImagePath.size() > 0)
                    || (editMode && host != null && imageChanged && newBlogImagePath.size() > 0)) {
                IMHelper.imageListener = this;
                String imgPath = StringUtils.join(newBlogImagePath, ",");
                host.uploadBlogImg(imgPath);
            } else {
                // This branch builds the item with no image entries. For example, an edit with
                // only new text sends imageChanged false and keeps the stored images.
                if (editMode) {
                    BlogDataItem item = new BlogDataItem(System.currentTimeMillis(), content);
                    doEditBlog(item);
                } else {
                    BlogDataItem item = new BlogDataItem(System.currentTimeMillis(), content);
                    doSendBlog(item);
                }
            }
        }
    }

    // 编辑留言
    private void doEditBlog(BlogDataItem item) {
        // Carries over the id of the post being edited, so the server updates that post rather
        // than creating one.
        item.id = editBlogItem.id;
        BlogDataAccess.getInstance().editBlog(item, imageChanged, new NetCallbackListener() {
            @Override
            public void onSuccess(NetResult result) {
                showToastTips(LanguageManager.getLangByKey("BLOG_I40014"));
                activity.exitActivity();
            }

            @Override
            public void onFail(NetResult result) {
                String errorCode = result.getErrorCode();
                // The error code is turned into a text key, so code E1 shows the text for BLOG_E1.
                // An empty code shows nothing.
                if (StringUtils.isNotEmpty(errorCode)) {
                    showToastTips(LanguageManager.getLangByKey("BLOG_" + errorCode));
                }
            }

        });
    }

    // 发送留言
    private void doSendBlog(BlogDataItem item) {
        // isJoinActivity is passed with every new post and comes from the static setter.
        BlogDataAccess.getInstance().sendNewBlog(item, isJoinActivity, new NetCallbackListener() {
            @Override
            public void onSuccess(NetResult result) {
                showToastTips(LanguageManager.getLangByKey("BLOG_I40003"));
                activity.exitActivity();
            }

            @Override
            public void onFail(NetResult result) {
                String errorCode = result.getErrorCode();
                if (StringUtils.isNotEmpty(errorCode)) {
                    showToastTips(LanguageManager.getLangByKey("BLOG_" + errorCode));
                }
            }

        });
    }

    private void showToastTips(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Makes the preview strip visible and appends one preview view for the most recently added
     * path.
     */
    private void onCompletedCreateImage(Bitmap bmp) {
        preview_image_scrollbar.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View imgView = inflater.inflate(R.layout.im_blog_upload_img_preview, null);
        praseItemPreview(imgView, bmp, newBlogImagePath.size() - 1);
        imgView.setVisibility(View.VISIBLE);
        img_container.addView(imgView);
    }

    private void praseItemPreview(final View preview, Bitmap bmp, int index) {
        ImageView prevImgView = (ImageView) preview.findViewById(R.id.item_image_preview);
        if (bmp != null) {
            prevImgView.setImageBitmap(bmp);
        } else {
            prevImgView.setImageBitmap(null);
        }
        View delBtn = preview.findViewById(R.id.btn_item_image_del);
        // The tag holds the path, not the index, so removing an earlier preview does not shift
        // which path a later delete button refers to.
        delBtn.setTag(newBlogImagePath.get(index));
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String targetImgPath = (String) v.getTag();
                // Removes the list entries whose path equals the tagged one, then removes the view
                // itself.
                for (int i = 0; i < newBlogImagePath.size(); i++) {
                    if (StringUtils.equals(targetImgPath, newBlogImagePath.get(i))) {
                        newBlogImagePath.remove(i);
                    }
                }
                img_container.removeView(preview);
                // Hides the strip once the last image is gone.
                if (newBlogImagePath.size() == 0) {
                    preview_image_scrollbar.setVisibility(View.GONE);
                }
                // Any deletion counts as an image change, even for images loaded from the edited
                // post.
                imageChanged = true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat clicks are ignored, so one tap cannot start two sends.
        if (!UIHelper.isDoubleClick()) {
            if (v.getId() == R.id.add_pictureImgBtn) {
                // At most MaxPicNumsPerPost images; the last argument is one more than the attached
                // count, e.g. 2 when one is attached.
                if (newBlogImagePath.size() >= BlogConstants.MaxPicNumsPerPost) {
                    String msg = LanguageManager.getLangByKey("BLOG_I40011");
                    showToastTips(msg);
                } else {
                    getWriteBlogActivity().onUploadPhoto(WriteBlogFragment.this, UserManager.getInstance().getCurrentUserId(), BlogConstants.CHOOSE_PICTURE, newBlogImagePath.size() + 1);
                }
            } else if (v.getId() == R.id.add_pictureImgBtn) {
                showToastTips(LanguageManager.getLangByKey("102192"));
            } else if (v.getId() == R.id.add_emojiImgBtn) {
                showToastTips(LanguageManager.getLangByKey("102192"));
            } else if (v.getId() == R.id.add_metadataImgBtn) {
                showToastTips(LanguageManager.getLangByKey("102192"));
            } else if (v.getId() == R.id.add_mentionImgBtn) {
                showToastTips(LanguageManager.getLangByKey("102192"));
            } else if (v.getId() == R.id.cs__actionbar_blogSendButton) {
                sendBlog();
            }
        }
    }
}
