/*
 * Resizes a bitmap to exact dimensions with RenderScript's bicubic resize intrinsic, in the same
 * steps as CameraUtils.resizeBitmapRenderScript. It wraps the source in an input allocation and
 * makes an output allocation of the new size with the same element. It then runs the kernel,
 * copies into a new bitmap of the source's config and destroys every RenderScript object. Each
 * call creates and tears down its own context.
 */
package com.didi.nb_camera.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicResize;
import android.renderscript.Type;

public class RenderScriptHelper {
    public static Bitmap resizeBitmap(Context context, Bitmap originalBitmap, int newWidth, int newHeight) {
        // 初始化RenderScript
        RenderScript renderScript = RenderScript.create(context);

        // 创建输入和输出分配
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, originalBitmap);
        android.renderscript.Type type = Type.createXY(renderScript, inputAllocation.getElement(), newWidth, newHeight);
        Allocation outputAllocation = Allocation.createTyped(renderScript, type);

        // 创建ScriptIntrinsicResize对象，使用Bicubic类型
        ScriptIntrinsicResize scriptIntrinsicResize = ScriptIntrinsicResize.create(renderScript);
        scriptIntrinsicResize.setInput(inputAllocation);
        // setInput must precede this call.
        scriptIntrinsicResize.forEach_bicubic(outputAllocation);

        // 将输出分配转换为Bitmap
        Bitmap resizedBitmap = Bitmap.createBitmap(newWidth, newHeight, originalBitmap.getConfig());
        outputAllocation.copyTo(resizedBitmap);

        // 释放资源
        inputAllocation.destroy();
        outputAllocation.destroy();
        scriptIntrinsicResize.destroy();
        // The context is destroyed last, after everything created from it.
        renderScript.destroy();

        return resizedBitmap;
    }

}
