/*
 * Builds download parameters for algorithm model resources and starts background downloads for
 * models that are not yet ready. The update methods check readiness through ModelUtil and call
 * downloadResource. That method builds parameters with buildTaskParams and passes a task to
 * AlgoModelTaskManager together with a primary and a fallback config URL.
 */
package com.didi.security.onesdk.modelresource;

import android.content.Context;

import com.didi.safety.onesdk.modelresource.FacePlusResourceManager;
import com.didi.safety.onesdk.modelresource.ODRResourceChecker;
import com.didi.safety.onesdk.modelresource.ODRResourceType;
import com.didi.safety.onesdk.util.ModelUtil;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskImpl;
import com.didichuxing.dfbasesdk.algomodel.AlgoModelTaskManager;

/**
 * 模型分片管理类
 */
public final class ODRResourceManager {
	public static final String LOG_TAG = "AccessSecurity";

	public static final String CONFIG_URL =
			"https://security.gateway.example/sec/risk-gateway/common/dd_sdk_slimming_config_with_modelVersion";

	public static final String CONFIG_FALLBACK_URL =
			"https://security.gateway.example/sec/risk-gateway/common/dd_sdk_sliming_config_with_model_fallback";

	/**
	 * 构建模型下载参数
	 * @param type 模型类型
	 * */
	public static AlgoModelTaskImpl.Params buildTaskParams(int type) {
		// The face-plus type takes its base parameters from FacePlusResourceManager and only
		// overrides sdkVersion. Every other type gets fresh parameters flagged for background
		// download, with file names and target version looked up for that type.
		if (type == ODRResourceType.TYPE_FACE_PLUS_V5.getType()) {
			AlgoModelTaskImpl.Params params = FacePlusResourceManager.buildParams(1);
			params.sdkVersion = "12.16.6";
			return params;
		}
		AlgoModelTaskImpl.Params params = new AlgoModelTaskImpl.Params();
		params.type = type;
		params.sdkVersion = "12.16.6";
		params.background = 1;
		params.modelFilesNames = ModelUtil.getModelFileNames(type);
		params.targetModelVer = ModelUtil.getTargetModelVersion(type);
		return params;
	}

	/**
	 * 资源文件是否可用
	 * */
	public static boolean isResourceReady(ODRResourceType resourceType) {
		return ODRResourceChecker.checkResourceSafely(resourceType);
	}

	/**
	 * 下载资源文件
	 *
	 * @param context      Application Context
	 * @param modelType    模型类型
	 */
	public static void downloadResource(Context context, int modelType) {
		AlgoModelTaskImpl.Params params = buildTaskParams(modelType);
		// 人脸增强模型没有需要下载的文件时直接返回
		if (modelType == ODRResourceType.TYPE_FACE_PLUS_V5.getType() &&
				params.modelFilesNames.length == 0) {
			return;
		}

		AlgoModelTaskImpl hubSDK = new AlgoModelTaskImpl(context, params, null);
		AlgoModelTaskManager.startTask(hubSDK, CONFIG_URL, CONFIG_FALLBACK_URL);
	}

	/**
	 * 后台更新车脸OCR模型
	 */
	public static void updateCarFaceModel(Context context) {
		// This is the only update method here that calls ModelUtil.init before checking readiness.
		ModelUtil.init(context);
		// 检测车脸OCR模型文件
		if (!ModelUtil.isCarFaceModelReady()) {
			downloadResource(context, ODRResourceType.TYPE_CAR_FACE.getType());
		}
	}

	public static void updateOcrModel(Context context) {
		if (!ModelUtil.isOcrModelReady()) {
			downloadResource(context, ODRResourceType.TYPE_OCR.getType());
		}
	}

	public static void updateFaceModels(Context context) {
		// When the base face model is missing, both the face model and the tip resources are
		// requested. Face-plus is checked separately, so it can still download when the base face
		// model is ready.
		if (!ModelUtil.isFaceModelReady()) {
			downloadResource(context, ODRResourceType.TYPE_FACE.getType());
			downloadResource(context, ODRResourceType.TYPE_TIP_RESOURCE.getType());
		}
		if (!ModelUtil.isFacePlusModelReady()) {
			downloadResource(context, ODRResourceType.TYPE_FACE_PLUS_V5.getType());
		}
	}
}
