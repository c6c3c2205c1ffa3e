// Stand-in for ShareSDK's Email platform (cn.sharesdk.system.email).
package cn.sharesdk.system.email;

import cn.sharesdk.framework.Platform;

public class Email extends Platform {

    public static final String NAME = "Email";

    public Email() {
        super(NAME, null, "mailto:");
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
