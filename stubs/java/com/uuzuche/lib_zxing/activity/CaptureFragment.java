// Plain stand-in for android-zxingLibrary 2.x (com.uuzuche.lib_zxing), which no registry serves: there is no camera here, so it shows its layout and decodes nothing; a decoder would report through the AnalyzeCallback it holds.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback mAnalyzeCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        TextView view = new TextView(getContext());
        view.setText("无法使用相机扫码");
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        mAnalyzeCallback = analyzeCallback;
    }

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return mAnalyzeCallback;
    }
}
