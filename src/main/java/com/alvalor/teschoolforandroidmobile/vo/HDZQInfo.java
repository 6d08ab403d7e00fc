/*
 * Declares an empty class with no fields and no methods beyond those of Object.
 */
package com.alvalor.teschoolforandroidmobile.vo;

public class HDZQInfo {

}
