package com.altato.pocketassisteddoc.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.altato.pocketassisteddoc.R;

/**
 * The result dialog of ResultlPinkDialog with its result text in blue (BMI).
 */
public class ResultlBlueDialog extends ResultlPinkDialog {

    public ResultlBlueDialog(Context con, String up_tv, String below_tv) {
        super(con, up_tv, below_tv);
        int blue = con.getResources().getColor(R.color.blue);
        ((TextView) findViewById(R.id.up_tv_result)).setTextColor(blue);
        ((TextView) findViewById(R.id.below_tv_result)).setTextColor(blue);
    }
}
