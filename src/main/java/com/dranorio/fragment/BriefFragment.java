/*
 * Shows an introduction block whose content can be expanded or collapsed, plus like and collect
 * icons, all toggled locally with no network calls. Each of isRegain, isPraise and isCollect flips
 * its Boolean field and sets the views to match the new value. The fields live on the fragment
 * rather than on the view. So onCreateView first inverts each flag and then calls its toggle,
 * which inverts it back while redrawing the new views.
 */
package com.dranorio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranorio.R;

public class BriefFragment extends Fragment {

    private View view;
    private ImageView briefImageView;//引言左上角图片
    private TextView briefTextView;//引言标题
    private RelativeLayout isRegainRl;
    private TextView briefContentTextView;
    private ImageView praiseImageView;
    private ImageView regainImageView;
    private ImageView collectImageView;
    /**
     * True while the content text is shown, i.e. expanded.
     */
    private Boolean isRegain = false;//是否展开
    /**
     * These fields are boxed Booleans that start as false, so the ! operations never meet null.
     */
    private Boolean isPraise = false;//点赞了没？
    private Boolean isCollect = false;//收藏了没？
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.brief_layout, container, false);
        initView();
        // Re-apply the kept state to the freshly inflated views.
        isRegain = !isRegain;
        // Example: isRegain false becomes true on the line above; isRegain() then sees true, sets
        // it back to false and shows the collapsed layout.
        isRegain();
        isPraise = !isPraise;
        isPraise();
        isCollect = !isCollect;
        isCollect();
        initClick();
        return view;
    }

    private void initClick() {
        // Both the header row and the title text toggle expansion.
        isRegainRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRegain();
            }
        });
        briefTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRegain();
            }
        });
        praiseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPraise();
            }
        });
        collectImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCollect();
            }
        });
    }

    /**
     * Must run before the toggles and listeners, which all use these view references.
     */
    private void initView() {
        briefImageView = (ImageView) view.findViewById(R.id.drief_onfold_image);
        regainImageView = (ImageView) view.findViewById(R.id.drief_regain_image);
        isRegainRl = (RelativeLayout) view.findViewById(R.id.isregain_rl);
        briefTextView = (TextView) view.findViewById(R.id.drief_text);
        praiseImageView = (ImageView) view.findViewById(R.id.drief_praise_image);
        collectImageView = (ImageView) view.findViewById(R.id.drief_collect_image);
        briefContentTextView = (TextView) view.findViewById(R.id.brief_content);
    }

    public void isRegain(){
        // The expanded state shows regainImageView and the content; the collapsed state shows
        // briefImageView and hides the content.
        if (isRegain) {
            isRegain=false;
            briefImageView.setVisibility(View.VISIBLE);
            regainImageView.setVisibility(View.GONE);
            briefContentTextView.setVisibility(View.GONE);
        }else {
            isRegain=true;
            briefImageView.setVisibility(View.GONE);
            regainImageView.setVisibility(View.VISIBLE);
            briefContentTextView.setVisibility(View.VISIBLE);
        }
    }

    public void isPraise(){
        // Liked (true) uses the praise drawable; not liked uses praise_2.
        if (isPraise){
            isPraise =false;
            praiseImageView.setImageResource(R.drawable.praise_2);
        }else {
            isPraise=true;
            praiseImageView.setImageResource(R.drawable.praise);
        }
    }

    public void isCollect(){
        // Collected (true) shows the collect drawable; otherwise it shows no_collect.
        if (isCollect){
            isCollect =false;
            collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.no_collect));
        }else {
            isCollect=true;
            collectImageView.setImageDrawable(getResources().getDrawable(R.drawable.collect));
        }
    }
}
