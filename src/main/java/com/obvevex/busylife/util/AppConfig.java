/*
 * Declares an empty public class with no fields or methods.
 */
package com.obvevex.busylife.util;

public class AppConfig {
}
