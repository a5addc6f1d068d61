/*
 * String-keyed map of arbitrary values, with no behaviour beyond HashMap.
 */
package com.velralio.nsp.io.component.framework.resource;

import java.util.HashMap;

public class Metadata extends HashMap<String, Object> {

    private static final long serialVersionUID = -1387377214259959350L;

}
