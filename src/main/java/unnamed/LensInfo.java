/*
 * Holds the fixed description of one camera lens: ids, focal length, zoom ratio, 35mm equivalent,
 * type code, label and primary flag. It also offers helpers that map a type code to a string
 * resource and format a zoom ratio for display.
 */
package unnamed;

import com.lanlaren.gcam.R;

public final class LensInfo {
public final boolean primary;
public final String id;
public final String physicalId;
public final float focalLength;
public final float zoomRatio;
public final String label;
public final int lensType;
public final float equiv35;
public LensInfo(String id,String physicalId,float focalLength,float zoomRatio,String label,int lensType,float equiv35,boolean primary) { 
        this.primary = primary;
        this.id = id;
        this.physicalId = physicalId;
        this.focalLength = focalLength;
        this.zoomRatio = zoomRatio;
        this.label = label;
        this.lensType = lensType;
        this.equiv35 = equiv35;
    }
/** 镜头类型对应的字符串资源 ID。 */
public static int getLensTypeLabelRes(int type) { return (type == 0) ?
                R.string.lens_type_ultrawide :
                (type == 2) ? R.string.lens_type_tele :
                (type == 3) ? R.string.lens_type_supertele :
                R.string.lens_type_main;
}
/** 格式化倍率字符串：
 *  <ul>
 *    <li>&lt; 1×：与 0.1 档相差 &lt; 0.05 时去掉末尾的 0，否则保留 1 位小数</li>
 *    <li>≥ 1×：与整数相差 &lt; 0.15 时显示整数，否则保留 1 位小数</li>
 *  </ul>
 */
public static String formatZoom(float zoom) { 
        if (zoom < 1f) {
            // Example: 0.5 prints "0.5". 0.04 prints "0.0", which is stripped to "0". Either
            // separator is matched because String.format uses the default locale here.
            float n = Math.round(zoom * 10f) / 10f;
            return (Math.abs(zoom - n) < 0.05f)
                ? String.format("%.1f", zoom).replaceAll("0+$", "").replaceAll("[.,]$", "")
                : String.format("%.1f", zoom);
        }
        // Example: 2.1 snaps to "2", while 2.5 rounds to 3, misses by 0.5 and prints "2.5".
        int snap = Math.round(zoom);
        return (Math.abs(zoom - snap) < 0.15f)
            ? String.valueOf(snap) : String.format("%.1f", zoom);
    }
@Override
    public final String toString() { return CameraUtils2.appendTwoStrings(new StringBuilder("LensInfo{id=").append(this.id).append(this.physicalId != null ? CameraUtils2.joinStrings("/phys=", this.physicalId) : "").append(", focal=").append(this.focalLength).append("mm, zoom=").append(this.zoomRatio).append("x, equiv35=").append(this.equiv35).append("mm, label="), this.label, "}"); }
}
