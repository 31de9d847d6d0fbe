/*
 * Empty class that declares no fields or methods.
 */
package com.ixvino.dealertool.utils;

public class NumberFormatter {}
