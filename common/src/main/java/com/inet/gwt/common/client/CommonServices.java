package com.inet.gwt.common.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.ServiceDefTarget;
import com.inet.gwt.common.shared.CommonService;
import com.inet.gwt.common.shared.CommonServiceAsync;

/**
 * Common methods for common services
 *
 */
public class CommonServices {

    /**
     * Returns a async service providing common features
     *
     * @return common service instance
     */
    public static CommonServiceAsync createCommonService() {
        // GWT.create builds the RPC proxy, and its entry point is rewritten before the proxy is
        // returned.
        return fixServiceEntryPoint(GWT.create(CommonService.class));
    }

    /**
     * Fixes the entry point of the service so that it is relative to the host page base URL
     *
     * @param service endpoint to fix
     * @return the same instance but with fixed entry point
     */
    public static <T> T fixServiceEntryPoint(T service) {
        // The cast fails unless the service is a GWT RPC proxy implementing ServiceDefTarget.
        ServiceDefTarget t = (ServiceDefTarget)service;
        String old = t.getServiceEntryPoint();
        // replace removes every occurrence, not only a prefix.
        old = old.replace(GWT.getHostPageBaseURL(), ""); // should remove sub-context
        old = old.replace(GWT.getModuleName() + "/", ""); // should remove module name
        // Example: base "B/", module "mod" and entry "B/mod/svc" give "svc", and then "B/svc".
        old = GWT.getHostPageBaseURL() + old; // add up-to-date sub-context
        t.setServiceEntryPoint(old);
        return service;
    }
}
