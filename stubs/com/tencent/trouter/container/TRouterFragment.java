// Stand-in for the Flutter router SDK's TRouterFragment (com.tencent.trouter.container), which is
// not available here: a router page, whose url is its initial route and whose params are the
// map kept under "params" in its arguments.
package com.tencent.trouter.container;

import android.os.Bundle;

import com.tencent.trouter.container.base.BaseFlutterFragment;

import java.io.Serializable;
import java.util.Map;

public class TRouterFragment extends BaseFlutterFragment {
    static final String ARG_PARAMS = "params";

    public String getUrl() {
        return getInitialRoute();
    }

    public Map<?, ?> getParams() {
        Bundle args = getArguments();
        Serializable params = args == null ? null : args.getSerializable(ARG_PARAMS);
        return params instanceof Map ? (Map<?, ?>) params : null;
    }
}
