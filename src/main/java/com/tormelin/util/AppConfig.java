/*
 * A class with no fields or methods.
 */
package com.tormelin.util;

public class AppConfig {
}
