/*
 * Lists two evaluation types from parallel arrays and sends a tap to the matching screen. initData
 * pairs names and details by index into maps and passes them to EvaluationAdapter together with
 * the icon array res. onItemClick sends position 0 to the character test and any other position to
 * the ability preamble, while onClick handles the more-tests link and the back image.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dranorio.R;
import com.dranorio.adapter.EvaluationAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 功能：选择测评类型
 */
public class Evaluation extends FinalActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    //评测名称
    String[] names = {"创业性格测评", "创业能力测评"};
    //测评详情
    String[] details = {"  本测评结合了心理学、行为学、投资学、创业学等尖端学科，从个人实力、人脉、领导能力、风险应对、创造力五大方面来评量您的创业特质，帮助您更快更好创业。",
            "  创业能力测评以创业胜任力模型为理论基础，通过计划性、目标性、敏锐性、果断性、社会性、开放性、沟通力、创新性、聪慧性、合作性、领导力、成就感、驱动力主动性、坚持力、反思性、适应性、调控力、容忍不确定性、稳定性等20个人格特质来衡量个体创业潜质，如果个体具备了以上心理素质，他就更可能发展出创业所需的胜任特征。"};
    /**
     * Icons are in the same order as names; names, details and res must keep the same length and
     * order, since details is read with the names loop index.
     */
    int[] res = {R.drawable.xgcp, R.drawable.nlcp};
    /**
     * FinalActivity fills this field from the id when setContentView runs, so initView must be
     * called after it.
     */
    @ViewInject(id = R.id.lvEvaluation)
    ListView lvEvaluation;
    List<Map<String, Object>> mapList = new ArrayList<>();
    EvaluationAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluation);
        initView();
        initData();
    }

    /**
     * 功能：设置点击监听
     * 两个文本一个列表
     */
    private void initView() {
        findViewById(R.id.imgReturn).setOnClickListener(this);
        findViewById(R.id.tvWatch_More).setOnClickListener(this);
        lvEvaluation.setOnItemClickListener(this);
    }

    /**
     * 功能：加载列表数据
     * 初始化数据源
     * 定制适配器
     */
    private void initData() {
        // The loop bound is names.length, so an extra entry in details is ignored and a missing
        // one throws ArrayIndexOutOfBoundsException.
        for (int n = 0; n < names.length; n++) {
            Map<String, Object> map = new HashMap<>();
            map.put("name", names[n]);
            map.put("detail", details[n]);
            mapList.add(map);
        }
        adapter = new EvaluationAdapter(this, mapList, res);
        lvEvaluation.setAdapter(adapter);
    }

    /**
     * 功能：点击事件
     * 点击查看更多测评
     * 点击后退到上一级菜单
     */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvWatch_More:
                startActivity(new Intent(this, MoreEvaluation.class));
                break;
            case R.id.imgReturn:
                finish();
                break;
        }
    }

    /**
     * 根据ListView里面不同的Item跳转到不同Activity
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent;
        // Any position other than 0 opens the ability preamble, so a third row would also open it
        // unless this branch is extended.
        if (position == 0) {
            intent = new Intent(this, Cy_Character_Evaluation.class);
        } else {
            intent = new Intent(this, Pioneer_Ability_Preamble.class);
        }
        startActivity(intent);
    }
}
