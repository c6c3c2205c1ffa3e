// Stand-in for ShareSDK's ShortMessage platform (cn.sharesdk.system.text).
package cn.sharesdk.system.text;

import cn.sharesdk.framework.Platform;

public class ShortMessage extends Platform {

    public static final String NAME = "ShortMessage";

    public ShortMessage() {
        super(NAME, null, "smsto:");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
