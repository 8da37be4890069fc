/*
 * Sends a named event with JSON data to every DRNMessenger kept in a shared static list, and to
 * the Hummer NotifyCenter when asked. addMessenger and removeMessenger maintain the list and
 * ignore null. PushServiceImpl reads the same list to forward TCP messages. notifyLoginSuccess
 * builds a payload holding the login token and sends it through the JS-only overload.
 */
package com.didiglobal.express.driver.service;

import android.text.TextUtils;
import android.util.Log;

import com.didi.drn.api.DRNMessenger;
import com.didi.hummer.module.notifycenter.NotifyCenter;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didiglobal.express.driver.service.log.LogService;

import java.util.ArrayList;

import kotlin.jvm.JvmOverloads;
import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知中心管理类
 * 提供跨模块的消息通知功能，支持JavaScript和Hummer两种通道
 *
 */
public final class NotifyCenterManager {
	@NotNull
	public static final NotifyCenterManager INSTANCE = new NotifyCenterManager();

	// 存储所有注册的DRN消息处理器
	@NotNull
	public static final ArrayList<DRNMessenger> messengers = new ArrayList<>();

	@JvmStatic
	@NotNull
	public static final ArrayList<DRNMessenger> getMessengers() {
		return messengers;
	}

	@JvmStatic
	public static final void addMessenger(@Nullable final DRNMessenger messenger) {
		if (messenger != null) {
			messengers.add(messenger);
		}
	}

	@JvmStatic
	public static final void removeMessenger(@Nullable DRNMessenger messenger) {
		if (messenger != null) {
			messengers.remove(messenger);
		}
	}

	@JvmStatic
	public static final void checkNotEmpty(@Nullable String event) {
		if (TextUtils.isEmpty(event)) {
			return;
		}
	}

	/**
	 * 分发通知到所有注册的接收者，不通知Hummer通道
	 * @param event 事件名称
	 * @param data 事件数据
	 */
	@JvmStatic
	@JvmOverloads
	public static final void dispatch(@Nullable final String event, @Nullable final JSONObject data) {
		// alsoHummer is false, so this overload never reaches the Hummer channel.
		dispatch(event, data, false);
	}

	/**
	 * 分发通知到所有注册的接收者
	 * @param event 事件名称
	 * @param data 事件数据
	 * @param alsoHummer 是否同时通知Hummer通道
	 */
	@JvmStatic
	@JvmOverloads
	public static final void dispatch(@Nullable final String event, @Nullable final JSONObject data, final boolean alsoHummer) {
		// Only a null event is dropped; an empty string is still dispatched.
		if (event == null) {
			return;
		}
		// 仅当需要时才通知Hummer
		if (alsoHummer) {
			// Hummer receives the data as a JSON string, or null when data is null.
			NotifyCenter.n(event, data != null ? data.toString() : null);
		}

		// 通知所有JavaScript接收者
		int size = messengers.size();
		for(int i = 0; i < size; ++i) {
			DRNMessenger messenger = messengers.get(i);
			if (messenger != null) {
				try {
					messenger.invokeJSFunction(event, data == null ? new JSONObject() : data);
				} catch (Exception exception) {
					LogService.getInstance().warn(Log.getStackTraceString(exception));
				}
			}
		}
	}

	/**
	 * Same as {@link #dispatch(String, JSONObject)}: the JS receivers only (callers tell Hummer
	 * themselves through NotifyCenter).
	 */
	@JvmStatic
	public static void notify(@Nullable final String event, @Nullable final JSONObject data) {
		dispatch(event, data);
	}

	@JvmStatic
	// 占位 init 方法，辅助加载该类
	public static void init() {
		// 目前没有实现，什么事也不用做
	}


	/**
	 * 通知登录成功消息
	 */
	public final void notifyLoginSuccess() {
		JSONObject data = new JSONObject();
		// If put fails, the event is still sent, without a token.
		try {
			data.put("token", OneLoginFacade.getStore().getToken());
		} catch (JSONException e) {
			LogService.getInstance().error(e.toString());
		}
		dispatch("nc_login_success", data);
	}
}
