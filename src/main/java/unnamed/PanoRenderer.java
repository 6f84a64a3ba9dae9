package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Abstract only because of the six instance callbacks at the end; every other method is static and
 * needs no instance.
 */
public abstract class PanoRenderer {

    public static final TagLogger closedEmpty;
    public static final byte[] tag015;
    public static final byte[] tag010;
    public static final byte[] tag009;

    static {
        // The static block assigns tag005, tag001a, tag001b and tag002 before their declaration
        // lines, which Java allows for plain assignment by simple name; static initializers run in
        // textual order, so this block finishes before defaultOptions is built. Each tag is a
        // four-byte array ending in a zero byte; tag001a and tag001b hold equal bytes but are
        // distinct array objects.
        closedEmpty = new TagLogger(2, "CLOSED_EMPTY");
        tag015 = new byte[]{(byte) 48, (byte) 49, (byte) 53, (byte) 0};
        tag010 = new byte[]{(byte) 48, (byte) 49, (byte) 48, (byte) 0};
        tag009 = new byte[]{(byte) 48, (byte) 48, (byte) 57, (byte) 0};
        tag005 = new byte[]{(byte) 48, (byte) 48, (byte) 53, (byte) 0};
        tag001a = new byte[]{(byte) 48, (byte) 48, (byte) 49, (byte) 0};
        tag001b = new byte[]{(byte) 48, (byte) 48, (byte) 49, (byte) 0};
        tag002 = new byte[]{(byte) 48, (byte) 48, (byte) 50, (byte) 0};

    }

    public static final byte[] tag005;
    public static final byte[] tag001a;
    public static final byte[] tag001b;
    public static final byte[] tag002;

    /**
     * 渲染参数默认实例 — 三个选项全部关闭
     */
    public static final RenderOptions defaultOptions = new RenderOptions(false, false, false);

    /**
     * 将整型模式值转换为 {@link PorterDuff.Mode}。
     * 未识别的值返回传入的 fallback。
     */
    public static PorterDuff.Mode toPorterDuffMode(int templateConstant, PorterDuff.Mode fallback) {
        // Only six constants are mapped; for example 14 gives MULTIPLY, while 7 or any other value
        // returns fallback unchanged, including a null fallback.
        switch (templateConstant) {
            case 3:
                return PorterDuff.Mode.SRC_OVER;
            case 5:
                return PorterDuff.Mode.SRC_IN;
            case 9:
                return PorterDuff.Mode.SRC_ATOP;
            case 14:
                return PorterDuff.Mode.MULTIPLY;
            case 15:
                return PorterDuff.Mode.SCREEN;
            case 16:
                return PorterDuff.Mode.ADD;
            default:
                return fallback;
        }
    }

