package com.zenteno.bscagriculture;

/**
 * The feedback page: like web, loads the "Link" extra.
 */
public class webview extends web {
}
