/*
 * Entry screen for the ability exam: one button opens the exam screen and the other opens the
 * result screen, and neither closes this one.
 */
package com.dranorio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dranorio.R;

import net.tsz.afinal.FinalActivity;

public class Pioneer_Ability_Preamble extends FinalActivity implements View.OnClickListener{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pioneer_ability_preamble);
        initView();
    }

    private void initView(){
        findViewById(R.id.tvStart_AbilityExam).setOnClickListener(this);
        findViewById(R.id.tvWatch_AbilityResult).setOnClickListener(this);
    }

    /**
     * Only the two text buttons are registered in initView, and each starts its activity with a
     * plain intent that carries no extras.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imgBack:
                this.finish();
                break;
            case R.id.tvStart_AbilityExam:
                Intent intent= new Intent(Pioneer_Ability_Preamble.this,Pioneer_Ability_Exam.class);
                startActivity(intent);
                break;
            case R.id.tvWatch_AbilityResult:
                Intent intent1 = new Intent(Pioneer_Ability_Preamble.this,Pioneer_Ability_Result.class);
                startActivity(intent1);
                break;
        }
    }
}