    /**
     * 按模板在原图上绘制边框、水印与拍摄信息
     */
    public static Bitmap drawFrame(Bitmap bitmap, int structureTemplate, CaptureInfo info, ResourceSet resources, RenderOptions opts) {
        String deviceLabel = info.deviceLabel;
        boolean showName = opts.showName;
        boolean showDate = opts.showDate;
        // The default branch returns the input bitmap itself, not a copy, so callers cannot assume
        // drawFrame always hands back a new bitmap.
        switch (CameraUtils2.minusOne(structureTemplate)) {
            case 4: {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                double scale = (double) width / 4096.0;

                // Copied as mutable ARGB_8888 because a Canvas can only draw into a mutable
                // bitmap; the input is left untouched.
                Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                Canvas canvas = new Canvas(output);

                int datePtSize = (int) (scale * 140);
                Paint datePaint = createTextPaint((Typeface) resources.dateTypeface, datePtSize, 0xFFFFA914);

                // Two apostrophes are prepended to the formatted timestamp.
                String dateStr = "''" + info.formatTimestamp("yy MM  dd");
                int marginX = (int) (scale * 400);
                int dateWidth = measureTextWidth(datePaint, dateStr);

                // Right-aligns the date with a 400-unit margin: at width 4096 (scale 1.0) with a
                // 600 px wide date the text starts at x = 4096 - 400 - 600 = 3096, baseline 400 px
                // above the bottom.
                canvas.drawText(dateStr, width - marginX - dateWidth, height - marginX, datePaint);

                return output;
            }
            case 3: {
                // 上下两段平铺纹理背景 + 原图 + 设备标签 + 右下角日期/曝光
                int sourceW = bitmap.getWidth();
                int sourceH = bitmap.getHeight();
                double scale = (double) sourceW / 4096.0;

                // Passes the literal template 4 and defaultOptions rather than structureTemplate
                // and opts; frame[2] is the border this case uses for both the source position and
                // splitY, so the layout chosen must be the one with equal left and top borders and
                // extra bottom space.
                int[] frame = computeCanvasSize(sourceW, sourceH, 4, info, defaultOptions);
                int frameW = frame[0];
                int frameH = frame[1];
                int frameBorder = frame[2];

                Bitmap outTiled = createCompatibleBitmap(bitmap, frameW, frameH);
                Canvas canvasTiled = new Canvas(outTiled);
                // splitY is the source's lower edge plus one border, so the top pattern covers the
                // source and its surrounding borders and the bottom pattern fills the remaining
                // text area.
                int splitY = frameBorder * 2 + sourceH;
                drawTiledBitmap(canvasTiled, (Bitmap) resources.topPattern, 0, frameW, splitY);
                drawTiledBitmap(canvasTiled, (Bitmap) resources.bottomPattern, splitY, frameW, frameH);
                canvasTiled.drawBitmap(bitmap, frameBorder, frameBorder, null);

                // labelSize is truncated to a whole pixel before widening to float.
                float labelSize = (int) (300 * scale);
                Paint labelPaint = createTextPaint((Typeface) resources.labelTypeface, labelSize, 0xFF333333);
                int margin = (int) (350 * scale);
                // The label's baseline sits 450 units above the canvas bottom at the left margin.
                canvasTiled.drawText(deviceLabel, margin, frameH - (int) (450 * scale), labelPaint);

                Typeface infoFont = (Typeface) resources.dateTypeface;
                Paint dateLinePaint = createTextPaint(infoFont, labelSize, 0xFF4C4C4C);
                Paint expLinePaint = createTextPaint(infoFont, (int) (150 * scale), 0xFF999999);
                String dateLine = showDate ? info.formatTimestamp("yyyy.MM.dd") : "";
                String expLine = info.exposureSummary();

                // Font ascent is negative, so negating and rounding up gives the pixel height
                // above the baseline.
                int dateAscent = (int) Math.ceil(-dateLinePaint.getFontMetrics().ascent);
                int expAscent = (int) Math.ceil(-expLinePaint.getFontMetrics().ascent);
                int dateW = measureTextWidth(dateLinePaint, dateLine);
                int expW = measureTextWidth(expLinePaint, expLine);
                int dateBlockH = dateAscent + (int) (scale * 60);
                int blockW = Math.max(dateW, expW);
                int blockX = frameW - margin - blockW;
                // blockY is chosen so the exposure line's baseline lands exactly margin above the
                // bottom: blockY + dateBlockH + expAscent = frameH - margin, e.g. frameH - 350 at
                // scale 1.0.
                int blockY = frameH - margin - (dateBlockH + expAscent);

                // 两行文字右对齐
                canvasTiled.drawText(dateLine, blockW - dateW + blockX, blockY + dateAscent, dateLinePaint);
                canvasTiled.drawText(expLine, blockW - expW + blockX, blockY + dateBlockH + expAscent, expLinePaint);
                return outTiled;
            }
            case 2: { // 白色画布 + 源图 + 居中 logo + 名称 + 曝光
                int tmpl3W = bitmap.getWidth();
                int tmpl3H = bitmap.getHeight();
                double scale = (double) tmpl3W / 4096.0;

                int[] canvasSize = computeCanvasSize(tmpl3W, tmpl3H, 3, info, defaultOptions);
                int outW = canvasSize[0], outH = canvasSize[1];

                Bitmap out5 = createCompatibleBitmap(bitmap, outW, outH);
                out5.eraseColor(Color.WHITE);

                Canvas c5 = new Canvas(out5);
                c5.drawBitmap(bitmap, canvasSize[2], canvasSize[3], null);

                // logo 高度 200@4096，宽度按原图比例缩放
                Bitmap logoBmp = (Bitmap) resources.logo;
                // Logo width keeps its aspect ratio at a height of 200 units, truncated before
                // scaling: a 400x100 logo gives 800, then 400 px at scale 0.5, with a height of
                // 100 px.
                int logoDispW = (int) ((int) (logoBmp.getWidth() * 200.0 / logoBmp.getHeight()) * scale);
                int logoDispH = (int) (200 * scale);

                Paint namePt = createTextPaint((Typeface) resources.primaryTypeface, (int) (108 * scale), 0xFF333333);
                Paint expPt = createTextPaint((Typeface) resources.secondaryTypeface, (int) (80 * scale), 0xFF4C4C4C);

                // A hidden name draws an empty string of width 0, but hName is still reserved in
                // totalH, so the logo and exposure keep their positions.
                String nameStr = showName ? info.displayName() : "";
                String expStr = info.exposureSummary();

                int hLogo = logoDispH;
                int hName = (int) Math.ceil(-namePt.getFontMetrics().ascent);
                int hExp = (int) Math.ceil(-expPt.getFontMetrics().ascent);

                int nameW = measureTextWidth(namePt, nameStr);
                int expW = measureTextWidth(expPt, expStr);

                // 动态行间距 60px@4096
                int gap5 = (int) (60 * scale);
                int totalH = hLogo + gap5 + hName + gap5 + hExp;
                int maxW = Math.max(logoDispW, Math.max(nameW, expW));
                int leftX = (outW - maxW) / 2;
                // The stack of logo, name and exposure ends 160 units above the canvas bottom;
                // each item is centred within the widest item's column, and the column is centred
                // on the canvas.
                int startY = outH - (int) (160 * scale) - totalH;

                // Skipped when the scaled logo rounds to zero, which happens on very small
                // sources.
                if (logoDispW > 0 && logoDispH > 0) {
                    int lx = leftX + (maxW - logoDispW) / 2;
                    Paint tmpPt = new Paint(Paint.FILTER_BITMAP_FLAG);
                    c5.drawBitmap(logoBmp, new Rect(0, 0, logoBmp.getWidth(), logoBmp.getHeight()),
                            new Rect(lx, startY, lx + logoDispW, startY + logoDispH), tmpPt);
                }

                int yName = startY + hLogo + gap5;
                c5.drawText(nameStr, leftX + (maxW - nameW) / 2, yName + hName, namePt);
                // yExp equals startY + totalH, the exposure baseline at the bottom of the stack.
                int yExp = yName + hName + gap5 + hExp;
                c5.drawText(expStr, leftX + (maxW - expW) / 2, yExp, expPt);

                return out5;
            }
            case 1: { // 底部白色信息栏
                int tmpl2W = bitmap.getWidth();
                int tmpl2H = bitmap.getHeight();
                double scale = (double) tmpl2W / 4096.0;

                // The bar is 472 units tall: a 4096x3072 source gives a 4096x3544 output, the same
                // size computeCanvasSize's first case reports.
                int bottomH1 = (int) (472 * scale);
                int totalH2 = tmpl2H + bottomH1;
                Bitmap out2 = createCompatibleBitmap(bitmap, tmpl2W, totalH2);

                Canvas c2 = new Canvas(out2);
                c2.drawBitmap(bitmap, 0, 0, null);

                Paint bg = new Paint();
                bg.setColor(Color.WHITE);
                c2.drawRect(0, tmpl2H, tmpl2W, totalH2, bg);

                float fsiz = (float) (88.0 * scale);
                // barCenterY is the vertical centre of the white bar.
                int barCenterY = tmpl2H + bottomH1 / 2;

                if (showName) {
                    Paint pName = createTextPaint((Typeface) resources.primaryTypeface, fsiz, 0xFF333333);
                    // Offsetting the baseline by 0.45 of the text size roughly centres the name
                    // vertically on barCenterY.
                    c2.drawText(info.displayName(), (int) (scale * 140), barCenterY + (int) (fsiz * 0.9 / 2.0), pName);
                }
                Paint pExpo = createTextPaint((Typeface) resources.primaryTypeface, fsiz, 0xFF4C4C4C);
                String expoStr = info.exposureSummary();
                // Only 64/72 of the measured exposure width is subtracted, then a fixed 250 px: a
                // 4096 px wide output with a 720 px string gives rx = 4096 - 640 - 250 = 3206. The
                // 250 and the later 16 px offsets do not scale with the image.
                int rx = tmpl2W - (expoStr != null && !expoStr.isEmpty()
                        ? (int) (pExpo.measureText(expoStr) * 64.0 / 72.0) : 0);
                rx = rx - 250;
                c2.drawText(expoStr, rx, barCenterY - 16, pExpo);

                if (showDate) {
                    Paint datePt = createTextPaint((Typeface) resources.secondaryTypeface, (float) (63.0 * scale), 0xFF333333);
                    String dateStr = info.formatTimestamp("yyyy.MM.dd HH:mm:ss");
                    // The date shares the exposure line's x and sits 70 units plus 16 px below the
                    // bar centre.
                    int dateY = barCenterY + (int) (70 * scale) + 16;
                    c2.drawText(dateStr, rx, dateY, datePt);
                }

                int dg = (int) (scale * 60);
                int bh = (int) (scale * 170);
                int lw = (int) (scale * 4);
                // A grey divider, 4 units wide and 170 units tall and centred on the bar, is
                // placed dg to the left of the exposure text; the logo goes a further dg to its
                // left.
                int lx = rx - dg;
                int lyTop = barCenterY - bh / 2;
                bg.setColor(0xFF989898);
                c2.drawRect(lx, lyTop, lx + lw, lyTop + bh, bg);

                Bitmap logo = (Bitmap) resources.logo;
                double logoRatio = 1.3;
                double logoScale = scale * logoRatio;
                // The logo is drawn at 1.3 times its native size at width 4096: a 200x100 logo
                // becomes 260x130 there, 130x65 at scale 0.5.
                int logoW = (int) (logo.getWidth() * logoScale);
                int logoH = (int) (logoScale * logo.getHeight());
                if (logoW > 0 && logoH > 0) {
                    int logoX = lx - logoW - dg;
                    int logoY = barCenterY - logoH / 2;
                    Paint logoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
                    c2.drawBitmap(logo, new Rect(0, 0, logo.getWidth(), logo.getHeight()),
                            new Rect(logoX, logoY, logoX + logoW, logoY + logoH), logoPaint);
                }

                return out2;
            }
            case 5: { // 白边 + 底部版权/参数信息
                int srcW5 = bitmap.getWidth();
                int srcH5 = bitmap.getHeight();
                int[] layout5 = computeLayoutSize(srcW5, srcH5, info, opts);
                int outW5 = layout5[0], outH5 = layout5[1];
                int borderX5 = layout5[2];

                Bitmap out6 = createCompatibleBitmap(bitmap, outW5, outH5);
                Canvas c6 = new Canvas(out6);
                // Clearing to white after the Canvas is created is fine because both refer to the
                // same pixels; the white shows as a border around the pasted source.
                out6.eraseColor(Color.WHITE);
                // 贴原图
                c6.drawBitmap(bitmap, borderX5, borderX5, null);

                if (opts.showCopyright) {
                    float bfsPx = 0.026f * srcW5;
                    float sfsPx = 0.0155f * srcW5;
                    int lineGap = Math.round(srcW5 * 0.0108f);
                    int titleGap = Math.round(srcW5 * 0.0182f);
                    int lineHeight = Math.round(srcW5 * 0.0238f);
                    // ty6 is the top of the text area, just below the lower border.
                    int ty6 = srcH5 + borderX5 + borderX5;

                    Paint tpBold = createTextPaint((Typeface) resources.primaryTypeface, bfsPx, 0xFFE00034);
                    Paint tpBoldB = createTextPaint((Typeface) resources.primaryTypeface, bfsPx, 0xFF000000);
                    Paint tpNormal = createTextPaint((Typeface) resources.secondaryTypeface, sfsPx, 0xFFA0A0A0);
                    // Subtracting the (negative) ascent turns the row's top into a baseline, so
                    // the glyph tops align with the row top.
                    float bLine = ty6 - tpBold.getFontMetrics().ascent;
                    // 第一个单词大写并用强调色，其余为黑色
                    String sn = info.displayName();
                    // Splits at the first space: "pixel seven pro" draws "PIXEL" in the accent
                    // colour and " seven pro" in black. A name with no space, or one starting with
                    // a space, is uppercased whole in the accent colour.
                    int sp = sn.indexOf(' ');
                    String bw = sp > 0 ? sn.substring(0, sp) : sn;
                    bw = bw.toUpperCase(Locale.ROOT);
                    String rw = sp > 0 ? sn.substring(sp + 1) : "";
                    // Only reached when the display name is empty, so nothing visible is drawn
                    // here.
                    if (bw.isEmpty()) {
                        c6.drawText(info.displayName(), borderX5, bLine, tpBoldB);
                    } else {
                        c6.drawText(bw, borderX5, bLine, tpBold);
                        float bwX = borderX5 + tpBold.measureText(bw);
                        if (!rw.isEmpty())
                            c6.drawText(" " + rw, bwX, bLine, tpBoldB);
                    }
                    int copyBase = ty6 + titleGap + lineHeight;
                    float cLine = copyBase - tpNormal.getFontMetrics().ascent;
                    c6.drawText(CameraUtils2.concatThree("COPYRIGHT \u00a9 ",
                            deviceLabel.isEmpty() ? "AGC Camera" : deviceLabel, " ALL RIGHTS RESERVED"),
                            borderX5, cLine, tpNormal);
                    int eY = copyBase + lineGap;
                    String ex = info.exposureSummary();
                    // Each optional line adds lineHeight before it and lineGap after it. This mirrors
                    // the lineHeight + lineGap added per line in computeLayoutSize.
                    if (!ex.isEmpty()) {
                        eY += lineHeight;
                        c6.drawText(ex, borderX5, eY - tpNormal.getFontMetrics().ascent, tpNormal);
                        eY += lineGap;
                    }
                    String le = info.lensDescription();
                    if (!le.isEmpty()) {
                        eY += lineHeight;
                        c6.drawText(le, borderX5, eY - tpNormal.getFontMetrics().ascent, tpNormal);
                    }
                }

                return out6;
            }
            default:
                break;
        }
        return bitmap;
    }

