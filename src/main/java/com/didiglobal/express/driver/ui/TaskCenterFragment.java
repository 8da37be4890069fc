/*
 * Builds a task-center fragment whose arguments hold a NavPage under "PAGE_MODEL". Visitors get
 * VisitorTasksPage.js and others get RewardPage.js, both in the index module and addressed under
 * the Hummer base URL; onVisible does nothing.
 */
package com.didiglobal.express.driver.ui;

import android.os.Bundle;

import com.didi.hummer.adapter.navigator.NavPage;
import com.didiglobal.express.driver.env.Env;

import java.util.HashMap;

public class TaskCenterFragment extends CustomHummerFragment {
	public static TaskCenterFragment newInstance(boolean isVisitor) {
		TaskCenterFragment fragment = new TaskCenterFragment();

		// Hummer 容器页面需要的参数
		Bundle args = new Bundle();
		NavPage navPage = new NavPage();

		String taskPage;
		if (isVisitor) {
			taskPage = "VisitorTasksPage.js";
		} else {
			taskPage = "RewardPage.js";
		}

		// The script name serves as both the page id and the URL suffix.
		navPage.id = taskPage;
		HashMap<String, Object> params = new HashMap<>();
		params.put("moduleID", "index");
		navPage.params = params;

		String url = Env.getHummerBaseUrl() + taskPage;
		navPage.url = url;

		args.putSerializable("PAGE_MODEL", navPage);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onVisible() {
	}
}
