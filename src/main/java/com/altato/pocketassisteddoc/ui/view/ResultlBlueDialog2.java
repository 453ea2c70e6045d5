package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * The result dialog of ResultlPinkDialog2 with its result text in blue (fetal weight).
 */
public class ResultlBlueDialog2 extends ResultlPinkDialog2 {

    public ResultlBlueDialog2(Context con, String up_tv) {
        super(con, up_tv);
        int blue = con.getResources().getColor(R.color.blue);
        ((TextView) findViewById(R.id.up_tv_result)).setTextColor(blue);
        ((TextView) findViewById(R.id.below_tv_result)).setTextColor(blue);
    }
}
