/*
 * Exposes the base notification behaviour under this package without adding members.
 */
package com.obsatix.util;

import org.obsatix.hg.NotifyUtilBase;

public class NotifyUtil extends NotifyUtilBase {

}