    /**
     * 按角度旋转 Bitmap，360 的整数倍直接返回原图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // Any multiple of 360, including 0 and negatives, returns the same object; rotateAndCrop
        // relies on that identity to decide what to recycle.
        if (degrees % 360 == 0) return bitmap;
        android.graphics.Matrix m = new android.graphics.Matrix();
        m.postRotate(degrees);
        // Filtering is on; for 90 or 270 degrees the output swaps width and height, and other
        // angles get the rotated bounding box.
        return Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /**
     * 构建文字 Paint
     */
    public static Paint createTextPaint(Typeface tf, float textSize, int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setTypeface(tf);
        p.setTextSize(textSize);
        p.setColor(color);
        return p;
    }

    /**
     * 旋转后按模板扩展为透明画布（仅模板 2/3/4/6，其余仅旋转）
     */
    public static Bitmap rotateAndCrop(Bitmap src, int rotation, int structureTemplate, CaptureInfo info, RenderOptions opts) {
        Bitmap rotated = rotateBitmap(src, rotation);
        // Template 0 is rejected after rotating; the new rotated bitmap is not recycled on this
        // path.
        if (structureTemplate == 0) {
            throw new NullPointerException();
        }
        boolean needCrop;
        switch (structureTemplate) {
            case 2:
            case 3:
            case 4:
            case 6:
                needCrop = true;
                break;
            default:
                needCrop = false;
                break;
        }
        if (needCrop) {
            // Sizes come from the rotated bitmap, so the layout's scale follows the post-rotation
            // width.
            int h = rotated.getWidth(), v = rotated.getHeight();
            int[] layout = computeCanvasSize(h, v, structureTemplate, info, opts);
            Bitmap.Config cFormat = rotated.getConfig() != null
                    ? rotated.getConfig() : Bitmap.Config.ARGB_8888;
            // A null config, as with some hardware or unusual formats, falls back to ARGB_8888.
            Bitmap cropped = Bitmap.createBitmap(layout[0], layout[1], cFormat);
            cropped.eraseColor(Color.TRANSPARENT);
            Canvas c = new Canvas(cropped);
            c.drawBitmap(rotated, layout[2], layout[3], null);
            // Only an intermediate rotated bitmap is recycled; the caller's src is never recycled
            // here.
            if (rotated != src) rotated.recycle();
            rotated = cropped;
        }
        return rotated;
    }

