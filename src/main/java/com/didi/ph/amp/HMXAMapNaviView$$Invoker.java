/*
 * Bridges script calls to a HMXAMapNaviView. b builds the view through createView, and d sends
 * each named call through callViewMethod, which unpacks the loosely typed argument array into the
 * Java parameters each view method expects. Missing or null arguments become null, 0 or false
 * instead of raising an index error. Child-view operations resolve numeric ids through anJ before
 * handing the components to the view.
 */
package com.didi.ph.amp;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;
import com.didi.hummerx.comp.lib.baidu.model.DDLatLng;
import com.google.gson.reflect.TypeToken;

public class HMXAMapNaviView$$Invoker extends BaseInvoker {
	@Override
	protected Object d(Object component, String methodName, Object[] args) {
		return callViewMethod((HMXAMapNaviView) component, methodName, args);
	}

	@Override
	protected Object b(JSValue jsValue, Object[] args) {
		return createView(jsValue, args);
	}

	protected HMXAMapNaviView createView(JSValue jsObj, Object[] args) {
		// Only the first constructor argument is used, and it is stringified with String.valueOf,
		// so a number 5 arrives as "5". An empty array or a null first element gives null.
		String param = args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;

		return new HMXAMapNaviView(mHummerContext, jsObj, param);
	}

	@Override
	public String getName() {
		return "HMXAMapNaviView";
	}

	protected Object callViewMethod(HMXAMapNaviView view, String methodName, Object[] args) {
		// The result stays null in every case except getCenterCoordinate and getElementById, so
		// all setters return null to the script.
		Object	result		= null;
		long		funcId;
		switch (methodName) {
			case "setCenterCoordinate":
				{
					// A String argument is parsed with Gson into a DDLatLng only when it passes
					// one of the two HMGsonUtil checks. Any other value is cast directly. With no
					// argument, null is passed, which setCenterCoordinate logs and ignores.
					view.setCenterCoordinate(args.length > 0 ? (DDLatLng) (args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0])) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {}.getType()) : args[0]) : null);
				}
				break;
			case "getCenterCoordinate":
				{
					result			= view.getCenterCoordinate();
				}
				break;
			case "setPointToCenter":
				{
					// Each coordinate defaults to 0 when it is absent or null. Any Number subtype
					// is accepted and narrowed to float, so a Double 0.5 becomes 0.5f.
					view.setPointToCenter(args.length > 0 && args[0] != null ? ((Number) args[0]).floatValue() : 0, args.length > 1 && args[1] != null ? ((Number) args[1]).floatValue() : 0);
				}
				break;
			case "calculateRideRoute":
				{
					// Both endpoints use the same String-or-object conversion as
					// setCenterCoordinate. If either is missing, the view method returns without
					// calculating.
					view.calculateRideRoute(args.length > 0 ? (DDLatLng) (args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0])) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {}.getType()) : args[0]) : null, args.length > 1 ? (DDLatLng) (args[1] instanceof String && (HMGsonUtil.gI((String) args[1]) || HMGsonUtil.gJ((String) args[1])) ? HMGsonUtil.fromJson((String) args[1], new TypeToken<DDLatLng>() {}.getType()) : args[1]) : null);
				}
				break;
			case "calculateRideRouteWithEndPoint":
				{
					view.calculateRideRouteWithEndPoint(args.length > 0 ? (DDLatLng) (args[0] instanceof String && (HMGsonUtil.gI((String) args[0]) || HMGsonUtil.gJ((String) args[0])) ? HMGsonUtil.fromJson((String) args[0], new TypeToken<DDLatLng>() {}.getType()) : args[0]) : null);
				}
				break;
			case "setShowMode":
				{
					view.setShowMode(args.length > 0 && args[0] != null ? ((Number) args[0]).intValue() : 0);
				}
				break;
			case "startNavi":
				{
					// The route id is stringified. The voice flag must be a Boolean when present
					// and defaults to false.
					view.startNavi(args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null, args.length > 1 && args[1] != null ? (Boolean) args[1] : false);
				}
				break;
			case "stopNavi":
				{
					view.stopNavi();
				}
				break;
			case "setRouteResultListener":
				{
					view.setRouteResultListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
				}
				break;
			case "setNaviResultListener":
				{
					view.setNaviResultListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
				}
				break;
			case "setNaviTtsListener":
				{
					view.setNaviTtsListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
				}
				break;
			case "setGpsStatusListener":
				{
					view.setGpsStatusListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
				}
				break;
			case "setReCalculateDriveRouteListener":
				{
					view.setReCalculateDriveRouteListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
				}
				break;
			case "setReCalculateRouteForTrafficJamListener":
				{
					view.setReCalculateRouteForTrafficJamListener(args.length > 0 && args[0] != null ? (JSCallback) args[0] : null);
				}
				break;
			case "removeDefaultLayout":
				{
					view.removeDefaultLayout();
				}
				break;
			case "appendChild":
				{
					// A missing or null id falls back to 0 before the lookup.
					funcId			= args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0;
					view.appendChild((HMBase) anJ.get(funcId));
				}
				break;
			case "removeChild":
				{
					funcId			= args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0;
					view.removeChild((HMBase) anJ.get(funcId));
				}
				break;
			case "removeAll":
				{
					view.removeAll();
				}
				break;
			case "insertBefore":
				{
					// The first argument names the child to insert and the second names the
					// existing reference child. Both are numeric ids resolved through anJ.
					HMBase child	= (HMBase) anJ.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0);
					funcId			= args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0;
					view.insertBefore(child, (HMBase) anJ.get(funcId));
				}
				break;
			case "replaceChild":
				{
					HMBase child	= (HMBase) anJ.get(args.length > 0 && args[0] != null ? ((Number) args[0]).longValue() : 0);
					funcId			= args.length > 1 && args[1] != null ? ((Number) args[1]).longValue() : 0;
					view.replaceChild(child, (HMBase) anJ.get(funcId));
				}
				break;
			case "getElementById":
				{
					String id		= args.length > 0 && args[0] != null ? String.valueOf(args[0]) : null;
					// The found element's JSValue, not the Java object, is returned to the script.
					result			= view.getElementById(id).getJSValue();
				}
				break;
			case "layout":
				{
					view.layout();
				}
				break;
			case "empty":
				{
					view.empty();
				}
				break;

			// Unrecognised method names do nothing and return null.
			default:
				break;
		}
		return result;
	}
}
