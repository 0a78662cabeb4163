package com.inet.gwt.common.shared.model;

import com.google.gwt.user.client.rpc.IsSerializable;

/**
 * The data of the current user, as {@link com.inet.gwt.common.shared.CommonService#getCurrentUserData()} names it.
 */
public class EnvironmentalData implements IsSerializable {
}
