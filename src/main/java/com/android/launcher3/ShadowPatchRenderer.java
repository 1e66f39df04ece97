/*
 * Spreads a shadow across any width without scaling its ends: draw fixes the rows from the
 * bitmap's height, then drawStretched maps three column ranges through drawSlice. src and dst are
 * shared and rewritten at each step, so the rows must be set before drawStretched runs.
 */
package com.android.launcher3;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Draws a shadow bitmap across a width as three slices: its left half, its middle column
 * stretched, and its right half.
 */
public class ShadowPatchRenderer {

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Rect src = new Rect();
    public final RectF dst = new RectF();

    public void draw(Bitmap bitmap, Canvas canvas, float left, float top, float right) {
        src.top = 0;
        src.bottom = bitmap.getHeight();
        dst.top = top;
        dst.bottom = top + bitmap.getHeight();
        drawStretched(bitmap, canvas, left, right);
    }

    /** Draws the rows in src.top..src.bottom into dst.top..dst.bottom, from left to right. */
    public void drawStretched(Bitmap bitmap, Canvas canvas, float left, float right) {
        // With a bitmap 9 pixels wide, half is 4: columns 0 to 4 go to left..left+4, column 4
        // stretches over the middle, and columns 5 to 9 go to right-4..right.
        int half = bitmap.getWidth() / 2;
        drawSlice(bitmap, canvas, 0, half, left, left + half);
        drawSlice(bitmap, canvas, half, half + 1, left + half, right - half);
        drawSlice(bitmap, canvas, bitmap.getWidth() - half, bitmap.getWidth(), right - half, right);
    }

    private void drawSlice(Bitmap bitmap, Canvas canvas, int srcLeft, int srcRight, float dstLeft, float dstRight) {
        src.left = srcLeft;
        src.right = srcRight;
        dst.left = dstLeft;
        dst.right = dstRight;
        canvas.drawBitmap(bitmap, src, dst, paint);
    }
}
