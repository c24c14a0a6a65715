/*
 * Settings screen with five switches for the location, camera, recording, contacts and phone-call
 * preferences. Each switch is read from and written to the DialogHelper singleton. initViews fills
 * every switch with its stored value and only then attaches this activity as listener. Each later
 * toggle goes through onCheckedChanged, which saves the new value for that switch. The navigation
 * bar adds a home button that returns to MainActivity.
 */
package com.calmebex.market.account.activity;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.torsano.lib.ext.xutils.annotation.ViewInject;
import com.calmebex.market.R;
import com.calmebex.market.common.oldBase.CalmebexActivityWithCreate;
import com.calmebex.market.home.activity.MainActivity;
import com.calmebex.market.utils.DialogHelper;
import com.calmebex.market.view.FNNavigationBar;
import com.calmebex.switcher.FNSwitcher;

/**
 * app权限设置
 */
public class PermissionSetActivity extends CalmebexActivityWithCreate implements CompoundButton.OnCheckedChangeListener {

	@ViewInject(R.id.tb_location)
	private FNSwitcher locationSwitcher;
	@ViewInject(R.id.tb_camera)
	private FNSwitcher cameraSwitcher;
	@ViewInject(R.id.tb_record)
	private FNSwitcher recordSwitcher;
	@ViewInject(R.id.tb_contacts)
	private FNSwitcher contactsSwitcher;
	@ViewInject(R.id.tb_call_phone)
	private FNSwitcher callPhoneSwitcher;

	@Override
	protected int getLayoutId() {
		return R.layout.rtfn_activity_permission_set;
	}

	@Override
	protected void initData() {
		super.initData();
	}

	@Override
	protected void initViews() {
		super.initViews();
		initView();
	}

	private void initView() {
		// Values are set before the listeners are attached below. Filling in stored state
		// therefore cannot reach onCheckedChanged and write the same values back.
		locationSwitcher.setChecked(DialogHelper.getInstance().getLocationPermission(this));
		cameraSwitcher.setChecked(DialogHelper.getInstance().getCameraPermission(this));
		recordSwitcher.setChecked(DialogHelper.getInstance().getRecordPermission(this));
		contactsSwitcher.setChecked(DialogHelper.getInstance().getContactsPermission(this));
		callPhoneSwitcher.setChecked(DialogHelper.getInstance().getCallPhonePermission(this));

		locationSwitcher.setOnCheckedChangeListener(this);
		cameraSwitcher.setOnCheckedChangeListener(this);
		recordSwitcher.setOnCheckedChangeListener(this);
		contactsSwitcher.setOnCheckedChangeListener(this);
		callPhoneSwitcher.setOnCheckedChangeListener(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();

	}

	@Override
	public void setupNavigationBar(FNNavigationBar tabBar) {
		super.setupNavigationBar(tabBar);
		showNavigationBar();
		setTitle(PermissionSetActivity.this.getResources().getString(R.string.rtfn_more_permission_set));
		getRightImageButton().setVisibility(View.VISIBLE);
		getRightImageButton().setImageResource(R.drawable.rtfn_go_home);
		// FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing MainActivity
		// instance. The "flag" extra of 2 is passed for MainActivity to read.
		getRightImageButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PermissionSetActivity.this, MainActivity.class);
				intent.putExtra("flag", 2);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PermissionSetActivity.this.startActivity(intent);
			}
		});
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Dispatch is by view id, with one case per switch. The switch is set to the value it
		// already reports, and that value is saved through the matching DialogHelper setter. Any
		// other id has no effect.
		switch (buttonView.getId()) {
		case R.id.tb_location: // 定位
			locationSwitcher.setChecked(isChecked);
			DialogHelper.getInstance().setLocationPermission(this, isChecked);
			break;
		case R.id.tb_camera: // 照相机
			cameraSwitcher.setChecked(isChecked);
			DialogHelper.getInstance().setCameraPermission(this, isChecked);
			break;
		case R.id.tb_record: // 录音
			recordSwitcher.setChecked(isChecked);
			DialogHelper.getInstance().setRecordPermission(this, isChecked);
			break;
		case R.id.tb_contacts: // 通讯录
			contactsSwitcher.setChecked(isChecked);
			DialogHelper.getInstance().setContactsPermission(this, isChecked);
			break;
		case R.id.tb_call_phone: // 拨打电话
			callPhoneSwitcher.setChecked(isChecked);
			DialogHelper.getInstance().setCallPhonePermission(this, isChecked);
			break;
		}
	}
}
