/*
 * Declares an empty class with no fields or methods.
 */
package com.renbetor.vframework.platform.safebar;

public class Apis {
}
