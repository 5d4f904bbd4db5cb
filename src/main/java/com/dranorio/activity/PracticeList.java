/*
 * Shows a list of practice types passed in by the caller. When a row is tapped, it opens a
 * centered popup where the user picks a difficulty of 1 to 3 stars and starts a practice. The
 * popup view is inflated once in initView and reused for every popup. onItemClick stores the
 * chosen row in index, and onClick reads index and difficulty when the practice button is pressed,
 * then opens the Practice screen with both.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.TypeAdapter;
import com.dranorio.bean.Type;
import com.dranorio.util.CommonFunction;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PracticeList extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewInject(id = R.id.plvPractice_Type)
    PullToRefreshListView plvList;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    @ViewInject(id = R.id.llPractice_Main)
    LinearLayout llMain;

    List<Type> typeList = new ArrayList<>();
    TypeAdapter adapter;
    View check_view;
    ImageView imgDifficulty1, imgDifficulty2, imgDifficulty3;
    PopupWindow pop;
    int difficulty = 1;
    /**
     * index and difficulty keep their values between popups, so a new popup starts at the
     * difficulty chosen last.
     */
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_list);

        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.imgReturn).setOnClickListener(this);
        plvList.setMode(PullToRefreshBase.Mode.BOTH);
        plvList.getRefreshableView().setVerticalScrollBarEnabled(true);//设置显示滚动条
        plvList.setOnItemClickListener(this);

        // The same inflated view becomes the content of each new PopupWindow; its PK section is
        // hidden so only the practice choice shows.
        check_view = View.inflate(this, R.layout.start_pkorpractice, null);
        ((RelativeLayout) check_view.findViewById(R.id.rlPK)).setVisibility(View.GONE);
        imgDifficulty1 = (ImageView) check_view.findViewById(R.id.imgDifficulty1);
        imgDifficulty2 = (ImageView) check_view.findViewById(R.id.imgDifficulty2);
        imgDifficulty3 = (ImageView) check_view.findViewById(R.id.imgDifficulty3);
        check_view.findViewById(R.id.imgPractice).setOnClickListener(this);
        check_view.findViewById(R.id.imgDifficulty1).setOnClickListener(this);
        check_view.findViewById(R.id.imgDifficulty2).setOnClickListener(this);
        check_view.findViewById(R.id.imgDifficulty3).setOnClickListener(this);
    }

    private void initData() {
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
        tvTitle.setTypeface(typeFace);

        // The type list must be in the starting intent's extras as a Serializable under TypeList;
        // getExtras returns null when the intent carries no extras.
        typeList = (List<Type>) getIntent().getExtras().getSerializable("TypeList");
        adapter = new TypeAdapter(PracticeList.this, typeList);
        plvList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // position runs one ahead of typeList, so the row at position 1 maps to typeList index 0.
        index = position - 1;

        // The popup is as wide as the screen, as tall as its content, and focusable.
        pop = new PopupWindow(check_view, CommonFunction.GetScreenWidth(this), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // 软键盘弹出时调整大小
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        //点击外部消失
        pop.setFocusable(true);
        //设置可以点击
        pop.setBackgroundDrawable(new BitmapDrawable());
        //窗口背景变暗效果
        backgroundAlpha(0.3f);

        // The window stays dimmed to alpha 0.3 while the popup shows; the dismiss listener set
        // below restores full opacity.
        pop.showAtLocation(llMain, Gravity.CENTER, 0, 0);

        //添加pop窗口关闭事件
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgReturn:
                this.finish();
                break;
            case R.id.imgPractice:
                if (pop != null) {
                    pop.dismiss();
                }
                // Passes difficulty under Level and the id of the chosen type under typeId.
                Intent it = new Intent(PracticeList.this, Practice.class);
                it.putExtra("Level", difficulty);
                it.putExtra("typeId", typeList.get(index).getId());
                startActivity(it);
                break;
            case R.id.imgDifficulty1:
                // The first star never changes; choosing level n fills stars 2 and 3 up to n and
                // empties the rest, so level 2 shows stars 1 and 2 filled.
                difficulty = 1;
                imgDifficulty2.setImageDrawable(getResources().getDrawable(R.drawable.null_star_icon));
                imgDifficulty3.setImageDrawable(getResources().getDrawable(R.drawable.null_star_icon));
                break;
            case R.id.imgDifficulty2:
                difficulty = 2;
                imgDifficulty2.setImageDrawable(getResources().getDrawable(R.drawable.star_icon));
                imgDifficulty3.setImageDrawable(getResources().getDrawable(R.drawable.null_star_icon));
                break;
            case R.id.imgDifficulty3:
                difficulty = 3;
                imgDifficulty2.setImageDrawable(getResources().getDrawable(R.drawable.star_icon));
                imgDifficulty3.setImageDrawable(getResources().getDrawable(R.drawable.star_icon));
                break;
        }
    }

    public void backgroundAlpha(float paramFloat) {
        // Changes the alpha of the whole activity window, where 1 is fully opaque and 0.3 dims it
        // behind the popup.
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.alpha = paramFloat;
        getWindow().setAttributes(localLayoutParams);
    }
}
