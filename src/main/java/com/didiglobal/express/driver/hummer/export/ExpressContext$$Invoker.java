/*
 * Bridges calls made from script on a Hummer page to the static methods of ExpressContext. invoke
 * receives a method name and an Object array of raw script values. It picks a case by name,
 * converts each positional argument to the type the target parameter expects, and either returns
 * the target's result or falls through to null. Many cases also pass mHummerContext, which comes
 * from BaseInvoker, and cases that take a view first turn a numeric argument into an HMBase
 * through mInstanceManager. getName and createInstance supply the identifier and a fresh
 * ExpressContext, and this class stores nothing of its own between calls.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.didi.hummer.render.component.view.HMBase;
import com.didiglobal.express.driver.bean.MerchantMatchInfo;
import com.didiglobal.express.driver.bean.OrderDetail;
import com.didiglobal.express.driver.bean.ShareActionModel;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * The type parameter ties BaseInvoker to ExpressContext, so createInstance must return that type
 * and invoke receives it as _target.
 */
public class ExpressContext$$Invoker extends BaseInvoker<com.didiglobal.express.driver.hummer.export.ExpressContext> {


  /**
   * Returns a fixed identifier for this invoker, spelled the same as the simple name of
   * ExpressContext.
   */
  @Override
  public String getName() {
    return "ExpressContext";
  }

  /**
   * Builds a new ExpressContext with its no-arg constructor on every call, so two calls never
   * share an instance made here.
   */
  @Override
  public com.didiglobal.express.driver.hummer.export.ExpressContext createInstance(JSValue jsValue, Object[] params) {
    return new com.didiglobal.express.driver.hummer.export.ExpressContext();
  }

