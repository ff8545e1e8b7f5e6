/*
 * Declares a public manager class that has no fields or methods.
 */
package com.valvitec.wzframe.wzcachelite;

public class WzCacheManager {
}
