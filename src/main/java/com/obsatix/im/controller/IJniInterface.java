/*
 * Declares no methods, so implementing it adds no members to a class.
 */
package com.obsatix.im.controller;

public interface IJniInterface {
}
