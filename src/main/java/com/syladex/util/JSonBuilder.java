/*
 * Declares an empty public class with no members.
 */
package com.syladex.util;

public class JSonBuilder {
}
