// Stand-in for the app's modified boxing-impl (not published anywhere): the picker with an "original image" switch, stored through SharedPUti.
package com.bilibili.boxing_impl.ui;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class BoxingActivityTwo extends BoxingActivity {

    @Override
    protected void initBar(LinearLayout bar) {
        CheckBox original = new CheckBox(this);
        original.setText("原图");
        original.setChecked(SharedPUti.getOriginalImgBoolean(this));
        original.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPUti.saveOriginalImgBoolean(BoxingActivityTwo.this, isChecked);
            }
        });
        bar.addView(original);
    }
}
