// Stand-in for the component library's event listener, for nodes whose onTap is "event".
package com.xiaomi.ad.mediation.sdk;

public interface f8 {
    interface a {
    }

    interface b {
    }

    void lb(e8 event, a adInfo, b templateInfo);
}
