/*
 * Character-assessment intro screen. It shows thirteen type icons in a horizontal list, and
 * tapping one shows the matching description image below. Its buttons go back, start the
 * assessment (which replaces this screen) or open the results on top of it.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.Character_Iamge_Adapter;
import com.dranorio.customview.HorizontalListView;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 性格测评界面
 */
public class Cy_Character_Evaluation extends FinalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //标题
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    //创业类型的listview控件
    @ViewInject(id = R.id.hlvXg_Type)
    HorizontalListView hlvType;
    //显示的图片
    @ViewInject(id = R.id.imgShow)
    ImageView imgShow;

    //创业类型图标
    int[] types = {R.drawable.xg1, R.drawable.xg2, R.drawable.xg3, R.drawable.xg4, R.drawable.xg5, R.drawable.xg6,
            R.drawable.xg7, R.drawable.xg8, R.drawable.xg9, R.drawable.xg10, R.drawable.xg11, R.drawable.xg12, R.drawable.xg13};
    //创业文字
    int[] txts = {R.drawable.xg_txt1, R.drawable.xg_txt2, R.drawable.xg_txt3, R.drawable.xg_txt4, R.drawable.xg_txt5, R.drawable.xg_txt6,
            R.drawable.xg_txt7, R.drawable.xg_txt8, R.drawable.xg_txt9, R.drawable.xg_txt10, R.drawable.xg_txt11, R.drawable.xg_txt12, R.drawable.xg_txt13};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cy_character_evaluation);
        initView();
    }


    private void initView() {
        //初始化标题字体
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");
        tvTitle.setTypeface(typeface);
        hlvType.setOnItemClickListener(this);
        //返回按钮
        findViewById(R.id.imgReturn).setOnClickListener(this);
        //开始测评
        findViewById(R.id.tvStart_CharacterExam).setOnClickListener(this);
        //查看结果
        findViewById(R.id.tvWatch_CharacterResult).setOnClickListener(this);
        // The adapter is built from types, so list positions match indexes in txts. For example,
        // tapping position 2 shows xg_txt3.
        Character_Iamge_Adapter character_iamge_adapter = new Character_Iamge_Adapter(this, types);
        hlvType.setAdapter(character_iamge_adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回按钮
            case R.id.imgReturn:
                finish();
                break;
            //开始测评
            case R.id.tvStart_CharacterExam:
                startActivity(new Intent(Cy_Character_Evaluation.this, Pioneer_Character_Exam.class));
                // Finishing here means Back from the assessment skips this intro, while the
                // results screen below keeps it on the stack.
                finish();
                break;
            //查看结果
            case R.id.tvWatch_CharacterResult:
                startActivity(new Intent(Cy_Character_Evaluation.this, Pioneer_Character_Result.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        imgShow.setImageDrawable(getResources().getDrawable(txts[position]));
    }
}
