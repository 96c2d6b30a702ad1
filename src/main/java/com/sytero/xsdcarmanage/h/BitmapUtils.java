/*
 * Bitmap helpers: one scales a bitmap to an exact width and height, the other decodes an image
 * file from a path with optional decode options, giving null when no bitmap can be made.
 */
package com.sytero.xsdcarmanage.h;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapUtils {

    static Bitmap cache = null;

    /**
     *
     * @param oldBitmap
     *            需要改变大小的Bitmap对象
     * @param width
     *            新的宽度
     * @param height
     *            新的高度
     */
    public static Bitmap scaleBitmap(Bitmap oldBitmap, int width, int height) {
        Bitmap newBitmap = null;
        if (oldBitmap != null) {
            // 获取Bitmap对象的宽高
            int oldWidth = oldBitmap.getWidth() , oldHeight = oldBitmap.getHeight();
            // 创建操作图片用的 Matrix 对象
            Matrix matrix = new Matrix();
            // 计算缩放比例
            float sx = ((float) width / oldWidth);
            // The float cast avoids integer division. The two factors are independent, so aspect
            // ratio is not kept: a 200x100 bitmap scaled to 100x100 gets sx 0.5 and sy 1.0.
            float sy = ((float) height / oldHeight);
            // 设置缩放比例
            matrix.postScale(sx, sy);
            // 建立新的 bitmap ，其内容是对原 bitmap 的缩放后的图
            newBitmap = Bitmap.createBitmap(oldBitmap, 0, 0, oldWidth, oldHeight,
                    matrix, true);
        }
        // null when oldBitmap was null.
        return newBitmap;
    }
    /**
     * Decodes with default options.
     */
    public static Bitmap decodeFile(String path) {
        return decodeFile(path, null);
    }

    /**
     * 读取文件方法
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options opts) {
        FileInputStream in = null;
        Bitmap bitmap = null;
        try {
            File file = new File(path);
            in = new FileInputStream(file);
            // decodeStream returns null when the file's content is not a decodable image.
            bitmap = BitmapFactory.decodeStream(in, null, opts);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {

            // An out-of-memory error while decoding is caught and logged, so the caller gets null
            // instead of an error.
            e.printStackTrace();
        } finally {
            try {
                // Closing runs on every path; any exception from it, including the case where the
                // stream was never opened, is ignored.
                in.close();
            } catch (Exception e) {
            }
        }
        return bitmap;
    }


}
