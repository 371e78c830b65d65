/*
 * Stand-in for TCVideoQualityUtil of Tencent's SuperPlayer demo module (served by no registry): names a stream of an
 * adaptive source, from the play-info service's resolution names or from its size.
 */
package com.tencent.liteav.demo.play.utils;

import com.tencent.liteav.demo.play.bean.TCResolutionName;
import com.tencent.liteav.demo.play.bean.TCVideoQuality;
import com.tencent.rtmp.TXBitrateItem;

import java.util.List;

public class TCVideoQualityUtil {
    /** Named by its height band; position is the stream's place among the source's streams. */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem item, int position) {
        TCVideoQuality quality = new TCVideoQuality(item.index, nameFor(item.width, item.height, position), null);
        quality.bitrate = item.bitrate;
        return quality;
    }

    /** Named as the service names a stream of its size; by its height band when none matches. */
    public static TCVideoQuality convertToVideoQuality(TXBitrateItem item, List<TCResolutionName> names) {
        String title = null;
        if (names != null) {
            for (TCResolutionName name : names) {
                if ((name.width == item.width && name.height == item.height)
                        || (name.width == item.height && name.height == item.width)) {
                    title = name.name;
                    break;
                }
            }
        }
        TCVideoQuality quality = new TCVideoQuality(item.index, title != null ? title : nameFor(item.width, item.height, 0), null);
        quality.bitrate = item.bitrate;
        return quality;
    }

    private static String nameFor(int width, int height, int position) {
        int side = Math.min(width, height);
        if (side <= 0) return "清晰度" + (position + 1);
        if (side <= 240) return "流畅";
        if (side <= 480) return "标清";
        if (side <= 720) return "高清";
        if (side <= 1080) return "超清";
        return "蓝光";
    }
}