    /**
     * 测量文本像素宽度
     */
    public static int measureTextWidth(Paint p, String text) {
        // Null and empty both measure 0; otherwise the width is rounded up so the drawn text fits.
        if (text == null || text.isEmpty()) return 0;
        return (int) Math.ceil(p.measureText(text));
    }

    private static final int BLOCK_SIZE = 4;
    private static final int CHARS_PER_QUAD = BLOCK_SIZE * BLOCK_SIZE; // 16

    /**
     * 检测 Quad Bayer CFA 模式。
     *
     * @param raw     原始 16 位像素数据
     * @param w 宽
     * @param h 高
     * @param blackLevels 每通道黑电平，用于计算相对信号量
     * @return 1=Quad Bayer, 0=标准Bayer, -1=数据不足或信号不足
     */
    public static int detectQuadBayer(ShortBuffer raw, int w, int h, int[] blackLevels) {
        // At least two 4x4 blocks are needed in each direction, so frames smaller than 8x8 return
        // -1.
        if (raw == null || w < BLOCK_SIZE * 2 || h < BLOCK_SIZE * 2) return -1;

        // 按 4x4 块划分
        int blocksPerRow = w / BLOCK_SIZE;
        int blocksPerCol = h / BLOCK_SIZE;
        long totalBlocks = (long) blocksPerCol * blocksPerRow;
        // 每块取 16 个像素，最多抽样约 8192 个块
        int step = (int) Math.max(1L, totalBlocks / 8192L);

        // 16 个 quad pixel 位置的均值
        double[] pixelSums = new double[CHARS_PER_QUAD];
        long[] pixelCounts = new long[CHARS_PER_QUAD];

        for (long bi = 0; bi < totalBlocks; bi += step) {
            int br = (int) (bi % blocksPerRow);
            int bc = (int) (bi / blocksPerRow);
            int baseX = br * BLOCK_SIZE;
            int baseY = bc * BLOCK_SIZE;
            for (int o = 0; o < BLOCK_SIZE; o++) {
                // Assumes raw holds row-major 16-bit samples with a row stride of exactly w and no
                // padding; absolute get leaves the buffer position unchanged.
                int rowOff = (baseY + o) * w + baseX;
                for (int dx = 0; dx < BLOCK_SIZE; dx++) {
                    // Masking reads the short as unsigned, so values above 32767 are not treated
                    // as negative.
                    int v = raw.get(rowOff + dx) & 0xFFFF;
                    int idx = o * BLOCK_SIZE + dx;
                    pixelSums[idx] += v;
                    pixelCounts[idx]++;
                }
            }
        }

        // 计算 16 个位置的均值
        double gMean = 0;
        boolean hasData = true;
        double[] pMeans = new double[CHARS_PER_QUAD];
        for (int i = 0; i < CHARS_PER_QUAD; i++) {
            if (pixelCounts[i] == 0) { hasData = false; break; }
            pMeans[i] = pixelSums[i] / pixelCounts[i];
            gMean += pMeans[i];
        }
        if (!hasData) return -1;
        gMean /= CHARS_PER_QUAD;

        // 信号量 = 全局均值 - 平均黑电平
        double avgBlack = 0;
        // Black levels count only when exactly four are given; any other length leaves avgBlack at
        // 0.
        if (blackLevels.length == 4) {
            avgBlack = (blackLevels[0] + blackLevels[1] + blackLevels[2] + blackLevels[3]) / 4.0;
        }
        double signal = gMean - avgBlack;
        if (signal <= 0) {
            Logger2.log(2, "QuadBayerDetector: 信号均值 "
                    + String.format("%.1f", signal) + " ≤ 0 → 不判");
            return -1;
        }

        // 两种分组方式下的通道均值极差
        double modVar = computeChannelSpread(pMeans, false);
        double blockVar = computeChannelSpread(pMeans, true);

        // 用信号量归一化
        double relMod = modVar / signal;
        double relBlock = blockVar / signal;

        // 较大波动不小于较小波动的 3 倍才认为可区分
        boolean hasPeriodicity = Math.max(relMod, relBlock) >= Math.min(relMod, relBlock) * 3.0;

        // Quad Bayer repeats each colour over 2x2 pixels, so grouping by 2x2 quadrant separates
        // the colours and gives the larger spread; in a standard Bayer pattern the parity grouping
        // does.
        boolean isQuad = hasPeriodicity && (relBlock > relMod);

        String r = "mod2=" + String.format("%.3f", relMod)
                + " block=" + String.format("%.3f", relBlock)
                + " signal=" + String.format("%.1f", signal);

        if (!hasPeriodicity) {
            Logger2.log(2, CameraUtils2.concatThree("QuadBayerDetector: 两种周期性分不开（", r, "）→ 不判，等下一帧"));
            return -1;
        }

        Logger2.log(2, "QuadBayerDetector: " + (isQuad ? "四拜耳（未 remosaic）" : "标准 bayer")
                + " —— " + r);
        return isQuad ? 1 : 0;
    }

