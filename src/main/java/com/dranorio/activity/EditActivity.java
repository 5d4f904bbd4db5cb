/*
 * Free-text editor screen that returns its result to the caller. Every exit sets RESULT_OK, but
 * only the title bar's right button adds the typed text as the "content" extra. The left button
 * and the Back key return an empty intent, so callers must treat a missing extra as "no change".
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dranorio.R;
import com.dranorio.customview.CustomTitleBar;

import net.tsz.afinal.FinalActivity;

public class EditActivity extends FinalActivity {

    private CustomTitleBar ct;
    private EditText etContent;
    private RelativeLayout rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);
        initView();
        initClick();
    }

    private void initClick() {
        ct.setOnTitleClickListener(new CustomTitleBar.TitleOnClickListener() {
            @Override
            public void onLeftClick() {
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onRightClick() {
                String toString = etContent.getText().toString();
                Intent intent = new Intent();
                intent.putExtra("content",toString);
                setResult(RESULT_OK, intent);
                finish();

            }
        });

        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // Toggles the soft keyboard, so tapping the background shows it if it is hidden
                // and hides it if it is shown.
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);


            }
        });
    }

    private void initView() {
        ct = (CustomTitleBar) findViewById(R.id.ct);
        etContent = (EditText) findViewById(R.id.et_content);
        rl = (RelativeLayout) findViewById(R.id.rl);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        /**
         * 监听其他键盘事件写在这里面
         */
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is handled on key up with the same empty result as the left button;
                // returning false does not undo the finish already requested.
                setResult(RESULT_OK, new Intent());
                finish();
                break;
            default:
                break;
        }
        return false;
    }

}
