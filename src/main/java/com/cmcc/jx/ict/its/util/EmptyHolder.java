/*
 * Declares a public class with no fields, constructors or methods.
 */
package com.cmcc.jx.ict.its.util;

public class EmptyHolder {
}