    /**
     * 按分组合并 16 个位置的均值后，返回 4 个通道均值的极差。
     * byBlock=false: mod2 (x%2, y%2) → 4 channels
     * byBlock=true:  blockGrouped (x/2, y/2) → 4 channels
     */
    public static double computeChannelSpread(double[] pMeans, boolean byBlock) {
        double[] chGroups = new double[4];
        // Quad Bayer group sums
        for (int y = 0; y < BLOCK_SIZE; y++) {
            for (int x = 0; x < BLOCK_SIZE; x++) {
                int gx, gy;
                if (byBlock) { gx = x / 2; gy = y / 2; }
                else { gx = x % 2; gy = y % 2; }
                // Channel index: parity grouping puts (x=3, y=1) in channel 1*2+1 = 3, block
                // grouping puts it in channel 0*2+1 = 1. Each channel collects four of the sixteen
                // positions, hence the division by 4 below.
                chGroups[gy * 2 + gx] += pMeans[y * BLOCK_SIZE + x];
            }
        }

        // Starting at the extreme opposite values lets the first channel set both min and max.
        double gMin = Double.MAX_VALUE, gMax = -Double.MAX_VALUE;
        for (int ch = 0; ch < 4; ch++) {
            double cm = chGroups[ch] / 4.0;
            if (cm < gMin) gMin = cm;
            if (cm > gMax) gMax = cm;
        }
        return gMax - gMin;
    }

