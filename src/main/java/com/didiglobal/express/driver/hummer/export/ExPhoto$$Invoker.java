/*
 * Routes script-side calls on an ExPhoto component to its Java methods by method name.
 * createInstance builds the ExPhoto from mHummerContext.j(). invoke unpacks the positional args
 * array for each name, converting each slot to the type the target method takes before calling it.
 * Every slot is read behind the same length-and-null guard, so a missing trailing argument or a
 * null becomes null, 0 or false instead of failing on the index. All branches return null, so
 * results reach the script only through JSCallback arguments.
 */
package com.didiglobal.express.driver.hummer.export;

import com.didi.hummer.core.engine.JSCallback;
import com.didi.hummer.core.engine.JSValue;
import com.didi.hummer.core.util.HMGsonUtil;
import com.didi.hummer.render.component.view.BaseInvoker;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ExPhoto$$Invoker extends BaseInvoker<ExPhoto> {
    @Override
    public String getName() {
        // The script side looks the component up under this name, which matches the value in
        // ExPhoto's @Component annotation.
        return "ExPhoto";
    }

    @Override
    public ExPhoto createInstance(JSValue jsObj, Object[] args) {
        // Every instance is built from mHummerContext.j(); jsObj and args are not read.
        return new ExPhoto(mHummerContext.j());
    }

    @Override
    public Object invoke(ExPhoto instance, String method, Object[] args) {
        // Names are matched exactly and are case-sensitive; a name with no case falls out of the
        // switch, nothing is called, and null is returned.
        switch (method) {
            case "addMarker": {
                // i indexes args in the order of the Java parameters, so the script must pass
                // path, watermark text and callback in that order; a call with only one argument
                // gives waterMark = null and jsCallback = null.
                int i = 0;
                String originalFilePath = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                String waterMark = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                // Callback slots are cast straight to JSCallback; a null or absent slot is passed
                // on as null, so the target method receives no callback.
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.addMarker(originalFilePath, waterMark, jsCallback);
                break;
            }

            case "compressPhoto": {
                int i = 0;
                String originalFilePath = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                // Numeric slots must hold a Number of any boxed kind and are narrowed with
                // intValue(), so 720.9 becomes 720; an absent or null slot becomes 0 rather than
                // being skipped.
                int height = args.length > i && args[i] != null ? ((Number) args[i]).intValue() : 0;
                i++;
                int picQuality = args.length > i && args[i] != null ? ((Number) args[i]).intValue() : 0;
                i++;
                String waterMark = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.compressPhoto(originalFilePath, height, picQuality, waterMark, jsCallback);
                break;
            }

            case "openCarTypeCamera": {
                int i = 0;
                String water = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                String carType = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                // The position list arrives as a String, which is passed to HMGsonUtil.a with a
                // TypeToken for ArrayList<String>; the result is cast to that type. A null or
                // absent slot leaves position null, and gotoContinueTakePhoto checks it with
                // ListUtil.isEmpty before adding it to the Intent.
                ArrayList<String> position = args.length > i && args[i] != null ? (ArrayList<String>) HMGsonUtil.a((String) args[i], new TypeToken<ArrayList<String>>() {}.getType()) : null;
                i++;
                JSCallback callback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.openCarTypeCamera(water, carType, position, callback);
                break;
            }

            case "openContinuousCamera": {
                int i = 0;
                int number = args.length > i && args[i] != null ? ((Number) args[i]).intValue() : 0;
                i++;
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.openContinuousCamera(number, jsCallback);
                break;
            }

            case "openWatermarkCamera": {
                int i = 0;
                String watermark = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.openWatermarkCamera(watermark, jsCallback);
                break;
            }

            case "photoAcquisition": {
                int i = 0;
                int imageCount = args.length > i && args[i] != null ? ((Number) args[i]).intValue() : 0;
                i++;
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.photoAcquisition(imageCount, jsCallback);
                break;
            }

            case "deleteFileWithPath": {
                int i = 0;
                String filePath = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                // deleteFileWithPath is static, so it is called through the class and instance is
                // not used.
                ExPhoto.deleteFileWithPath(filePath);
                break;
            }

            case "requestGiftFileURL": {
                int i = 0;
                String giftChannel = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                String filePath = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                // Boolean slots must hold a Boolean and are unboxed; an absent or null slot means
                // false.
                boolean publicRead = args.length > i && args[i] != null ? ((Boolean) args[i]) : false;
                i++;
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.requestGiftFileURL(giftChannel, filePath, publicRead, jsCallback);
                break;
            }

            case "selectAlbum": {
                int i = 0;
                JSCallback jsCb = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.selectAlbum(jsCb);
                break;
            }

            case "takePhoto": {
                int i = 0;
                JSCallback jsCb = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.takePhoto(jsCb);
                break;
            }

            case "uploadFileToGift": {
                int i = 0;
                String sourceUri = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                String giftURL = args.length > i && args[i] != null ? String.valueOf(args[i]) : null;
                i++;
                boolean publicRead = args.length > i && args[i] != null ? ((Boolean) args[i]) : false;
                i++;
                JSCallback jsCallback = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.uploadFileToGift(sourceUri, giftURL, publicRead, jsCallback);
                break;
            }

            case "uploadPhoto": {
                int i = 0;
                // Handled like position above, except the TypeToken is for List<String>; a null or
                // absent slot passes null to uploadPhoto, which logs it and still forwards it.
                List<String> paths = args.length > i && args[i] != null ? (List<String>) HMGsonUtil.a((String) args[i], new TypeToken<List<String>>() {}.getType()) : null;
                i++;
                JSCallback jsCb = args.length > i && args[i] != null ? (JSCallback) args[i] : null;
                i++;
                instance.uploadPhoto(paths, jsCb);
                break;
            }

        }
        return null;
    }
}