  /**
   * Arguments are read by position from _values, and every read first checks both _values.length
   * and null. A script call with fewer arguments than the target takes still runs: missing objects
   * become null, numbers become 0 or 0.0f and booleans become false. For example, setVolume called
   * with no arguments passes 0.0f.
   */
  @Override
  public Object invoke(com.didiglobal.express.driver.hummer.export.ExpressContext _target, String _methodName, Object[] _values) {

    // Dispatches a JS call to the matching static method of ExpressContext; void methods yield null.
    switch (_methodName) {
      // String.valueOf turns any non-null value into text, so a number 5 from script arrives as
      // "5" rather than failing. Only a missing or null argument becomes null, and each of the two
      // strings is checked on its own.
      case "setCustomStatusBarColor":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setCustomStatusBarColor(_values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null, _values.length > 1 && _values[1] != null ? String.valueOf(_values[1]) : null);
        break;
      // Callback arguments are cast straight to JSCallback, so the script must pass a function in
      // this position. This case returns null to script, so any answer has to come back through
      // the callback passed on.
      case "isLocationAllowed":
        com.didiglobal.express.driver.hummer.export.ExpressContext.isLocationAllowed(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "getEnvInfo":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getEnvInfo();

      case "startSecuritySDK":
        com.didiglobal.express.driver.hummer.export.ExpressContext.startSecuritySDK();
        break;
      case "clearWxOpenParams":
        com.didiglobal.express.driver.hummer.export.ExpressContext.clearWxOpenParams();
        break;
      // Value-returning cases use return instead of break, and the target's result object goes
      // back to script as the target produced it.
      case "checkAccuracyLocationPermission":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.checkAccuracyLocationPermission(mHummerContext);

      // The string comes first and the callback second. A call with only the string passes a null
      // callback.
      case "openUniPay":
        com.didiglobal.express.driver.hummer.export.ExpressContext.openUniPay(mHummerContext, _values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null, (_values.length > 1 && _values[1] != null) ? (JSCallback)_values[1] : null);
        break;
      // Script numbers arrive as some Number subclass, so they are cast to Number and narrowed
      // with intValue: 2.9 becomes 2, and a missing argument becomes 0. The value must be a
      // Number, or the cast throws ClassCastException.
      case "syncPhotoCheckingState":
        com.didiglobal.express.driver.hummer.export.ExpressContext.syncPhotoCheckingState(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0);
        break;
      case "hasBackgroundLocationPermission":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.hasBackgroundLocationPermission(mHummerContext);

      case "modifyPassword":
        com.didiglobal.express.driver.hummer.export.ExpressContext.modifyPassword();
        break;
      // The first argument is a number that longValue widens to long and that is handed to
      // mInstanceManager.c; the result is cast to HMBase. A missing first argument sends 0 to that
      // call. The braces give hmBase its own scope, so the same local name can be declared again
      // in the later view cases.
      case "addHummerFullScreenView": {
        HMBase hmBase = (HMBase) (mInstanceManager.c(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).longValue() : 0));
        // Map arguments must arrive as a String. The value is cast to String and given to
        // HMGsonUtil.a together with the Type from an anonymous TypeToken subclass, which keeps
        // the generic parameters that a plain Map.class would lose. The result is cast to
        // Map<String, Object>.
        com.didiglobal.express.driver.hummer.export.ExpressContext.addHummerFullScreenView(mHummerContext, hmBase, (_values.length > 1 && _values[1] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[1], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      }
      case "callHandler":
        // Takes two strings and then a map at index 2. A call with only two arguments passes null
        // for the map, and one with none passes three nulls.
        com.didiglobal.express.driver.hummer.export.ExpressContext.callHandler(mHummerContext, _values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null, _values.length > 1 && _values[1] != null ? String.valueOf(_values[1]) : null, (_values.length > 2 && _values[2] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[2], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      case "getBrandColor":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getBrandColor(mHummerContext);

      case "toScanView":
        com.didiglobal.express.driver.hummer.export.ExpressContext.toScanView();
        break;
      case "bundleInfo":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.bundleInfo(mHummerContext);

      // The stacked labels make processDispatchOrderInfos an alias: both names fall into the same
      // case and call getCombineOrderInfo.
      case "processDispatchOrderInfos":
      case "getCombineOrderInfo":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getCombineOrderInfo();

      case "exitApp":
        com.didiglobal.express.driver.hummer.export.ExpressContext.exitApp(mHummerContext);
        break;
      case "getHMBundleVersion":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getHMBundleVersion();

      case "hasWeChat":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.hasWeChat(mHummerContext);

      case "removeHummerFullScreenView":
        com.didiglobal.express.driver.hummer.export.ExpressContext.removeHummerFullScreenView(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      // Uses the same HMBase lookup as addHummerFullScreenView, with the view id first and the
      // callback at index 1.
      case "getViewRect": {
        HMBase hmBase = (HMBase) (mInstanceManager.c(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).longValue() : 0));
        com.didiglobal.express.driver.hummer.export.ExpressContext.getViewRect(mHummerContext, hmBase, (_values.length > 1 && _values[1] != null) ? (JSCallback)_values[1] : null);
        break;
      }
      case "getInsuranceCompany":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getInsuranceCompany(mHummerContext);

      case "getLabelWidthWithParams":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getLabelWidthWithParams(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);

      // floatValue narrows the Number, so a double 0.75 becomes 0.75f, and a missing value becomes
      // 0.0f.
      case "setVolume":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setVolume(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).floatValue() : 0.0f);
        break;
      case "getAppId":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getAppId(mHummerContext);

      // Permission queries such as this one return null to script, and they hand the callback on
      // unchanged.
      case "isStorageAllowed":
        com.didiglobal.express.driver.hummer.export.ExpressContext.isStorageAllowed(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "getLabelHeightWithParams":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getLabelHeightWithParams(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);

      case "notifyExitWebview":
        com.didiglobal.express.driver.hummer.export.ExpressContext.notifyExitWebview();
        break;
      // cleanProcessDispatchOrderInfos is an alias that shares this case, so both names run
      // cleanOrderInfo.
      case "cleanProcessDispatchOrderInfos":
      case "cleanOrderInfo":
        com.didiglobal.express.driver.hummer.export.ExpressContext.cleanOrderInfo();
        break;
      case "getCustomerService":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getCustomerService(mHummerContext);

      case "onSecuritySDKJourneyStart":
        com.didiglobal.express.driver.hummer.export.ExpressContext.onSecuritySDKJourneyStart(_values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);
        break;
      case "infoCenterNotificationName":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.infoCenterNotificationName();

      case "requestBatteryOptimizationExemption":
        com.didiglobal.express.driver.hummer.export.ExpressContext.requestBatteryOptimizationExemption(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      // Casting an Object to boolean unboxes a Boolean, so script must pass true or false here. A
      // missing or null value becomes false.
      case "setBackgroundLocation":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setBackgroundLocation(mHummerContext, _values.length > 0 && _values[0] != null ?(boolean) _values[0] : false);
        break;
      case "getVolume":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getVolume();

      case "goToLogin":
        com.didiglobal.express.driver.hummer.export.ExpressContext.goToLogin(mHummerContext);
        break;
      case "setIdleTimerDisabled":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setIdleTimerDisabled(_values.length > 0 && _values[0] != null ?(boolean) _values[0] : false);
        break;
      case "setDriveState":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setDriveState(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0);
        break;
      // Bean arguments accept two forms. If the value's runtime class is exactly java.lang.String
      // and either HMGsonUtil.d or HMGsonUtil.c returns true for it, the string goes to
      // HMGsonUtil.a with the ShareActionModel Type. Otherwise the value is passed on unchanged.
      // Either way the outcome is cast to ShareActionModel, so a value that does not take the
      // string path must already be one. HMGsonUtil.c is only consulted when d returns false.
      case "shareAction":
        com.didiglobal.express.driver.hummer.export.ExpressContext.shareAction(mHummerContext, (_values.length > 0 && _values[0] != null) ? (ShareActionModel)  ((String.class.getName().equals(_values[0].getClass().getName()) && (HMGsonUtil.d((String) _values[0]) || HMGsonUtil.c((String) _values[0]))) ? HMGsonUtil.a((String) _values[0], new TypeToken<ShareActionModel>() {}.getType()) : _values[0]) : null);
        break;
      case "removeHummerView":
        com.didiglobal.express.driver.hummer.export.ExpressContext.removeHummerView(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      case "isRecordAllowed":
        com.didiglobal.express.driver.hummer.export.ExpressContext.isRecordAllowed(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "getPrivacyLawUrl":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getPrivacyLawUrl(mHummerContext);

      case "setStatusBarContentColor":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setStatusBarContentColor(mHummerContext, _values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0);
        break;
      // Takes four arguments: an int code, two strings and a map. The map uses a raw Map
      // TypeToken, so no key or value types are requested, unlike the Map<String, Object> cases.
      case "trackBlameEvent":
        com.didiglobal.express.driver.hummer.export.ExpressContext.trackBlameEvent(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0, _values.length > 1 && _values[1] != null ? String.valueOf(_values[1]) : null, _values.length > 2 && _values[2] != null ? String.valueOf(_values[2]) : null, (_values.length > 3 && _values[3] != null) ? (Map) HMGsonUtil.a((String) _values[3], new TypeToken<Map>() {}.getType()) : null);
        break;
      // intValue drops the fraction toward zero, so 12.8 becomes 12 and -1.5 becomes -1.
      case "updateCityId":
        com.didiglobal.express.driver.hummer.export.ExpressContext.updateCityId(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0);
        break;
      case "isAppInForeground":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.isAppInForeground(mHummerContext);

      case "orderInfo":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.orderInfo();

      case "openLocationSettings":
        com.didiglobal.express.driver.hummer.export.ExpressContext.openLocationSettings();
        break;
      case "startFloatingButtonService":
        com.didiglobal.express.driver.hummer.export.ExpressContext.startFloatingButtonService(mHummerContext);
        break;
      case "checkLocationPermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkLocationPermission(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      // The options map at index 0 is converted before the callback at index 1 is cast. A call
      // that passes only the map gets a null callback.
      case "showDatePicker":
        com.didiglobal.express.driver.hummer.export.ExpressContext.showDatePicker(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null, (_values.length > 1 && _values[1] != null) ? (JSCallback)_values[1] : null);
        break;
      case "getGradientColor":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getGradientColor(mHummerContext);

      case "goToFeedback":
        com.didiglobal.express.driver.hummer.export.ExpressContext.goToFeedback(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      case "dismissNewFeatureGuideDialog":
        com.didiglobal.express.driver.hummer.export.ExpressContext.dismissNewFeatureGuideDialog(mHummerContext);
        break;
      case "getLawUrl":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getLawUrl(mHummerContext, _values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);

      case "updateCarType":
        com.didiglobal.express.driver.hummer.export.ExpressContext.updateCarType(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0);
        break;
      case "initBaiduNavi":
        com.didiglobal.express.driver.hummer.export.ExpressContext.initBaiduNavi();
        break;
      case "stopSecuritySDK":
        com.didiglobal.express.driver.hummer.export.ExpressContext.stopSecuritySDK();
        break;
      // Uses the same view-then-map pattern as addHummerFullScreenView, with its own braced scope
      // for hmBase.
      case "showNewFeatureGuideDialog": {
        HMBase hmBase = (HMBase) (mInstanceManager.c(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).longValue() : 0));
        com.didiglobal.express.driver.hummer.export.ExpressContext.showNewFeatureGuideDialog(mHummerContext, hmBase, (_values.length > 1 && _values[1] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[1], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      }
      case "checkStoragePermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkStoragePermission(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "hummerViewExists":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.hummerViewExists(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);

      // apnsRequestInAppBackground shares this case, so both names send the same map to
      // apnsRequest.
      case "apnsRequestInAppBackground":
      case "apnsRequest":
        com.didiglobal.express.driver.hummer.export.ExpressContext.apnsRequest(mHummerContext, (_values.length > 0 && _values[0] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[0], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      // The two booleans default independently, so a call with only true passes true and false.
      case "checkForUpdates":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkForUpdates(mHummerContext, _values.length > 0 && _values[0] != null ?(boolean) _values[0] : false, _values.length > 1 && _values[1] != null ?(boolean) _values[1] : false);
        break;
      // setMarketNavigateMerchantInfo is an alias. The boolean at index 0 and the
      // MerchantMatchInfo at index 1 are converted separately, and index 1 follows the same
      // string-or-object rule as shareAction.
      case "setMarketNavigateMerchantInfo":
      case "setMarketNavigateInfo":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setMarketNavigateInfo(_values.length > 0 && _values[0] != null ?(boolean) _values[0] : false, (_values.length > 1 && _values[1] != null) ? (MerchantMatchInfo)  ((String.class.getName().equals(_values[1].getClass().getName()) && (HMGsonUtil.d((String) _values[1]) || HMGsonUtil.c((String) _values[1]))) ? HMGsonUtil.a((String) _values[1], new TypeToken<MerchantMatchInfo>() {}.getType()) : _values[1]) : null);
        break;
      case "getInfoCenterList":
        com.didiglobal.express.driver.hummer.export.ExpressContext.getInfoCenterList((_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "isCameraAllowed":
        com.didiglobal.express.driver.hummer.export.ExpressContext.isCameraAllowed(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "onSecuritySDKJourneyStop":
        com.didiglobal.express.driver.hummer.export.ExpressContext.onSecuritySDKJourneyStop(_values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);
        break;
      case "requestPermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.requestPermission(mHummerContext, _values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null, (_values.length > 1 && _values[1] != null) ? (JSCallback)_values[1] : null);
        break;
      case "syncDriverStatus":
        com.didiglobal.express.driver.hummer.export.ExpressContext.syncDriverStatus();
        break;
      // Uses the same HMBase lookup and map conversion as addHummerFullScreenView; the view id
      // must come first.
      case "addHummerView": {
        HMBase hmBase = (HMBase) (mInstanceManager.c(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).longValue() : 0));
        com.didiglobal.express.driver.hummer.export.ExpressContext.addHummerView(mHummerContext, hmBase, (_values.length > 1 && _values[1] != null) ? (Map<String, Object>) HMGsonUtil.a((String) _values[1], new TypeToken<Map<String, Object>>() {}.getType()) : null);
        break;
      }
      case "copyContent":
        com.didiglobal.express.driver.hummer.export.ExpressContext.copyContent(_values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);
        break;
      // Converts its argument exactly as shareAction does and also targets ShareActionModel, so
      // both accept the same inputs.
      case "shareMPAction":
        com.didiglobal.express.driver.hummer.export.ExpressContext.shareMPAction(mHummerContext, (_values.length > 0 && _values[0] != null) ? (ShareActionModel)  ((String.class.getName().equals(_values[0].getClass().getName()) && (HMGsonUtil.d((String) _values[0]) || HMGsonUtil.c((String) _values[0]))) ? HMGsonUtil.a((String) _values[0], new TypeToken<ShareActionModel>() {}.getType()) : _values[0]) : null);
        break;
      case "getCurrentPageID":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getCurrentPageID();

      case "isAndroidBottomNavigationBarVisible":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.isAndroidBottomNavigationBarVisible(mHummerContext);

      // checkPermission is an alias. The String[] at index 1 is tested with instanceof String
      // rather than by class name; because String is final, both tests accept the same values. A
      // value that is not such a string is passed on and cast to String[], so an array the engine
      // already built is forwarded as is.
      case "checkPermission":
      case "checkSystemPermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkSystemPermission(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null, (_values.length > 1 && _values[1] != null) ? (String[])  (((_values[1] instanceof String) && (HMGsonUtil.d((String) _values[1]) || HMGsonUtil.c((String) _values[1]))) ? HMGsonUtil.a((String) _values[1], new TypeToken<String[]>() {}.getType()) : _values[1]) : null);
        break;
      case "checkCameraPermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkCameraPermission(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "getCompanyName":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.getCompanyName(mHummerContext);

      case "notifyNativeLogin":
        com.didiglobal.express.driver.hummer.export.ExpressContext.notifyNativeLogin();
        break;
      case "setOnlineState":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setOnlineState(mHummerContext, _values.length > 0 && _values[0] != null ?(boolean) _values[0] : false);
        break;
      case "canShowMaskView":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.canShowMaskView(mHummerContext);

      case "userInfo":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.userInfo();

      // A non-string argument reaches launchNavi as its String.valueOf text, for example the
      // number 3 becomes "3".
      case "launchNavi":
        com.didiglobal.express.driver.hummer.export.ExpressContext.launchNavi(_values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);
        break;
      case "resumeMessageShow":
        com.didiglobal.express.driver.hummer.export.ExpressContext.resumeMessageShow(mHummerContext);
        break;
      case "hideKeyboard":
        com.didiglobal.express.driver.hummer.export.ExpressContext.hideKeyboard(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "isDiDi":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.isDiDi(mHummerContext);

      case "cleanOrder":
        com.didiglobal.express.driver.hummer.export.ExpressContext.cleanOrder();
        break;
      case "openSystemSettingPage":
        com.didiglobal.express.driver.hummer.export.ExpressContext.openSystemSettingPage(mHummerContext);
        break;
      case "openSystemDateSettingPage":
        com.didiglobal.express.driver.hummer.export.ExpressContext.openSystemDateSettingPage(mHummerContext);
        break;
      case "setNavigationType":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setNavigationType(_values.length > 0 && _values[0] != null ? ((Number) _values[0]).intValue() : 0);
        break;
      case "suspendMessageShow":
        com.didiglobal.express.driver.hummer.export.ExpressContext.suspendMessageShow(mHummerContext);
        break;
      case "checkRecordPermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkRecordPermission(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      case "checkProcessPermission":
        com.didiglobal.express.driver.hummer.export.ExpressContext.checkProcessPermission(mHummerContext, (_values.length > 0 && _values[0] != null) ? (JSCallback)_values[0] : null);
        break;
      // Uses the same string-or-object rule as shareAction, converted to OrderDetail. No
      // mHummerContext is passed here.
      case "saveOrder":
        com.didiglobal.express.driver.hummer.export.ExpressContext.saveOrder((_values.length > 0 && _values[0] != null) ? (OrderDetail)  ((String.class.getName().equals(_values[0].getClass().getName()) && (HMGsonUtil.d((String) _values[0]) || HMGsonUtil.c((String) _values[0]))) ? HMGsonUtil.a((String) _values[0], new TypeToken<OrderDetail>() {}.getType()) : _values[0]) : null);
        break;
      // getNetworkReachable shares this case, so both names return the result of
      // isNetworkAvailable.
      case "getNetworkReachable":
      case "isNetworkAvailable":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.isNetworkAvailable(mHummerContext);

      // Takes mHummerContext and then the text. String.valueOf means a numeric argument is passed
      // on as its decimal text.
      case "encrypt":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.encrypt(mHummerContext, _values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);

      // Receives only the text, with no context, and returns what decrypt returns. A missing
      // argument passes null.
      case "decrypt":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.decrypt(_values.length > 0 && _values[0] != null ? String.valueOf(_values[0]) : null);

      case "needShowPointForModelSettings":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.needShowPointForModelSettings();

      case "checkLocationSwitch":
        return com.didiglobal.express.driver.hummer.export.ExpressContext.checkLocationSwitch();

      // The last case: a missing boolean becomes false, and the break leads to the shared return
      // null.
      case "setBusyState":
        com.didiglobal.express.driver.hummer.export.ExpressContext.setBusyState(mHummerContext, _values.length > 0 && _values[0] != null ?(boolean) _values[0] : false);
        break;
    }
    // Reached after every void case's break and by any name not matched above, so script cannot
    // tell an unknown name from a void call by the return value alone.
    return null;
  }
}
