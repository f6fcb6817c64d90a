/*
 * Stand-in for the LeanCloud SDK's feedback screen, built in code: the user types a message and
 * sends it; it is stored as a "Feedback" row through the SDK stand-in's store.
 */
package com.avos.avoscloud.feedback;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.SaveCallback;

public class ThreadActivity extends Activity {
    EditText message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("意见反馈");
        // This stub's screen holds only a text field and a send button and shows no earlier
        // messages, unlike the LeanCloud SDK's feedback thread screen, which lists the
        // conversation, including the developer's replies.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        message = new EditText(this);
        message.setHint("请输入您的意见");
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        layout.addView(message);
        layout.addView(send);
        setContentView(layout);
    }

    private void send() {
        String content = message.getText().toString().trim();
        if (content.isEmpty()) {
            Toast.makeText(this, "请输入您的意见", Toast.LENGTH_SHORT).show();
            return;
        }
        AVObject feedback = new AVObject("Feedback");
        feedback.put("content", content);
        if (AVUser.getCurrentUser() != null) {
            feedback.put("user", AVUser.getCurrentUser());
        }
        feedback.saveInBackground(new SaveCallback() {
            @Override
            public void done(AVException e) {
                if (e == null) {
                    message.setText("");
                    Toast.makeText(ThreadActivity.this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ThreadActivity.this, "发送失败，请稍后再试", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