    /**
     * AES/CBC/PKCS5Padding 解密后 zlib 解压，按 UTF-8 返回字符串。
     */
    public static String decryptAes(byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE,
                    new SecretKeySpec("REPLACE_WITH_KEY".getBytes(StandardCharsets.US_ASCII), "AES"),
                    new IvParameterSpec("REPLACE_WITH_IV_".getBytes(StandardCharsets.US_ASCII)));
            // Decryption happens before inflating; a padding error, a bad zlib stream or a
            // truncated stream all reach the catch, are logged at level 4 and are rethrown
            // wrapped, so callers see a RuntimeException rather than null.
            byte[] inflated = decompress(c.doFinal(data));
            return new String(inflated, StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger2.log(4, CameraUtils2.concatException("Crypt: decode failed: ", e));
            throw new RuntimeException("Crypt decode failed", e);
        }
    }

    /**
     * 以最高压缩级别进行 zlib 压缩。
     */
    public static byte[] compress(byte[] input) {
        Deflater def = new Deflater(Deflater.BEST_COMPRESSION);
        def.setInput(input);
        def.finish();
        // The buffer starts at half the input size, minimum 64 bytes, and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, input.length / 2));
        byte[] buf = new byte[4096];
        while (!def.finished()) out.write(buf, 0, def.deflate(buf));
        // end() frees the Deflater's native memory.
        def.end();
        return out.toByteArray();
    }

    /**
     * Concatenation means a null tag yields "Pano/null".
     */
    public static String prefixPanoTag(String tag) { return "Pano/" + tag; }

    public static byte[] decompress(byte[] compressed) throws DataFormatException {
        Inflater inf = new Inflater();
        inf.setInput(compressed);
        // Initial capacity guesses twice the compressed size, minimum 64 bytes.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, compressed.length * 2));
        byte[] buf = new byte[4096];
        while (!inf.finished()) {
            int n = inf.inflate(buf);
            // Without this check an input that ends before the zlib end marker would loop forever,
            // since inflate keeps returning 0 while needing more input.
            if (n == 0 && inf.needsInput()) throw new IllegalStateException("zlib stream truncated");
            out.write(buf, 0, n);
        }
        inf.end();
        return out.toByteArray();
    }

    /**
     * 输出已被覆盖的桥接可调参数状态。
     */
    public static void logTunables() {
        StringBuilder parts = new StringBuilder();
        // The tunable is logged only when getKeyScope returns non-null; the entry looks like
        // Merge_Strength=0.50000(scope), with %.5g giving five significant digits in US format.
        String key = CameraPrefs.getKeyScope("pref_gcam_merge_strength_key");
        if (key != null) {
            if (parts.length() > 0) parts.append(' ');
            parts.append("Merge Strength".replace(' ', '_')).append('=');
            parts.append(String.format(java.util.Locale.US, "%.5g", CameraPrefs.getFloatPref("pref_gcam_merge_strength_key", 0f)));
            parts.append('(').append(key).append(')');
        }
        if (parts.length() > 0) {
            Logger2.log(2, "Tunables: bridged overridden: " + parts);
        }
    }

    /**
     * Runtime class-method binding from a system property string
     * of the form {@code <fully.qualified.ClassName>#<static-method-name>}.
     *
     * <p>The property value is split at {@code '#'}, the class is resolved via
     * {@link Class#forName(String)}, and the named method is invoked reflectively
     * (expected to be a static, no-arg method). If any step fails,
     * a diagnostic message is formatted and {@code null} is returned (never thrown).
     */
    public static Object resolveStaticGetter(Class expectedType, String propertyKey) {
        String spec = null;
        try {
            // A SecurityException leaves spec null, so the method returns null after formatting
            // the message.
            spec = System.getProperty(propertyKey, null);
        } catch (SecurityException e) {
            printFormatted("cannot read property name %s: %s", propertyKey, e);
        }
        if (spec == null) return null;
        int hash = spec.indexOf('#');
        // Requires a non-empty class part and a non-empty method part: "#get" and "a.B#" are both
        // rejected.
        if (hash <= 0 || hash == spec.length() - 1) {
            printFormatted("invalid getter (expected <class>#<method>): %s\n", spec);
            return null;
        }
        String className = spec.substring(0, hash);
        String methodName = spec.substring(hash + 1);
        try {
            Class<?> cls = Class.forName(className);
            // No-arg static method invocation via reflection
            Method m = cls.getMethod(methodName);
            // A null receiver works for a static method; an instance method throws
            // NullPointerException, which is caught by the generic handler below.
            Object result = m.invoke(null);
            // Class#cast throws ClassCastException on mismatch, handled below
            return expectedType.cast(result);
        } catch (ClassNotFoundException ignored) {
            // Class not present: return null silently
        } catch (ClassCastException ex) {
            printFormatted("cannot cast result of calling '%s#%s' to '%s': %s\n",
                    className, methodName, expectedType.getName(), ex);
        } catch (Exception ex) {
            printFormatted("cannot call expected no-argument static method '%s#%s': %s\n",
                    className, methodName, ex);
        }
        return null;
    }

    /**
     * 创建 ARGB_8888 Bitmap；源 Bitmap 带色彩空间时沿用其色彩空间（hasAlpha=true）。
     */
    public static Bitmap createCompatibleBitmap(Bitmap src, int w, int h) {
        // The five-argument createBitmap keeps the source's colour space and forces hasAlpha; both
        // calls yield ARGB_8888.
        if (src.getColorSpace() != null) {
            return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888, true, src.getColorSpace());
        }
        return Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * 模板布局尺寸: {画布宽, 画布高, 原图 x 偏移, 原图 y 偏移}
     */
    public static int[] computeCanvasSize(int srcW, int srcH, int structureTemplate, CaptureInfo info, RenderOptions opts) {
        // Every size is relative to a 4096 px wide source; e.g. scale is 0.5 for a 2048 px source.
        double scale = srcW / 4096.0;
        switch (CameraUtils2.minusOne(structureTemplate)) {
            case 1:
                // Bottom-bar layout: 4096x3072 becomes 4096x3544 with the source at the origin.
                return new int[]{srcW, srcH + (int) (scale * 472), 0, 0};
            case 2: {
                int[] layout = new int[4];
                // An 84-unit border on three sides and 776 units below the source: 4096x3072 gives
                // 4264x3932 with the source at (84, 84).
                int border = (int) (84 * scale);
                layout[0] = border * 2 + srcW;
                layout[1] = srcH + border + (int) (scale * 776);
                layout[2] = border;
                layout[3] = border;
                return layout;
            }
            case 3: {
                int[] layout = new int[4];
                // A 350-unit border all round plus 1100 units of bottom space: 4096x3072 gives
                // 4796x4872 with the source at (350, 350).
                int border = (int) (350 * scale);
                int doubleBorder = border * 2;
                layout[0] = srcW + doubleBorder;
                layout[1] = srcH + doubleBorder + (int) (scale * 1100);
                layout[2] = border;
                layout[3] = border;
                return layout;
            }
            case 5:
                return computeLayoutSize(srcW, srcH, info, opts);
            default:
                // Unknown templates keep the source size with zero offset, so rotateAndCrop's
                // repaint does not change the size.
                return new int[]{srcW, srcH, 0, 0};
        }
    }

    /**
     * 白边 + 版权信息模板的布局: {画布宽, 画布高, 边框, 边框}
     */
    public static int[] computeLayoutSize(int srcW, int srcH, CaptureInfo info, RenderOptions opts) {
        float fw = srcW;
        int border = Math.round(0.053F * fw);
        if (!opts.showCopyright) {
            int[] layout = new int[4];
            int doubleBorder = border * 2;
            layout[0] = srcW + doubleBorder;
            layout[1] = srcH + doubleBorder;
            layout[2] = border;
            layout[3] = border;
            return layout;
        }
        int titleGap = Math.round(0.0182F * fw);
        int lineGap = Math.round(0.0108F * fw);
        int lineHeight = Math.round(0.0238F * fw);
        // At width 4000, titleGap 73 + lineHeight 95 + lineGap 43 = 211; each non-empty exposure
        // or lens line adds 138, giving 487 with both present.
        int textH = titleGap + lineHeight + lineGap;
        if (!info.exposureSummary().isEmpty()) {
            textH += lineHeight + lineGap;
        }
        int totalTextH = !info.lensDescription().isEmpty() ? textH + (lineHeight + lineGap) : textH;
        int[] layout = new int[4];
        // A bottom padding of 6% of width is added under the text: for 4000x3000 with both lines,
        // 240 + 3000 + 424 + 487 = 4151.
        int outH = Math.round(fw * 0.06F) + (srcH + border + border + totalTextH);
        layout[0] = border * 2 + srcW;
        layout[1] = outH;
        layout[2] = border;
        layout[3] = border;
        return layout;
    }

    public abstract boolean isActive();

    public abstract int getCount();

    public abstract Object valueAt(int index);

    public abstract View findView(int viewId);

    public abstract void onError(Throwable cause);

    public abstract Object onActivityResult(Intent data, int resultCode);

    public static float dpToPx(Context ctx, int dp) {
        // Multiplies dp by the display density: at density 2.0, 16 dp gives 32.0 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, ctx.getResources().getDisplayMetrics());
    }

    public static void drawTiledBitmap(Canvas canvas, Bitmap tile,
                                       int top, int w, int bottom) {
        BitmapShader shader = new BitmapShader(tile,
                Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        Matrix t = new Matrix();
        // Each tile pixel is enlarged to 10x10 on the canvas.
        t.setScale(10f, 10f);
        shader.setLocalMatrix(t);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        p.setShader(shader);
        // The shader matrix only scales, so the pattern is anchored at the canvas origin, not at
        // top; the two bands in drawFrame therefore continue the same grid.
        canvas.drawRect(0, top, w, bottom, p);
    }

    /**
     * 仅格式化诊断信息，不输出
     */
    public static void printFormatted(String fmt, Object... args) {
        // The formatted text is discarded; the call only builds the string and raises
        // IllegalFormatException if the format and arguments don't match.
        String.format(fmt, args);
    }
}
