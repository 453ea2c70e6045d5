/*
 * Shows a camera QR scanner and sends each decoded result to one of two places. initView puts a
 * CaptureFragment into the container with a custom camera layout and registers analyzeCallback.
 * When the callback gets a web URL it opens it with a VIEW intent, and any other text goes to
 * ScanResultActivity, which this screen hands off to by finishing. The button shows the doctor's
 * own QR code, which encodes the uid and is built lazily. While that dialog is showing, scans are
 * ignored.
 */
package com.altato.pocketassisteddoc.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.altato.pocketassisteddoc.R;
import com.altato.pocketassisteddoc.base.BaseActivity;
import com.altato.pocketassisteddoc.ui.view.QrCodeDialog;
import com.altato.pocketassisteddoc.util.SharedPreUtil;
import com.altato.pocketassisteddoc.util.UIHelper;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.HashMap;

/**
 * 描述：扫码界面
 */
public class ScanActivity extends BaseActivity {

	// 扫码控件
	private Button btnScan;
	private QrCodeDialog qrCodeDialog;
	/**
	 * Avatar placeholder for the QR dialog, which starts as the male icon.
	 */
	private int defIcon = R.mipmap.ic_doctor_man;
	
	@Override
	public int getLayoutRes() {
		return R.layout.activity_scan;
	}

	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
		super.onSaveInstanceState(outState, outPersistentState);
	}

	@Override
	public void initView() {
		btnScan = (Button) findView(R.id.btn_scan);

		// 获取扫描Fragment 布局自定义
		CaptureFragment captureFragment = new CaptureFragment();
		CodeUtils.setFragmentArgs(captureFragment, R.layout.my_camera);
		// 设置二维码解析回调
		captureFragment.setAnalyzeCallback(analyzeCallback);
		// Puts the scanner fragment into the container. Without this transaction nothing is
		// decoded and the callback never runs.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
	}

	@Override
	public void initListener() {
		btnScan.setOnClickListener(this);
	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
			case R.id.btn_scan:
				//显示自己的二维码
				if (qrCodeDialog == null) {
					String doctorSex = SharedPreUtil.getDoctorSex();
					// A value equal to "男" selects the male icon and any other non-empty value
					// selects the female one. An empty value keeps the current icon.
					if(!TextUtils.isEmpty(doctorSex)){
						if(doctorSex.equals("男")){
							defIcon = R.mipmap.ic_doctor_man;
						}
						else{
							defIcon = R.mipmap.ic_doctor_girl;
						}
					}
					HashMap<String,String> c = new HashMap<>();
					// The QR payload is a map with the single key "uid".
					c.put("uid", uid);
					QrCodeDialog.QrCodeDialogBuilder builder = QrCodeDialog.QrCodeDialogBuilder.newInstance()
							.setIconUrl(SharedPreUtil.getHeardIcon())
							.setTitle(SharedPreUtil.getUserName())
							.setSubTitle("医生号:"+SharedPreUtil.getDoctorNum())
							.setDefIcon(defIcon)
							.setContent(c);
					qrCodeDialog = new QrCodeDialog(mContext,builder);
				}
				qrCodeDialog.show();
				break;
		}
	}

	/**
	 * 二维码解析回调函数
	 */
	CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
		@Override
		public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
			// Keeps a scan of one's own code from opening anything while the dialog that shows it
			// is still up.
			if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
				//自己的二维码不作处理
			} else {
				if(result.startsWith("http://") || result.startsWith("https://")){
					Intent i = new Intent();
					i.setAction("android.intent.action.VIEW");
					i.setData(Uri.parse(result));
					// Adds the new-task flag so the URL opens in its own task.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(i);
				}else{
					Bundle b = new Bundle();
					b.putString("SCAN_RESULT",result);
					// Passes the raw text under "SCAN_RESULT", which ScanResultActivity.initData
					// reads.
					UIHelper.jumpToAndFinish(ScanActivity.this,ScanResultActivity.class,b);
				}
			}
		}
		@Override
		public void onAnalyzeFailed() {
			// On a failed decode it returns RESULT_OK with RESULT_FAILED and an empty string in
			// CodeUtils' keys, then closes the scanner.
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt(CodeUtils.RESULT_TYPE, CodeUtils.RESULT_FAILED);
			bundle.putString(CodeUtils.RESULT_STRING, "");
			resultIntent.putExtras(bundle);
			setResult(RESULT_OK, resultIntent);
			finish();
		}
	};
}
