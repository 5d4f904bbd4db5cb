/*
 * Lists the types passed in as the TypeList extra and, when one is tapped, starts Matching with
 * that type's id. The list shows whatever the caller sent, and nothing is loaded here.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dranorio.R;
import com.dranorio.adapter.TypeAdapter;
import com.dranorio.bean.Type;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;
import net.tsz.afinal.annotation.view.ViewInject;

public class PK_List extends FinalActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    @ViewInject(id = R.id.plvPK_Type)
    PullToRefreshListView plvList;
    @ViewInject(id = R.id.tvTitle)
    TextView tvTitle;
    TypeAdapter adapter;//列表适配器
    List<Type> typeList = new ArrayList<Type>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pk_list);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.imgReturn).setOnClickListener(this);

        plvList.setMode(PullToRefreshBase.Mode.BOTH);//设置上拉下拉刷新
        plvList.getRefreshableView().setVerticalScrollBarEnabled(true);//设置显示垂直滚动条
        plvList.setOnItemClickListener(this);//设置选项监听
    }

    private void initData() {
        // The font file must exist in assets, otherwise createFromAsset throws.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/fzcyjt.ttf");//设置字体
        tvTitle.setTypeface(typeface);//设置标题字体

        // The caller must put a serializable List of Type under TypeList. The cast is unchecked,
        // so a wrong element type fails only when the adapter or onItemClick reads it.
        typeList = (List<Type>) getIntent().getExtras().getSerializable("TypeList");
        adapter = new TypeAdapter(this, typeList);
        plvList.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent=new Intent(this,Matching.class);
        // PullToRefreshListView places its own header in the list, so positions start at 1:
        // tapping the first type gives position 1 and index 0.
        intent.putExtra("typeId",typeList.get(position-1).getId());
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgReturn:
                finish();
                break;
        }
    }
}
