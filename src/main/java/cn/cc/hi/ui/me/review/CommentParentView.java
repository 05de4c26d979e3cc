/*
 * Compound view for a comment's parent. On construction it inflates a fixed layout into itself and
 * caches references to the content text, topic name, image, and main-comment container and text
 * children.
 */
package cn.cc.hi.ui.me.review;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import cn.cc.hi.R;
import cn.cc.hi.widget.image.WebImageView;

public class CommentParentView extends LinearLayout {
    private TextView contentView;
    private TextView topicNameView;
    private WebImageView parentImage;
    private View mainCommentContainer;
    private AppCompatTextView mainCommentText;

    public CommentParentView(Context context) {
        super(context);
        initViews();
    }

    public CommentParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Passing this as root attaches the inflated layout's children under this LinearLayout, so
        // the findViewById calls below search them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_parent, this);
        contentView = findViewById(R.id.comment_parent_content);
        topicNameView = findViewById(R.id.comment_parent_topicname);
        parentImage = findViewById(R.id.comment_parent_image);
        mainCommentContainer = findViewById(R.id.main_comment_container);
        mainCommentText = findViewById(R.id.main_comment_text);
    }

}
