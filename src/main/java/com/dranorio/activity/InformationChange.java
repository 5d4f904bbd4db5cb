/*
 * Lets the user edit one text value. The caller passes a title, a hint and a character limit in
 * the intent extras. A TextWatcher shows how many characters remain and trims input past the
 * limit. The confirm button returns the text in the Content extra with result code 0, and empty
 * input is refused with a toast.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dranorio.R;
import com.dranorio.util.CommonFunction;
import com.dranorio.util.CustomToast;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 资料修改页面
 */
public class InformationChange extends FinalActivity implements View.OnClickListener {
    @ViewInject(click = "onClick", id = R.id.tvChange_Title)
    TextView tvTitle;//标题
    @ViewInject(id = R.id.tvWords_Num)
    TextView tvNum;//可输入字数
    @ViewInject(id = R.id.tvComplete)
    TextView tvComplete;//确定
    @ViewInject(id = R.id.etChange_Information)
    EditText etContent;
    /**
     * Maximum length, read from the Num extra; Bundle.getInt gives 0 when the extra is absent.
     */
    private int limit_Num;
    int input_Num = 0;
    /**
     * 文本框字数改变
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private CharSequence temp;
        private int selectionStart;
        private int selectionEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            temp = s;//监听前的文本
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Remaining count. It can briefly be negative until the trimming below runs this
            // watcher again with the shortened text.
            int length = limit_Num - s.length();
            tvNum.setText(length + "");

            selectionStart = etContent.getSelectionStart();
            selectionEnd = etContent.getSelectionEnd();
            if (temp.length() > limit_Num) {
                CustomToast.showToast(InformationChange.this, "超过规定字数", 0);
                // Deletes the characters over the limit, ending at the selection end. setText then
                // fires this watcher again, and setSelection puts the cursor back.
                int excess = s.length() - limit_Num;
                // Math.max keeps the deletion start from going below zero. With a limit of 10, 12
                // characters and the cursor at 1, excess is 2, end becomes 2 and characters 0 to 2
                // are removed. With the cursor at 12, characters 10 to 12 go and the cursor
                // returns to 10.
                int end = Math.max(selectionEnd, excess);
                s.delete(end - excess, end);
                int tempSelection = end - excess;
                etContent.setText(s);
                etContent.setSelection(tempSelection);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.information_change);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.tvComplete).setOnClickListener(this);
        findViewById(R.id.imgReturn).setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvChange_Title);
        tvNum = (TextView) findViewById(R.id.tvWords_Num);
        etContent = (EditText) findViewById(R.id.etChange_Information);
        etContent.addTextChangedListener(textWatcher);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
        tvTitle.setTypeface(tf);
    }

    private void initData() {
        Intent intent = this.getIntent();
        // getExtras must not be null, so callers have to start this page with the Type, Content
        // and Num extras set.
        String title = intent.getExtras().getString("Type");
        String hintContent = intent.getExtras().getString("Content");
        limit_Num = intent.getExtras().getInt("Num");

        tvTitle.setText(title);
        tvNum.setText(limit_Num + "");
        etContent.setHint(hintContent);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReturn:
                finish();
                break;
            case R.id.tvComplete://确定
                String content = etContent.getText().toString();
                // Text goes back to the caller only when CommonFunction.isEmpty reports it as
                // non-empty.
                if (!CommonFunction.isEmpty(content)) {
                    Intent intent = new Intent();
                    intent.putExtra("Content", content);
                    InformationChange.this.setResult(0, intent);
                    this.finish();
                } else {
                    Toast.makeText(this, "您还没有填写相关信息!", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }
}
