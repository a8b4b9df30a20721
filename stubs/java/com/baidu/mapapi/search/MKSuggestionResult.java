package com.baidu.mapapi.search;

/**
 * Stand-in for the Baidu map SDK 2.x MKSuggestionResult, a suggestion search's result (the stand-in MKSearch makes no such search).
 */
public class MKSuggestionResult {
}
